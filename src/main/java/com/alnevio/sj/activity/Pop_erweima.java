/*
 * Shows two buttons in a window along the bottom of the screen and reports the choice through its
 * activity result. Cancel or back finish with the default RESULT_CANCELED.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 二维码菜单：底部弹出“保存到相册”和“取消”；保存时返回结果码 1234，由 ErWeiMaActivity 保存图片。
 */
public class Pop_erweima extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_erweima);
		// 贴在屏幕底部，和屏幕一样宽
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width, and only as tall as the layout needs.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.pop_erweima_save).setOnClickListener(this);
		findViewById(R.id.pop_erweima_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_erweima_save:// 保存到相册
			// Set before finish so that the caller receives 1234.
			setResult(1234);
			finish();
			break;
		case R.id.pop_erweima_cancel:// 取消
			finish();
			break;
		default:
			break;
		}
	}
}
