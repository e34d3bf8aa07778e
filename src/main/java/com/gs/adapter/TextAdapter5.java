/*
 * Shows strings in xian_item rows with 16sp text and one background, and keeps no selection state.
 * When flagStr is "myself", the constructor removes entries containing 全部 from the caller's list
 * in place while scanning it by index. setListItems and setList both append to that same list
 * without redrawing.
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

public class TextAdapter5 extends BaseAdapter {
    /**
     * Returns the live list, including any removals made by the constructor.
     */
    public List<String> getListItems() {
        return listItems;
    }

    private List<String> listItems;
    private Context context;
    private LayoutInflater inflater;
    private String flagStr;

    public TextAdapter5(Context context, List<String> listItems,String flagStr) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listItems=listItems;
        this.flagStr=flagStr;
        // Removals edit the caller's own list, and each one shifts the later items down by one.
        for (int i = 0; i <listItems.size(); i++) {
            if(flagStr!=null&&flagStr.equals("myself")){
                if(listItems.get(i).indexOf("全部")!=-1){
                    listItems.remove(i);
                }
            }
        }
    }

    public void setListItems(List<String> listItems1) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.xian_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_xianItem);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A plain number passed to setTextSize is taken in sp units.
        holder.textView.setTextSize(16);
        holder.textView.setTextColor(Color.BLACK);
        holder.textView.setText(listItems.get(position));
        // The background is set on the whole row, not the TextView, and is the same for every
        // position.
        convertView.setBackgroundResource(R.drawable.search_clicked_background);
        return convertView;
    }

    private class ViewHolder {
        private TextView textView;
    }
	/**
	 * Has the same effect as setListItems: it appends in place and does not call
	 * notifyDataSetChanged.
	 */
	public void setList(List<String> data_new) {
		listItems.addAll(data_new);
		
	}
}
