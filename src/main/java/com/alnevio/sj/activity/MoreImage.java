/*
 * Shows a grid of thumbnail images passed in by the caller, and opens ViewPagerActivity for
 * full-size viewing. The extras hold a parcelable list whose element 0 is the thumbnail URL list
 * and element 1 the large-image URL list; missing elements leave the lists empty. A tap on a cell
 * still showing its progress bar only gives a toast. Any other tap passes the large URLs, wrapped
 * the same way, and the tapped position.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gs.adapter.MoreImagesAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 审批图片
 */
public class MoreImage extends Activity {

	private GridView gridview;
	private List<String> listSmallImgUrl = new ArrayList<String>();
	private List<String> listBigImgUrl = new ArrayList<String>();
	private Bundle bundle;
	private Intent intent;
	private String FID;
	private String OP_ID;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreimage);
		// 将当前Activity添加到列表
		MapApps.addActivity(this);

		intent = getIntent();
		bundle = intent.getExtras();
		FID = bundle.getString("FID");
		OP_ID = bundle.getString("OP_ID");

		// The URL lists travel wrapped as elements of this list, so each element is cast back to a
		// list of strings.
		ArrayList list1 = bundle.getParcelableArrayList("listSmallImgUrl");
		if (list1 != null && list1.size() >= 1) {
			listSmallImgUrl = (List<String>) list1.get(0);
		}
		if (list1 != null && list1.size() >= 2) {
			listBigImgUrl = (List<String>) list1.get(1);
		}
			
		// 得到一个GridView对象
		gridview = (GridView) findViewById(R.id.gridview);
		// 为GridView设置适配器
		gridview.setAdapter(new MoreImagesAdapter(MoreImage.this,listSmallImgUrl));
		// 水平方向上的间隔
		gridview.setHorizontalSpacing(5);
		// 垂直方向上的间隔
		gridview.setVerticalSpacing(5);
		// 为GridView注册监听器 当点击GridView中item时会触发这个监听器
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The cast assumes each cell built by MoreImagesAdapter is a LinearLayout whose
				// first child is its loading indicator.
				View firstChild = ((LinearLayout) v)
						.getChildAt(0);
				// 进度条仍在显示时说明图片尚未加载完
				if (((firstChild instanceof ProgressBar) && firstChild.getVisibility() == View.VISIBLE)) {
					Toast.makeText(MoreImage.this, "当前图片未加载完毕", Toast.LENGTH_SHORT).show();
				}else {
					// 跳转"ViewPagerActivity"
					Intent intent = new Intent(MoreImage.this,ViewPagerActivity.class);
					// The position is sent as a string, both as an intent extra and inside the
					// bundle merged by putExtras, under the same key and value.
					intent.putExtra("position",position + "");
					bundle = new Bundle();
					ArrayList<List<String>> list = new ArrayList<List<String>>();
					list.add(listBigImgUrl);
					// The large URL list is wrapped in a one-element list, matching how this
					// screen received its own lists.
					bundle.putParcelableArrayList("listBigImgUrl", (ArrayList) list); //大图路径
					bundle.putString("position", position + ""); //点击的位置
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// 将Activity从容器中清除
		MapApps.removeActivity(this);
		super.onDestroy();
	}

}
