/*
 * Gathers image helpers around two paths. Display goes through the Universal Image Loader with
 * memory and disk caching and placeholder drawables, while download and upload use
 * HttpURLConnection directly. upload takes a bitmap or decodes one of two local files, compresses
 * it to JPEG, and POSTs it with query parameters that describe the target record. It reads success
 * from the first row of the JSON reply via JsonService. getSmallBitmap samples large photos down
 * before decoding, so full-resolution pixels are never loaded.
 */
package com.gs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.R;
import com.gs.json.JsonService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 图片工具：显示网络图片（图片加载器）、下载、压缩读取本地图片、取相册选中的路径、上传、缩放。
 *
 * 上传：把 JPEG 数据 POST 到 MapApps.PC_IMGURL2?op=&field=&id=&action=&name=，
 * 返回 [{"flag":"true","PICNAME":"…"}]，flag 为 "true" 时成功。
 */
public class ImgUtil {

	/**
	 * Connect and read timeout for uploads, in milliseconds.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * displayImage throws unless the ImageLoader was initialized; these options only choose
	 * placeholders and enable both caches.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_view_loading)
			.showImageForEmptyUri(R.drawable.nopic)
			.showImageOnFail(R.drawable.nopic)
			.cacheInMemory(true).cacheOnDisk(true).build();

	private static final DisplayImageOptions OPTIONS_HEAD = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myself_head_img)
			.showImageForEmptyUri(R.drawable.myself_head_img)
			.showImageOnFail(R.drawable.myself_head_img)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** 在 imageView 显示地址 url 的图片；地址无效（如 "default"）或取不到时显示 nopic。 */
	public static void img(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}

	/** 显示头像；取不到时显示默认头像。 */
	public static void imgHead(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS_HEAD);
	}

	/** GET 下载图片，失败时为 null。url 已是完整地址，isYuMing（是否用域名）不影响下载。 */
	public static Bitmap downloadImageByUrl_ApacheClient(String url, String isYuMing) {
		try {
			// Any failure, including a non-200 status, becomes null, and a reply that is not an
			// image also yields null from decodeStream.
			return FileCache.getBitmapNet(url);
		} catch (Exception e) {
			return null;
		}
	}

	/** 读本地图片，缩小到不超过约 480×800；读不了时为 null。 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubling stops once either halved side would fall below its bound. Example: 2000×3000
		// gives sample 2, because 2000/4 = 500 still passes but 3000/4 = 750 is below 800, so the
		// decode is 1000×1500. An unreadable file leaves outWidth at -1, the loop never runs, and
		// the second decode returns null.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 相册选图返回的 Intent 里图片文件的路径。 */
	public static String getImagePath(Activity activity, Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// File URIs already carry the path; content URIs are resolved through MediaStore's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 上传图片，见类说明；成功为 true。 */
	public static Boolean uploadFile_ApacheClient(Context context, int opId, String field, String id, String action,
			String path, String path2, Bitmap bitmap) {
		return upload(opId, field, id, action, path, path2, bitmap);
	}

	/** 上传图片，见类说明；成功为 true。 */
	public static Boolean uploadFile(Context context, int opId, String field, String id, String action,
			String path, String path2, Bitmap bitmap) {
		return upload(opId, field, id, action, path, path2, bitmap);
	}

	/** 按比例 scale 缩放图片。 */
	public static BitmapDrawable zoomDrawable(Drawable drawable, float scale) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, w, h, true));
	}

	/**
	 * bitmap 为空（缓存已被回收）时改读 path、path2 中存在的本地文件。
	 * 文件名取 path 的最后一段；path 是图片地址（…?name=x）时取 x。
	 */
	private static boolean upload(int opId, String field, String id, String action, String path, String path2,
			Bitmap bitmap) {
		// Falls back first to path, then to path2, and only to paths that are existing files.
		if (bitmap == null) {
			if (path != null && new File(path).isFile()) {
				bitmap = getSmallBitmap(path);
			} else if (path2 != null && new File(path2).isFile()) {
				bitmap = getSmallBitmap(path2);
			}
		}
		// path is needed for the upload file name, so a null path fails even when a bitmap was
		// given.
		if (bitmap == null || path == null) {
			return false;
		}
		// Example: "…/pic?name=a.jpg" gives "a.jpg", with 6 skipping "?name=";
		// "/sdcard/DCIM/b.jpg" gives "b.jpg".
		String name = path.contains("?name=") ? path.substring(path.lastIndexOf("?name=") + 6)
				: path.substring(path.lastIndexOf('/') + 1);
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Always re-encoded as JPEG at quality 90, whatever the source format, and the whole
			// payload is held in memory.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			// Each text parameter is URL-encoded, and a null one is sent as an empty value.
			String url = MapApps.PC_IMGURL2 + "?op=" + opId + "&field=" + enc(field) + "&id=" + enc(id)
					+ "&action=" + enc(action) + "&name=" + enc(name);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = conn.getOutputStream();
			out.write(jpeg.toByteArray());
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			List<Map<String, Object>> rows = JsonService.JsontoListMaps(reply.toString("UTF-8"));
			// JsonService stores values as strings, so a JSON boolean true and the text "true"
			// both match here; an empty array counts as failure.
			return rows.size() > 0 && "true".equals(rows.get(0).get("flag"));
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} finally {
			// conn stays null if building the URL or opening the connection failed, so disconnect
			// is skipped then.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String enc(String s) throws IOException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
