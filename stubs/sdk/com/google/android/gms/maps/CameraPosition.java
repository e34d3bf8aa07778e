/* Stand-in for Google Maps' camera position (not served in a version this app fits): the centre and the zoom level. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraPosition {
	final LatLng target;
	public final float zoom;

	CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
