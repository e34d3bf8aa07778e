/*
 * Backs a drag-to-reorder list of pictures. Each row shows its 1-based rank, a picture loaded by
 * ImgUtil.img from the map's PICNAME and, for type "1", a name. The setters carry drag state
 * (hidden slot, direction flag, row height, whether to show the dropped item) into getView, which
 * hides the dragged slot and slides neighbouring rows by one row height. The list lives in a
 * static field that every instance shares. mCopyList is a static working copy: copyList snapshots
 * the list, exchangeCopy reorders the copy, and pastList writes the copy back.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuangGaoPaiXuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so each new adapter replaces the list seen by every instance and by any code that
	 * reads it directly.
	 */
	public static List<Map<String, Object>> listMap;

	private AsyncImageLoader asyncImageLoader;
	// 是否隐藏
	public boolean isHidden;
	private static final String TAG = "GuangGaoPaiXuAdapter";

	/**
	 * -1 matches no row, so nothing is hidden until a position is set.
	 */
	private int invisiblePosition = -1;// 设置成you 的postion隐藏掉
	private boolean isChanged = true;// 排序是否发生变化
	private boolean ShowItem = false;// 是否向下滑动一格 显示隐藏item
	private boolean isSameDragDirection = true; // 拖动的方向是否相同

	/**
	 * -1 turns off the sliding animation in getView.
	 */
	private int lastFlag = -1; // 最后一个隐藏位置的标志 0 是向上，1是向下

	private int dragPosition = -1;

	private int height;

	private String type;

	// 定义集合实时记录当前拖动项的改变
	public static List<Map<String, Object>> mCopyList = new ArrayList<Map<String, Object>>();
	private Bitmap defaultBmp;

	public GuangGaoPaiXuAdapter(Context context, List<Map<String, Object>> listMap,String type) {
		this.context = context;
		this.listMap = listMap;
		this.type = type;
		asyncImageLoader = new AsyncImageLoader();
	}

	// 是否显示向下滑动一格的item
	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	// 设置要隐藏的item位置
	public void setInvisiblePosition(int position) {
		invisiblePosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No row is reused: each call inflates a fresh layout, so visibility and animation set
		// here always start from the layout defaults.
		View view = LayoutInflater.from(context).inflate(
				R.layout.ggpx_dl_item, null);
		ImageView ggpx_dl_item_iv = (ImageView) view
				.findViewById(R.id.ggpx_dl_item_iv);
		TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
		ImageView view1 = (ImageView) view.findViewById(R.id.drag_list_image);
		TextView tv_sjname = (TextView) view.findViewById(R.id.tv_sjname);
		// The name is filled only when type is "1", and commonName must then be present, since
		// toString is called on it.
		if( type != null && !type.equals("") && !type.equals("null") && type.equals("1")){
			tv_sjname.setText(listMap.get(position).get("commonName").toString());
		}
		tv_number.setText(position + 1 + "");
		// A missing PICNAME becomes the text "null" through concatenation and is mapped to
		// "default" before ImgUtil.img is called.
		String imgUrl = "" + listMap.get(position).get("PICNAME");
		if (imgUrl == null || imgUrl.equals("") || "null".equals(imgUrl)) {
			imgUrl = "default";
		}
		ImgUtil.img(imgUrl, ggpx_dl_item_iv);
		// 设置隐藏
		if (isChanged) {

			// The dragged slot stays in the layout but invisible, keeping its space, unless
			// showDropItem(true) asked for it to be shown.
			if (position == invisiblePosition && !ShowItem) {
				view.findViewById(R.id.tv_number).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.drag_list_image).setVisibility(
						View.INVISIBLE);
				view.setVisibility(View.INVISIBLE);
			}
			// With lastFlag 1, rows below the hidden slot slide up by one height; with 0, rows
			// above it slide down. Example: hidden slot 2, lastFlag 1, height 80 makes rows 3 and
			// later animate from 0 to -80 pixels.
			if (lastFlag != -1) {
				if (lastFlag == 1) {
					if (position > invisiblePosition) {
						Animation animation = getFromSelfAnimation(0, -height);
						view.startAnimation(animation);
					}
				} else if (lastFlag == 0) {
					if (position < invisiblePosition) {
						Animation animation = getFromSelfAnimation(0, height);
						view.startAnimation(animation);
					}
				}
			}
		}

		return view;
	}

	/***
	 * 此处动态交换数据的时候，要动态记录
	 */
	public void exchange(int startPosition, int endPosition) {
		System.out.println(startPosition + "--" + endPosition);

		Object startObject = getItem(startPosition);

		System.out.println(startPosition + "==========" + endPosition);
		Log.d("ON", "startPostion ==== " + startPosition);
		Log.d("ON", "endPosition ==== " + endPosition);

		System.out.println("============startObject==>>>" + startObject);

		// Moving down inserts after the target first, so the original index is still valid for
		// removal: A,B,C,D with start 0 and end 2 becomes A,B,C,A,D, then B,C,A,D. Moving up
		// inserts before the target, which shifts the original one place, hence start+1: start 3
		// and end 1 gives A,D,B,C,D, then A,D,B,C.
		if (startPosition < endPosition) {
			listMap.add(endPosition + 1, (Map<String, Object>) startObject);
			listMap.remove(startPosition);
		} else {
			listMap.add(endPosition, (Map<String, Object>) startObject);
			listMap.remove(startPosition + 1);
		}
		isChanged = true;
	}

	/**
	 * Uses the same index arithmetic as exchange but on the static copy, so the visible list keeps
	 * its order until pastList runs.
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		System.out.println(startPosition + "--" + endPosition);

		Object startObject = getCopyItem(startPosition);

		System.out.println(startPosition + "========" + endPosition);
		Log.d("ON", "startPostion ==== " + startPosition);
		Log.d("ON", "endPosition ==== " + endPosition);

		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (Map<String, Object>) startObject);
			mCopyList.remove(startPosition);
		} else {
			mCopyList.add(endPosition, (Map<String, Object>) startObject);
			mCopyList.remove(startPosition + 1);
		}
		isChanged = true;
		System.out.println("=========123456===>>>>");
	}

	public Object getCopyItem(int position) {
		return mCopyList.get(position);

	}

	@Override
	public int getCount() {
		// Checked first because get(0) on an empty list would throw.
		if (listMap.isEmpty()) {
			return 0;
		}
		int i = -1;
		// If the first map's text contains this marker after its first character, the list reports
		// no rows at all.
		i = listMap.get(0).toString().indexOf("getFirstPageRunningImageList");
		if( i>0 ){
		      return 0;
		}
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the map at start with obj and keeps the list size; the removed map is not used.
	 */
	public void addDragItem(int start, Map<String, Object> obj) {
		Log.i(TAG, "start" + start);
		Map<String, Object> map = listMap.get(start);
		listMap.remove(start);
		listMap.add(start, obj);

	}

	/**
	 * Copies references only: both lists then hold the same map objects, so a change to a map
	 * shows in both.
	 */
	public void copyList() {
		mCopyList.clear();
		for (Map<String, Object> item : listMap) {
			mCopyList.add(item);
		}
	}

	public void pastList() {
		listMap.clear();
		for (Map<String, Object> item : mCopyList) {
			listMap.add(item);
		}
	}

	public void setIsSameDragDirection(boolean is) {
		isSameDragDirection = is;
	}

	public void setLastFlag(int i) {
		lastFlag = i;
	}

	public void setHeight(int h) {
		height = h;
	}

	public void setCurrentDragPosition(int pos) {
		dragPosition = pos;
	}

	/**
	 * Moves from the view's own position to an absolute offset of (x, y) over 100 ms and, with
	 * fill-after set, stays there. The second interpolator replaces the first, so the motion
	 * accelerates the whole way.
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,  0, TranslateAnimation.ABSOLUTE, x, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
	/**
	 * Mirror of getFromSelfAnimation: starts at offset (x, y) and ends back at the view's own
	 * position.
	 */
	public Animation getToSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(TranslateAnimation.ABSOLUTE, x, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, y,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
}
