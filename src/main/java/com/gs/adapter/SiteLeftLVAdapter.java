/*
 * Shows strings as menu rows. The row at selectedPosition is painted white and every other row
 * gets search_menu_clicked_background. setSelectPosition only stores the index and neither setter
 * calls notifyDataSetChanged, so the caller must request a redraw for the highlight or new items
 * to appear.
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

import java.util.ArrayList;

public class SiteLeftLVAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> listItems;
	private int selectedPosition = 0;
	private LayoutInflater inflater;

	public SiteLeftLVAdapter(Context context, ArrayList<String> listItems,
			int position) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.selectedPosition = position;
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 */
	public void setSelectPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 获取选中项
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 设置数据
	 * 
	 * @param listItems1
	 */
	public void setListItems(ArrayList<String> listItems1) {
		// Appends to the list given in the constructor, so that list must be non-null and mutable;
		// the caller's list object grows too.
		listItems.addAll(listItems1);
	}

	@Override
	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled, so text color and background are set on every call, replacing
		// whatever the previous row left.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.site_menu_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.site_menuItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setTextColor(Color.BLACK);

		holder.textView.setText(listItems.get(position));

		// Exactly one in-range position is white, e.g. with selectedPosition 2, rows 0, 1 and 3
		// use the drawable.
		if (position == this.selectedPosition) {
			holder.textView.setBackgroundColor(Color.WHITE);
		} else {
			holder.textView
					.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}
}
