/*
 * Menu that opens password change, email binding or the QR code screen, each only when a USER_ID
 * is stored. It registers with MapApps in onCreate and unregisters in onDestroy.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.gs.util.UtilTool;

/**
 * 更多功能：修改密码、绑定邮箱、我的二维码
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreactivity);
		MapApps.addActivity(this);
		findViewById(R.id.top_back_left).setOnClickListener(this);
		findViewById(R.id.more_update_pwd).setOnClickListener(this);
		findViewById(R.id.more_bind_email).setOnClickListener(this);
		findViewById(R.id.more_erweima).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the login check so it still works when logged out.
		if (v.getId() == R.id.top_back_left) {
			finish();
			return;
		}
		// 这几项都要先登录
		String user_id = UtilTool.getUserStr(this, "USER_ID");
		// Null and empty both count as not logged in.
		if (user_id == null || "".equals(user_id)) {
			Toast.makeText(this, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.more_update_pwd:// 修改密码
			startActivity(new Intent(this, UpdateUserPwdActivity.class));
			break;
		case R.id.more_bind_email:// 绑定邮箱
			startActivity(new Intent(this, BindEmailActivity.class));
			break;
		case R.id.more_erweima:// 我的二维码
			Intent intent = new Intent(this, ErWeiMaActivity.class);
			// The QR screen gets the stored head image address under "bitmap", plus the id checked
			// above.
			intent.putExtra("bitmap", UtilTool.getUserStr(this, "head_url"));// 头像的网络地址
			intent.putExtra("user_id", user_id);
			startActivity(intent);
			break;
		}
	}
}
