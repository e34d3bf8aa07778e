/*
 * Feeds a list view with one picture per row, each row built from a map whose "PICNAME" entry
 * holds an image URL. getView reuses row layouts through a holder, clears the row's container and
 * adds a fresh ImageView scaled to the fixed width given at construction. Rows with a usable URL
 * fetch their image on a CurrencyTask in the background, store it in Variable.imageMap and
 * BitmapCache, and apply it in onPostExecute. Rows without one show the bundled placeholder
 * straight away. DateItem swaps in a new list and asks the view to redraw.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gs.task.CurrencyTask;
import com.gs.util.AsyncImageLoader;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

public class GuangGaoGuanLiAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> urls;
	private int width;
	/**
	 * Placeholder bitmap read once from the nopic drawable and shown synchronously when a row has
	 * no usable URL.
	 */
	private Bitmap defaultBmp;
	private AsyncImageLoader asyncImageLoader;
	
	public GuangGaoGuanLiAdapter(Context context, List<Map<String, Object>> urls, int width) {
		this.context = context;
		this.urls = urls;
		this.width = width;
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
		defaultBmp = bd.getBitmap();
	}
	
	/**
	 * Replaces the backing list reference rather than copying it, then triggers a redraw so
	 * getCount and getView read the new list.
	 */
	public void DateItem(List<Map<String, Object>> urls) {
		this.urls = urls;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the view shows no rows.
		return urls != null ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gggl_item, null);
			viewHolder.layout_image_guanggao = (LinearLayout) convertView.findViewById(R.id.layout_image_guanggao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still hold the previous position's image, so the container is emptied
		// before anything is added.
		viewHolder.layout_image_guanggao.removeAllViews();
		// Rows whose map lacks PICNAME are left with an empty container.
		if (urls.get(position).containsKey("PICNAME")) {
			// String concatenation turns a null value into the text "null", which is why the check
			// below also compares against that string.
			final String url = "" + urls.get(position).get("PICNAME");
			final ImageView image = new ImageView(context);
			// The hosting context must implement View.OnClickListener or this cast throws
			// ClassCastException.
			image.setOnClickListener((View.OnClickListener) context);
			image.setId(2222 + 8897);
			image.setPadding(5, 0, 5, 0);
			// Stores the row position under the guanggaoweihui key, so the position travels with
			// the clicked view.
			image.setTag(R.id.guanggaoweihui, position);
			if (url!=null&&!url.equals("")&&!"null".equals(url)) {
				new CurrencyTask(null, null, null, context) {

					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						String isYuMing = UtilTool.getString(context, "ISYUMING");
						Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(url, isYuMing);
						if (bitMap == null) {
							// A failed download is recorded as the "nopic" marker in imageMap, but
							// the cache receives the decoded placeholder, so later cache lookups
							// still find a bitmap.
							Variable.imageMap.put(url, "nopic");
							bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
							BitmapCache.getInstance().addCacheBitmap(url, bitMap);
						} else {
							Variable.imageMap.put(url, bitMap);
							BitmapCache.getInstance().addCacheBitmap(url, bitMap);
						}
						currencyMap.put("pic", bitMap);
						return currencyMap;
					}
					
					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Bitmap bitMap = (Bitmap) currencyMap.get("pic");
						// Height is scaled by the same ratio as width to keep the aspect ratio: a
						// 200x100 bitmap in a 600-pixel row gives scale 3.0 and height 300.
						float scale = ((float) GuangGaoGuanLiAdapter.this.width) / bitMap.getWidth();
						int height_bitmap = (int) (bitMap.getHeight() * scale);
						image.setLayoutParams(new LinearLayout.LayoutParams(GuangGaoGuanLiAdapter.this.width, height_bitmap));
						image.setImageBitmap(bitMap);
					}
				}.execute();
			} else {
				// Same aspect-preserving scaling as the downloaded case, applied to the
				// placeholder.
				float scale = ((float) width) / defaultBmp.getWidth();
				int height_bitmap = (int) (defaultBmp.getHeight() * scale);
				image.setLayoutParams(new LinearLayout.LayoutParams(width, height_bitmap));
				image.setImageBitmap(defaultBmp);
			} 
			viewHolder.layout_image_guanggao.addView(image);
			
		}
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout layout_image_guanggao;
	}

}
