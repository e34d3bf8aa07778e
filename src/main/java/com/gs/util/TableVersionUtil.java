/*
 * Caches form-structure JSON on external storage: saveTableStr writes a named file under dir(),
 * and readXMLFile reads it back through readXML_local. readXMLFile joins dir() and the name by
 * plain concatenation while saveTableStr uses new File(dir, name), so both reach the same file
 * only when MapApps.SD_DOWNLOAD_DATA ends with a separator.
 */
package com.gs.util;

import android.os.Environment;

import com.alnevio.sj.activity.MapApps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 表单结构（getTableFormation 返回的 JSON）在 SD 卡上的缓存：SD 卡根目录 + MapApps.SD_DOWNLOAD_DATA + 文件名（如 OPID_9）。
 */
public class TableVersionUtil {

	/** 读缓存文件 fileName 的内容；文件不存在时抛出异常。 */
	public String readXMLFile(String fileName) throws Exception {
		return readXML_local(dir() + fileName);
	}

	/** 读完整路径 path 的文件内容（UTF-8）。 */
	public static String readXML_local(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			// Decoding happens once after all bytes are in, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** 把 json 写进缓存文件 fileName（已有时覆盖），目录不存在时先建；没有 SD 卡时不写（读缓存也要 SD 卡）。 */
	public void saveTableStr(String fileName, String json) throws IOException {
		if (!SDCardUtil.checkSDCardPresent()) {
			return;
		}
		File dir = new File(dir());
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String dir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + MapApps.SD_DOWNLOAD_DATA;
	}
}
