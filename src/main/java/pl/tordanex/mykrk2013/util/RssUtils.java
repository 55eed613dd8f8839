/*
 * Downloads XML feeds with OkHttp, parses them with a DOM parser, and turns each wydarzenie
 * element into a CalendarEventModel and each RSS item into an RssModel, caching linked images as
 * files under the app's files directory. Both parse methods escape "& " before parsing and read
 * child text through getTagValue. On a non-successful HTTP status they post an UpdateMessageEvent
 * on the default EventBus and return an empty list instead of throwing. parseRssFromUrl first
 * passes the address through getRssUrl and, for feeds that carry atom:link, leaves the feed key
 * and lastBuildDate in two shared static fields for the caller to save.
 */
package pl.tordanex.mykrk2013.util;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.event.UpdateMessageEvent;
import pl.tordanex.mykrk2013.model.CalendarEventModel;
import pl.tordanex.mykrk2013.model.RssModel;

/**
 * Parses calendar events and RSS feeds downloaded as XML.
 *
 */
public class RssUtils {

	/**
	 * Written by parseRssFromUrl only when a feed has an atom:link element: the key is "key_" plus
	 * that link's href, the same key used to read the stored build date, and the date is the
	 * feed's raw lastBuildDate text. Otherwise they keep the values from an earlier call; volatile
	 * makes a write from the downloading thread visible to other threads.
	 */
	public static volatile String currentDateToSave = "", currentKeyToSave = "key_";
	
