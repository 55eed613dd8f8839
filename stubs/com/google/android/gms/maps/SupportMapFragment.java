/*
 * Stand-in for play-services-maps' SupportMapFragment with the old getMap() API (only newer maps
 * libraries without it are served): an androidx Fragment whose view is a FrameLayout holding a
 * plain View in place of the rendered map, and whose getMap() returns the GoogleMap stand-in that
 * keeps what the app puts on the map. The map counts as loaded once its view is laid out.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

	public GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getContext());
		View surface = new View(getContext());
		surface.setBackgroundColor(0xffe8e4dc);
		frame.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		map = new GoogleMap(getContext(), frame);
		final GoogleMap loadingMap = map;
		frame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				v.removeOnLayoutChangeListener(this);
				loadingMap.onMapLoaded();
			}
		});
		return frame;
	}

	@Override
	public void onDestroyView() {
		if (map != null) {
			map.setMyLocationEnabled(false);
		}
		map = null;
		super.onDestroyView();
	}

	/**
	 * The map, or null while the fragment has no view.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
