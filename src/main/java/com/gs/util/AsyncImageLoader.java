/*
 * Loads a bitmap for a URL on a shared thread pool. It checks the FileCache file first, then the
 * network, and writes a downloaded bitmap back to the cache. The result, or null, is posted to the
 * main thread and passed to the callback.
 */
package com.gs.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程取网络图片（先看 SD 卡缓存，没有再下载并存进缓存），取完在主线程回调。
 */
public class AsyncImageLoader {

	/**
	 * Static, so every loader instance shares it: at most three loads run at once and the rest
	 * queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 图片取完（失败时 bitmap 为 null）。 */
	public interface ImageCallback {
		void imageLoaded(String url, Bitmap bitmap);
	}

	public void loadBitmap(final String url, final ImageCallback callback) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = FileCache.getBitmapFile(url);
				if (bitmap == null) {
					try {
						bitmap = FileCache.getBitmapNet(url);
						if (bitmap != null) {
							new FileCache().saveBmpData(url, bitmap);
						}
					} catch (IOException e) {
						// A failed download reaches the callback as null; the callback still runs.
						bitmap = null;
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(url, result);
					}
				});
			}
		});
	}
}
