/*
 * Backs a drop-down whose rows are maps, showing each row's FKVALUE in a xian_item row. getView
 * reuses recycled rows through a ViewHolder tag and sets the text colour every time. getItem
 * returns the whole map, so callers can read its other keys, and subclasses work on the protected
 * listItems directly.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 下拉框的适配器：每项是一个 {PKID, FKVALUE} 的 Map，显示 FKVALUE。
 */
public class TextAdapter2 extends BaseAdapter {
	protected List<Map<String, Object>> listItems;
	protected Context context;
	private LayoutInflater inflater;

	public TextAdapter2(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the full row map, not the displayed text.
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xian_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_xianItem);
			// The holder is stored as the tag so that recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setTextColor(Color.BLACK);
		// 没有 FKVALUE 的项显示为空
		Object value = listItems.get(position).get("FKVALUE");
		// Values that are not strings are shown through toString.
		holder.textView.setText(value == null ? "" : value.toString());
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}
}
