/* Stand-in for Google Maps' coordinate (not served in a version this app fits): a latitude and a longitude. */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Values are kept as given in this stub, unlike the real LatLng, which clamps latitude and
	 * wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
