/*
 * Shows one route as a pager card with its title, its object count followed by a localized label,
 * and its logo or a placeholder image. The route arrives as JSON under "_json" in the fragment
 * arguments and is parsed in onCreate. onViewCreated binds the three views that onActivityCreated
 * then fills, so the callbacks must run in that order. Tapping the card passes the same route JSON
 * to RouteDetailActivity.
 */
package pl.tordanex.mykrk2013.fragment.promoted;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.RouteDetailActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractFragment;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.model.RouteModel;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

public class PromotedRouteItemFragment extends AbstractFragment {
	
	public RouteModel route;
	
	public TextView title;
	public ImageView photo;
	public TextView amountText;
	
	public static PromotedRouteItemFragment newInstance(final Intent intent) {

		PromotedRouteItemFragment fragment = new PromotedRouteItemFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		fragment.setHasOptionsMenu(true);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		title.setText(StringEscapeUtils.unescapeHtml4(route.getTitle()));
		
		// With a null or empty amount, the count view keeps whatever text the layout gives it.
		if(!Strings.isNullOrEmpty(route.getObjectAmount())) {
			amountText.setText(StringEscapeUtils.unescapeHtml4(route.getObjectAmount()) + " " + getActivity().getString(R.string.objects));
		}
		
		RequestCreator creator = null;
		
		if(route.getLogo() != null) {
			Preferences preferences = new Preferences(getActivity());
			// The logo is looked up under the app files directory, in a folder named by the stored
			// update info's version, or by Constant.APP_VERSION when no update info is stored; for
			// logo "r1.png" the path is filesDir + "/" + version + "/r1.png".
			String logoPath = getActivity().getFilesDir().getAbsolutePath() + "/" + (preferences.getUpdateInfo() != null ? preferences.getUpdateInfo().getVersion() : Constant.APP_VERSION)  + "/" + route.getLogo();
			
			File file = new File(logoPath);
			if(file.exists()) {
				// A logo that is found is resized to 120 dip, while both placeholder branches use
				// 140 dip.
				creator = Utils.getPicasso(getActivity()).load(file).error(R.color.main_grid_orange).resizeDimen(R.dimen.hundred_twenty_dips, R.dimen.hundred_twenty_dips);
			} else {
				creator = Utils.getPicasso(getActivity()).load(R.drawable.zaslepka).error(R.color.main_grid_orange).resizeDimen(R.dimen.hundred_forty_dips, R.dimen.hundred_forty_dips);
			}
		} else {
			creator = Utils.getPicasso(getActivity()).load(R.drawable.zaslepka).error(R.color.main_grid_orange).resizeDimen(R.dimen.hundred_forty_dips, R.dimen.hundred_forty_dips);
		}
		
		// Each branch has already set its size, so only centering and the target view remain.
		creator.centerInside().into(photo);
	}
	
	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);

		if (getArguments() != null) {
			
			// Without "_json" the route stays null, while onActivityCreated and the click handler
			// read it directly, so callers must supply it.
			if(getArguments().containsKey("_json"))
				route = ModelUtils.fromJson(getArguments().getString("_json"), new TypeToken<RouteModel>(){});
					
			
		} else {
			// With no arguments the host activity is closed.
			getActivity().finish();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.promoted_route_item, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
				intent.putExtra("_json", ModelUtils.toJson(route));
				startActivity(intent);
			}
		});
		
		// Must run before onActivityCreated, which writes to these views.
		title = (TextView) view.findViewById(R.id.route_promoted_title);
		photo = (ImageView) view.findViewById(R.id.route_promoted_photo);
		amountText = (TextView) view.findViewById(R.id.promoted_object_amount);
	}
}
