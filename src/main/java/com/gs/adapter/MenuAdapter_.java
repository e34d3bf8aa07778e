/*
 * Binds a list of maps to menu rows, each with a white label and an icon, and recycles rows
 * through a ViewHolder. Each map must hold "id", "name" and "source" entries. The hosting Context
 * handles row clicks and tells rows apart by the view id taken from "id".
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter_ extends BaseAdapter {

	public Context context = null;
	public List<Map<String, Object>> listMap = null;

	public MenuAdapter_(Context context, List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
	}

	public List<Map<String, Object>> getDataListMap() {
		return listMap;
	}

	/**
	 * Replaces the data and calls notifyDataSetChanged, so the list rebinds at once.
	 */
	public void refreshDataListMap(List<Map<String, Object>> listMap) {
		this.listMap = listMap;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listMap != null ? listMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menue_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// "id" and "source" go through Integer.parseInt, so each must be an integer string; a
		// missing key fails at toString, and a non-numeric value throws NumberFormatException. For
		// example, an "id" of "7" makes the row's view id 7.
		convertView.setId(Integer.parseInt(listMap.get(position).get("id").toString()));
		viewHolder.tv.setText(listMap.get(position).get("name").toString());
		viewHolder.tv.setTextColor(Color.WHITE);
		viewHolder.iv.setBackgroundResource(Integer.parseInt(listMap.get(position).get("source").toString()));
		// The Context is cast to View.OnClickListener, so a Context that does not implement it
		// makes this throw ClassCastException.
		convertView.setOnClickListener((View.OnClickListener) context);
		return convertView;
	}

	public class ViewHolder
	{
		TextView tv;
		ImageView iv;
	}
}
