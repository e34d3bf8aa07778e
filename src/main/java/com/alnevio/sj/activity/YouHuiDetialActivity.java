/*
 * Shows the details of one discount coupon. onCreate builds the views and calls loadData, which
 * sends "getYHInfo" with the coupon id read from the intent extra "N_YHID". On success, wsh fills
 * five text views from the first row of "connList" and hides the wait panel. A network error, or a
 * handler message whose what is 100 (the handler and 100 are both passed to the task), turns the
 * wait panel into a tap-to-retry prompt that calls loadData again. When no network is detected,
 * the screen opens NetworkPromptActivity and closes itself.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.alnevio.sj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YouHuiDetialActivity extends Activity {
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private LinearLayout back;
	private TextView title;
	/**
	 * Replaced by the "connList" rows of each successful reply; only its first row is ever read.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private RelativeLayout wait_lay;
	private ProgressBar wait_pro;
	private TextView wait_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youhuidetial_activity);
		// initView must run before loadData, because the reply callbacks write to the views it
		// looks up.
		initView();
		loadData();
	}

	private void initView() {
		back=(LinearLayout) findViewById(R.id.top_back_left);
		title=(TextView) findViewById(R.id.center_title);
		title.setText("详细信息");
		text1=(TextView) findViewById(R.id.text1);
		text2=(TextView) findViewById(R.id.text2);
		text3=(TextView) findViewById(R.id.text3);
		text4=(TextView) findViewById(R.id.text4);
		text5=(TextView) findViewById(R.id.text5);
		wait_lay = (RelativeLayout) findViewById(R.id.wait_lay);
		wait_pro = (ProgressBar) findViewById(R.id.wait_pro_img);
		wait_text = (TextView) findViewById(R.id.wait_text);
		
		setClick();

	}
//	点击屏幕再次加载
	private void setClickAgain() {
		// The listener is attached again on every failure. A tap brings back the spinner and the
		// waiting text before retrying, so the user sees the request running again.
		wait_pro.setVisibility(View.GONE);
        wait_text.setText(getResources().getString(R.string.wait_click_again_string));
        wait_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wait_pro.setVisibility(View.VISIBLE);
                wait_text.setText(getResources().getString(R.string.wait_string));
                loadData();
			}
		});
	}
	//点击事件
	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	//加载数据
	private synchronized void loadData() {
		WebServicesMap map=new WebServicesMap();
		map.put("Integer", 88);
		// Integer.parseInt throws NumberFormatException when the extra is absent (null) or not a
		// whole number, so the caller must always supply "N_YHID".
		map.put("Integer", Integer.parseInt(this.getIntent().getStringExtra("N_YHID")));
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getYHInfo", map, wsh, this,handler,100){}.execute();
		}else{
			Intent intent=new Intent(this,NetworkPromptActivity.class);
			this.startActivity(intent);
			// Closing here means Back from the prompt screen does not return to an empty detail
			// page.
			finish();
		}
	}
	/**
	 * Created as a field without a Looper, so it is bound to the main thread and may touch views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				setClickAgain();
				break;

			default:
				break;
			}
		}
	};
	
	WebServicesHandler wsh=new WebServicesHandler(YouHuiDetialActivity.this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,String methodName) {
			if("getYHInfo".equals(methodName)){
				// A null list leaves the wait panel showing and changes no text.
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list!=null) {
					wait_lay.setVisibility(View.GONE);
					// Only row 0 is used; a missing key makes toString throw. A server value of
					// the text "null" is handled as empty by the checks below.
					String yhName=list.get(0).get("V_YHNAME").toString();
					String yhTime=list.get(0).get("V_YHSJ").toString();
					String minSpend=list.get(0).get("N_YHTJ").toString();
					String amount=list.get(0).get("N_YHQJE").toString();
					String remark=list.get(0).get("V_YHBZ").toString();
					text2.setText(yhTime);
					// The amount gets " 元" appended with no empty check, unlike the other fields.
					text4.setText(amount+" 元");
					// For example, V_YHNAME "null" shows the fallback "优惠券".
					if (yhName!=null&&!yhName.equals("")&&!yhName.equals("null")) {
						text1.setText(yhName);
					}else{
						text1.setText("优惠券");
					}
					if (minSpend!=null&&!minSpend.equals("")&&!minSpend.equals("null")) {
						// For example, N_YHTJ "50" is shown as "消费满 50 元使用".
						text3.setText("消费满 "+minSpend+" 元使用");
					}else{
						text3.setText("无");
					}
					if (remark!=null&&!remark.equals("")&&!remark.equals("null")) {
						text5.setText(remark);
					}else{
						text5.setText("无");
					}
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// A toast is shown first, and then the panel offers a retry.
			Toast.makeText(YouHuiDetialActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
			setClickAgain();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			
		}
	};
}
