/*
 * Holds a rating value for an object id. It maps the objectratedId and rating columns through
 * microorm @Column annotations and uses AppContract.RatingsAndComments.CONTENT_URI as its main
 * URI.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class PrivateRatingModel extends Model {

    @Column(value = "objectratedId")
    public int object_id;

    @Column(value = "rating")
    public Float rate;

    public PrivateRatingModel()
    {

    }
    public PrivateRatingModel(int object_id, float rate){
        this.object_id = object_id;
        this.rate = rate;
    }

    public PrivateRatingModel(Cursor cursor) {
        fromCursor(cursor);
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public Float getRate() {
        return rate;
    }

    /**
     * The float argument is boxed into the Float field, so this setter can never make rate null.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * No id field is mapped, so getId always returns null and setId has no effect.
     */
    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void setId(int id) {

    }

    @Override
    public Uri getMainUri() {
        return AppContract.RatingsAndComments.CONTENT_URI;
    }
}
