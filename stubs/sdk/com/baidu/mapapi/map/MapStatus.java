/*
 * Stand-in for the Baidu map SDK's map state (the SDK is not served by any registry): centre,
 * zoom level, rotation and tilt. A state made with the Builder holds only the values that were
 * set; the others are left as the map has them when the state is applied.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final float zoom;
	public final LatLng target;
	final float rotate;
	final float overlook;

	MapStatus(LatLng target, float zoom, float rotate, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
		this.overlook = overlook;
	}

	public static class Builder {
		private float rotate = Float.NaN;
		private float overlook = Float.NaN;

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, Float.NaN, rotate, overlook);
		}
	}
}
