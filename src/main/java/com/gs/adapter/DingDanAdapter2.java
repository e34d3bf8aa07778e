/*
 * Shows order rows in the dingdan_item2 layout from a list of maps: the address after its district
 * or county marker, the time part of D_SCSJ, and n_shul followed by "份". The list can be given at
 * construction or later through setListMap, which also notifies observers; with no list the
 * adapter reports zero rows. Row views are reused, with their three TextViews cached in a
 * ViewHolder kept in the view tag.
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

public class DingDanAdapter2 extends BaseAdapter {
	Context context;

	List<Map<String, Object>> listMap;
	String mmlx="";
	public DingDanAdapter2(Context context,String mmlx) {
		super();
		this.context = context;
		this.mmlx=mmlx;
	}

	public DingDanAdapter2(Context context,String mmlx, List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
		this.mmlx=mmlx;
	}

	public void setListMap(List<Map<String, Object>> listMap) {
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
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_item2, null);
			viewHolder.dz = (TextView) convertView.findViewById(R.id.tv_order_dz2);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_order_time2);
			viewHolder.fs = (TextView) convertView.findViewById(R.id.tv_order_fs2);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each value must be a String or absent, since any other type throws ClassCastException at
		// the cast; missing values and the text "null" are replaced below, with "无" as the time
		// default.
		String v_xxdz=(String) listMap.get(position).get("V_XXDZ");
		String d_scsj=(String) listMap.get(position).get("D_SCSJ");
		String spStr=(String) listMap.get(position).get("n_shul");
		
		if(v_xxdz==null || v_xxdz.equals("null")){
			v_xxdz="";
		}
		if(spStr==null || spStr.equals("null")){
			spStr="";
		}
		if(d_scsj==null || d_scsj.equals("null")){
			d_scsj="无";
		}
		// Example: if "区" sits at index 3, index is 4 and only the text after it stays; with
		// neither "区" nor "县" present, indexOf gives -1, index is 0 and the whole address is kept.
		int index;
		if(v_xxdz.contains("区")){
			index=v_xxdz.indexOf("区")+1;
		}else{
			index=v_xxdz.indexOf("县")+1;
		}
		
		v_xxdz=v_xxdz.substring(index);
		
		// A value of the form "<date> <time>" keeps only the part after the first space; a value
		// without a space, including the "无" default, is shown whole.
		String[] s=d_scsj.split(" ");
		if(s.length>=2){
			d_scsj=s[1];
		}
		
		viewHolder.dz.setText(v_xxdz);
		viewHolder.time.setText(d_scsj);
		viewHolder.fs.setText(spStr+"份");
		return convertView;
	}

	class ViewHolder {
		TextView dz;
		TextView time;
		TextView fs;
	}
}
