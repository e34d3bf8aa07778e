/*
 * Two checks on Environment.getExternalStorageState: the write check accepts only MEDIA_MOUNTED,
 * while the read check also accepts MEDIA_MOUNTED_READ_ONLY; every other state yields false.
 */
package com.gs.util;

import android.os.Environment;

/**
 * SD 卡（外部存储）状态。
 */
public class SDCardUtil {

	/** SD 卡已挂载，可读写。 */
	public static boolean checkSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡可以读（可读写或只读挂载）。 */
	public static boolean checkSDCardRead() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
}
