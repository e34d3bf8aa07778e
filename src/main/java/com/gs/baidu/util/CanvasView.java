/*
 * Draws a red crosshair with a small circle at the centre of the area below a top bar whose height
 * is passed in. Because it marks that area's centre rather than the whole view's, it lines up with
 * the middle of the visible map.
 */
package com.gs.baidu.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 选点用的十字准星：盖在地图上，画在顶部标题栏以下区域的中心（地图中心），不拦截触摸。
 */
public class CanvasView extends View {
	private static final int ARM = 30;
	private final int topBarHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param context
	 * @param topBarHeight 顶部标题栏的高度（像素）
	 */
	public CanvasView(Context context, int topBarHeight) {
		super(context);
		this.topBarHeight = topBarHeight;
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		// Example: a view height of 1000 and a topBarHeight of 100 put the centre at 100 + 900 / 2
		// = 550, not 500.
		float y = topBarHeight + (getHeight() - topBarHeight) / 2f;
		canvas.drawLine(x - ARM, y, x + ARM, y, paint);
		canvas.drawLine(x, y - ARM, x, y + ARM, paint);
		canvas.drawCircle(x, y, ARM / 3f, paint);
	}
}
