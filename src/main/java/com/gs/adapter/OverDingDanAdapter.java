/*
 * Binds order maps to rows that show a shortened address and a second text, both drawn red when
 * the order status is "10" and black otherwise. Data arrives through the three-argument
 * constructor, setListMap or setdataList; the last two also call notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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
import java.util.Map;

public class OverDingDanAdapter extends BaseAdapter {

    Context context; //句柄
    List<Map<String, Object>> listMap = null;
    String mmlx = "";

    public OverDingDanAdapter(Context context,String mmlx) {
        this.context = context;
        this.mmlx = mmlx;
    }
    public OverDingDanAdapter(Context context, String mmlx, List<Map<String, Object>> listMap) {
        this.context = context;
        this.listMap = listMap;
        this.mmlx = mmlx;
    }

    public void setListMap(List<Map<String, Object>> listMap) {
        this.listMap = listMap;
        notifyDataSetChanged();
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

    public void setdataList(List<Map<String, Object>> dataListArg) {
        this.listMap = dataListArg;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) { //第一次进这个函数时
            convertView = LayoutInflater.from(context).inflate(R.layout.overdd_item, null);

            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.add_name = (TextView) convertView.findViewById(R.id.add_name);

            convertView.setTag(viewHolder);
        } else { //非第一次进这个函数时
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Entries that are missing or hold the literal text "null" are replaced: the address and
        // status with an empty string, and the "username" value with 无.
        String v_xxdz = (String) listMap.get(position).get("V_XXDZ");
        String d_scsj = (String) listMap.get(position).get("username");
        String ddztid = (String) listMap.get(position).get("N_DDZTID");
        if (v_xxdz == null || v_xxdz.equals("null")) {
            v_xxdz = "";
        }
        if (d_scsj == null || d_scsj.equals("null")) {
            d_scsj = "无";
        }
        if (ddztid == null || ddztid.equals("null")) {
            ddztid = "";
        }
        // The address is cut just after the first 区, or failing that the first 县. For "AB区CD" the
        // index is 2, so substring(3) leaves "CD". When neither character is present, indexOf
        // gives -1, the index becomes 0 and the whole address is kept.
        int index = 0;
        if (v_xxdz.contains("区")) {
            index = v_xxdz.indexOf("区");
            index++;
        } else {
            index = v_xxdz.indexOf("县");
            index++;
        }
        v_xxdz = v_xxdz.substring(index);
        // When the value contains a space, only the part after the first space is shown, so "x y"
        // shows "y"; a value without a space is shown whole.
        String[] s = d_scsj.split(" ");
        if (s.length >= 2) {
            d_scsj = s[1];
        }
        // Both colours are set in each branch, so a recycled red row turns black again.
        if ("10".equals(ddztid)) {
            viewHolder.address.setTextColor(Color.RED);
            viewHolder.add_name.setTextColor(Color.RED);
        } else {
            viewHolder.address.setTextColor(Color.BLACK);
            viewHolder.add_name.setTextColor(Color.BLACK);
        }
        viewHolder.address.setText(v_xxdz);
        viewHolder.add_name.setText(d_scsj);

        return convertView;
    }

    class ViewHolder {
        TextView address;
        TextView add_name;
    }

}
