/*
 * Stand-in for the Baidu map SDK's map view (the SDK is not served by any registry; a map is a
 * renderer). A ViewGroup whose children are, in this order: 0 the map (a plain background in the
 * map type's colour with the markers drawn on it, in Web Mercator at the map's centre and zoom;
 * rotation, tilt and the traffic flag are held, not drawn), 1 the logo, 2 the zoom buttons,
 * 3 the scale, then the info window's view while one is shown. Taps and drags on the map reach
 * the BaiduMap listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int DEFAULT_MARKER_SIZE = 20;
	private static final int MARGIN = 8;

	private final BaiduMap map;
	private final Surface surface;
	private final TextView logo;
	private final LinearLayout zoomControls;
	private final TextView scale;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		surface = new Surface(context);
		logo = new TextView(context);
		logo.setText("Baidu 地图");
		logo.setTextColor(Color.DKGRAY);
		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton(context, "+", 1));
		zoomControls.addView(zoomButton(context, "-", -1));
		scale = new TextView(context);
		scale.setTextColor(Color.DKGRAY);
		addView(surface);
		addView(logo);
		addView(zoomControls);
		addView(scale);
		updateScale();
	}

	private Button zoomButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
			}
		});
		return button;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scale.setVisibility(show ? VISIBLE : GONE);
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	// 渲染不依赖生命周期：以下三个方法无需做什么
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * The Baidu SDK's MapView does real work in these: it pauses and resumes its renderer, and
	 * onDestroy frees its native resources.
	 */
	public void onDestroy() {
	}

	void showInfoWindow(InfoWindow window) {
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		addView(window.view);
	}

	void hideInfoWindow(InfoWindow window) {
		removeView(window.view);
	}

	void refresh() {
		updateScale();
		surface.invalidate();
		requestLayout();
	}

	/**
	 * The scale is text showing the metres that 100 px cover at the centre's latitude; the Baidu
	 * SDK draws a bar labelled with a rounded distance. For example, the starting state (latitude
	 * 39.915, zoom 12) gives 156543.03392 × 0.767 / 4096 ≈ 29.31 m per pixel, shown as "2931 m /
	 * 100 px".
	 */
	private void updateScale() {
		MapStatus status = map.getMapStatus();
		double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(status.target.latitude))
				/ Math.pow(2, status.zoom);
		scale.setText(Math.round(metersPerPixel * 100) + " m / 100 px");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		surface.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		for (int i = 1; i < getChildCount(); i++) {
			measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		surface.layout(0, 0, width, height);
		int logoTop = height - MARGIN - logo.getMeasuredHeight();
		logo.layout(MARGIN, logoTop, MARGIN + logo.getMeasuredWidth(), logoTop + logo.getMeasuredHeight());
		int scaleTop = logoTop - MARGIN - scale.getMeasuredHeight();
		scale.layout(MARGIN, scaleTop, MARGIN + scale.getMeasuredWidth(), scaleTop + scale.getMeasuredHeight());
		int zoomLeft = width - MARGIN - zoomControls.getMeasuredWidth();
		int zoomTop = height - MARGIN - zoomControls.getMeasuredHeight();
		zoomControls.layout(zoomLeft, zoomTop, zoomLeft + zoomControls.getMeasuredWidth(),
				zoomTop + zoomControls.getMeasuredHeight());
		InfoWindow window = map.infoWindow;
		if (window != null && window.view.getParent() == this) {
			double[] point = toScreen(window.position);
			int w = window.view.getMeasuredWidth();
			int h = window.view.getMeasuredHeight();
			int left = (int) point[0] - w / 2;
			int bottom = (int) point[1] + window.yOffset;
			window.view.layout(left, bottom - h, left + w, bottom);
		}
	}

	// Web Mercator：整个世界在 zoom 级别上宽 256 * 2^zoom 像素，地图中心在视图中心
	private double worldSize() {
		return 256 * Math.pow(2, map.getMapStatus().zoom);
	}

	private static double[] toWorld(LatLng point, double worldSize) {
		double x = (point.longitude + 180) / 360 * worldSize;
		double sin = Math.sin(Math.toRadians(point.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
		return new double[] { x, y };
	}

	private static LatLng fromWorld(double x, double y, double worldSize) {
		double longitude = x / worldSize * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	private double[] toScreen(LatLng point) {
		double size = worldSize();
		double[] center = toWorld(map.getMapStatus().target, size);
		double[] world = toWorld(point, size);
		return new double[] { getWidth() / 2.0 + world[0] - center[0], getHeight() / 2.0 + world[1] - center[1] };
	}

	private LatLng fromScreen(float x, float y) {
		double size = worldSize();
		double[] center = toWorld(map.getMapStatus().target, size);
		return fromWorld(center[0] + x - getWidth() / 2.0, center[1] + y - getHeight() / 2.0, size);
	}

	/** 按 z-index 从下到上排列的标注 */
	private List<Marker> markers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return markers;
	}

	private static Bitmap iconOf(Marker marker) {
		if (marker.icon == null || marker.icon.bitmap == null || marker.icon.bitmap.isRecycled()) {
			return null;
		}
		return marker.icon.bitmap;
	}

	/** 地图本身：底色、标注，以及点击、双击、拖动 */
	private class Surface extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final GestureDetector detector;
		private boolean dragging;

		Surface(Context context) {
			super(context);
			detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					tap(e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if (map.mapDoubleClickListener != null) {
						map.mapDoubleClickListener.onMapDoubleClick(fromScreen(e.getX(), e.getY()));
					}
					if (map.getUiSettings().zoomGesturesEnabled) {
						map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
					}
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					MapStatus status = map.getMapStatus();
					if (!dragging) {
						dragging = true;
						if (map.mapStatusChangeListener != null) {
							map.mapStatusChangeListener.onMapStatusChangeStart(status);
						}
					}
					LatLng target = fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy);
					map.moveTo(new MapStatus(target, status.zoom, status.rotate, status.overlook));
					if (map.mapStatusChangeListener != null) {
						map.mapStatusChangeListener.onMapStatusChange(map.getMapStatus());
					}
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean handled = detector.onTouchEvent(event);
			int action = event.getActionMasked();
			if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
				dragging = false;
				if (map.mapStatusChangeListener != null) {
					map.mapStatusChangeListener.onMapStatusChangeFinish(map.getMapStatus());
				}
			}
			return handled;
		}

		private void tap(float x, float y) {
			List<Marker> markers = markers();
			for (int i = markers.size() - 1; i >= 0; i--) {
				Marker marker = markers.get(i);
				if (marker.getPosition() == null) {
					continue;
				}
				double[] point = toScreen(marker.getPosition());
				Bitmap icon = iconOf(marker);
				int w = icon != null ? icon.getWidth() : DEFAULT_MARKER_SIZE;
				int h = icon != null ? icon.getHeight() : DEFAULT_MARKER_SIZE;
				if (x >= point[0] - w / 2.0 && x <= point[0] + w / 2.0 && y >= point[1] - h && y <= point[1]) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
					return;
				}
			}
			if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(fromScreen(x, y));
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF35502F : 0xFFF2EFE9);
			for (Marker marker : markers()) {
				if (marker.getPosition() == null) {
					continue;
				}
				double[] point = toScreen(marker.getPosition());
				Bitmap icon = iconOf(marker);
				if (icon != null) {
					canvas.drawBitmap(icon, (float) point[0] - icon.getWidth() / 2f,
							(float) point[1] - icon.getHeight(), null);
				} else {
					paint.setColor(Color.RED);
					canvas.drawCircle((float) point[0], (float) point[1] - DEFAULT_MARKER_SIZE / 2f,
							DEFAULT_MARKER_SIZE / 2f, paint);
				}
			}
		}
	}
}
