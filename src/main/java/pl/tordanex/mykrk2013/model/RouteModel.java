/*
 * Holds one route, with each @Column field bound to the named cursor column; the cursor
 * constructor loads the current row through fromCursor. The objects and objectAmount strings carry
 * no annotation, so they are not set by cursor loading and change only through their setters.
 * getMainUri ties the model to the routes content URI.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class RouteModel extends Model {

	@Column("id")
	public Integer id;

	@Column("title")
	public String title;

	@Column("description")
	public String description;

	/**
	 * The column is ordby but the field is order, and no getter or setter covers it, so it is
	 * reached only as a public field.
	 */
	@Column("ordby")
	public Integer order;

	@Column(value = "logo", treatNullAsDefault = true)
	public String logo;

	public String objects;

	public String objectAmount;

	public RouteModel() {

	}

	/**
	 * Construct a RouteModel from the current row of a cursor.
	 *
	 * @param cursor Cursor as data source
	 */
	public RouteModel(Cursor cursor) {
		super();
		fromCursor(cursor);
	}

	@Override
	public Uri getMainUri() {
		return AppContract.Routes.CONTENT_URI;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLogo() {
		return logo;
	}

	public String getObjects() {
		return objects;
	}

	public String getObjectAmount() {
		return objectAmount;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setObjects(String objects) {
		this.objects = objects;
	}

	public void setObjectAmount(String objectAmount) {
		this.objectAmount = objectAmount;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

}
