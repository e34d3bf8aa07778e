/*
 * Feeds a grid or list of thumbnails from a list of small image addresses and holds the matching
 * large-image list for callers. getView loads each thumbnail through ImgUtil. The getters return
 * the same lists given to the constructor, so changes made through them are seen by the adapter.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;

/**
 * 详情页的小图列表：显示小图，另存对应的大图地址，供“查看更多图片”和修改页使用。
 */
public class DataDetailPageAdapter extends BaseAdapter {
	private Context context;
	/** 小图地址 */
	private ArrayList<String> smallUrls;
	/** 大图地址，与小图一一对应 */
	private ArrayList<String> bigUrls;

	public DataDetailPageAdapter(Context context, ArrayList<String> smallUrls,
			ArrayList<String> bigUrls) {
		this.context = context;
		this.smallUrls = smallUrls;
		this.bigUrls = bigUrls;
	}

	/**
	 * 小图地址集合
	 */
	public ArrayList<String> getString() {
		return smallUrls;
	}

	/**
	 * 大图地址集合
	 */
	public ArrayList<String> getURL() {
		return bigUrls;
	}

	@Override
	public int getCount() {
		// A null small list shows as empty, so getItem and getView are not asked for rows.
		return smallUrls != null ? smallUrls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return smallUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; a recycled row just has its
			// image replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_more_imageView);
		String imgUrl = smallUrls.get(position);
		// An empty, null or "null" address loads the "default" image.
		if (imgUrl == null || imgUrl.equals("") || "null".equals(imgUrl)) {
			imgUrl = "default";
		}
		ImgUtil.img(imgUrl, image);
		return convertView;
	}
}
