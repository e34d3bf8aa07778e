/*
 * Scroll listener that calls back once the list comes to rest with its last item on screen; it
 * fires on every such stop, so nothing here prevents a second call while a load is still running.
 */
package com.gs.view;

import android.widget.AbsListView;

/**
 * 列表滚动停在最底部时自动加载下一页。
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	/** 加载时显示的提示文字，交给回调 */
	private static final String LOADING_TEXT = "正在加载更多...";

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 手指离开、滚动停下时，最后一项已经露出来就加载
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount() > 0 keeps an empty list, where the last visible position and count - 1
			// are both -1, from triggering.
			if (view.getCount() > 0
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				if (mCallback != null) {
					mCallback.execute(LOADING_TEXT);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滚到底部时的回调
	 */
	public interface AutoLoadCallBack {
		void execute(String loadingText);
	}
}
