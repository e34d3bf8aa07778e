/*
 * Lets the user pick images of one record (OP_ID, FID) and delete them in a single DELETEIMAGE
 * call. The image ids and URLs come from the "data" list in the extras. Grid taps toggle positions
 * in checked, and ImageAdapter draws a tick for each checked position. The delete button turns the
 * checked positions into ids joined by "#". The page closes once the server answers with a result
 * or with no data; a network or data error leaves it open.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 删除图片：勾选记录的图片，批量删除
 */
public class DeleteImages extends Activity implements View.OnClickListener {
	private GridView gridView;
	private TextView tv_empty;
	private ImageAdapter adapter;
	/** 图片的 id（PICID），与图片地址一一对应 */
	private List<String> picIdsList = new ArrayList<String>();
	/** 图片地址（PICNAME0） */
	private List<String> imgList = new ArrayList<String>();
	/** 勾选的位置 */
	private TreeSet<Integer> checked = new TreeSet<Integer>();
	private String OP_ID = "";
	private String FID = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deleteimages);
		MapApps.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		OP_ID = bundle.getString("OP_ID");
		FID = bundle.getString("FID");
		// data：有图片时为 [图片id, 图片地址, list_value, list_table]，
		// 没有图片时少了第一项：[图片地址, list_value, list_table]
		List data = bundle.getParcelableArrayList("data");
		// The list's size tells which layout arrived; in the three-item form picIdsList stays
		// empty.
		if (data != null && data.size() == 4) {
			picIdsList = (List<String>) data.get(0);
			imgList = (List<String>) data.get(1);
		} else if (data != null && data.size() == 3) {
			imgList = (List<String>) data.get(0);
		}

		findViewById(R.id.top_back_left).setOnClickListener(this);
		findViewById(R.id.deleteimages_btn).setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.deleteimages_empty);
		// The empty text shows only when there are no image URLs at all.
		tv_empty.setVisibility(imgList.size() == 0 ? View.VISIBLE : View.GONE);
		gridView = (GridView) findViewById(R.id.deleteimages_grid);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点一下勾选，再点一下取消
				if (!checked.remove(position)) {
					checked.add(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_left:
			finish();
			break;
		case R.id.deleteimages_btn:
			// 勾选的位置换成图片 id，以 # 连接，如 "12#15"
			String picIds = "";
			for (Integer position : checked) {
				// Positions without a matching id are skipped, so picIds can stay "" even with
				// ticks shown.
				if (position < picIdsList.size()) {
					// With ids ["12","13","15"] and positions {0, 2}, this builds "12#15".
					picIds += ("".equals(picIds) ? "" : "#") + picIdsList.get(position);
				}
			}
			if ("".equals(picIds)) {
				Toast.makeText(this, "请选择要删除的图片", Toast.LENGTH_SHORT).show();
				return;
			}
			WebServicesMap servicesParameters = new WebServicesMap();
			// Arguments go in this order: joined ids, record FID, OP_ID, then the stored
			// FIELD_ID_J value.
			servicesParameters.put("String", picIds);
			servicesParameters.put("String", FID);
			servicesParameters.put("String", OP_ID + "");
			servicesParameters.put("String", UtilTool.getString(this, "FIELD_ID_J"));
			if (GetNetWork.getDecideNetwork(this)) {
				ProgressUtil.show(this, "删除中...");
				new CurrencyTask(WebServicesMethodNames.DELETEIMAGE, servicesParameters, wsh, this) {
				}.execute();
			} else {
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			if (WebServicesMethodNames.DELETEIMAGE.equals(methodName)) {
				List<Map<String, Object>> rows = (List<Map<String, Object>>) connMap.get("connList");
				// Success depends on the first row's "deleteImage" being the text "true"; the page
				// closes whether the delete worked or not.
				if ("true".equals(rows.get(0).get("deleteImage"))) {
					Toast.makeText(DeleteImages.this, "删除照片成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DeleteImages.this, "删除照片失败", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			Toast.makeText(DeleteImages.this, "删除照片失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		// Unlike the other two callbacks, the error callbacks keep the page open with the same
		// ticks, so the user can press delete again.
		@Override
		public void netWorkError(Context ctx, String methodName) {
			Toast.makeText(DeleteImages.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			Toast.makeText(DeleteImages.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	/** 图片网格，勾选的图片显示勾 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DeleteImages.this).inflate(R.layout.deleteimages_item, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.deleteimages_item_img);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.deleteimages_item_check);
			String url = imgList.get(position);
			// 复用的格子换了图片才重新加载
			if (!url.equals(iv.getTag(R.id.deleteimages_item_img))) {
				iv.setTag(R.id.deleteimages_item_img, url);
				iv.setImageResource(R.drawable.nopic);
				ImgUtil.img(url, iv);
			}
			// The tick is set from checked on every bind, so a recycled cell never keeps another
			// position's state.
			cb.setChecked(checked.contains(position));
			return convertView;
		}
	}
}
