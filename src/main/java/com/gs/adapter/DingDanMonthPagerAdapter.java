/*
 * Pages through a list of views built by the caller. Each page object is the View itself, so
 * isViewFromObject compares identity. destroyItem only detaches the view and leaves it in the
 * list, so it can be added again later.
 */
package com.gs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 分页切换的适配器：每一页是调用者给的一个 View（订单状态、统计类别等）。
 */
public class DingDanMonthPagerAdapter extends PagerAdapter {
	private ArrayList<View> mListViews;

	public DingDanMonthPagerAdapter(ArrayList<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return mListViews != null ? mListViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// 同一个 View 只能有一个父控件
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
