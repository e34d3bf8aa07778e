/*
 * Binds sales ranking rows, each a map of string keys to values, into list rows that show a name,
 * a sales amount, an order count and a picture. Two row shapes are accepted: maps keyed by
 * V_SHANGJIANAME and maps keyed by user_name. In both shapes getView reads the amount, count and
 * picture from orderPrice, acceptNum and PICNAME. The list comes from the three-argument
 * constructor or from setListMap, which replaces it and redraws; after the two-argument
 * constructor getCount stays at zero until setListMap runs. Row views are inflated once, and their
 * children are cached in a ViewHolder kept as the view's tag.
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

/**
 * 我的销售排行适配器
 */
public class XiaoShouTJAdapter extends BaseAdapter {

	Context context;
	String mmlx = "";
	List<Map<String, Object>> listMap;
	private Bitmap defaultBmp;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Leaves listMap, the loader and the default bitmap unset; setListMap fills all three.
	 */
	public XiaoShouTJAdapter(Context context, String mmlx) {
		this.context = context;
		this.mmlx = mmlx;
	}

	/**
	 * Stores the rows and prepares the loader and the nopic default bitmap right away, so the list
	 * can be shown without calling setListMap.
	 */
	public XiaoShouTJAdapter(Context context, String mmlx,
			List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
		this.mmlx = mmlx;
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.nopic);
		this.defaultBmp = bd.getBitmap();
	}

	/**
	 * Notifies the list view first, then rebuilds the loader and the default bitmap on every call.
	 */
	public void setListMap(List<Map<String, Object>> listMap) {
		this.listMap = listMap;
		this.notifyDataSetChanged();
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.nopic);
		this.defaultBmp = bd.getBitmap();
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
		// The position doubles as the id, so an id matches a given row only while the list stays
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only for a newly inflated row; a recycled row replaces it with
		// the holder stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiaoshoutj_item, null);
			viewHolder.im_shangjiapic = (ImageView) convertView
					.findViewById(R.id.im_shangjiapic);
			viewHolder.tv_shangjianame = (TextView) convertView
					.findViewById(R.id.tv_shangjianame);
			viewHolder.tv_orderPrice = (TextView) convertView
					.findViewById(R.id.tv_orderPrice);
			viewHolder.tv_acceptNum = (TextView) convertView
					.findViewById(R.id.tv_acceptNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Branch for rows that carry a V_SHANGJIANAME key. These maps must also hold orderPrice,
		// acceptNum and PICNAME, because each value is converted with toString.
		if (listMap.get(position).containsKey("V_SHANGJIANAME")) {
			String V_SHANGJIANAME = listMap.get(position).get("V_SHANGJIANAME")
					.toString();
			if (V_SHANGJIANAME != null && !V_SHANGJIANAME.equals("")
					&& !V_SHANGJIANAME.equals("null")) {
				viewHolder.tv_shangjianame.setText(V_SHANGJIANAME);
			}
			String orderPrice = listMap.get(position).get("orderPrice")
					.toString();
			if (orderPrice != null && !orderPrice.equals("")
					&& !orderPrice.equals("null")) {
				// The amount is wrapped in a label and a unit, so 88 is shown as the label, then
				// 88, then the unit. A missing amount shows a zero amount with two decimals
				// instead.
				viewHolder.tv_orderPrice.setText("销售额：" + orderPrice + "元");
			} else {
				viewHolder.tv_orderPrice.setText("销售额：0.00元");
			}
			String acceptNum = listMap.get(position).get("acceptNum")
					.toString();
			if (acceptNum != null && !acceptNum.equals("")
					&& !acceptNum.equals("null")) {
				viewHolder.tv_acceptNum.setText("销售订单：" + acceptNum + "笔");
			} else {
				viewHolder.tv_acceptNum.setText("销售订单：0笔");
			}
			/**
			 * 处理异步加载的图片
			 */
			String path = listMap.get(position).get("PICNAME").toString();
			// An absent picture path is replaced by the marker "default" before ImgUtil.img binds
			// it to the image view.
			if (path == null || path.equals("") || "null".equals(path)) {
				path = "default";
			}
			ImgUtil.img(path, viewHolder.im_shangjiapic);
		}

		// This is a separate check, not an else. A map holding both V_SHANGJIANAME and user_name
		// is filled twice, and this second pass sets the final name, amount, count and picture.
		if (listMap.get(position).containsKey("user_name")) {
			String V_SHANGJIANAME = listMap.get(position).get("user_name")
					.toString();

			if (V_SHANGJIANAME != null && !V_SHANGJIANAME.equals("")
					&& !V_SHANGJIANAME.equals("null")) {
				// A blank or "null" user_name leaves the name view unchanged, so it keeps any
				// earlier text.
				viewHolder.tv_shangjianame.setText(V_SHANGJIANAME);
			}
			String orderPrice = listMap.get(position).get("orderPrice")
					.toString();
			if (orderPrice != null && !orderPrice.equals("")
					&& !orderPrice.equals("null")) {
				viewHolder.tv_orderPrice.setText("销售额：" + orderPrice + "元");
			} else {
				viewHolder.tv_orderPrice.setText("销售额：0.00元");
			}
			String acceptNum = listMap.get(position).get("acceptNum")
					.toString();
			if (acceptNum != null && !acceptNum.equals("")
					&& !acceptNum.equals("null")) {
				viewHolder.tv_acceptNum.setText("销售订单：" + acceptNum + "笔");
			} else {
				viewHolder.tv_acceptNum.setText("销售订单：0笔");
			}
			/**
			 * 处理异步加载的图片
			 */
			String path = listMap.get(position).get("PICNAME").toString();
			if (path == null || path.equals("") || "null".equals(path)) {
				path = "default";
			}
			ImgUtil.img(path, viewHolder.im_shangjiapic);
		}

		return convertView;
	}

	/**
	 * 优化listview
	 */
	class ViewHolder {
		ImageView im_shangjiapic;
		TextView tv_shangjianame, tv_orderPrice, tv_acceptNum;
	}

}
