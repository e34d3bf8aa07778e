/*
 * Keeps one process-wide map from key to soft-referenced bitmap, created lazily under a lock. The
 * system may reclaim entries under memory pressure, and getBitmap then reports them missing.
 */
package com.gs.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 内存里的图片缓存（本地路径或地址 → Bitmap），软引用保存，内存紧张时可被回收。
 */
public class BitmapCache {

	private static BitmapCache cache;

	public Hashtable<String, SoftReference<Bitmap>> hashRefs = new Hashtable<String, SoftReference<Bitmap>>();

	private BitmapCache() {
	}

	public static synchronized BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	/** 放入缓存，替换同一 key 的旧图。 */
	public void addCacheBitmap(String key, Bitmap bitmap) {
		hashRefs.put(key, new SoftReference<Bitmap>(bitmap));
	}

	/** 缓存里的图；没有或已被回收时为 null。 */
	public Bitmap getBitmap(String key) {
		SoftReference<Bitmap> ref = hashRefs.get(key);
		if (ref == null) {
			return null;
		}
		Bitmap bitmap = ref.get();
		if (bitmap == null) {
			// A cleared reference is dropped on lookup so stale keys do not pile up.
			hashRefs.remove(key);
		}
		return bitmap;
	}

	/** 清空缓存。 */
	public void cleanCache() {
		hashRefs.clear();
	}
}
