/*
 * ListView that lets the user reorder rows by dragging a handle inside a row.
 * onInterceptTouchEvent spots a press on the handle, snapshots the row into a bitmap and claims
 * the gesture. onTouchEvent then moves the snapshot with the finger, asks the adapter to swap rows
 * whenever the finger enters another row, and scrolls near the edges. dispatchDraw paints the
 * snapshot over the rows. The protected hooks drive a DragListAdapter, and subclasses replace them
 * to drive other adapters.
 */
package com.gs.DragList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alnevio.sj.activity.R;

/**
 * 可拖动排序的商品列表：按住行上的拖动图标上下拖，行随手指移到新位置，松手后定下新顺序。
 */
public class DragListView extends ListView {

	/** 是否正在拖动 */
	private boolean dragging = false;
	/** 拖动中跟着手指画的行截图 */
	private Bitmap dragBitmap;
	/**
	 * Alpha 200 of 255 is set in every constructor and makes the floating snapshot slightly
	 * see-through.
	 */
	private Paint dragPaint = new Paint();
	/** 手指当前的纵坐标 */
	private int dragY;
	/** 按下时手指离该行顶部的距离 */
	private int dragPoint;
	/** 当前拖到的位置 */
	private int dragPosition = INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
		dragPaint.setAlpha(200);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(200);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dragPaint.setAlpha(200);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getAdapter() != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position while getChildAt takes an index among
				// visible children, hence the subtraction.
				View item = getChildAt(position - getFirstVisiblePosition());
				View handle = item == null ? null : item.findViewById(getDragHandleId());
				// 只有按在拖动图标上才开始拖
				if (handle != null && isOnView(handle, x, y)) {
					dragging = true;
					dragPosition = position;
					// The touch offset inside the row keeps the snapshot aligned with the grab
					// point: a touch 30 px below the row's top draws the snapshot's top 30 px
					// above the finger.
					dragPoint = y - item.getTop();
					dragY = y;
					dragBitmap = null;
					// A row that has not been laid out has zero size, and a zero-size bitmap
					// cannot be created, so that drag runs without a snapshot.
					if (item.getWidth() > 0 && item.getHeight() > 0) {
						dragBitmap = Bitmap.createBitmap(item.getWidth(),
								item.getHeight(), Bitmap.Config.ARGB_8888);
						item.draw(new Canvas(dragBitmap));
					}
					onDragStart(position, item.getHeight());
					invalidate();
					// 以后的触摸都交给 onTouchEvent
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			onDrag(dragY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// stopDrag runs first, so the snapshot is gone and dragging is false before the
			// adapter shows every row again.
			stopDrag();
			onDrop();
			break;
		// Any action other than down, move or up, such as ACTION_CANCEL, ends the drag here.
		default:
			// 取消：恢复拖动前的顺序
			stopDrag();
			onDragCancel();
			break;
		}
		return true;
	}

	/**
	 * 手指移到另一行时，把拖动的行移到那里；靠近上下边缘时滚动列表
	 */
	private void onDrag(int y) {
		// Probing the middle of the width finds the target row even if the finger drifts sideways.
		int tempPosition = pointToPosition(getWidth() / 2, y);
		if (tempPosition != INVALID_POSITION && tempPosition != dragPosition) {
			onDragMove(dragPosition, tempPosition);
			dragPosition = tempPosition;
		}
		int step = 0;
		// The top and bottom quarters scroll by one twentieth of the height per move: in an 800 px
		// list, y below 200 scrolls up 40 px and y above 600 scrolls down 40 px.
		if (y < getHeight() / 4) {
			step = -getHeight() / 20;
		} else if (y > getHeight() * 3 / 4) {
			step = getHeight() / 20;
		}
		if (step != 0) {
			smoothScrollBy(step, 30);
		}
	}

	private void stopDrag() {
		dragging = false;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			// Reset to null after recycling, which is what dispatchDraw checks before drawing.
			dragBitmap = null;
		}
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragPoint, dragPaint);
		}
	}

	/**
	 * 点(x, y)（列表内坐标）是否落在 view 上
	 */
	private boolean isOnView(View view, int x, int y) {
		int left = 0;
		int top = 0;
		View v = view;
		// Adds each ancestor's left and top up to the list, giving the handle's bounds in list
		// coordinates to compare with the touch point.
		while (v != null && v != this) {
			left += v.getLeft();
			top += v.getTop();
			if (!(v.getParent() instanceof View)) {
				break;
			}
			v = (View) v.getParent();
		}
		return x >= left && x <= left + view.getWidth() && y >= top
				&& y <= top + view.getHeight();
	}

	// ---------- 以下与适配器打交道，广告排序列表换成它的适配器 ----------

	/** 行里拖动图标的 id */
	protected int getDragHandleId() {
		return R.id.drag_list_item_image;
	}

	/** 开始拖动：记下原顺序，隐藏被拖的行 */
	protected void onDragStart(int position, int height) {
		// copyList keeps the order from before the drag so that onDragCancel can bring it back
		// with pastList.
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.copyList();
		adapter.setHeight(height);
		adapter.setCurrentDragPosition(position);
		adapter.setInvisiblePosition(position);
		adapter.showDropItem(false);
		adapter.notifyDataSetChanged();
	}

	/** 拖到新位置：数据跟着移动 */
	protected void onDragMove(int from, int to) {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.exchange(from, to);
		adapter.setCurrentDragPosition(to);
		adapter.setInvisiblePosition(to);
		adapter.notifyDataSetChanged();
	}

	/** 松手：显示所有行 */
	protected void onDrop() {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.setInvisiblePosition(-1);
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}

	/** 取消：恢复原顺序 */
	protected void onDragCancel() {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		adapter.pastList();
		onDrop();
	}
}
