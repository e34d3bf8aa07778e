/*
 * Binds an email address to the current user. A click on the bind button checks that both the
 * account name and the email are non-empty and that the email contains "@", then sends "addYx"
 * with the email, the name and the stored USER_ID. The handler then checks three flags in the
 * first response row in order: isuser, isyx and bool. It shows a toast for the first one that is
 * not "true", and on full success it closes the screen.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

public class BindEmailActivity extends Activity {
private LinearLayout top_back;
private TextView top_title;
private EditText bind_user_name;
private EditText bind_email_num;
private Button bind_btn;
private List<Map<String, Object>> list;
/**
 * Read once in onCreate from user storage under "USER_ID" and sent as the third request parameter.
 */
private String user_id;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, so this line has to stay above it.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.bind_email_activity);
	user_id = UtilTool.getUserStr(this, "USER_ID");
	initView();
}
private void initView()
{
	top_back = (LinearLayout) findViewById(R.id.top_back_left);
	top_title = (TextView) findViewById(R.id.center_title);
	top_title.setText("绑定邮箱");
	bind_user_name = (EditText) findViewById(R.id.bind_user_name);
	bind_email_num = (EditText) findViewById(R.id.bind_email_num);
	bind_btn = (Button) findViewById(R.id.bind_btn);
	setClick();
}
private void setClick()
{
	top_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	bind_btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String name_value = bind_user_name.getText().toString();
			String email_value = bind_email_num.getText().toString();
			if(name_value!=null && !"".equals(name_value))
			{
				if(email_value!=null && !"".equals(email_value))
				{
					// The only format check is the presence of "@": "a@b" is accepted, while
					// "ab.com" shows the invalid-email toast.
					if(!email_value.contains("@"))
					{
						Toast.makeText(BindEmailActivity.this, "请输入正确邮箱账号", Toast.LENGTH_SHORT).show();
					}else{
						loadData();
					}
					
				}else
				{
					Toast.makeText(BindEmailActivity.this, "邮箱不为空", Toast.LENGTH_SHORT).show();
				}
			
			}else{
				Toast.makeText(BindEmailActivity.this, "账号不为空", Toast.LENGTH_SHORT).show();
			}
			
		}
	});
	// Tapping the email field while the account name is empty shows a reminder toast.
	bind_email_num.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String name_value = bind_user_name.getText().toString();
			if(name_value==null || "".equals(name_value))
			{
				Toast.makeText(BindEmailActivity.this, "账号不为空", Toast.LENGTH_SHORT).show();
			}
		}
	});
	
}
/**
 * Shows the progress indicator first and hides it again only in the no-network branch; parameters
 * go in the order email, account name, user id.
 */
private synchronized void loadData(){
	ProgressUtil.show(this, "数据加载中，请稍候...");
	WebServicesMap servicesParameters = new WebServicesMap();
	servicesParameters.put("String", bind_email_num.getText().toString());
	servicesParameters.put("String", bind_user_name.getText().toString());
	servicesParameters.put("String", user_id);
	if (GetNetWork.getDecideNetwork(this)) {
		CurrencyTask task = new CurrencyTask("addYx",servicesParameters, wsh,this) {};
		task.execute();
	} else {
		ProgressUtil.hide();
		Intent intent = new Intent(this, NetworkPromptActivity.class);
		startActivity(intent);
	}

}
private WebServicesHandler wsh = new WebServicesHandler(this) {
	@SuppressWarnings("unchecked")
	@Override
	public void successGetInfos(Context context, final Map<String, Object> connMap, final String methodName) {
		// The response list is stored in the field before methodName is checked.
		list = (List<Map<String, Object>>) connMap.get("connList");
		if ("addYx".equals(methodName) && list!=null) {
			// Each flag is compared with the string "true", so a missing key throws
			// NullPointerException; for example, isuser "true" with isyx "false" shows the
			// already-bound message.
			if(list.get(0).get("isuser").equals("true"))
			{
				if(list.get(0).get("isyx").equals("true"))
				{
					if(list.get(0).get("bool").equals("true"))
					{
						Toast.makeText(BindEmailActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
						finish();
					}else
					{
						Toast.makeText(BindEmailActivity.this, "绑定失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}else
				{
					Toast.makeText(BindEmailActivity.this, "此邮箱已经被绑定！", Toast.LENGTH_SHORT).show();
				}	
			}else
			{
				Toast.makeText(BindEmailActivity.this, "该用户不存在！", Toast.LENGTH_SHORT).show();
			}
                
		}
	}

	@Override
	public void getDataError(Context context, String methodName) {
		Toast.makeText(BindEmailActivity.this, "数据异常，请重试",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void noInfos(Context context, String methodName) {
		Toast.makeText(BindEmailActivity.this, "数据返回为空",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void netWorkError(Context context, String methodName) {
		Toast.makeText(BindEmailActivity.this, "请检查您的网络设置",Toast.LENGTH_SHORT).show();
	}
};
}
