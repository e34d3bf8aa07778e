/*
 * Binds per-user records, each a map of string keys to values, into list rows that show a name, an
 * amount, an order count, a points value and a picture. The caller either passes the list to the
 * three-argument constructor or supplies it later through setListMap, which also triggers a
 * redraw. Until then getCount reports zero rows. getView inflates a row layout once and caches its
 * child views in a ViewHolder stored as the view's tag. When a row is recycled, getView reads that
 * holder back before filling the views from the map at the given position.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

public class XiaoFeiTJAdapter extends BaseAdapter {

	Context context;
	/**
	 * Backing rows. This stays null after the two-argument constructor, and getCount treats null
	 * as an empty list.
	 */
	List<Map<String, Object>> listMap;
	private Bitmap defaultBmp;
	String mmlx = "";
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Leaves listMap null, so the list shows no rows until setListMap is called.
	 */
	public XiaoFeiTJAdapter(Context context, String mmlx) {
		this.context = context;
		this.mmlx = mmlx;
	}

	public XiaoFeiTJAdapter(Context context, String mmlx,
			List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
		this.mmlx = mmlx;
	}

	/**
	 * Replaces the rows and asks the list view to redraw. On every call it then creates a fresh
	 * loader and takes the default head bitmap from resources.
	 */
	public void setListMap(List<Map<String, Object>> listMap) {
		this.listMap = listMap;
		this.notifyDataSetChanged();
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.myself_head_img);
		this.defaultBmp = bd.getBitmap();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only for a newly inflated row; a recycled row replaces it with
		// the holder saved in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiaofeitj_item, null);
			viewHolder.im_user_picture = (ImageView) convertView
					.findViewById(R.id.im_user_picture);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.tv_acceptnum = (TextView) convertView
					.findViewById(R.id.tv_acceptnum);
			viewHolder.tv_singleorderprice = (TextView) convertView
					.findViewById(R.id.tv_singleorderprice);
			viewHolder.tv_dqjf = (TextView) convertView
					.findViewById(R.id.tv_dqjf);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A row is filled only when its map has a USER_NAME key. Such maps must also hold
		// singleOrderPrice, acceptNum, n_dqjf and userPicture, because each of those values is
		// converted with toString.
		if (listMap.get(position).containsKey("USER_NAME")) {
			String USER_NAME = listMap.get(position).get("USER_NAME")
					.toString();
			// Empty text and the literal string "null" both count as absent, and in that case the
			// name view keeps whatever text it already had.
			if (USER_NAME != null && !USER_NAME.equals("")
					&& !USER_NAME.equals("null")) {
				viewHolder.tv_user_name.setText(USER_NAME);
			}
			String singleOrderPrice = listMap.get(position)
					.get("singleOrderPrice").toString();
			// An amount such as 12.5 is shown between a label and a unit suffix. A missing amount
			// falls back to a zero amount with two decimals.
			if (singleOrderPrice != null && !singleOrderPrice.equals("")
					&& !singleOrderPrice.equals("null")) {
				viewHolder.tv_singleorderprice
						.setText("消费金额：" + singleOrderPrice + "元");
			} else {
				viewHolder.tv_singleorderprice.setText("消费金额：0.00元");
			}
			String acceptNum = listMap.get(position).get("acceptNum")
					.toString();
			if (acceptNum != null && !acceptNum.equals("")
					&& !acceptNum.equals("null")) {
				viewHolder.tv_acceptnum.setText("购买订单：" + acceptNum + "笔");
			} else {
				viewHolder.tv_acceptnum.setText("购买订单：0笔");
			}
			String n_dqjf = listMap.get(position).get("n_dqjf").toString();
			if (n_dqjf != null && !n_dqjf.equals("")
					&& !n_dqjf.equals("null")) {
				viewHolder.tv_dqjf.setText("积分：" + n_dqjf);
			} else {
				viewHolder.tv_dqjf.setText("积分：0");
			}
			/**
			 * 处理异步加载的图片
			 */
			String path = listMap.get(position).get("userPicture").toString();
			// A missing picture path is replaced by the marker "default" before it is passed to
			// ImgUtil.img together with the row's image view.
			if (path == null || path.equals("") || "null".equals(path)) {
				path = "default";
			}
			ImgUtil.img(path, viewHolder.im_user_picture);
		}

		return convertView;
	}

	/**
	 * 优化listview
	 */
	class ViewHolder {
		ImageView im_user_picture;
		TextView tv_user_name, tv_acceptnum, tv_singleorderprice, tv_dqjf;
	}
}
