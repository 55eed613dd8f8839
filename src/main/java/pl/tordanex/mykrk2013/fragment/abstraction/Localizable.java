/*
 * Declares the one method an implementer uses to report its last known Location.
 */
package pl.tordanex.mykrk2013.fragment.abstraction;

import android.location.Location;

public interface Localizable {
	public Location getLastLocation();
	
}
