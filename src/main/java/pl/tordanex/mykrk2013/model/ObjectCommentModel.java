/*
 * Maps one comment row to fields through microorm @Column annotations, is addressed through
 * AppContract.Comments.CONTENT_URI, and can be filled from a Cursor through Model.fromCursor.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class ObjectCommentModel extends Model {

    @Column(value = "id")
    public Integer id;

    @Column(value = "addressobject_id")
    public Integer object_id;

    @Column(value = "name")
    public String name;

    @Column(value = "comment")
    public String comment;

    @Column(value = "date")
    public String date;

    public ObjectCommentModel() {

    }

    /**
     * Builds a comment that has no id yet: id stays null, and the int object id is boxed into the
     * Integer field.
     */
    public ObjectCommentModel(int object_id, String name, String comment, String date) {
        this.object_id = object_id;
        this.name = name;
        this.comment = comment;
        this.date = date;
    }

    public ObjectCommentModel(Cursor cursor) {
        fromCursor(cursor);
    }

    public Integer getObject_id() {
        return object_id;
    }

    public void setObject_id(Integer object_id) {
        this.object_id = object_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Takes a primitive int, so this method can set an id but cannot clear it back to null.
     */
    @Override
    public void setId(int id) {
        this.id = id;

    }

    @Override
    public Uri getMainUri() {
        return AppContract.Comments.CONTENT_URI;
    }

}
