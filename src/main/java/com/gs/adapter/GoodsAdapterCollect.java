/*
 * Shows product images from a list of path strings, one img_local view per path. For each row it
 * puts up the image_view_loading drawable, tags the ImageView with the path, and passes the path
 * to ImgUtil.img, or "default" when the path is blank. Views are reused through a holder kept in
 * the view tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.gs.util.T;
import com.alnevio.sj.activity.R;

import java.util.List;

/**
 * 商品图片适配器
 */
public class GoodsAdapterCollect extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> listItems;
	private Context context;
	private int width;
	private int height;
	@SuppressWarnings("unused")
	private float density;

	// 图像异步加载
	private AsyncImageLoader asyncImageLoader;
	// 默认图片
	private Bitmap defaultBmp;

	public GoodsAdapterCollect(Context context, List<String> listItems) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.width = width;
		this.height = height;

		// The nopic resource must resolve to a BitmapDrawable for the cast below, or construction
		// throws ClassCastException.
		asyncImageLoader = new AsyncImageLoader();

		// 设置默认图片
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
		this.defaultBmp = bd.getBitmap();
	}

	@Override
	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is made only with a newly inflated view; a reused view must carry one as its
		// tag, or the cast throws.
		T.ViewHolder3 holder = null;
		if (convertView == null) {
			holder = new T.ViewHolder3();
			convertView = inflater.inflate(R.layout.img_local, null);
			holder.img_iv = (ImageView) convertView.findViewById(R.id.img_local_imageview);
			convertView.setTag(holder);
		} else {
			holder = (T.ViewHolder3) convertView.getTag();
		}

		// 设置默认图片
		holder.img_iv.setImageResource(R.drawable.image_view_loading);

		// The tag keeps the path as given, before "default" replaces a blank one; together with
		// the loading drawable set just above, this resets a reused view to the current position.
		holder.img_iv.setTag(listItems.get(position));

		String path = listItems.get(position);
		// 设置单张图片
		if (path == null || path.equals("") || "null".equals(path)) {
			path = "default";
		}
		ImgUtil.img(path, holder.img_iv);
	
		return convertView;
	}

}
