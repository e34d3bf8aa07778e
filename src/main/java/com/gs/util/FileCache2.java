/*
 * Removes every cached copy of one image URL, so the next display fetches it again. That covers
 * the SD-card file, the FileCache50 memory entry, and the image loader's memory and disk caches.
 * The loader caches are touched only after the loader is initialized.
 */
package com.gs.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 清除某个地址的缓存图片（换头像、旋转图片后让下次重新下载）。
 */
public class FileCache2 {

	private static FileCache2 instance;

	private FileCache2() {
	}

	public static synchronized FileCache2 getInstance() {
		if (instance == null) {
			instance = new FileCache2();
		}
		return instance;
	}

	/** 删掉地址 imgUrl 在 SD 卡缓存、描述图片的内存缓存和图片加载器（内存、磁盘）里的图。 */
	public void clearImgByImgUrl(String imgUrl) {
		FileCache.getFile(imgUrl).delete();
		FileCache50.remove(imgUrl);
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			MemoryCacheUtils.removeFromCache(imgUrl, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(imgUrl, loader.getDiskCache());
		}
	}
}
