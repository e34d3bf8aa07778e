/*
 * Shows order rows in the dingdan_item_xiugai layout: order number, the date part of D_SCSJ,
 * n_shul, and a background image with a status label picked from N_DDZTID. Each value is read with
 * toString, so every row map needs non-null values under all four keys. setListMap swaps the list
 * and notifies observers, and row views are reused through a ViewHolder kept in the view tag.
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

import java.util.List;
import java.util.Map;

public class DingDanAdapter3 extends BaseAdapter {
	Context context;

	List<Map<String, Object>> listMap;
	String mmlx="";
	public DingDanAdapter3(Context context,String mmlx) {
		super();
		this.context = context;
		this.mmlx=mmlx;
	}

	public DingDanAdapter3(Context context,String mmlx, List<Map<String, Object>> listMap) {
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
		// No item object is exposed, and getItemId below likewise gives 0 for every row.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_item_xiugai, null);
			viewHolder.im_diandantupian = (ImageView) convertView.findViewById(R.id.im_diandantupian);
			viewHolder.tv_dingdanhao = (TextView) convertView.findViewById(R.id.tv_dingdanhao);
			viewHolder.tv_riqi = (TextView) convertView.findViewById(R.id.tv_riqi);
			viewHolder.tv_zhuantai = (TextView) convertView.findViewById(R.id.tv_zhuantai);
			viewHolder.tv_huojian = (TextView) convertView.findViewById(R.id.tv_huojian);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String N_DINGDANID=listMap.get(position).get("N_DINGDANID").toString();
		// An empty or "null" value clears the TextView, so a recycled row does not keep the
		// text it had before.
		if(N_DINGDANID!=null && !N_DINGDANID.equals("") && !N_DINGDANID.equals("null")){
			viewHolder.tv_dingdanhao.setText(N_DINGDANID);
		}else{
			viewHolder.tv_dingdanhao.setText("");
		}
		
		String D_SCSJ=listMap.get(position).get("D_SCSJ").toString();
		if(D_SCSJ!=null && !D_SCSJ.equals("") && !D_SCSJ.equals("null")){
			// Example: "<date> <time>" keeps s[0], the part before the first space; a value
			// without a space is shown whole.
			String[] s=D_SCSJ.split(" ");
			if(s.length>=2){
				D_SCSJ=s[0];
			}
			viewHolder.tv_riqi.setText(D_SCSJ);
		}else{
			viewHolder.tv_riqi.setText("");
		}
		
		String n_shul=listMap.get(position).get("n_shul").toString();
		if(n_shul!=null && !n_shul.equals("") && !n_shul.equals("null")){
			viewHolder.tv_huojian.setText(n_shul);
		}else{
			viewHolder.tv_huojian.setText("");
		}
		
		
		String dingdanzt=listMap.get(position).get("N_DDZTID").toString();
		
		// Codes 1 and 4 both set the hezikai background with "待处理", 9 sets hezibankai with "处理中",
		// and 8 sets heziguan with "完成"; any other code changes neither the image nor the label.
		if(dingdanzt!=null && dingdanzt.equals("1") ){
			viewHolder.im_diandantupian.setBackgroundResource(R.drawable.hezikai);
			viewHolder.tv_zhuantai.setText("待处理");
		}else if(dingdanzt!=null && dingdanzt.equals("4") ){
			viewHolder.im_diandantupian.setBackgroundResource(R.drawable.hezikai);
			viewHolder.tv_zhuantai.setText("待处理");
		}else if(dingdanzt!=null && dingdanzt.equals("9")){
			viewHolder.im_diandantupian.setBackgroundResource(R.drawable.hezibankai);
			viewHolder.tv_zhuantai.setText("处理中");
		}else if(dingdanzt!=null && dingdanzt.equals("8")){
			viewHolder.im_diandantupian.setBackgroundResource(R.drawable.heziguan);
			viewHolder.tv_zhuantai.setText("完成");
		}
		
		
		return convertView;
	}

	/**
	 * Views of one dingdan_item_xiugai row, found once when the row is inflated and read back from
	 * the tag on reuse.
	 */
	class ViewHolder {
		ImageView im_diandantupian;
		TextView tv_dingdanhao;
		TextView tv_riqi;
		TextView tv_zhuantai;
		TextView tv_huojian;
	}
}
