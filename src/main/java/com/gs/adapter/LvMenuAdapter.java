/*
 * Backs a category menu list: each string becomes a row with its label, an icon chosen by matching
 * the label, and a background that marks one selected row. The selection is held in
 * selectedPosition, set at construction or through setSelectPosition, and getView reads it on
 * every bind. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.gs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.sj.activity.R;

import java.util.ArrayList;

public class LvMenuAdapter extends BaseAdapter {

    private ArrayList<String> al = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Index of the highlighted row; getView compares it with each bound position, so a value
     * outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public LvMenuAdapter(Context context, ArrayList<String> al, int selectedPosition) {
        this.context = context;
        this.al = al;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Does not notify the list; rows repaint with the new highlight on their next getView.
     */
    public void setSelectPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectPosition() {
        return this.selectedPosition;
    }


    public int getCount() {
        return al != null ? al.size() : 0;
    }

    public Object getItem(int location) {
        return al.get(location);
    }

    public long getItemId(int id) {
        return id;
    }



    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_menu_item, null);
            vh.tv = (TextView) convertView.findViewById(R.id.lv_menu_item);
            vh.iv = (ImageView) convertView.findViewById(R.id.category_ivItem);
            convertView.setTag(vh);
        }
        // The holder is read back from the tag in both the fresh and the recycled case, so every
        // later step works on the same holder.
        vh = (ViewHolder) convertView.getTag();
        vh.tv.setText(al.get(position));
        // Labels are trimmed before matching, so surrounding spaces still pick the right icon
        // while the displayed text keeps them; any label not in this chain falls back to the
        // launcher icon.
        if (al.get(position).trim().equals("全部分类")) {
            vh.iv.setImageResource(R.drawable.all_category);
        } else if (al.get(position).trim().equals("美食")) {
            vh.iv.setImageResource(R.drawable.food);
        } else if (al.get(position).trim().equals("购物")) {
            vh.iv.setImageResource(R.drawable.shopping);
        } else if (al.get(position).trim().equals("休闲娱乐")) {
            vh.iv.setImageResource(R.drawable.amusement);
        } else if (al.get(position).trim().equals("运动健身")) {
            vh.iv.setImageResource(R.drawable.sports);
        } else if (al.get(position).trim().equals("丽人")) {
            vh.iv.setImageResource(R.drawable.belle);
        } else if (al.get(position).trim().equals("结婚")) {
            vh.iv.setImageResource(R.drawable.marry);
        } else if (al.get(position).trim().equals("酒店")) {
            vh.iv.setImageResource(R.drawable.hotel);
        } else if (al.get(position).trim().equals("爱车")) {
            vh.iv.setImageResource(R.drawable.car);
        } else if (al.get(position).trim().equals("亲子")) {
            vh.iv.setImageResource(R.drawable.child);
        } else if (al.get(position).trim().equals("生活服务")) {
            vh.iv.setImageResource(R.drawable.life_service);
        } else {
            vh.iv.setImageResource(R.drawable.ic_launcher);
        }
        // Records which position this recycled view now shows; the tag is set again to the same
        // holder.
        vh.position = position;
        convertView.setTag(vh);
        // Only the row equal to selectedPosition gets the white colour; every other row gets the
        // normal menu background, which also clears a highlight left on a recycled view.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.color.wifi_white);
        } else {
            convertView.setBackgroundResource(R.drawable.search_menu_clicked_background);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
        int position;
    }
}
