/*
 * Shows a list of strings as black 17sp text rows and inflates a new row on every call without
 * reusing convertView. Each text view carries its position as an Integer tag and uses the hosting
 * Context as its click listener. That Context must therefore implement View.OnClickListener and
 * reads the tag to know which row was tapped.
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
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
	private List<String> str_dataList = new ArrayList<String>();
	private LayoutInflater lInflater;
	private Context mContext;

	public MyListViewAdapter(Context context, List<String> mylist) {
		mContext = context;
		str_dataList = mylist;
		lInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return str_dataList != null ? str_dataList.size() : 0;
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
		View mView = lInflater.inflate(R.layout.myview_list, null);
		
		TextView mytext = ((TextView) mView.findViewById(R.id.myview_textview_zlw));
		mytext.setText(str_dataList.get(position));
		mytext.setTextColor(Color.BLACK);
		mytext.setTextSize(17);
		mytext.setTag(Integer.valueOf(position));
		mytext.setOnClickListener((View.OnClickListener) mContext);
		return mView;
	}

}
