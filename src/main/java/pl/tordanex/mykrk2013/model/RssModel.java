/*
 * Holds one RSS entry, with each annotated field mapped to the named cursor column; the cursor
 * constructor loads the current row through fromCursor. A publication date enters only as a Date,
 * which setPublicationDate turns into text with the shared dateFormat, so the model stores and
 * returns it as a string. getMainUri returns null, so this model gives no content URI, unlike
 * RouteModel.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.chalup.microorm.annotations.Column;

public class RssModel extends Model {

	/**
	 * A 24-hour clock, e.g. "2013-05-01 15:15:00", so the stored text sorts in time order. This
	 * single instance is shared by every RssModel, and SimpleDateFormat keeps mutable state, so
	 * setPublicationDate must not run concurrently.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * id is a primitive int without treatNullAsDefault, while getId boxes it into an Integer; an
	 * id that was never set reads as 0.
	 */
	@Column(value = "id")
	public int id;

	@Column(value = "uId", treatNullAsDefault = true)
	public String uId;

	@Column(value = "title", treatNullAsDefault = true)
	public String title;

	@Column(value = "description", treatNullAsDefault = true)
	public String description;

	@Column(value = "summary", treatNullAsDefault = true)
	public String summary;

	@Column(value = "link", treatNullAsDefault = true)
	public String link;

	@Column(value = "image", treatNullAsDefault = true)
	public String image;

	@Column(value = "publicationDate", treatNullAsDefault = true)
	public String publicationDate;

	/**
	 * Stored under the orderId column although the field is named order.
	 */
	@Column(value = "orderId", treatNullAsDefault = true)
	public Integer order;

	public RssModel() {
	}

	public RssModel(Cursor c) {
		super();
		fromCursor(c);
	}

	@Override
	public Uri getMainUri() {
		return null;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public String getUId() {
		return uId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSummary() {
		return summary;
	}

	public String getLink() {
		return link;
	}

	public String getImage() {
		return image;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public Integer getOrder() {
		return order;
	}


	@Override
	public void setId(int id) {
		this.id = id;
	}

	public void setUId(String uId) {
		this.uId = uId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPublicationDate(Date publicationDate) {
		// The getter later returns this formatted text, not the original Date, so any later date
		// arithmetic has to parse the string back with the same pattern.
		this.publicationDate = dateFormat.format(publicationDate);
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
