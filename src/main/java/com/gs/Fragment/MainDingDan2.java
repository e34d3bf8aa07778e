/*
 * Shows the order list as a separate screen. It uses a title-less layout and registers itself with
 * MapApps for the activity's lifetime. It sets the refresh flag so the list loads, and then puts a
 * MainDingDan fragment into the container.
 */
package com.gs.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.R;
import com.gs.util.UtilTool;

/**
 * 我的订单：单独一页显示订单列表，里面放的是订单页的 MainDingDan。
 */
public class MainDingDan2 extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maindingdan2);
		// Paired with removeActivity in onDestroy.
		MapApps.addActivity(this);
		// MainDingDan 只在这个标志为 "true" 时加载订单（onResume 里读取后清掉）
		UtilTool.storeString(this, "isRefresh_dingdan", "true");
		// After recreation the fragment manager restores the existing fragment, so adding one
		// again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.maindingdan2_container, new MainDingDan()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}
}
