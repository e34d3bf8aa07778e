/*
 * Pages a ViewPager through a list of image paths, inflating one item_pager_image page per
 * position and passing the path to ImgUtil.img. getItemPosition returns POSITION_NONE, so the
 * notifyDataSetChanged in setNotify makes the pager rebuild every page instead of keeping the old
 * ones.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.List;

public class ViewPagerAdapterLiang extends PagerAdapter
{
	private Context context;
	private List<String> posterAds;
	private AsyncImageLoader asyncImageLoader;
	// 默认图片
		private Bitmap defaultBmp;
	public ViewPagerAdapterLiang(Context context, List<String> posterAds)
	{
		this.context = context;
		this.posterAds = posterAds;
		// 异步加载图片
		asyncImageLoader = new AsyncImageLoader();
		
		// The cast requires nopic to resolve to a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
		defaultBmp = bd.getBitmap();
	}
	public void setNotify(List<String> posterAds)
	{
		this.posterAds = posterAds;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount()
	{
		// posterAds must be non-null here, since this count has no null check.
		return posterAds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(View view, int pos)
	{
		View imageLayout = LayoutInflater.from(context).inflate(R.layout.item_pager_image, null);
		// An OutOfMemoryError thrown inside this block is caught, and the inflated layout is
		// returned either way as the page key.
		try {
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.images);
			System.out.println("==========pathpath===>>>>"+posterAds.get(pos));
			String path =  posterAds.get(pos);
			// A null, empty or literal "null" path is replaced by "default" before loading.
			if(path==null||path.equals("")||"null".equals(path)){
				path="default";
			}
			ImgUtil.img(path, imageView);
			
			((ViewPager) view).addView(imageLayout, 0);

		} catch (OutOfMemoryError e) {
		}

		return imageLayout;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}
