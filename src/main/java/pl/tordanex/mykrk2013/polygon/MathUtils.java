package pl.tordanex.mykrk2013.polygon;

public class MathUtils {
	// hav(x) = sin^2(x / 2)
	public static double haversine(double x) {
		return Math.pow(Math.sin(x * .5), 2);
	}

	public static double haversineDistance(double lat1, double lat2, double deltaLon) {
		// Angles are in radians; the result is the haversine of the central angle between the two
		// points.
		return haversine(lat1 - lat2) + Math.cos(lat2) * (Math.cos(lat1) * haversine(deltaLon));
	}

	/**
	 * Returns the Y axis projection of the spherical-coordinate angle.
	 */
	public static double mercatorY(double phi) {
		return Math.log(Math.tan(.25 * Math.PI + .5 * phi));
	}

	/**
	 * Wraps {@code target} so that it falls into the [{@code base}, {@code upper}) range
	 * (by adding or subtracting the appropriate multiple of the range width).
	 */
	public static double wrapAngle(double target, double base, double upper) {
		if (target >= base && target < upper) {
			return target;
		}

		double diff = upper - base;
		// Java % keeps the sign of the dividend, so diff is added before the second % to bring
		// negative values into range. Example: target -30 in [0, 360) gives (-30 + 360) % 360 =
		// 330.
		return ((target - base) % diff + diff) % diff + base;
	}

}
