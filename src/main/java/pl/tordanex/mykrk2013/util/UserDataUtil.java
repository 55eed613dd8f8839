/*
 * Reads a numeric user id from an XML stream; namespace awareness is off, so the element is
 * matched by its literal prefixed name ns2:id. The id is returned when exactly one such element
 * starts with non-empty text, and absence, duplicates, empty or non-numeric text, or any parse
 * failure all give 0.
 */
package pl.tordanex.mykrk2013.util;

import com.google.common.base.Strings;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UserDataUtil {
	
	public static int parseUserData(InputStream istream) {		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
			dbf.setNamespaceAware(false);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document xmlDoc = db.parse(istream); 
	        xmlDoc.getDocumentElement().normalize();	        
	        NodeList userId = xmlDoc.getElementsByTagName("ns2:id"); 
	        if (userId.getLength()==1){
	        	String id=userId.item(0).getChildNodes().item(0).getNodeValue();
	        	if (!Strings.isNullOrEmpty(id)){
	        		return Integer.parseInt(id);
	        	}
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
