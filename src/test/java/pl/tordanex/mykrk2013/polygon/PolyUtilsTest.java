/*
 * Checks PolyUtils.containsLocation on an L-shaped six-point zone: points in either arm are
 * inside, while the cut-out corner and points past each side are outside, in both flat and
 * geodesic modes. Reversed vertex order gives the same answer, and an empty polygon contains
 * nothing.
 */
package pl.tordanex.mykrk2013.polygon;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The paid-parking-zone rule that PromotedCarFragment rests on. */
public class PolyUtilsTest {
    // An L-shaped zone around the Old Town: the notch is the north-east corner.
    private static final List<LatLng> ZONE = Arrays.asList(
            new LatLng(50.050, 19.920), new LatLng(50.070, 19.920), new LatLng(50.070, 19.940),
            new LatLng(50.060, 19.940), new LatLng(50.060, 19.960), new LatLng(50.050, 19.960));

    @Test
    public void locationInsideOrOutsideZone() {
        for (boolean geodesic : new boolean[] {false, true}) {
            // In the tall western arm, latitude 50.05 to 50.07 and longitude 19.92 to 19.94.
            assertTrue(PolyUtils.containsLocation(new LatLng(50.0617, 19.9373), ZONE, geodesic));
            // In the low eastern arm, latitude 50.05 to 50.06 and longitude 19.94 to 19.96.
            assertTrue(PolyUtils.containsLocation(new LatLng(50.055, 19.955), ZONE, geodesic));
            // in the notch of the L
            assertFalse(PolyUtils.containsLocation(new LatLng(50.065, 19.950), ZONE, geodesic));
            // each side of the zone
            assertFalse(PolyUtils.containsLocation(new LatLng(50.080, 19.930), ZONE, geodesic));
            assertFalse(PolyUtils.containsLocation(new LatLng(50.040, 19.930), ZONE, geodesic));
            assertFalse(PolyUtils.containsLocation(new LatLng(50.055, 19.910), ZONE, geodesic));
            assertFalse(PolyUtils.containsLocation(new LatLng(50.055, 19.970), ZONE, geodesic));
        }
        List<LatLng> reversed = new java.util.ArrayList<>(ZONE);
        // Reversing the vertices flips the winding; the same point must still be inside.
        Collections.reverse(reversed);
        assertTrue(PolyUtils.containsLocation(new LatLng(50.0617, 19.9373), reversed, false));
        assertFalse(PolyUtils.containsLocation(new LatLng(50.0617, 19.9373), Collections.<LatLng>emptyList(), false));
    }
}