	/**
	 * Fetches synchronously through execute(), so network failures surface as IOException, while
	 * an HTTP error status yields an empty list.
	 */
	public static ArrayList<CalendarEventModel> parseCalendarEventsFromUrl(Context appContext, String url)  throws IOException, ParseException, ParserConfigurationException, SAXException {
   		OkHttpClient client = new OkHttpClient();
   		Request request = new Request.Builder().url(url).build();
		Response response = client.newCall(request).execute();
		if (response.isSuccessful()) {
			// An ampersand followed by a space is not valid XML and would make the parser throw,
			// so "A & B" becomes "A &amp; B"; an ampersand followed directly by other text is left
			// as it is.
			String responseString = response.body().string().replace("& ","&amp; ");;
							
			InputStream stream = new ByteArrayInputStream(responseString.getBytes());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document xmlDoc = db.parse(stream); 
	        xmlDoc.getDocumentElement().normalize();

	        NodeList nlWydarzenia = xmlDoc.getElementsByTagName("wydarzenie");
	        
	        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.parse(Utils.currentDateFormattedAdder(Calendar.MONTH, -1));
			
			ArrayList<CalendarEventModel> events = new ArrayList<CalendarEventModel>();
			
			for (int temp = 0; temp < nlWydarzenia.getLength(); temp++) {
	        	Node nNode = nlWydarzenia.item(temp);
	        	
	        	if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		        	Element e = (Element) nNode;
					CalendarEventModel event = new CalendarEventModel();
		        					
					// Numeric fields are parsed only when the tag is present and non-empty;
					// non-numeric text throws NumberFormatException out of the method.
					if(!getTagValue("id",e).equals(""))
                    	event.setId(Integer.parseInt(getTagValue("id",e)));
					event.setName(getTagValue("nazwa",e));
                	event.setDateFrom(getTagValue("dateOd",e));
                	event.setDateTo(getTagValue("dataDo",e));
                    if(!getTagValue("grupaId",e).equals(""))
                       	event.setGroupId(Integer.parseInt(getTagValue("grupaId",e)));
                    event.setGroupName(getTagValue("grupaNazwa",e));
                    event.setAddress(getTagValue("adres",e));
                    
                    if(!getTagValue("gps_x",e).equals(""))
                       	event.setLatitude(Float.parseFloat(getTagValue("gps_x",e)));
                    if(!getTagValue("gps_y",e).equals(""))
                       	event.setLongitude(Float.parseFloat(getTagValue("gps_y",e)));
                    
                    event.setDescription(getTagValue("opis",e));
                    if(!getTagValue("link",e).equals(""))
                    	event.setUrl(getTagValue("link",e));
                    // The download comes after the id is set because the id names the cached file;
                    // a failed download stores a null image.
                    if(!getTagValue("foto",e).equals("")) {
                    	String imageUrl = getTagValue("foto",e);
                    	String localFileImage = downloadImageForCalendarEvent(appContext, event.getId(), imageUrl);
                    	event.setImage(localFileImage);
                    }
                    
	                events.add(event);
                }
			}
	        return events;
		} else {
			EventBus.getDefault().post(new UpdateMessageEvent(R.string.update_problem_events));
			return new ArrayList<CalendarEventModel>();
		}
	}

	public static ArrayList<RssModel> parseRssFromUrl(Context appContext, String url, boolean force)  throws IOException, ParseException, ParserConfigurationException, SAXException {	     
		String rssUrl = getRssUrl(url);
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(rssUrl).build();
		Response response = client.newCall(request).execute();
		if (response.isSuccessful()) {
			String responseString = response.body().string().replace("& ","&amp; ");
			InputStream stream = new ByteArrayInputStream(responseString.getBytes());
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document xmlDoc = db.parse(stream); 
	        xmlDoc.getDocumentElement().normalize();
	        
	        NodeList nlPosts = xmlDoc.getElementsByTagName("item");
	     
	        String uid = "";
	        
	        // Without atom:link, uid stays empty, so every post gets an empty UId and the shared
	        // save fields are not updated.
	        if(!(xmlDoc.getElementsByTagName("atom:link") == null ) && xmlDoc.getElementsByTagName("atom:link").getLength() > 0 ) {
	        
				uid = xmlDoc.getElementsByTagName("atom:link").item(0).getAttributes().getNamedItem("href").getNodeValue();
				
				Preferences prefs = new Preferences(appContext);
		        String rssLastBuildDate = xmlDoc.getElementsByTagName("lastBuildDate").item(0).getTextContent();
				String lastBuildDate = prefs.getString("key_" + uid, null);
				
		        if(!force && lastBuildDate != null) {
					DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
					try {
						sdf.parse(rssLastBuildDate);
						sdf.parse(lastBuildDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
		        }
		        currentKeyToSave = "key_" + uid;
		        currentDateToSave = rssLastBuildDate;
	        }
	        
			ArrayList<RssModel> posts = new ArrayList<RssModel>();
			// One formatter serves every item; Locale.US makes the English day and month
			// abbreviations parse whatever the device language is. A pubDate that does not match,
			// including an empty one, throws ParseException and aborts the whole list.
			DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	        for (int temp = 0; temp < nlPosts.getLength(); temp++) {
	        	Node nNode = nlPosts.item(temp);
	        	
	        	if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		        	Element e = (Element) nNode;
		        	RssModel post = new RssModel();
		        	
		        	// Fill objects fields:
		        	post.setSummary(getTagValue("description",e));
		        	post.setDescription(getTagValue("comments",e));
		        	post.setOrder(temp+1);
		        	post.setLink(getTagValue("link",e));
		        	
		        	String date = getTagValue("pubDate",e);
					post.setPublicationDate(sdf.parse(date));
					post.setTitle(getTagValue("title",e));
					
					// A numeric guid becomes the id; without a guid the link's hashCode is used,
					// so the same link always gives the same id and image file name.
					String id = getTagValue("guid",e);
					post.setUId(uid);
					if(id != null && id.length() != 0 )
						post.setId(Integer.parseInt(id));
					else
						post.setId(post.getLink().hashCode());
		        	
					Node media = e.getElementsByTagName("media:content").item(0);
					// An item without an image keeps a null image: "" is no URL, as a failed download.
					String imageUrl = media == null ? "" : media.getAttributes().getNamedItem("url").getNodeValue();
					
					String imageUri = null;
					
					try {
						int postId = post.getId();
						File rssFolder = new File(appContext.getFilesDir()+"/rss");
						if(!rssFolder.exists())
							rssFolder.mkdir();
						URL remoteImage = new URL(imageUrl);
						InputStream input = remoteImage.openStream();	    
					    
						// The file is named by post id plus the URL's extension from its last dot;
						// for example, id 42 with an image ending in photo.jpg gives rss/42.jpg.
						imageUri = appContext.getFilesDir() + "/rss/" + postId + imageUrl.substring(imageUrl.lastIndexOf("."));
					    File outputFile = new File(imageUri);

						// Once a file exists for an id, it is not downloaded again.
						if(!outputFile.exists()){
						    OutputStream output = new FileOutputStream(imageUri);
						    byte data[] = new byte[2048];
						    int count;
						    while ((count = input.read(data)) != -1) {
						        output.write(data, 0, count);
						    }
						    input.close();
						    output.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						imageUri = null;
					}

					post.setImage(imageUri);
		        	posts.add(post);
	        	}
	        }
	        return posts;
		} else {
			EventBus.getDefault().post(new UpdateMessageEvent(R.string.update_problem_news));
			return new ArrayList<RssModel>();
		}
	}
        
    /**
     * Returns the value of the first child node of the first descendant named sTag, at any depth.
     * For example, <id>12</id> gives "12", while a missing tag or an empty element such as <id/>
     * gives "".
     */
    public static String getTagValue(String sTag, Element eElement) {
        if (eElement.getElementsByTagName(sTag).getLength() == 0)
        	return "";
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
 
        Node nValue = nlList.item(0);
        if(nValue == null)
        	return "";
        else
        	return nValue.getNodeValue();
    }
    
	/**
	 * Saves the image under kalendarium in the app's files directory, named by imageId plus the
	 * URL's extension, and returns that path. It returns null on any IOException, including one
	 * from an empty or malformed URL. An existing file is kept and its path returned without
	 * rewriting.
	 */
	public static String downloadImageForCalendarEvent(Context appContext, int imageId, String imageUrl) {
		String imageUri = null;
		try {
			File eventsFolder = new File(appContext.getFilesDir()+"/kalendarium");
			if(!eventsFolder.exists())
				eventsFolder.mkdir();
			URL remoteImage = new URL(imageUrl);
			InputStream input = remoteImage.openStream();	    
		    
			imageUri = appContext.getFilesDir() + "/kalendarium/" + imageId + imageUrl.substring(imageUrl.lastIndexOf("."));
		    File outputFile = new File(imageUri);

			if(!outputFile.exists()){
			    OutputStream output = new FileOutputStream(imageUri);
			    byte data[] = new byte[2048];
			    int count;
			    while ((count = input.read(data)) != -1) {
			        output.write(data, 0, count);
			    }
			    input.close();
			    output.close();
			} else {
				input.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			imageUri = null;
		}
		return imageUri;
	}

	/**
	 * Rewrites three known feed addresses and returns every other value, null included, unchanged.
	 * String.replace substitutes every occurrence: the komunikaty feed gets /app_rss/ for /rss/,
	 * the rss_26 feed gets http for https, and the rss_338 feed has each "338" turned into "339".
	 */
	public static String getRssUrl(String fullUrl) {
		String from = "", to = "";
		if(fullUrl != null && fullUrl.contains("krakow.pl/feeds/rss/komunikaty")) {
			from = "/rss/";
			to = "/app_rss/";
		} else if (fullUrl != null && fullUrl.contains("mykrkdata.krakow.pl/srss/rss_26.xml")){
			from = "https";
			to = "http";
		}
		else if (fullUrl != null && fullUrl.contains("mykrkdata.krakow.pl/srss/rss_338.xml")){
			from = "338";
			to = "339";
		} else
			return fullUrl;
		fullUrl = fullUrl.replace(from, to);
		return fullUrl;
	}

}
