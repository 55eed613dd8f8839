/*
 * Holds one row of the calendar events table, each field bound by its @Column annotation to the
 * column named there and filled from the cursor's current row through fromCursor. Fields are
 * boxed, so a model from the no-argument constructor reads null until a setter runs, while the
 * setters take primitives and cannot set a field back to null. getMainUri ties the model to the
 * calendar events path, which AppProvider serves from its calendar events table.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

/**
 * An event from the events feed. The x column is read as latitude and y as longitude; dates are
 * kept as the feed's text.
 */
public class CalendarEventModel extends Model {

    @Column(value = "id")
    public Integer id;

    @Column(value = "nazwa")
    public String name;

    /**
     * The start date reads column dateOd and the end date reads dataDo; each annotation value must
     * match the table's column name exactly.
     */
    @Column(value = "dateOd")
    public String dateFrom;

    @Column(value = "dataDo")
    public String dateTo;

    @Column(value = "grupaId")
    public Integer groupId;

    @Column(value = "grupaNazwa")
    public String groupName;

    @Column(value = "adres")
    public String address;

    @Column(value = "x")
    public Float latitude;

    @Column(value = "y")
    public Float longitude;

    @Column(value = "opis")
    public String description;

    @Column(value = "image")
    public String image;

    @Column(value = "link")
    public String url;

    /**
     * Leaves every field null until a setter fills it.
     */
    public CalendarEventModel() {
        super();
    }

    /**
     * Fills the fields from the row the cursor currently points at.
     */
    public CalendarEventModel(Cursor cursor) {
        super();
        fromCursor(cursor);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * groupId and groupName are written here and by fromCursor.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the boxed id, which is null on a model from the no-argument constructor, so unboxing
     * it before setId throws NullPointerException.
     */
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public Uri getMainUri() {
        return AppContract.CalendarEvents.CONTENT_URI;
    }
}
