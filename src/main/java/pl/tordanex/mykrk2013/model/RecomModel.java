/*
 * Maps a recommendation row (id, menId, modId, objID) to Integer fields through microorm @Column
 * annotations, fills itself from a Cursor through Model.fromCursor and is addressed through
 * AppContract.Recommendations.CONTENT_URI.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class RecomModel extends Model {

    @Column(value = "id")
    public Integer id;

    /**
     * Column names keep their mixed case, such as menId and objID, while the Java fields are all
     * lower case, so queries use the annotation values.
     */
    @Column(value = "menId")
    public Integer menid;

    @Column(value = "modId")
    public Integer modid;

    @Column(value = "objID")
    public Integer objid;

    public RecomModel(Cursor cursor) {
        fromCursor(cursor);
    }

    public RecomModel()
    {

    }
    public Integer getMenid() {
        return menid;
    }

    public void setMenid(Integer menid) {
        this.menid = menid;
    }

    public Integer getModid() {
        return modid;
    }

    public void setModid(Integer modid) {
        this.modid = modid;
    }

    public Integer getObjid() {
        return objid;
    }

    public void setObjid(Integer objid) {
        this.objid = objid;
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
        return AppContract.Recommendations.CONTENT_URI;
    }
}
