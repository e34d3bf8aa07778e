/*
 * Backs a drag-to-reorder list whose entries are maps read by the keys CAIMING, JIAGE and PICPATH.
 * The caller sets drag state through the setters: the hidden position, a direction flag and the
 * row height. getView uses that state to blank the dragged row and slide its neighbours by one row
 * height. exchange moves an entry in the live list and exchangeCopy in the static copy. copyList
 * and pastList snapshot and restore the live list, sharing the same map objects.
 */
package com.gs.DragList;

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

/**
 * 通过Map将相应的值存入listView当中
 * */
public class DragListAdapter extends BaseAdapter { 
	private static final String TAG = "DragListAdapter";
	private int invisiblePosition = -1;
	private boolean isChanged = true;
	private boolean ShowItem = false;
	private boolean isSameDragDirection = true;
	/**
	 * Direction flag set by the caller: 1 slides rows after the hidden one up, 0 slides rows
	 * before it down, and -1 turns sliding off.
	 */
	private int lastFlag = -1;
	private int dragPosition = -1;
	private Context context; 
	public static List<Map<String ,Object>> listMap;
	private int height;
	private AsyncImageLoader asyncImageLoader;
	public boolean isHidden;
	private Bitmap defaultBmp;
	/**
	 * Filled by copyList with the same map references as listMap, not clones.
	 */
	public static List<Map<String, Object>> mCopyList = new ArrayList<Map<String,Object>>();

	public void showDropItem(boolean show){
		ShowItem = show;
	}
	
	public void setInvisiblePosition(int position){
		invisiblePosition = position;
	}

	public DragListAdapter(Context context, List<Map<String,Object>> listMap) {
		this.context = context; 
		this.listMap = listMap;
		asyncImageLoader = new AsyncImageLoader();
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so visibility and animation below start from the
		// layout defaults.
		convertView = LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);
		TextView tv_number = (TextView) convertView.findViewById(R.id.tv_shangpin_id);
		TextView tv_shangpinmingcen = (TextView) convertView.findViewById(R.id.tv_shangpinmingcen);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.caidan_image);
		TextView tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
		ImageView iv = (ImageView)convertView.findViewById(R.id.drag_list_item_image); 
		// Numbers are shown 1-based, so position 0 displays 1.
		tv_number.setText(position+1+"");
		tv_shangpinmingcen.setText(listMap.get(position).get("CAIMING")+"");
		tv_jiage.setText(listMap.get(position).get("JIAGE")+"");
		
		// Concatenation turns a missing or null value into the text "null", which the check below
		// maps to default.
		String imgUrl = listMap.get(position).get("PICPATH")+"";
		if(imgUrl == null || imgUrl.equals("") || "null".equals(imgUrl))
			imgUrl = "default";
		
		ImgUtil.img(imgUrl, imageView);
		
		if(isChanged){
			// The dragged row keeps its slot but its name, number and both images are hidden until
			// showDropItem(true) is called.
			if(position == invisiblePosition&&!ShowItem){
				convertView.findViewById(R.id.tv_shangpinmingcen).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.tv_shangpin_id).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.caidan_image).setVisibility(View.INVISIBLE);
			}
			// 拖动过程中，隐藏位置一侧的条目做平移动画
			if(lastFlag != -1){
				if(lastFlag == 1){
					if(position > invisiblePosition){
							// With flag 1 and hidden row 2, rows 3 and later shift up by height to
							// close the gap, and fill-after keeps them there.
							Animation animation = getFromSelfAnimation(0, -height);
							convertView.startAnimation(animation);
					}
				}else if(lastFlag == 0){
					if(position < invisiblePosition){
							Animation animation = getFromSelfAnimation(0, height);
							convertView.startAnimation(animation);
					}
				}
			}
		}
		return convertView;
	}
	/**
	 * @param dragPostion     The start  postion
	 * @param dropPostion     The end position
	 * 拖动后交换数据位置
	 */
	public void exchange(int dragPostion, int dropPostion){
		System.out.println(dragPostion+"--"+dropPostion);
		Map<String, Object> dragItem = (Map<String, Object>) getItem(dragPostion);
		System.out.println(dragPostion+"=========="+dropPostion);
		Log.d("ON", "startPostion ==== " + dragPostion);
		Log.d("ON", "endPosition ==== " + dropPostion);
		System.out.println("============startObject==>>>"+dragItem);
		// Inserting before removing keeps dragPostion valid: dragging 1 to 3 in [A,B,C,D,E] first
		// gives [A,B,C,D,B,E], and removing index 1 leaves [A,C,D,B,E].
		if(dragPostion < dropPostion){
			listMap.add(dropPostion+1,dragItem );
			listMap.remove(dragPostion);

		}else{
			
			// Inserting earlier pushes the original one place right, so the removal uses
			// dragPostion+1: dragging 3 to 1 in [A,B,C,D] gives [A,D,B,C,D], then [A,D,B,C].
			listMap.add(dropPostion,dragItem );
			listMap.remove(dragPostion+1);

		}
		isChanged = true;
		
	}
	
	/**
	 * @param dragPostion     The start  postion
	 * @param dropPostion     The end position
	 * 拖动后交换副本中的数据位置
	 */
	public void exchangeCopy(int dragPostion, int dropPostion){
		System.out.println(dragPostion+"--"+dropPostion);
		Map<String, Object> dragItem = (Map<String, Object>) getCopyItem(dragPostion);
		System.out.println(dragPostion+"========"+dropPostion);
		Log.d("ON", "startPostion ==== " + dragPostion);
		Log.d("ON", "endPosition ==== " + dropPostion);
		// This is the same index arithmetic as exchange; both positions must be valid in
		// mCopyList, so copyList has to run first.
		if(dragPostion < dropPostion){
			mCopyList.add(dropPostion+1,dragItem );
			mCopyList.remove(dragPostion);

		}else{
			
			mCopyList.add(dropPostion,dragItem );
			mCopyList.remove(dragPostion+1);

		}
		isChanged = true;
		System.out.println("=========123456===>>>>");
		
	}
	
	public Object getCopyItem(int position) {
		return mCopyList.get(position);
	}

	@Override
	public int getCount() {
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
	public void addDragItem(int start, Map<String, Object> clickMap) {
		Log.i("DragListAdapter", "start"+start);
		// Replaces the entry at start with clickMap, leaving the size unchanged; start must be a
		// valid index.
		Map<String, Object> map = listMap.get(start);
		listMap.remove(start);
		listMap.add(start, clickMap);
	}
	
	//复制数据
	public void copyList(){
		// Clearing first makes the copy mirror listMap rather than append to an older snapshot.
		mCopyList.clear();
		for (Map<String, Object> s : listMap){
			mCopyList.add(s);
		 }
		
	}
	//从副本恢复数据
	public void pastList(){
		// The same list object is refilled rather than reassigned, so every holder of the listMap
		// reference sees the restored order.
		listMap.clear();
		for (Map<String, Object> s : mCopyList){
			listMap.add(s);
		 }
		
	}

	public void setIsSameDragDirection(boolean isSame){
		isSameDragDirection = isSame;
	}
	
	public void setLastFlag(int flag){
		lastFlag = flag;
	}
	
	public void setHeight(int h){
		height = h;
	}
	
	public void setCurrentDragPosition(int p){
		dragPosition = p;
	}
	
	/**
	 * Slides the view by (x, y) pixels over 100 ms, and fill-after holds it at the end. The
	 * AccelerateInterpolator set last replaces the earlier one.
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Starts offset by (x, y) pixels and ends at the view's own position.
	 */
	public Animation getToSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE,
				x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF, 0.0f);
		
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
	
}
