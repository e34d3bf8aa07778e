/*
 * The year list for online statistics, which starts with no row selected and shows each value with
 * its unit appended.
 */
package com.gs.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 在线统计的年份列表：每行是数字加单位（如 "2015年"），select 行为选中行（-1 为没有选中），显示为白底。
 */
public class ZaiXianTimeAdapter extends TiaoXuAdapter {
	/** 单位：年、月、日 */
	private String unit;

	public ZaiXianTimeAdapter(Context context, ArrayList<String> listItems, String unit) {
		super(context, listItems, -1);
		this.unit = unit;
	}

	@Override
	protected String text(int position) {
		// For example, "2015" with unit "年" shows "2015年", and a null unit shows the number alone.
		return super.text(position) + (unit == null ? "" : unit);
	}
}
