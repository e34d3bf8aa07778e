/*
 * Stand-in for Google Maps' marker image (not served in a version this app fits): a bitmap, or a
 * drawable resource id that the map view decodes when it draws.
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The image to draw (stand-in only: the map view, in another package, draws it). */
	public Bitmap getBitmap(Resources resources) {
		if (bitmap == null && resourceId != 0) {
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
		}
		return bitmap;
	}
}
