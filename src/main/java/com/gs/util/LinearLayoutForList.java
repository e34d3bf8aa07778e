/*
 * Vertical LinearLayout used as a non-scrolling list: both constructors set VERTICAL after the
 * superclass has applied any XML attributes, so items added with addView always stack top to
 * bottom.
 */
package com.gs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 不滚动的竖排列表容器（放在 ScrollView 里，条目直接 addView）。
 */
public class LinearLayoutForList extends LinearLayout {

	public LinearLayoutForList(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
