/*
 * Shows remote images in ImageViews at a given width with proportional height, backed by a
 * 50-entry LRU map and AsyncImageLoader. initPhoto records which URL each view wants, then either
 * shows a cached bitmap at once or shows the default and starts a load. The callback caches the
 * result but draws it only if the view still wants that URL, which keeps recycled list rows from
 * showing an earlier row's image.
 */
package com.gs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 描述图片的显示：按给定宽度等比显示网络图片，内存里保留最近用过的 50 张。
 */
public class FileCache50 {

	private static final int MAX = 50;

	/** 最近用过的 50 张：地址 → 图片 */
	private static final Map<String, Bitmap> CACHE = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > MAX;
		}
	};

	/** 每个 ImageView 最后要显示的地址（列表复用时只显示最后一次的） */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	/**
	 * 在 imageView 显示地址 url 的图片，宽为 width、高按比例；取到之前显示 defaultBmp，取不到时一直显示它。
	 */
	public static void initPhoto(final ImageView imageView, String url, Bitmap defaultBmp, Context context,
			AsyncImageLoader asyncImageLoader, final int width) {
		imageView.setVisibility(View.VISIBLE);
		WANTED.put(imageView, url);
		Bitmap bitmap;
		// In an access-ordered map even get reorders entries, so reads are locked as well.
		synchronized (CACHE) {
			bitmap = CACHE.get(url);
		}
		if (bitmap != null) {
			show(imageView, bitmap, width);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		asyncImageLoader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(String loadedUrl, Bitmap loaded) {
				if (loaded == null) {
					return;
				}
				synchronized (CACHE) {
					CACHE.put(loadedUrl, loaded);
				}
				if (loadedUrl.equals(WANTED.get(imageView))) {
					show(imageView, loaded, width);
				}
			}
		});
	}

	/** 去掉内存里地址 url 的图片。 */
	static void remove(String url) {
		synchronized (CACHE) {
			CACHE.remove(url);
		}
	}

	private static void show(ImageView imageView, Bitmap bitmap, int width) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp != null && width > 0 && bitmap.getWidth() > 0) {
			lp.width = width;
			// Example: width 300 with a 400×200 bitmap gives height 300*200/400 = 150.
			lp.height = width * bitmap.getHeight() / bitmap.getWidth();
			imageView.setLayoutParams(lp);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
	}
}
