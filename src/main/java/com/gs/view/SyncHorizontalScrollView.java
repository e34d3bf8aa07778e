/*
 * Horizontal scroller that shows or hides two arrow images on each scroll change by comparing the
 * content's width with the screen width. setSomeParam must be called first; until then, or once
 * the activity is finishing, showAndHideArrow does nothing. The arrows change only when the scroll
 * position changes.
 */
package com.gs.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 可横向滚动的分类页签条，滚动时按位置显示或隐藏左右箭头。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	/** 滚动的内容（页签所在的布局） */
	private View mView;
	private ImageView leftImage;
	private ImageView rightImage;
	/** 屏幕宽度，即页签条可见的宽度 */
	private int windowWidth = 0;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置页签内容和左右两个箭头
	 */
	public void setSomeParam(RelativeLayout view, ImageView leftImage,
			ImageView rightImage, Activity context) {
		this.mContext = context;
		this.mView = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width is used as the visible width, so the arrows are right only when the bar
		// spans the full screen width.
		windowWidth = dm.widthPixels;
	}

	/**
	 * 内容比屏幕宽时：在最左只显示右箭头，在最右只显示左箭头，中间两个都显示
	 */
	private void showAndHideArrow(int scrollX) {
		if (mContext == null || mContext.isFinishing() || mView == null
				|| leftImage == null || rightImage == null) {
			return;
		}
		// Example with 1500 px of content on a 1080 px screen: scrollX 0 shows only the right
		// arrow, 420 reaches the end (420 + 1080 ≥ 1500) and shows only the left, 200 shows both.
		int contentWidth = mView.getWidth();
		if (contentWidth <= windowWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		} else if (scrollX <= 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		} else if (scrollX + windowWidth >= contentWidth) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		} else {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow(l);
	}
}
