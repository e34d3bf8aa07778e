/* Stand-in for the Baidu map SDK's state change factory (the SDK is not served by any registry). Zoom levels are kept within 3..19. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom, status.rotate, status.overlook);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, Float.NaN, Float.NaN);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, Float.NaN, Float.NaN, Float.NaN);
	}
}
