/*
 * Shows each AppInfo as a share option row with its icon and name, reading directly from the list
 * passed to the constructor.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.DataBean.AppInfo;
import com.alnevio.sj.activity.R;

import java.util.List;

public class ShareCustomAdapter extends BaseAdapter {
	private List<AppInfo> shareAppInfos;
	private Context context;

	public ShareCustomAdapter(List<AppInfo> shareAppInfos, Context context) {
		this.shareAppInfos = shareAppInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return shareAppInfos != null ? shareAppInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shareAppInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a new popup_share_item row without reusing convertView, then fills it
		// from the AppInfo at this position.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_share_item, null);
		ImageView app_logo = (ImageView) view.findViewById(R.id.share_item_icon);
		TextView app_title = (TextView) view.findViewById(R.id.share_item_name);

		app_title.setText(shareAppInfos.get(position).getAppName());
		app_logo.setImageDrawable(shareAppInfos.get(position).getAppIcon());

		return view;
	}
}
