/*
 * Binds coupon rows, each a map of string keys to values, into list rows. Each row shows an
 * amount, a description, a usage threshold, start and end days, an optional name and, for some
 * rows, a claim progress bar. The constructor takes the rows along with a Handler, a code and a
 * type, and reads SJSHZT from user settings through UtilTool. getView inflates each row once and
 * caches its children in a ViewHolder kept as the view's tag. It then styles the row by N_FBZT
 * before filling the text views and the progress.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 优惠适配器
 */
public class YouHuiAdapter extends BaseAdapter {
	private String sjshzt = "";
	Context context;
	List<Map<String, Object>> listMap;
	Handler handler;
	int code;
	int type;

	public YouHuiAdapter(Context context, List<Map<String, Object>> listMap,
			Handler handler, int code, int type) {
		this.context = context;
		this.listMap = listMap;
		this.handler = handler;
		this.code = code;
		this.type = type;
		// Read once here, so a later change to the stored SJSHZT value is not seen by this adapter
		// instance.
		sjshzt = UtilTool.getUserStr(context, "SJSHZT");
	}

	@Override
	public int getCount() {
		return listMap != null ? listMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// This fresh holder is kept only for a newly inflated row; a recycled row replaces it with
		// the holder saved in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.youhui_item_new, null);
			viewHolder.layout_shiyong = (LinearLayout) convertView
					.findViewById(R.id.layout_shiyong);
			viewHolder.tv_lvjuan = (TextView) convertView
					.findViewById(R.id.tv_lvjuan);
			viewHolder.tv_qian = (TextView) convertView
					.findViewById(R.id.tv_qian);
			viewHolder.tv_youhuijiage = (TextView) convertView
					.findViewById(R.id.tv_youhuijiage);
			viewHolder.tv_dianming = (TextView) convertView
					.findViewById(R.id.tv_dianming);
			viewHolder.tv_tiaojian = (TextView) convertView
					.findViewById(R.id.tv_tiaojian);
			viewHolder.tv_kaishishijian = (TextView) convertView
					.findViewById(R.id.tv_kaishishijian);
			viewHolder.tv_jianshushijian = (TextView) convertView
					.findViewById(R.id.tv_jianshushijian);
			viewHolder.yhName = (TextView) convertView.findViewById(R.id.youhui_yxname);
			viewHolder.jindu = (ProgressBar) convertView.findViewById(R.id.JinDu);
			viewHolder.yhJindu = (TextView) convertView.findViewById(R.id.yhJinDu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row map must hold N_FBZT, since it is converted with toString and used again
		// further down. The value "0" greys the border and the three amount-related text views,
		// and it also skips the progress block below.
		String N_FBZT = listMap.get(position).get("N_FBZT").toString();
		if (N_FBZT != null && !"".equals(N_FBZT) && !"null".equals(N_FBZT)) {
			if (N_FBZT.equals("0")) {
				viewHolder.layout_shiyong
						.setBackgroundResource(R.drawable.huibiankuang);
				viewHolder.tv_lvjuan.setTextColor(Color.GRAY);
				viewHolder.tv_qian.setTextColor(Color.GRAY);
				viewHolder.tv_youhuijiage.setTextColor(Color.GRAY);
			}
		}

		String jiage = listMap.get(position).get("N_YHQJE").toString();
		if (jiage != null && !jiage.equals("") && !jiage.equals("null")) {
			viewHolder.tv_youhuijiage.setText(jiage);
		}
		String username = listMap.get(position).get("explain").toString();
		if (username != null && !username.equals("")
				&& !username.equals("null")) {
			viewHolder.tv_dianming.setText(username);
		}
		// A threshold value T produces text saying the coupon applies once spending reaches T.
		// When there is no threshold, the row shows a storewide label instead.
		String tiaojian = listMap.get(position).get("N_YHTJ").toString();
		if (tiaojian != null && !tiaojian.equals("")
				&& !tiaojian.equals("null")) {
			viewHolder.tv_tiaojian.setText("满" + tiaojian + "可用");
		} else {
			viewHolder.tv_tiaojian.setText("全场优惠");
		}
		String kaishi = listMap.get(position).get("V_STARTTIME").toString();
		// Only the part before the first space is shown, so a value holding a day and a time shows
		// just the day. A value with no space is shown whole.
		if (kaishi != null && !kaishi.equals("") && !kaishi.equals("null")) {
			String k[] = kaishi.split(" ");
			viewHolder.tv_kaishishijian.setText(k[0]);
		}
		String jieshu = listMap.get(position).get("V_ENDTIME").toString();
		if (jieshu != null && !jieshu.equals("") && !jieshu.equals("null")) {
			String k[] = jieshu.split(" ");
			viewHolder.tv_jianshushijian.setText(k[0]);
		}
		String yh = listMap.get(position).get("V_YHNAME").toString();
		// A blank V_YHNAME hides the name view with GONE rather than leaving it empty, so it takes
		// up no space in the row.
		if (StrUtils.isNotNull(yh)) {
			viewHolder.yhName.setText(yh);
			viewHolder.yhName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.yhName.setVisibility(View.GONE);
		}
		// The progress block runs only when N_FBZT is not "0", and such rows must also carry
		// N_SHUL and usedshul.
		if (!N_FBZT.equals("0")) {
			String N_SHUL = listMap.get(position).get("N_SHUL").toString();
			String usedshul = listMap.get(position).get("usedshul").toString();
			if (StrUtils.isNotNull(N_SHUL)) {
				viewHolder.jindu.setVisibility(View.VISIBLE);
				viewHolder.yhJindu.setVisibility(View.VISIBLE);
				// The percentage is usedshul times 100 divided by N_SHUL, using integer
				// arithmetic. For example, 50 used of 200 gives 5000 / 200 = 25, and 1 of 3 gives
				// 100 / 3 = 33 after truncation.
				int n_shu = Integer.parseInt(N_SHUL);
				int usedshu = Integer.parseInt(usedshul) * 100;
				int jd = usedshu / n_shu;
				viewHolder.jindu.setProgress(jd);
				viewHolder.yhJindu.setText("已经领取了"+jd+"%");
			} else {
				// A blank N_SHUL hides both the bar and its caption instead of showing a
				// percentage.
				viewHolder.jindu.setVisibility(View.GONE);
				viewHolder.yhJindu.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 优化listview
	 */
	class ViewHolder {
		LinearLayout layout_shiyong;
		TextView tv_lvjuan, tv_qian, tv_youhuijiage, tv_dianming, tv_tiaojian,
				tv_kaishishijian, tv_jianshushijian,yhName,yhJindu;
		ProgressBar jindu;
	}
}
