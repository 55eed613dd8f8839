package pl.tordanex.mykrk2013.polygon;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Point-in-polygon test on the sphere.
 */
public class PolyUtils {

	/**
	 * Returns true if the location lies inside the polygon. The polygon is always closed (the last
	 * vertex joins the first) and may be given in either winding. With geodesic the sides are great
	 * circle arcs, otherwise rhumb lines (straight lines on a Mercator map). A location equal to a
	 * vertex counts as inside; an empty polygon contains nothing.
	 *
	 * The test casts a ray from the location to the South Pole and counts the sides it crosses;
	 * an odd count means inside.
	 */
	public static boolean containsLocation(LatLng location, List<LatLng> polygon, boolean geodesic) {
		int size = polygon.size();
		if (size == 0) {
			return false;
		}
		double lat3 = Math.toRadians(location.latitude);
		double lng3 = Math.toRadians(location.longitude);
		LatLng previous = polygon.get(size - 1);
		double lat1 = Math.toRadians(previous.latitude);
		double lng1 = Math.toRadians(previous.longitude);
		int crossings = 0;
		for (LatLng vertex : polygon) {
			// Longitudes are taken relative to the side's start, in [-PI, PI).
			double dLng3 = MathUtils.wrapAngle(lng3 - lng1, -Math.PI, Math.PI);
			if (lat3 == lat1 && dLng3 == 0) {
				return true;
			}
			double lat2 = Math.toRadians(vertex.latitude);
			double lng2 = Math.toRadians(vertex.longitude);
			if (crossesSide(lat1, lat2, MathUtils.wrapAngle(lng2 - lng1, -Math.PI, Math.PI), lat3, dLng3, geodesic)) {
				crossings++;
			}
			lat1 = lat2;
			lng1 = lng2;
		}
		return crossings % 2 == 1;
	}

	/**
	 * Whether the ray from (lat3, lng3) to the South Pole crosses the side from (lat1, 0) to (lat2, lng2).
	 * Longitudes are relative to the side's start; all angles are in radians.
	 */
	private static boolean crossesSide(double lat1, double lat2, double lng2, double lat3, double lng3, boolean geodesic) {
		// The ray's longitude must lie between the side's ends (start inclusive, end exclusive).
		if ((lng3 >= 0 && lng3 >= lng2) || (lng3 < 0 && lng3 < lng2)) {
			return false;
		}
		double halfPi = Math.PI / 2;
		// A ray from the South Pole itself, or a side touching a pole, is not counted.
		if (lat3 <= -halfPi) {
			return false;
		}
		if (lat1 <= -halfPi || lat2 <= -halfPi || lat1 >= halfPi || lat2 >= halfPi) {
			return false;
		}
		if (lng2 <= -Math.PI) {
			return false;
		}
		// Quick answers against the straight line between the ends in (lng, lat): a side wholly in
		// one hemisphere bulges towards that hemisphere's pole, never past this line the other way.
		double linearLat = (lat1 * (lng2 - lng3) + lat2 * lng3) / lng2;
		if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) {
			return false;
		}
		if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) {
			return true;
		}
		// From the North Pole the ray crosses every side it spans.
		if (lat3 >= halfPi) {
			return true;
		}
		// The ray crosses the side when the location is at or north of the side's latitude at lng3,
		// compared through tan (great circle) or the Mercator y (rhumb), both increasing.
		if (geodesic) {
			double tanLatSide = (Math.tan(lat1) * Math.sin(lng2 - lng3) + Math.tan(lat2) * Math.sin(lng3)) / Math.sin(lng2);
			return Math.tan(lat3) >= tanLatSide;
		}
		double mercatorSide = (MathUtils.mercatorY(lat1) * (lng2 - lng3) + MathUtils.mercatorY(lat2) * lng3) / lng2;
		return MathUtils.mercatorY(lat3) >= mercatorSide;
	}
}
