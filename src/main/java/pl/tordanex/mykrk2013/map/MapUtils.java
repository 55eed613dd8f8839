/*
 * Shared helpers for the two map back ends. They pick Google or OpenStreetMap from the user's
 * preferences, create the matching fragment, and build mapsforge colours, paints and tile renderer
 * layers. getMap decides the MapInstance, and its getInstance then creates the fragment for a
 * given intent.
 */
package pl.tordanex.mykrk2013.map;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.File;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

import pl.tordanex.mykrk2013.fragment.map.GMapFragment;
import pl.tordanex.mykrk2013.fragment.map.OSMapFragment;
import pl.tordanex.mykrk2013.util.Preferences;
import pl.tordanex.mykrk2013.util.Utils;

public class MapUtils {
	/**
	 * Default map position, as latitude and longitude in decimal degrees.
	 */
	public static final double DEFAULT_LATITUDE = 50.061972;
	public static final double DEFAULT_LONGITUDE = 19.93791;

	/**
	 * Each constant carries its fragment class's tag, and getInstance creates the fragment itself.
	 */
	public enum MapInstance {
		GOOGLE_MAP(GMapFragment.FRAGMENT_TAG), OPEN_STREET_MAP(OSMapFragment.FRAGMENT_TAG);

		public String tag;

		private MapInstance(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		/**
		 * Any constant other than GOOGLE_MAP yields an OSMapFragment.
		 */
		public Fragment getInstance(Intent intent) {
			if (this.equals(GOOGLE_MAP))
				return GMapFragment.newInstance(intent);
			else
				return OSMapFragment.newInstance(intent);
		}
	}

	/**
	 * Reads the result of Utils.hex2Rgb as red, green and blue at indexes 0 to 2, then combines
	 * them with the given alpha.
	 */
	public static int createColorWithAlpha(String hexColor, int alpha) {
		int[] rgb = Utils.hex2Rgb(hexColor);
		return AndroidGraphicFactory.INSTANCE.createColor(alpha, rgb[0], rgb[1], rgb[2]);
	}

	public static Paint createPaint(int color, int strokeWidth, Style style) {
		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
		return paint;
	}

	/**
	 * The map file is attached only if it exists on disk. A missing file still yields a layer with
	 * the render theme and a 1.5 text scale; hasAlpha is forwarded to the constructor beside a
	 * fixed true.
	 */
	public static TileRendererLayer createTileRendererLayer(TileCache tileCache,
			MapViewPosition mapViewPosition, File mapFile, XmlRenderTheme internalRenderTheme,
			boolean hasAlpha) {
		TileRendererLayer tileRendererLayer = new TileRendererLayer(tileCache, mapViewPosition,
				hasAlpha, true, AndroidGraphicFactory.INSTANCE);
		if (mapFile.exists())
			tileRendererLayer.setMapFile(mapFile);
		tileRendererLayer.setXmlRenderTheme(internalRenderTheme);
		tileRendererLayer.setTextScale(1.5f);
		return tileRendererLayer;
	}
	
	/**
	 * An always-connected preference selects the Google map, otherwise OpenStreetMap. The overload
	 * below applies the same rule to an existing Preferences object.
	 */
	public static MapInstance getMap(Context context) {
		if (new Preferences(context).isAlwaysConnected())
		{
			return MapInstance.GOOGLE_MAP;
		}
		else
		{
			return MapInstance.OPEN_STREET_MAP;
		}
	}
	
	public static MapInstance getMap(Preferences preferences) {
		if (preferences.isAlwaysConnected())
		{
			return MapInstance.GOOGLE_MAP;
		}
		else
		{
			return MapInstance.OPEN_STREET_MAP;
		}
	}
};
