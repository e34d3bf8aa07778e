/* Stand-in for the Baidu map SDK's state change (the SDK is not served by any registry): the values to change; unset ones (null, NaN) stay as they are. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	private final LatLng target;
	private final float zoom;
	private final float rotate;
	private final float overlook;

	MapStatusUpdate(LatLng target, float zoom, float rotate, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
		this.overlook = overlook;
	}

	MapStatus applyTo(MapStatus status) {
		float newZoom = Float.isNaN(zoom) ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		return new MapStatus(target != null ? target : status.target, newZoom,
				Float.isNaN(rotate) ? status.rotate : rotate,
				Float.isNaN(overlook) ? status.overlook : overlook);
	}
}
