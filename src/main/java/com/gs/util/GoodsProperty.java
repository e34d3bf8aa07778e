/*
 * Parses one comma-separated property string into typed fields that are fixed at construction,
 * substituting defaults for missing or malformed items.
 */
package com.gs.util;

/**
 * 商品信息里的一个属性（goodsInfo 按 "^^" 分开的一段），用逗号分成 9 项：
 * 名称:值, 行号, 行内顺序, 位置(0 左 1 右), 是否显示名称(1 显示 0 只显示值), 加粗(1), 字号, 颜色(RRGGBB，空为不设), 字段类型(seqid)。
 * 例如 "价格:12元,1,2,1,0,1,16,FF0000,42"。
 */
public class GoodsProperty {

	private String nameValue;
	private int row;
	private int sort;
	private int displayClumName;
	private int thick;
	private float textSize;
	private String textColor;
	private int sqID;

	public GoodsProperty(String encoded) {
		// split drops trailing empty items, so "价格:12元,1" yields two items; item returns "" for
		// the missing indexes, which become 0, 14f or null.
		String[] f = encoded.split(",");
		// A name or value containing a comma is cut at that comma, since only f[0] becomes
		// nameValue.
		nameValue = f[0].trim();
		row = toInt(f, 1);
		sort = toInt(f, 2);
		displayClumName = toInt(f, 4);
		thick = toInt(f, 5);
		String size = item(f, 6);
		try {
			textSize = Float.parseFloat(size);
		} catch (NumberFormatException e) {
			// A missing or non-numeric size falls back to 14.
			textSize = 14f;
		}
		textColor = "".equals(item(f, 7)) ? null : item(f, 7);
		sqID = toInt(f, 8);
	}

	private static String item(String[] f, int i) {
		return i < f.length ? f[i].trim() : "";
	}

	/** 不是数字的项（空、"null"）当 0。 */
	private static int toInt(String[] f, int i) {
		try {
			return Integer.parseInt(item(f, i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getNameValue() {
		return nameValue;
	}

	public int getRow() {
		return row;
	}

	public int getSort() {
		return sort;
	}

	public int getDisplayClumName() {
		return displayClumName;
	}

	public int getThick() {
		return thick;
	}

	public float getTextSize() {
		return textSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public int getSqID() {
		return sqID;
	}
}
