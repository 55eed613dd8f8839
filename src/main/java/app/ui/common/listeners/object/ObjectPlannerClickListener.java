package app.ui.common.listeners.object;

import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import pl.tordanex.mykrk2013.fragment.object.ObjectDescriptionFragment;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.provider.AppContract;

/**
 * Adds the object to the planner with the current time and shows the icon and label as selected.
 */
public class ObjectPlannerClickListener implements View.OnClickListener {
	public final ObjectDescriptionFragment fragment;
	public final ImageView icon;
	public final TextView label;

	public ObjectPlannerClickListener(ObjectDescriptionFragment fragment, ImageView icon,
									  TextView label) {
		this.fragment = fragment;
		this.icon = icon;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		// The stored time takes whatever pattern the fragment's dateFormat has.
		String checkTime = fragment.dateFormat.format(new Date());
		icon.setSelected(true);
		icon.setColorFilter(Color.BLACK);
		label.setSelected(true);
		PlannerModel model = new PlannerModel(PlannerModel.PlannerType.OBJECTS,
											  fragment.addressModel.getId(),
											  checkTime);

		// If the insert fails on a constraint, the existing row is updated instead. It is matched
		// on item id and planner type, since other types may use the same id.
		try {
			fragment.getActivity().getContentResolver()
					.insert(AppContract.Planners.CONTENT_URI, model.toContextValues());
		} catch (SQLiteConstraintException ex) {
			// Entry already exists, update it instead
			fragment.getActivity().getContentResolver().update(AppContract.Planners.CONTENT_URI,
					model.toContextValues(),
					"itemid=? AND itemType=?",
					new String[]{
							Integer.toString(model.getItemId()), Integer.toString(model.getObjectType())});
		}
	}
}
