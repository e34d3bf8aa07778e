/*
 * Downloads bitmaps over GET and keeps them as PNG files on external storage. Each file is named
 * by the MD5 hex of its URL, so any URL maps to one fixed path. getFile is the single path rule
 * shared by reading, saving and FileCache2's removal. Saving is skipped without an SD card, and a
 * partly written file is deleted.
 */
package com.gs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.alnevio.sj.activity.MapApps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 网络图片的下载和 SD 卡缓存（SD 卡根目录 + MapApps.SD_DOWNLOAD_IMG，文件名为地址的 MD5）。
 */
public class FileCache {

	private static final int TIMEOUT = 15000;

	/** GET 下载地址 url 的图片；不是图片时返回 null，连接或读取失败时抛出 IOException。 */
	public static Bitmap getBitmapNet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 status is thrown, which lets callers tell a failed request apart from
			// content that is not an image, for which decodeStream returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 把地址 url 的图片存进 SD 卡缓存；没有 SD 卡或写不了时不存。 */
	public void saveBmpData(String url, Bitmap bitmap) {
		if (!SDCardUtil.checkSDCardPresent()) {
			return;
		}
		File file = getFile(url);
		// Creates the cache directory on first save; its result is ignored, and a missing
		// directory shows up as an IOException below.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	/** SD 卡缓存里地址 url 的图片；没有时为 null。 */
	static Bitmap getBitmapFile(String url) {
		File file = getFile(url);
		// decodeFile also returns null for a corrupt file, so callers treat that like a miss.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/** 地址 url 在 SD 卡缓存里的文件。 */
	static File getFile(String url) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + MapApps.SD_DOWNLOAD_IMG, md5(url));
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, so every name is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
