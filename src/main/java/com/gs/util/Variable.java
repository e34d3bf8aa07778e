/*
 * Process-wide image cache whose synchronized wrapper makes single get and put calls thread-safe,
 * though iterating it needs a synchronized block on the map.
 */
package com.gs.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局图片表：地址 → Bitmap，下载失败的地址 → "nopic"。
 */
public class Variable {

	public static Map<String, Object> imageMap = Collections.synchronizedMap(new HashMap<String, Object>());
}
