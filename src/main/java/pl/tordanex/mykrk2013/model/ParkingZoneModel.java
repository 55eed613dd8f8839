/*
 * Describes a parking zone row (id, podid, name, color) mapped by microorm @Column annotations and
 * addressed through AppContract.ParkingZones.CONTENT_URI; unlike the other models here, it has no
 * Cursor constructor.
 */
package pl.tordanex.mykrk2013.model;

import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class ParkingZoneModel extends Model {

    @Column(value = "id")
    public Integer id;

    @Column(value = "podid")
    public Integer podid;

    @Column(value = "name")
    public String name;

    @Column(value = "color")
    public String color;

    public Integer getPodid() {
        return podid;
    }

    public void setPodid(Integer podid) {
        this.podid = podid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * This Integer overload accepts null, while the overridden int version below always stores a
     * value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public Uri getMainUri() {
        return AppContract.ParkingZones.CONTENT_URI;
    }
}
