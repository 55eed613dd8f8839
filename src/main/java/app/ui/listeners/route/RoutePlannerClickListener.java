package app.ui.listeners.route;

import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import pl.tordanex.mykrk2013.fragment.route.RouteDescriptionFragment;
import pl.tordanex.mykrk2013.model.PlannerModel;
import pl.tordanex.mykrk2013.provider.AppContract;
import pl.tordanex.mykrk2013.view.SquareRelativeLayout;

/**
 * Adds the route to the planner, stamped with the current time, and shows the button as selected.
 */
public class RoutePlannerClickListener implements View.OnClickListener {
	public final RouteDescriptionFragment fragment;
	public final SquareRelativeLayout container;
	public final ImageView icon;
	public final TextView label;

	public RoutePlannerClickListener(RouteDescriptionFragment fragment,
									 SquareRelativeLayout container,
									 ImageView icon, TextView label) {
		this.fragment = fragment;
		this.container = container;
		this.icon = icon;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		// Disabled first so the container takes no more taps; nothing here turns it back on.
		container.setClickable(false);
		String checkTime = fragment.dateFormat.format(new Date());
		icon.setSelected(true);
		icon.setColorFilter(Color.BLACK);
		label.setSelected(true);
		PlannerModel model = new PlannerModel(PlannerModel.PlannerType.ROUTES,
											  fragment.route.getId(),
				checkTime);

		// If the insert fails on a constraint, the existing row is updated instead. It is matched
		// on item id and planner type, since other types may use the same id.
		try {
			fragment.getActivity().getContentResolver().insert(AppContract.Planners.CONTENT_URI,
					model.toContextValues());
		} catch (SQLiteConstraintException ex) {
			// Entry already exists, update it instead
			fragment.getActivity().getContentResolver().update(AppContract.Planners.CONTENT_URI,
					model.toContextValues(), "itemid=? AND itemType=?",
					new String[]{Integer.toString(model.getItemId()), Integer.toString(model.getObjectType())});
		}
	}
}
