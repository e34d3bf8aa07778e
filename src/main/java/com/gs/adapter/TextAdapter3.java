package com.gs.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表单下拉框的适配器：先只有首项，取到的下拉选项再追加进来。
 */
public class TextAdapter3 extends TextAdapter2 {

	/** 首项列表先复制：追加的选项不进下拉框 tag 里存的首项列表，再次点开不重复。 */
	public TextAdapter3(Context context, List<Map<String, Object>> listItems) {
		super(context, new ArrayList<Map<String, Object>>(listItems));
	}

	/**
	 * 追加到原列表末尾，不刷新；要显示新项需 notifyDataSetChanged
	 */
	public void setListItems(List<Map<String, Object>> listItems1) {
		listItems.addAll(listItems1);
	}
}
