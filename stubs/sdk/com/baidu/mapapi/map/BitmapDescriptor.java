/* Stand-in for the Baidu map SDK's marker image (the SDK is not served by any registry): it holds the bitmap to draw. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
