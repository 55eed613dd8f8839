/*
 * Base class for database-backed records: MicroOrm maps subclass fields to cursor columns and
 * ContentValues. Each subclass supplies its id accessors and the content URI that save writes to.
 * Instances are Serializable, and all of them share one static MicroOrm.
 */
package pl.tordanex.mykrk2013.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chalup.microorm.MicroOrm;

public abstract class Model implements Serializable {
	public static MicroOrm ORM = new MicroOrm();

	public static List<? extends Model> getList(Cursor cursor, Class<? extends Model> modelClass) {
		return ORM.listFromCursor(cursor, modelClass);
	}

	public Model() {
		super();
	}

	public void fromCursor(Cursor cursor) {
		ORM.fromCursor(cursor, this);
	}

	/**
	 * Reads only the first row of the query result; an empty or null result leaves the fields
	 * unchanged. The cursor is closed in every case.
	 */
	public void fromUri(Uri uri, ContentResolver resolver) {
		Cursor c = resolver.query(uri, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				ORM.fromCursor(c, this);
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	public abstract Integer getId();

	public abstract Uri getMainUri();

	/**
	 * An id above 0 selects an update of the row matching that id; null or 0 selects an insert.
	 * The insert's returned URI has its second path segment parsed as the new id, so the provider
	 * must put the id there.
	 */
	public Uri save(Context context) {
		Integer id = getId();
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = null;

		if (id != null && id > 0) {
			uri = getMainUri().buildUpon().appendPath(String.valueOf(contentResolver.update(getMainUri(), toContextValues(), "id=?", new String[] { String.valueOf(getId()) }))).build();
		} else {
			uri = contentResolver.insert(getMainUri(), toContextValues());
			setId(Integer.parseInt(uri.getPathSegments().get(1)));
		}
		return uri;
	}

	public abstract void setId(int id);

	public ContentValues toContextValues() {
		return ORM.toContentValues(this);
	}

	/**
	 * Copies each ContentValues entry into a HashMap keyed by column name.
	 */
	public HashMap<String, Object> toMap() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		ContentValues cv = toContextValues();
		for (Map.Entry<String, Object> pair : cv.valueSet()) {
			values.put(pair.getKey(), cv.get(pair.getKey()));
		}
		return values;
	}
};
