/*
 * Lists image URLs as rows, each with a picture, a delete checkbox, a sort handle and a progress
 * bar. getView takes a bitmap from BitmapCache when one is cached; otherwise it downloads the
 * image on a CurrencyTask and caches the result or a placeholder. The checkbox and sort handle
 * follow static flags on Image_Operation. Checked rows are recorded as positions in
 * Image_Operation.checkedPositions, a list shared with that screen. Once its bitmap is set, the
 * image view carries tags for its URL, bitmap and label view, plus a degree value of 0.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.alnevio.sj.activity.Image_Operation;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageOperationAdapter extends BaseAdapter {
	private List<String> listImg = new ArrayList<String>();
	private Context context;
	

	public ImageOperationAdapter(List<String> listImg, Context context) {
		this.listImg = listImg;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listImg != null ? listImg.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listImg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and holder; convertView is not reused, so no row can show
		// an image left from another position.
		LayoutInflater inflater = LayoutInflater.from(context);
		final ViewHolder viewHolder = new ViewHolder();
		View view = inflater.inflate(R.layout.img_operation_item, null);
		viewHolder.iv = (ImageView) view.findViewById(R.id.imageView1);
		viewHolder.cb = (CheckBox) view.findViewById(R.id.checkBox1);
		viewHolder.paixu = (ImageView) view.findViewById(R.id.paixu);
		viewHolder.pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		viewHolder.tv = (TextView) view.findViewById(R.id.textView1);
		view.setTag(viewHolder);
		
		final String imgUrl = listImg.get(position);
		//从缓存读取
		Bitmap bm =BitmapCache.getInstance().getBitmap(imgUrl);
		// On a cache miss the image is downloaded in the background, and the progress bar stays
		// visible until onPostExecute hides it.
		if(bm==null){
			new CurrencyTask(null, null, null, context) {

				@Override
				protected Map<String, Object> doInBackground(Void... params) {
					String isYuMing = UtilTool.getString(context, "ISYUMING");
					Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(imgUrl,isYuMing);
					if (bitMap == null) {
						// A failed download leaves the "nopic" marker in imageMap while the cache
						// stores the placeholder bitmap, so the next getView for this URL hits the
						// cache.
						Variable.imageMap.put(imgUrl, "nopic");
						bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bitMap);
					} else {
						Variable.imageMap.put(imgUrl, bitMap);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bitMap);
					}
					currencyMap.put("pic", bitMap);
					// The holder travels through the result map; it is the same object as the
					// captured final holder.
					currencyMap.put("vh", viewHolder);
					return currencyMap;
				}
				
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					Bitmap bitMap = (Bitmap) currencyMap.get("pic");
					ViewHolder viewHolder=  (ViewHolder) currencyMap.get("vh");
					viewHolder.iv.setImageBitmap(bitMap);
					//公共策略
					viewHolder.iv.setTag(imgUrl);
					viewHolder.iv.setTag(R.id.bmapView,bitMap);
					viewHolder.iv.setTag(R.id.textView1, viewHolder.tv);
					viewHolder.iv.setTag(R.id.degree, 0);
					
					viewHolder.pb.setVisibility(View.GONE);
					viewHolder.iv.setVisibility(View.VISIBLE);
				}
			}.execute();
		}else{
			if((Object) bm instanceof String){
				bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
				viewHolder.iv.setImageBitmap(bm);
				viewHolder.iv.setTag(R.id.bmapView, bm);
				viewHolder.iv.setTag(R.id.textView1, viewHolder.tv);
				viewHolder.iv.setTag(R.id.degree, 0);
				viewHolder.iv.setTag(imgUrl);
				viewHolder.iv.setVisibility(View.VISIBLE);
				viewHolder.pb.setVisibility(View.GONE);
			}else{
				viewHolder.pb.setVisibility(View.GONE);
				viewHolder.iv.setImageBitmap(bm);
				viewHolder.iv.setTag(R.id.bmapView, bm);
				viewHolder.iv.setTag(R.id.textView1, viewHolder.tv);
				viewHolder.iv.setTag(R.id.degree, 0);
				viewHolder.iv.setTag(imgUrl);
				viewHolder.iv.setVisibility(View.VISIBLE);
			}
		}
		//设置删除按钮是否显示
		if (Image_Operation.showDelete) {
			viewHolder.cb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cb.setVisibility(View.GONE);
		}
		//设置排序按钮是否显示
		if (Image_Operation.isPaixu && position != 0) {
			viewHolder.paixu.setVisibility(View.VISIBLE);
		} else {
			viewHolder.paixu.setVisibility(View.GONE);
		}
		// Set before the listener is attached, so restoring the state never touches checkedPositions.
		viewHolder.cb.setChecked(Image_Operation.checkedPositions.contains(position));
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean bol) {
				// Checking appends the position; unchecking removes entries equal to it from the
				// shared list.
				if (bol) {
					Image_Operation.checkedPositions.add(position);
				} else {
					for (int i = 0; i < Image_Operation.checkedPositions
							.size(); i++) {
						if (Image_Operation.checkedPositions.get(i) == position) {
							Image_Operation.checkedPositions.remove(i);
						}
					}
				}
			}

		});
		return view;
	}

	public class ViewHolder {
		public CheckBox cb;
		public ImageView iv;
		public ImageView paixu;
		public ProgressBar pb;
		public TextView tv;
	}
}
