/*
 * Shows one enterprise's details fetched from a web service and lets the user approve or reject
 * it. onCreate reads lssj_qyid and n_roleid and starts getDetailInformation_souBao through
 * CurrencyTask. When that result arrives, the shared handler wsh fills the text fields, the main
 * image and one gallery per image group. Approving sends loadSingExaminfoV2, whose result the same
 * handler reads; rejecting hands the id to ShenHeBoHui. Without a network, either request opens
 * NetworkPromptActivity instead.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ImageBean;
import com.gs.adapter.GoodsGalleryAdapter;
import com.gs.custom_ui.MyGallery;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 企业信息
 */
public class MyEstablishment extends Activity implements OnClickListener,OnTouchListener{
	private LinearLayout back_ll;
	private TextView name,tel,address,time,scfw;
	private ImageView qyIv;
	private LinearLayout galleryLayout,sh_ll,bs_ll; // 动态添加
	private Bitmap defaultBmp;	
	private List<Map<String, Object>> list_value = null;
	private AsyncImageLoader asyncImageLoader;
	private List<Map<String, Object>> list1 = null;
	private String n_roleid = "",lssj_qyid = "",shstate = "",qyname = "",sqTime = "",qyaddress = "",qytel = "",qyscfw = "",picUrl="";
	/**
	 * Screen width and height are passed to every GoodsGalleryAdapter built in wsh.
	 */
	private int width;// 得到屏幕的宽度
	private int height;
	private float screenDensity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myestablishment);

		sh_ll = (LinearLayout) findViewById(R.id.btn_shenhe);
		bs_ll = (LinearLayout) findViewById(R.id.btn_bohui);
		back_ll = (LinearLayout) findViewById(R.id.top_back_left);
		name = (TextView) findViewById(R.id.qy_name); // 名称
		tel = (TextView) findViewById(R.id.qy_tel); // 电话
		address = (TextView) findViewById(R.id.qy_dizhi); // 地址
		time = (TextView) findViewById(R.id.qy_sqsj); //申请时间
		scfw = (TextView) findViewById(R.id.qy_scfw); //经营范围
		qyIv = (ImageView) findViewById(R.id.qy_ImageView);
		galleryLayout = (LinearLayout) findViewById(R.id.layout_tupain); // 动态添加
		// Flips the static flag on each opening, so consecutive openings alternate showing and
		// hiding the two buttons; the returned status later overrides this.
		if(ShenHeZhuangTaiActivity.isClick){
			bs_ll.setVisibility(View.VISIBLE);sh_ll.setVisibility(View.VISIBLE);
			ShenHeZhuangTaiActivity.isClick = false;
		}else{
			bs_ll.setVisibility(View.INVISIBLE);sh_ll.setVisibility(View.INVISIBLE);
			ShenHeZhuangTaiActivity.isClick = true;
		}

		
		asyncImageLoader = new AsyncImageLoader();
		Drawable draw = this.getApplication().getResources()
				.getDrawable(R.drawable.nopic);
		BitmapDrawable bd = (BitmapDrawable) draw;
		defaultBmp = bd.getBitmap();

		Intent i = getIntent();
		lssj_qyid = i.getStringExtra("lssj_qyid");
		n_roleid = i.getStringExtra("n_roleid");
		getData(); // 获取数据信息
		
		sh_ll.setOnClickListener(this); //审核事件
		bs_ll.setOnClickListener(this); // 驳回		
		back_ll.setOnTouchListener(this);
		// 获得手机屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置全局变量的屏幕缩放比例
		screenDensity = dm.density;
		width = dm.widthPixels;
		height = dm.heightPixels;
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	/***
	 * 审核通过
	 * @param i_LS_QY_ID 临时厂商ID
	 * @param i_FK_UID 用户方案ID
	 */
	private synchronized void examinePass(String i_LS_QY_ID, String i_FK_UID) {
		// Sends the enterprise id and user id to loadSingExaminfoV2; onClick passes null for the
		// user id.
		WebServicesMap webServicesParameters = new WebServicesMap();
		webServicesParameters.put("String", i_LS_QY_ID);
		webServicesParameters.put("String", i_FK_UID);

		if (GetNetWork.getDecideNetwork(MyEstablishment.this)) {
			CurrencyTask task = new CurrencyTask("loadSingExaminfoV2",
					webServicesParameters, wsh, MyEstablishment.this) {
			};
			task.execute();
		} else {
			Intent intent = new Intent(MyEstablishment.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/***
	 *  获取网络数据，填充信息
	 */
	private synchronized void getData() {
		// The loading indicator is shown before the network check, so it also shows when the
		// request is not sent.
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap webServicesParameters = new WebServicesMap();
		webServicesParameters.put("String", lssj_qyid); //查询条件
		webServicesParameters.put("Integer", MapApps.int_OP_ID_value_20); // 用户ID
		webServicesParameters.put("String", n_roleid);
		webServicesParameters.put("Integer", 150); //图片压缩大小

		if (GetNetWork.getDecideNetwork(MyEstablishment.this)) {
			CurrencyTask task = new CurrencyTask("getDetailInformation_souBao",
					webServicesParameters, wsh, MyEstablishment.this) {
			};
			task.execute();
		} else {
			Intent intent = new Intent(MyEstablishment.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shenhe: //用户审核通过
			// examinePass only starts the request; its result is read in wsh when it arrives.
			examinePass(lssj_qyid, null);
			break; 
		case R.id.btn_bohui: //驳回
			// Rejection happens on ShenHeBoHui, which receives only the enterprise id.
			Intent mainIntent = new Intent(MyEstablishment.this, ShenHeBoHui.class);
			mainIntent.putExtra("lssj_qyid", lssj_qyid);
			startActivity(mainIntent);
			break;
		}
	}
	
	/**
	 * The what argument is the method name given to CurrencyTask, so one handler serves both the
	 * detail request and the approve request.
	 */
	WebServicesHandler wsh = new WebServicesHandler(MyEstablishment.this) {

		public void successGetInfos(Context context, Map<String, Object> connMap,
				String what) {
			if ("getDetailInformation_souBao".equals(what)) {
				list_value = (List<Map<String, Object>>) connMap
						.get("connList");
				
				// Only the first returned row is used, and each field keeps the text before its
				// first "#", e.g. "Name#x" gives "Name"; an empty list or a missing key throws
				// here.
				qyname = list_value.get(0).get("V_QYMC").toString().split("#")[0];
				sqTime = list_value.get(0).get("D_SQSJ").toString().split("#")[0];
				qyaddress = list_value.get(0).get("V_CYDZ").toString().split("#")[0];
				qytel = list_value.get(0).get("V_LXDH").toString().split("#")[0];
				qyscfw = list_value.get(0).get("V_JYFW").toString().split("#")[0];
				picUrl = list_value.get(0).get("PICNAME").toString().split("#")[0];
				shstate = list_value.get(0).get("N_SQZTID").toString().split("#")[0];
				//  当状态为"等待审核"时，显示按钮
				if("等待审核".equals(shstate)){
					sh_ll.setVisibility(View.VISIBLE);
					bs_ll.setVisibility(View.VISIBLE);
				}else{
					sh_ll.setVisibility(View.INVISIBLE);
					bs_ll.setVisibility(View.INVISIBLE);
				}
				
				name.setText(qyname);
				tel.setText(qytel);
				address.setText(qyaddress);
				time.setText(sqTime);
				scfw.setText(qyscfw);
				ImgUtil.img(picUrl, qyIv);

				// 图片
				String imageurl = (String) list_value.get(0).get("PICNAME");
				String picPath_big = (String) list_value.get(0)
						.get("FORMERPICNAME"); // 大图路径
				// 图片加载
				if (picPath_big == null || picPath_big.equals("")
						|| picPath_big.equals("null")) {

				} else {
					ArrayList<ImageBean> imagelist = new ArrayList<ImageBean>();
					ArrayList<String[]> splitEntries = new ArrayList<String[]>();
					// Entries are split by "###" and each has the form "url@group". For example,
					// "a@X###b@Y###c@X" gives X→[a,c] and Y→[b]. Every entry needs an "@", or
					// urlAndGroup[1] throws.
					String[] entries = picPath_big.split("###");
					// LinkedHashSet drops duplicate groups and keeps first-seen order, so
					// galleries appear in the order groups first occur.
					Set<String> set = new LinkedHashSet<String>();
					ArrayList<String> list = new ArrayList<String>();
					for (String s : entries) {
						String[] urlAndGroup = s.split("@", -1);
						splitEntries.add(urlAndGroup);
						set.add(urlAndGroup[1]);
					}
					String[] groupNames = new String[set.size()];
					int i = 0;
					for (String groupName : set) {
						groupNames[i++] = groupName;
					}

					for (int o = 0; o < groupNames.length; o++) {
						System.out.println("=====45435===>>>" + groupNames[o]);
					}
					// For each group, every entry is scanned and matching URLs are kept in their
					// original order.
					for (int o = 0; o < groupNames.length; o++) {
						ArrayList<String> imageurlList = new ArrayList<String>();
						for (int t = 0; t < splitEntries.size(); t++) {
							if (splitEntries.get(t)[1].equals(groupNames[o])) {
								System.out.println(splitEntries.get(t)[0]);
								imageurlList.add(splitEntries.get(t)[0]);

							}
						}

						imagelist.add(new ImageBean(groupNames[o], imageurlList));
					}
					//动态填充代码
					for (int o = 0; o < imagelist.size(); o++) {
						GoodsGalleryAdapter gga = new GoodsGalleryAdapter(
								MyEstablishment.this, imagelist.get(o)
										.getPicUrls(), width, height);
						MyGallery mGallery = new MyGallery(MyEstablishment.this);
						mGallery.setAdapter(gga);
						mGallery.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						mGallery.setSpacing(6);
						LinearLayout galleryGroup = new LinearLayout(MyEstablishment.this);
						galleryGroup.setOrientation(LinearLayout.VERTICAL);
						galleryGroup.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						TextView groupTitle = new TextView(MyEstablishment.this);
						groupTitle.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						groupTitle.setText(imagelist.get(o).getName());
						groupTitle.setTextSize(14);
						galleryGroup.addView(groupTitle);
						galleryGroup.addView(mGallery);

						galleryLayout.addView(galleryGroup);
					}

				}
			} else 	if ("loadSingExaminfoV2".equals(what)) {
					list1 = (List<Map<String, Object>>) connMap.get("connList");
			// Success is a "bool" value whose text is "true"; it opens the status screen and
			// closes this one. Any other value shows a failure toast, and a null or empty list
			// does nothing.
			if(list1 != null && list1.size() >= 1){
				if((list1.get(0).get("bool").toString()).equals("true")){
					Toast.makeText(MyEstablishment.this, "审核成功！",Toast.LENGTH_LONG).show();
					Intent mainIntent = new Intent(MyEstablishment.this, ShenHeZhuangTaiActivity.class);
					startActivity(mainIntent);
					finish();
				}else{
					Toast.makeText(MyEstablishment.this, "审核失败！",Toast.LENGTH_LONG).show();
				}
			}
			}
		
		}

		// A missing result, a network error or a data error shows nothing to the user; a data
		// error only prints a log line.
		public void noInfos(Context context, String methodName) {

		}

		public void netWorkError(Context context, String methodName) {
		

		}

		public void getDataError(Context context, String methodName) {

			System.out.println("===MyEstablishment====getDataError==");

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.top_back_left:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			break;
		}
		return true;
	}
}
