package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

/**
 * A document page: title, summary and HTML description, with an optional image file name.
 */
public class DocumentModel extends Model {

    @Column(value = "id")
    public Integer id;

    @Column(value = "title")
    public String title;

    @Column(value = "description")
    public String description;

    @Column(value = "summary")
    public String summary;

    @Column(value = "image")
    public String image;

    /**
     * Fills the fields from the row the cursor currently points at.
     */
    public DocumentModel(Cursor cursor) {
        super();
        fromCursor(cursor);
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

    public String getImage() {
        return image;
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
        return AppContract.Documents.CONTENT_URI;
    }
}
