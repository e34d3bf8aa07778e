/*
 * Shows a full-screen pager of large images, taking the URL list and the starting index from the
 * Intent so browsing starts at the tapped picture.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.gs.adapter.ViewPagerAdapterLiang;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：全屏左右翻看 MoreImage 传来的大图，从点击的那一张开始。
 */
public class ViewPagerActivity extends Activity {

	private ViewPager viewPager;
	private List<String> listBigImgUrl = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.viewpageractivity);
		MapApps.addActivity(this);

		// 位置是字符串，如 "3"
		String position = getIntent().getStringExtra("position");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 第 0 个元素是大图地址列表
			ArrayList list = bundle.getParcelableArrayList("listBigImgUrl");
			if (list != null && list.size() >= 1 && list.get(0) != null) {
				listBigImgUrl = (List<String>) list.get(0);
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager_big);
		viewPager.setAdapter(new ViewPagerAdapterLiang(this, listBigImgUrl));
		if (position != null && !"".equals(position)) {
			// position is parsed as a decimal string, and ViewPager clamps an out-of-range index
			// to the adapter's bounds.
			viewPager.setCurrentItem(Integer.parseInt(position));
		}
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}
}
