/*
 * Adds no behaviour of its own: every row is built by ZaiXianTimeAdapter from the given items and
 * unit.
 */
package com.gs.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 在线统计的月份列表，与年份列表同样显示。
 */
public class ZaiXianTimeAdapterY extends ZaiXianTimeAdapter {

	public ZaiXianTimeAdapterY(Context context, ArrayList<String> listItems, String unit) {
		super(context, listItems, unit);
	}
}
