/*
 * A ViewPager that takes every touch itself and shares gestures with its scrolling parent. It
 * blocks the parent on press and hands the gesture back when the drag turns mainly vertical. It
 * reports a tap through OnSingleTouchListener when the finger lifts near where it went down.
 */
package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 放在可滚动页面里的图片轮播：横向滑动时不让外层抢走触摸，点一下当前图片时回调。
 */
public class ChildViewPage extends ViewPager {

	/** 按下的位置 */
	private float downX, downY;

	/**
	 * Movement below this distance, in pixels, on both axes still counts as a tap.
	 */
	private int touchSlop;

	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPage(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 触摸都由本控件处理，页里的图片不单独接收
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (parent != null) {
				// Stops the parent from taking the gesture before its direction is known.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主时自己滑，竖向为主时交给外层滚动
			if (parent != null) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// Direction is measured from the down point on every move: dx 30 with dy 10 keeps
				// the drag here, while dx 5 with dy 20 lets the parent scroll.
				parent.requestDisallowInterceptTouchEvent(dx >= dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The pager handles the release first so the page settles, and then the tap check
			// runs.
			boolean handled = super.onTouchEvent(ev);
			// 抬起时几乎没有移动，算作点了一下当前图片
			if (Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			return handled;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/**
	 * 单击的监听
	 */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
