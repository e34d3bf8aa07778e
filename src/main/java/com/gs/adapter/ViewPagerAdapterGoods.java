/*
 * Pages product images. instantiateItem inflates a new item_pager_image layout for each page,
 * sizes its image to the given width, loads the picture through ImgUtil and adds it to the
 * container. destroyItem removes that same layout, which isViewFromObject matches by identity.
 */
package com.gs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;

/**
 * 商品详情的图片轮播，每页一张图，图宽为给定的宽度。
 */
public class ViewPagerAdapterGoods extends PagerAdapter {
	private Context context;
	private ArrayList<String> picUrls;
	private int width;

	public ViewPagerAdapterGoods(Context context, ArrayList<String> picUrls, int width) {
		this.context = context;
		this.picUrls = picUrls;
		this.width = width;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return picUrls != null ? picUrls.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = LayoutInflater.from(context).inflate(R.layout.item_pager_image, null);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.images);
		// The width is fixed by the caller; the height fills the page and the image is centred.
		imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		String path = picUrls.get(position);
		// 空地址用默认图
		if (path == null || path.equals("") || "null".equals(path)) {
			path = "default";
		}
		ImgUtil.img(path, imageView);
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
