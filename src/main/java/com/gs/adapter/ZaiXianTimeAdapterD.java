/*
 * The date list for online statistics adds nothing to ZaiXianTimeAdapter, so rows show the value
 * plus its unit, with none selected.
 */
package com.gs.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 在线统计的日期列表，与年份列表同样显示。
 */
public class ZaiXianTimeAdapterD extends ZaiXianTimeAdapter {

	public ZaiXianTimeAdapterD(Context context, ArrayList<String> listItems, String unit) {
		super(context, listItems, unit);
	}
}
