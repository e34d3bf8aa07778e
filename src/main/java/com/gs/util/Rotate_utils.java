/*
 * Rotates a bitmap by passing a Matrix to Bitmap.createBitmap over the whole source with filtering
 * on; for 90 or 270 degrees the result's width and height are swapped.
 */
package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转。
 */
public class Rotate_utils {

	/** 返回旋转 degrees 度（正数顺时针）后的新图，原图不变。 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
