/*
 * Holds one parking zone vertex row, linked to its zone by parking_zone_id, with fields bound by
 * @Column and filled from the cursor's current row through fromCursor. getMainUri points the model
 * at the path AppProvider serves from its parking zone points table.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

/**
 * One vertex of a parking zone polygon; points of a zone are kept in row order.
 */
public class ParkingZonePointModel extends Model {

    @Column(value = "id")
    public Integer id;

    @Column(value = "parking_zone_id")
    public Integer parkingZoneId;

    @Column(value = "latitude")
    public Float latitude;

    @Column(value = "longitude")
    public Float longitude;

    /**
     * Leaves every field null, so unboxing getLatitude or getLongitude before the setters run
     * throws NullPointerException.
     */
    public ParkingZonePointModel() {
        super();
    }

    /**
     * Fills the fields from the row the cursor currently points at.
     */
    public ParkingZonePointModel(Cursor cursor) {
        super();
        fromCursor(cursor);
    }

    public Integer getParkingZoneId() {
        return parkingZoneId;
    }

    public void setParkingZoneId(int parkingZoneId) {
        this.parkingZoneId = parkingZoneId;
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
        return AppContract.ParkingZonePoints.CONTENT_URI;
    }
}
