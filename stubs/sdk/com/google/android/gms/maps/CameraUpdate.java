/* Stand-in for Google Maps' camera change (not served in a version this app fits): a new centre and zoom, or a zoom step. Zoom levels stay within 2..21. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	CameraPosition applyTo(CameraPosition position) {
		float newZoom = (Float.isNaN(zoom) ? position.zoom : zoom) + zoomBy;
		return new CameraPosition(target != null ? target : position.target, Math.max(2, Math.min(21, newZoom)));
	}
}
