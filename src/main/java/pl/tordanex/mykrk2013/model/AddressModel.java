/*
 * Row object for an address entry, mapped to and from database columns by MicroOrm through the
 * Column annotations. getMainUri points Model's save at the Addresses content URI. The annotation
 * names, not the field names, must match the provider's columns: gpsX fills latitude, gpsY fills
 * longitude, objId fills objectId and urlAdress fills url. Every field is a boxed type and can
 * hold null, so callers must check before unboxing.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

@SuppressWarnings("serial")
public class AddressModel extends Model {
	/**
	 * Primary key. Model.save updates the row when this is positive; otherwise it inserts a new
	 * row and stores the new key here.
	 */
	@Column("id")
	public Integer id;
	@Column("adres")
	public String address;
	@Column("catName")
	public String categoryName;
	/**
	 * Coordinates are held as Float, which keeps about seven significant digits.
	 */
	@Column("gpsX")
	public Float latitude;
	@Column("longDescription")
	public String longDescription;
	@Column("gpsY")
	public Float longitude;
	@Column("mail")
	public String mail;
	@Column("modId")
	public Integer modId;
	@Column("modName")
	public String modName;
	@Column("modifiedDate")
	public String modifiedDate;
	@Column("name")
	public String name;
	@Column("objId")
	public Integer objectId;
	@Column("order")
	public Integer order;
	@Column("phoneNumber")
	public String phoneNumber;
	@Column("promo")
	public Integer promo;
	@Column("ratingAv")
	public Integer ratingAv;
	@Column("ratingCount")
	public Integer ratingCount;
	@Column("ratingSum")
	public Integer ratingSum;
	@Column("shortDescription")
	public String shortDescription;
	@Column("status")
	public Integer status;
	@Column("urlAdress")
	public String url;

	public AddressModel() {
		super();
	}

	/**
	 * Fills the fields from the cursor's current row, so the cursor must already be positioned on
	 * a row.
	 */
	public AddressModel(Cursor cursor) {
		super();
		fromCursor(cursor);
	}

	public String getAddress() {
		return address;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public Integer getId() {
		return id;
	}

	public Float getLatitude() {
		return latitude;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public Float getLongitude() {
		return longitude;
	}

	public String getMail() {
		return mail;
	}

	/**
	 * Model.save uses this URI for both insert and update.
	 */
	public Uri getMainUri() {
		return AppContract.Addresses.CONTENT_URI;
	}

	public Integer getModId() {
		return modId;
	}

	public String getModName() {
		return modName;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public String getName() {
		return name;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public Integer getOrder() {
		return order;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public Integer getPromo() {
		return promo;
	}

	public Integer getRatingAv() {
		return ratingAv;
	}

	public Integer getRatingCount() {
		return ratingCount;
	}

	public Integer getRatingSum() {
		return ratingSum;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public Integer getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Takes a primitive int, as Model.setId declares, and boxes it into the Integer field.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setModId(Integer modId) {
		this.modId = modId;
	}

	public void setModName(String modName) {
		this.modName = modName;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets objectId, not the primary key id.
	 */
	public void setObjectId(Integer id) {
		this.objectId = id;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPromo(Integer promo) {
		this.promo = promo;
	}

	public void setRatingAv(Integer ratingAv) {
		this.ratingAv = ratingAv;
	}

	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}

	public void setRatingSum(Integer ratingSum) {
		this.ratingSum = ratingSum;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}
};
