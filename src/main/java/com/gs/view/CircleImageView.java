/*
 * ImageView that clips its normal drawing to a circle, reusing one Path across draws. Example: a
 * 100×60 view gets radius 30 centred at (50, 30), cutting off the sides.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：只画出控件内切圆里的部分。
 */
public class CircleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view with no size has no circle to clip, so it draws normally.
		if (w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// 以较短的边为直径，圆心在控件中心
		float radius = Math.min(w, h) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting later drawing on the canvas.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
