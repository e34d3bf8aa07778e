/*
 * DragListView variant for the ad ordering list. It keeps the parent's touch handling and drawing,
 * looks for a different handle id, and sends the same sequence of adapter calls to a
 * GuangGaoPaiXuAdapter instead of a DragListAdapter.
 */
package com.gs.DragList;

import android.content.Context;
import android.util.AttributeSet;

import com.gs.adapter.GuangGaoPaiXuAdapter;
import com.alnevio.sj.activity.R;

/**
 * 可拖动排序的广告列表：拖动方式同 DragListView，数据在 GuangGaoPaiXuAdapter 里。
 */
public class DragListView_GuangGao extends DragListView {

	public DragListView_GuangGao(Context context) {
		super(context);
	}

	public DragListView_GuangGao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragListView_GuangGao(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getDragHandleId() {
		return R.id.drag_list_image;
	}

	@Override
	protected void onDragStart(int position, int height) {
		// Same steps as the parent: save the order, record the row height, hide the dragged row
		// and redraw; the list's adapter must be a GuangGaoPaiXuAdapter for this cast.
		GuangGaoPaiXuAdapter adapter = (GuangGaoPaiXuAdapter) getAdapter();
		adapter.copyList();
		adapter.setHeight(height);
		adapter.setCurrentDragPosition(position);
		adapter.setInvisiblePosition(position);
		adapter.showDropItem(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDragMove(int from, int to) {
		GuangGaoPaiXuAdapter adapter = (GuangGaoPaiXuAdapter) getAdapter();
		// Swaps the data, then moves the hidden row to the target so that the gap follows the
		// finger.
		adapter.exchange(from, to);
		adapter.setCurrentDragPosition(to);
		adapter.setInvisiblePosition(to);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDrop() {
		GuangGaoPaiXuAdapter adapter = (GuangGaoPaiXuAdapter) getAdapter();
		adapter.setInvisiblePosition(-1);
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDragCancel() {
		GuangGaoPaiXuAdapter adapter = (GuangGaoPaiXuAdapter) getAdapter();
		// Restores the saved order, then reuses onDrop to show every row again.
		adapter.pastList();
		onDrop();
	}
}
