/*
 * Shows strings in xian_item rows. The row at selectedPosition gets a white background and all
 * others get search_menu_clicked_background. The selected index starts from the constructor
 * argument and changes through setSelectPosition. The list is shared with the caller and grows
 * through setListItems.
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

public class TextAdapter4 extends BaseAdapter {
    private ArrayList<String> listItems ;
    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;

    public TextAdapter4(Context context,ArrayList<String> listItems, int position) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listItems=listItems;
        this.selectedPosition=position;
    }
    /**
     * 设置选中项
     * @param position
     */
    public void setSelectPosition(int position) {
        // Only stores the index; a following notifyDataSetChanged is needed for the rows to
        // repaint.
        selectedPosition = position;
    }

    /**
     * 获取选中项
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
    public void setListItems(ArrayList<String> listItems1) {
        // Adds to the caller's list in place without a redraw; with a null list from the
        // constructor this throws NullPointerException, although getCount tolerates null.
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
        // Recycled rows get their color and background reset on every call, so a row that was
        // highlighted earlier is repainted correctly.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.xian_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_xianItem);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setTextColor(Color.BLACK);
        holder.textView.setText(listItems.get(position));

        // Any position other than selectedPosition, e.g. rows 0, 1 and 3 when it is 2, gets the
        // drawable background.
        if(position==this.selectedPosition){
            holder.textView.setBackgroundColor(Color.WHITE);
        }else{
            holder.textView.setBackgroundResource(R.drawable.search_menu_clicked_background);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView textView;
    }
}
