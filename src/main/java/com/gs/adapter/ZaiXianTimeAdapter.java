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

/**
 * 在线统计的年份列表：每行是数字加单位（如 "2015年"），select 行为选中行，显示为白底。
 */
public class ZaiXianTimeAdapter extends BaseAdapter {
	private ArrayList<String> listItems;
	private Context context;
	private LayoutInflater inflater;
	/** 单位：年、月、日 */
	private String unit;
	/** 选中的行，-1 为没有选中；改后需 notifyDataSetChanged */
	public int select = -1;

	public ZaiXianTimeAdapter(Context context, ArrayList<String> listItems, String unit) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.unit = unit;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xian_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_xianItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setTextColor(Color.BLACK);
		holder.textView.setText(listItems.get(position) + (unit == null ? "" : unit));
		if (position == select) {
			holder.textView.setBackgroundColor(Color.WHITE);
		} else {
			holder.textView.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}
}
