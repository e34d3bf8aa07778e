/*
 * A drop-down adapter whose list always begins with the items given at construction; setListItems
 * rebuilds that list as those first items followed by the new options.
 */
package com.gs.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表单下拉框的适配器：先只有首项，取到的下拉选项再放在首项后面。
 */
public class TextAdapter3 extends TextAdapter2 {

	/** 建立时的首项（复制一份，下拉框 tag 里存的首项列表不受影响） */
	private final List<Map<String, Object>> firstItems;

	public TextAdapter3(Context context, List<Map<String, Object>> listItems) {
		super(context, new ArrayList<Map<String, Object>>(listItems));
		firstItems = new ArrayList<Map<String, Object>>(listItems);
	}

	/**
	 * 首项后面换成这些选项（同一下拉框的请求回来两次也不重复），不刷新；要显示新项需 notifyDataSetChanged
	 */
	public void setListItems(List<Map<String, Object>> listItems1) {
		listItems.clear();
		listItems.addAll(firstItems);
		// For example, first items [choose] and options [A, B] give [choose, A, B], and the same
		// call again still gives three items.
		listItems.addAll(listItems1);
	}
}
