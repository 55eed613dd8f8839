/*
 * Records one planner entry: a PlannerType id, the planned item's id, a time string and an
 * optional basket id, addressed through AppContract.Planners.CONTENT_URI. The constructors take a
 * PlannerType and store its id, while byOrdinal turns an ordinal back into a type.
 */
package pl.tordanex.mykrk2013.model;

import android.database.Cursor;
import android.net.Uri;

import org.chalup.microorm.annotations.Column;

import pl.tordanex.mykrk2013.provider.AppContract;

public class PlannerModel extends Model {

    public static enum PlannerType {
        OBJECTS(1), ROUTES(2), EVENTS(3);

        public int id;

        private PlannerType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Matches on ordinal(), which starts at 0, not on id, which starts at 1: byOrdinal(1)
         * returns ROUTES, whose id is 2, and 3 or higher returns null.
         */
        public static PlannerType byOrdinal(int ordinal) {
            for (PlannerType type : PlannerType.values()) {
                if (type.ordinal() == ordinal)
                    return type;
            }
            return null;
        }
    }

    @Column(value = "itemType")
    public int object_type;

    @Column(value = "itemid")
    public int item_id;

    @Column(value = "time")
    public String data;

    @Column(treatNullAsDefault = true, value = "basket_id")
    public Integer basketId;

    public PlannerModel() {

    }

    /**
     * itemId is unboxed into the int field, so passing null throws NullPointerException; data
     * stays null.
     */
    public PlannerModel(PlannerType type, Integer itemId) {
        this.object_type = type.getId();
        this.item_id = itemId;
    }

    public PlannerModel(PlannerType type, Integer itemId, String data) {
        this.object_type = type.getId();
        this.item_id = itemId;
        this.data = data;
    }

    public PlannerModel(Cursor cursor) {
        fromCursor(cursor);
    }

    public int getObjectType() {
        return object_type;
    }

    public void setObjectType(int object_type) {
        this.object_type = object_type;
    }

    public int getItemId() {
        return item_id;
    }

    public void setItemId(int item_id) {
        this.item_id = item_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getBasketId() {
        return basketId;
    }

    public void setBasketId(Integer id) {
        this.basketId = id;
    }

    /**
     * No id field is mapped: getId always returns null and setId ignores its argument.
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
        return AppContract.Planners.CONTENT_URI;
    }
}
