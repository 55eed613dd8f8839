/*
 * Row object for a menu entry, filled by MicroOrm from the columns named in the Column annotations
 * and saved through Model to the MenuItems content URI. Besides plain accessors, it derives
 * several values: the module from appType, a default pictogram, and two flags from the pinned
 * column.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

@SuppressWarnings("serial")
public class MenuItemModel extends Model {
	@Column("id")
	public Integer id;
	@Column("appType")
	public Integer appType;
	@Column("category")
	public String category;
	@Column("description")
	public String description;
	@Column("icon")
	public String icon;
	@Column("modId")
	public Integer modId;
	@Column("name")
	public String name;
	@Column("objId")
	public Integer objectId;
	@Column("orderHorId")
	public Integer orderHorizontalId;
	@Column("orderId")
	public Integer orderId;
	@Column("onmap")
	public Integer onmap;
	@Column("parentId")
	public Integer parentId;
	@Column("pikto")
	public String pictogram;
	/**
	 * Read by both isOnMap (value 1) and isPinned (value 2), so at most one of them is true.
	 */
	@Column("pinned")
	public Integer pinned;
	@Column("plug")
	public String plug;
	@Column("status")
	public Integer status;

	public MenuItemModel() {
		super();
	}

	/**
	 * Fills the fields from the cursor's current row, which must already be positioned.
	 */
	public MenuItemModel(Cursor cursor) {
		super();
		fromCursor(cursor);
	}

	public Integer getAppType() {
		return appType;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public Integer getId() {
		return id;
	}

	public Uri getMainUri() {
		return AppContract.MenuItems.CONTENT_URI;
	}

	public Integer getModId() {
		return modId;
	}

	/**
	 * A null appType is treated as 0 before ModelIntentBuilder.Module.valueOf maps it to a module.
	 */
	public ModelIntentBuilder.Module getModule() {
		return ModelIntentBuilder.Module.valueOf((getAppType() != null) ? getAppType() : 0);
	}

	public String getName() {
		return name;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public Integer getOnMap() {
		return onmap;
	}

	public Integer getOrderHorizontalId() {
		return orderHorizontalId;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public Integer getParentId() {
		return parentId;
	}

	/**
	 * Falls back to the name info when no pictogram is stored.
	 */
	public String getPictogram()
	{
		return (pictogram == null) ? "info" : pictogram;
	}

	public String getPlug() {
		return plug;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * True only when onmap holds any non-null value and pinned is 1; the value of onmap itself is
	 * never compared.
	 */
	public boolean isOnMap() {
		return onmap != null && pinned != null && pinned == 1;
	}

	/**
	 * True only for pinned 2; null and every other value give false.
	 */
	public boolean isPinned() {
		return pinned != null && pinned == 2;
	}
	
	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Boxes the primitive argument into the Integer field, matching Model.setId(int).
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setModId(Integer modId) {
		this.modId = modId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjectId(Integer id) {
		this.objectId = id;
	}

	public void setOnMap(Integer pinned) {
		this.pinned = pinned;
	}

	public void setOrderHorizontalId(Integer orderHorizontalId) {
		this.orderHorizontalId = orderHorizontalId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public void setPictogram(String pictogram) {
		this.pictogram = pictogram;
	}

	public void setPinned(Integer pinned) {
		this.pinned = pinned;
	}

	public void setPlug(String plug) {
		this.plug = plug;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
};
