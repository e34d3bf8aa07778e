/*
 * Lists strings with one highlighted row: the public select index picks the row drawn on white,
 * and all other rows get the menu background. Subclasses change the shown text by overriding text.
 * Rows are recycled through a ViewHolder tag.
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

/**
 * 商品调序页左侧的分类列表（也是在线统计的年月日列表），select 行为选中的一行，显示为白底。
 */
public class TiaoXuAdapter extends BaseAdapter {
	private List<String> listItems;
	private Context context;
	private LayoutInflater inflater;
	/** 选中的行，改后需 notifyDataSetChanged */
	public int select;

	public TiaoXuAdapter(Context context, List<String> listItems, int select) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		// A select that matches no row, such as -1, highlights nothing.
		this.select = select;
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
		holder.textView.setText(text(position));
		// Both branches set the background because a recycled row may still carry the other one.
		if (position == select) {
			holder.textView.setBackgroundColor(Color.WHITE);
		} else {
			holder.textView.setBackgroundResource(R.drawable.search_menu_clicked_background);
		}
		return convertView;
	}

	/** 行上显示的文字 */
	protected String text(int position) {
		// ZaiXianTimeAdapter overrides this to append a unit.
		return listItems.get(position);
	}

	private class ViewHolder {
		private TextView textView;
	}
}
