/*
 * Keeps decoded bitmaps in one process-wide LRU map keyed by URL, for Volley's ImageLoader to look
 * up and fill. getInstance creates the single instance lazily under the class lock.
 */
package imageLoader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片加载的内存缓存（最多占用可用内存的八分之一）。
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

	private static ImageCacheManager instance;
	private final LruCache<String, Bitmap> cache;

	private ImageCacheManager() {
		// The budget is in kilobytes. For example, a 64 MB heap limit gives 65536 / 8 = 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Reports each entry in kilobytes, the same unit as the limit, so eviction
				// compares like with like.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
