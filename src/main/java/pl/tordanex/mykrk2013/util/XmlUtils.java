package pl.tordanex.mykrk2013.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM helpers for the small XML replies of the servers. The parser is not namespace aware, so
 * tags are matched by their prefixed names, such as "ns2:path".
 */
public abstract class XmlUtils {

    /**
     * Parses the text into a DOM, or returns null when it is not well-formed XML.
     */
    public static Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text of the first descendant element with the tag, or "" when there is none.
     */
    public static String getValue(Element element, String tag) {
        Node node = element.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent();
    }
}
