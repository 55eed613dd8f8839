/*
 * Holds one name/value property row linked to an address object through the addressobject_id
 * column, mapped by microorm @Column annotations and filled from a Cursor through
 * Model.fromCursor.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class ObjectPropertiesModel extends Model {

    @Column(value = "id")
    public Integer id;

    /**
     * Holds the id of the address object this property belongs to, read from the addressobject_id
     * column.
     */
    @Column(value = "addressobject_id")
    public Integer objectId;

    @Column(value = "name")
    public String name;

    @Column(value = "value")
    public String value;

    public ObjectPropertiesModel() {

    }

    /**
     * Fills id, objectId, name and value from the cursor's columns of the annotated names through
     * Model.fromCursor.
     */
    public ObjectPropertiesModel(Cursor cursor) {
        fromCursor(cursor);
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
        return AppContract.Objects.CONTENT_URI;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
