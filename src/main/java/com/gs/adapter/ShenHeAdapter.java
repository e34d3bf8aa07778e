/*
 * Lists map rows in one of two layouts, chosen by mmlx. With "FD", a row shows the SUMTIME minute
 * total as hours and minutes, plus DEPT_NAME. Otherwise a row shows name, id and a 1-based
 * sequence number. setListMap swaps the data and redraws. Recycled views keep their holder in the
 * default tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

public class ShenHeAdapter extends BaseAdapter {
	Context context;
	List<Map<String, Object>> list = null;
	String mmlx = "";

	public ShenHeAdapter(Context context, String mmlx) {
		super();
		this.context = context;
		this.mmlx = mmlx;

	}

	public ShenHeAdapter(Context context, String mmlx,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.mmlx = mmlx;
	}

	public void setListMap(List<Map<String, Object>> listMap) {

		this.list = listMap;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// The layout is chosen only when a new view is inflated, so a recycled view keeps the
		// layout picked for the mmlx value at that time.
		if (conView == null) {

			if ("FD".equals(mmlx)) {
				conView = LayoutInflater.from(context).inflate(
						R.layout.itemlistviewzxtj, null);
			} else {
				conView = LayoutInflater.from(context).inflate(
						R.layout.itemlistviewshenhe, null);
			}

			viewHolder.name = (TextView) conView.findViewById(R.id.sjname);
			viewHolder.id = (TextView) conView.findViewById(R.id.sjid);
			viewHolder.sjbianhao = (TextView) conView.findViewById(R.id.sjbianhao);
			conView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) conView.getTag();
		}
		if ("FD".equals(mmlx)) {
			// SUMTIME must be a String of digits or parseInt throws. Minutes are split into hours
			// and the remainder, e.g. 135 gives 2 and 15. A negative total shows as 0 and 0.
			String name =(String) list.get(position).get("SUMTIME");
			
			int time = Integer.parseInt(name);
			int timeH = 0;
			int timeM = 0;
			if (time >= 0) {
				timeH = time / 60;
				timeM = time - (timeH * 60);
			}
			viewHolder.name.setText(timeH + "时  " + timeM + "分");
			String id = (String) list.get(position).get("DEPT_NAME");
			viewHolder.id.setText(id);

			// A null, empty or literal "null" department shows the placeholder text instead.
			if (!"null".equals(id) && id != null && !"".equals(id)) {
				viewHolder.id.setText(id);
			} else {
				viewHolder.id.setText("无");
			}
		} else {
			String name = (String) list.get(position).get("name");
			viewHolder.name.setText(name);
			viewHolder.sjbianhao.setText((position + 1) + "");
			String id = (String) list.get(position).get("id");
			viewHolder.id.setText(id);
			// Stores the row id on the view under the R.id.adapter key, separately from the holder
			// kept in the default tag.
			conView.setTag(R.id.adapter, id);
		}

		return conView;
	}

	class ViewHolder {
		TextView id, name,sjbianhao;
	}
}
