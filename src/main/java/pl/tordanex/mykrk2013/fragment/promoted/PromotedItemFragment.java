/*
 * Shows one promoted place as a tappable card with its title, the first part of its address, a
 * photo and, when a location fix exists, the distance to it. The place arrives as JSON under
 * "_address" in the fragment arguments and is parsed in onCreate. onViewCreated then binds the
 * views that onActivityCreated fills, so those callbacks must run in that order. onNewLocation
 * later rewrites only the distance line from fresh fixes, and tapping the card passes the same
 * place as JSON to ObjectDetailActivity.
 */
package pl.tordanex.mykrk2013.fragment.promoted;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.ObjectDetailActivity;
import pl.tordanex.mykrk2013.fragment.abstraction.AbstractLocationFragment;
import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.model.ModelUtils;
import pl.tordanex.mykrk2013.util.Utils;

public class PromotedItemFragment extends AbstractLocationFragment {
	public AddressModel address;
	
	public TextView title;
	public ImageView photo;
	public TextView addressText;
	public TextView distanceText;
	
	/**
	 * Set in onCreate only from whether a "parking_machine" argument key is present; the key's
	 * value is never read.
	 */
	public boolean parkingMachine = false;
	
	/**
	 * Puts the intent's data into the fragment arguments, which onCreate later reads for
	 * "_address" and "parking_machine".
	 */
	public static PromotedItemFragment newInstance(final Intent intent) {

		PromotedItemFragment fragment = new PromotedItemFragment();
		fragment.setArguments(AbstractActivity.intentToFragmentArguments(intent));
		fragment.setHasOptionsMenu(true);
		return fragment;
	}
	
	@Override
	public boolean isMyLocationEnabled() {
		return true;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// In the parking case the title and background come from fixed resources, but the address,
		// photo and distance below still read address, so it must be present here too.
		if(parkingMachine) {
			title.setText(R.string.promote_in_parking_zone);
			photo.setBackgroundResource(R.drawable.icon12);
		} else {
			title.setText(StringEscapeUtils.unescapeHtml4(address.getName()));
		}
		
		if(!Strings.isNullOrEmpty(address.getAddress())) {
			// Only the text before the first comma is shown, e.g. "Main St 1, City" gives "Main St
			// 1"; a string without a comma is shown whole.
			String[] parts = address.getAddress().split(",");
			
			addressText.setText(StringEscapeUtils.unescapeHtml4(parts[0]));
		}
		
		ArrayList<String> photos = ModelUtils.getPhotosForAddress(getActivity(), address);
		
		RequestCreator creator = null;
		
		// Only the first photo path is used; a null or empty list, or a path whose file does not
		// exist, falls back to the placeholder drawable with an orange error color.
		if(photos != null && photos.size() > 0) {
		
			String path = photos.get(0);
			File file = new File(path);
			
			if(file.exists()) {
				creator = Utils.getPicasso(getActivity()).load(file);
			} else {
				creator = Utils.getPicasso(getActivity()).load(R.drawable.zaslepka).error(R.color.main_grid_orange);
			}
			
		} else {
			creator = Utils.getPicasso(getActivity()).load(R.drawable.zaslepka).error(R.color.main_grid_orange);
		}
		
		creator.resizeDimen(R.dimen.hundred_forty_dips, R.dimen.hundred_forty_dips).centerInside().into(photo);
		
		// Distance is shown only when the location client is connected and already holds a last
		// fix; otherwise the line stays hidden until onNewLocation reveals it.
		if(getLocationClient().isConnected() && getLocationClient().getLastLocation() != null) {
			distanceText.setVisibility(View.VISIBLE);
			// Coordinates are narrowed to float before the distance call, and the result is
			// rounded to a whole number before it is formatted.
			long distance = Math.round(Utils.distanceBetween((float)getLocationClient().getLastLocation().getLatitude(), (float)getLocationClient().getLastLocation().getLongitude(), address.getLatitude().floatValue(), address.getLongitude().floatValue()));

			distanceText.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " "  + Utils.humanReadableDistance(distance));
			// Must run after setText, because it turns the icon placeholder text from
			// formattedName into the arrow glyph.
			Iconify.addIcons(distanceText);
		} else {
			distanceText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);

		if (getArguments() != null) {
			
			// Without "_address" the field stays null, while the display and click code read it
			// directly, so callers are expected to supply it.
			if(getArguments().containsKey("_address"))
				address = ModelUtils.fromJson(getArguments().getString("_address"), new TypeToken<AddressModel>(){});
					
			parkingMachine = getArguments().containsKey("parking_machine");
			
		} else {
			// With no arguments at all, the host activity is closed instead of the card being
			// shown.
			getActivity().finish();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.promoted_item, container, false);
	}
	
	@Override
	public void onNewLocation(Location location) {
		// Each new fix makes the line visible, even if onActivityCreated hid it for lack of an
		// earlier fix.
		distanceText.setVisibility(View.VISIBLE);
		long distance = Math.round(Utils.distanceBetween((float)location.getLatitude(), (float)location.getLongitude(), address.getLatitude().floatValue(), address.getLongitude().floatValue()));
		
		distanceText.setText(Iconify.IconValue.fa_location_arrow.formattedName() + " "  + Utils.humanReadableDistance(distance));
		Iconify.addIcons(distanceText);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The whole root view is the tap target, and the click sends the place as JSON under
		// "_json".
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ObjectDetailActivity.class);
				intent.putExtra("_json", ModelUtils.toJson(address));
				startActivity(intent);
			}
		});
		
		// These lookups must happen before onActivityCreated, which writes to all four views.
		title = (TextView) view.findViewById(R.id.promoted_title);
		photo = (ImageView) view.findViewById(R.id.promoted_photo);
		addressText = (TextView) view.findViewById(R.id.promoted_address);
		distanceText = (TextView) view.findViewById(R.id.promoted_distance);
		
	}
}
