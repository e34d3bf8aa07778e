/*
 * Lets the user reorder advertisement pictures in a drag list and saves the new order through the
 * updateAdvertiseOrder web service. The picture records and the ADMIN string come from the intent
 * and go to GuangGaoPaiXuAdapter. The save button reads the ids from the adapter's static listMap,
 * not from this activity's list, and passes them to saveOrder, whose CurrencyTask reports back
 * through wsh.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gs.DragList.DragListView_GuangGao;
import com.gs.adapter.GuangGaoPaiXuAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//广告排序
public class GuangGaPaiXuActivity extends Activity {
	private DragListView_GuangGao ggpx_dl;
	private GuangGaoPaiXuAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Button btn_tupian;
	private String admintype;
	private ImageView ggpx_iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guang_ga_pai_xu);
		Intent intent = getIntent();
		// The records must arrive as a Serializable extra named "lists".
		list = (List<Map<String, Object>>) intent.getSerializableExtra("lists");
		// Calling toString on a missing ADMIN extra throws, so the caller must always supply it.
		admintype = intent.getStringExtra("ADMIN").toString();
		initUI();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		adapter = new GuangGaoPaiXuAdapter(GuangGaPaiXuActivity.this, list,admintype);
		ggpx_dl.setAdapter(adapter);
	}
	

	/**
	 * 初始化ui
	 */
	private void initUI() {
		ggpx_dl = (DragListView_GuangGao) findViewById(R.id.ggpx_dl); 
		btn_tupian = (Button) findViewById(R.id.btn_tupian);
		btn_tupian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ids ="";
				// Each N_PICID, in the adapter's order at click time, is followed by "@@", so ids
				// 7 then 3 give "7@@3@@". An empty listMap sends "".
				for (int t = 0; t < GuangGaoPaiXuAdapter.listMap.size(); t++) {
					ids = ids + GuangGaoPaiXuAdapter.listMap.get(t).get("N_PICID") + "@@" ;
				}
				saveOrder(ids);
			}
		});
		
			ggpx_iv_back = (ImageView) findViewById(R.id.ggpx_iv_back);
			ggpx_iv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		
		
	}
	private WebServicesHandler wsh= new WebServicesHandler(GuangGaPaiXuActivity.this) {
		
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,
				String methodName) {
			if("updateAdvertiseOrder".equals(methodName)){
				// The response rows replace list. Only a first row whose status equals "true"
				// closes the screen; the other callbacks below only log.
				list=(List<Map<String, Object>>) connMap.get("connList");
				
				if (list.get(0).get("status").equals("true")) {
					finish();
				}
			}

		}
		
		@Override
		public void noInfos(Context context, String methodName) {
			Log.e("zz", "+++++++noInfos+++++");
		}
		
		@Override
		public void netWorkError(Context context, String methodName) {
			Log.e("zz", "+++++++netWorkError+++++");
		}
		
		@Override
		public void getDataError(Context context, String methodName) {
			Log.e("zz", "+++++++getDataError+++++");
		}
	};
	
	 public void saveOrder(String ids){
		 	
			WebServicesMap param=new WebServicesMap();
			param.put("String", ids);
		
			// The ids are sent under the key "String". Without a network, no request is made and
			// NetworkPromptActivity opens instead.
			if(GetNetWork.getDecideNetwork(GuangGaPaiXuActivity.this)){
				new CurrencyTask("updateAdvertiseOrder",param,wsh,GuangGaPaiXuActivity.this) {}.execute();
			}else{
				Intent intent=new Intent(GuangGaPaiXuActivity.this, NetworkPromptActivity.class);
				startActivity(intent);
			}
	}
}
