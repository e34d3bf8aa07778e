/*
 * Fills xiaoxi_item rows from a list of maps with a user name, a time, a status label and a head
 * image. Which key feeds the time view, and which status labels apply, depend on the static
 * MainXiaoXi.OP_ID, which is checked anew on each getView call. The head image path is the part of
 * userPicture before "###" and is handed to ImgUtil.img. setListMap replaces the list and notifies
 * observers, and rows are reused through a ViewHolder kept in the view tag.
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

import com.gs.Fragment.MainXiaoXi;
import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 适配器
 */
public class DingDanAdapterXiaoXi extends BaseAdapter {
	Context context;

	List<Map<String, Object>> listMap;
	String mmlx = "";
	String OP_ID;
	private AsyncImageLoader asyncImageLoader;
	private Bitmap defaultBmp;

	/**
	 * Only this constructor sets up the image loader and the myself_head_img default bitmap; the
	 * three-argument constructor leaves both fields null.
	 */
	public DingDanAdapterXiaoXi(Context context, String mmlx) {
		super();
		this.context = context;
		this.mmlx = mmlx;
		// 设置默认图片,用于异步加载图片
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.myself_head_img);
		this.defaultBmp = bd.getBitmap();
	}

	public DingDanAdapterXiaoXi(Context context, String mmlx, List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
		this.mmlx = mmlx;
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
		// Returns the row's map itself, so changes made through it change the adapter's data.
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xiaoxi_item, null);
			viewHolder.my_head_img = (ImageView) convertView.findViewById(R.id.my_head_img);
			viewHolder.dz = (TextView) convertView.findViewById(R.id.tv_mj_order_dz);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_mj_order_date);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_mj_order_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_mj_order_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// userName must be present and non-null, since toString is called before any check.
		String username = listMap.get(position).get("userName").toString();
		// Clearing all three views first means a reused row never keeps text from an earlier
		// position when the current item has no value.
		viewHolder.date.setText("");
		viewHolder.time.setText("");
		viewHolder.status.setText("");
		if (username != null && !username.equals("") && !username.equals("null")) {
			viewHolder.date.setText(username);
		}

		// MainXiaoXi.OP_ID is a static value and must be non-null. For codes 101 and 104 the time
		// view shows V_YTYX, and for 105 it shows V_BMSJ. Any other code leaves the time view
		// empty.
		if (MainXiaoXi.OP_ID.equals("101")) {
			String yuetanyx = listMap.get(position).get("V_YTYX").toString();
			if (yuetanyx != null && !yuetanyx.equals("") && !yuetanyx.equals("null")) {
				viewHolder.time.setText(yuetanyx);
			}
		} else if (MainXiaoXi.OP_ID.equals("104")) {
			String yuetanyx = listMap.get(position).get("V_YTYX").toString();
			if (yuetanyx != null && !yuetanyx.equals("") && !yuetanyx.equals("null")) {
				viewHolder.time.setText(yuetanyx);
			}
		} else if (MainXiaoXi.OP_ID.equals("105")) {
			String yuetanyx = listMap.get(position).get("V_BMSJ").toString();
			if (yuetanyx != null && !yuetanyx.equals("") && !yuetanyx.equals("null")) {
				viewHolder.time.setText(yuetanyx);
			}
		}

		// Codes 101 and 104 map the status the same way. Code 105 uses a different label for "1"
		// and also shows that label when the value is empty or "null". Status values other than 1
		// to 3 leave the view empty.
		if (MainXiaoXi.OP_ID.equals("101")) {
			String ytstatus = listMap.get(position).get("N_YTZTID").toString();
			if (ytstatus != null && !ytstatus.equals("") && !ytstatus.equals("null")) {
				if (ytstatus.equals("1")) {
					viewHolder.status.setText("约谈中");
				} else if (ytstatus.equals("2")) {
					viewHolder.status.setText("已同意");
				} else if (ytstatus.equals("3")) {
					viewHolder.status.setText("已拒绝");
				}
			}
		} else if (MainXiaoXi.OP_ID.equals("104")) {
			String ytstatus = listMap.get(position).get("N_YTZTID").toString();
			if (ytstatus != null && !ytstatus.equals("") && !ytstatus.equals("null")) {
				if (ytstatus.equals("1")) {
					viewHolder.status.setText("约谈中");
				} else if (ytstatus.equals("2")) {
					viewHolder.status.setText("已同意");
				} else if (ytstatus.equals("3")) {
					viewHolder.status.setText("已拒绝");
				}
			}
		} else if (MainXiaoXi.OP_ID.equals("105")) {
			// Code 105 reads its status from the same N_YTZTID key as 101 and 104.
			String bmid = listMap.get(position).get("N_YTZTID").toString();
			if (bmid != null && !bmid.equals("") && !bmid.equals("null")) {
				if (bmid.equals("1")) {
					viewHolder.status.setText("报名中");
				} else if (bmid.equals("2")) {
					viewHolder.status.setText("已同意");
				} else if (bmid.equals("3")) {
					viewHolder.status.setText("已拒绝");
				}
			} else {
				viewHolder.status.setText("报名中");
			}
		}

		// Example: "a/b.jpg###x" has "###" at index 7, so imgPath is "a/b.jpg". A non-blank path
		// must contain "###", because indexOf returns -1 otherwise and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String path = listMap.get(position).get("userPicture").toString();
		System.out.println("==========path=====>>>>>>" + path);
		// A blank or "null" path leaves imgPath null, and that null is what ImgUtil.img receives.
		String imgPath = null;
		if (path != null && !path.equals("") && !"null".equals(path)) {
			imgPath = path.substring(0, path.indexOf("###"));
		}
		System.out.println("===========imgPath=====>>>>>>" + imgPath);
		ImgUtil.img(imgPath, viewHolder.my_head_img);

		return convertView;
	}

	// 在适配器内部
	class ViewHolder {
		/**
		 * Views of one xiaoxi_item row, looked up once at inflation and read back from the view
		 * tag on reuse.
		 */
		ImageView my_head_img;
		TextView dz;
		TextView date;
		TextView time;
		TextView status;
	}

}
