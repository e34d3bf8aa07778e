/* Stand-in for Google Maps' location source (not served in a version this app fits): the map activates it while "my location" is on and shows what it reports. */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
