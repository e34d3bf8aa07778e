/* Stand-in for Google Maps' marker (not served in a version this app fits): what its options gave it. */
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions options;

	/** Made by the stand-in GoogleMap (another package) when a marker is added. */
	public Marker(MarkerOptions options) {
		// Reads the options live, so later changes to them move or retitle this marker; a real
		// marker keeps what it was added with.
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}
}
