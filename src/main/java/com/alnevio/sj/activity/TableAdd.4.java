package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.adapter.ImgAdapter;
import com.gs.adapter.TextAdapter3;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.MenuManager;
import com.gs.util.MyTable_Register;
import com.gs.util.Rotate_utils;
import com.gs.util.T;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener{
	private List<ItemBean> listItemBeans;
	private TableLayout tableLayout;
	private TextAdapter3 textAdapter_downlist3;//下拉列表适配器
	private Spinner spinner_downlist;
	private List<Map<String, Object>> list_table;
	private List<Map<String,Object>> list_downlist = null;//下拉列表map
	private List<Map<String,Object>> listItems_downlist = null;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	
	private int hour1 = 0;
	private int minute1 = 0;
	/**
	 * 24:00 is the initial upper bound offered by spinner1.
	 */
	private int hour2 = 24;
	private int minute2 = 0;
	private int hour3;
	private int minute3;
	private int hour4;
	private int minute4;
	
	
	/**
	 * Stays -1 until a dropdown row is touched.
	 */
	private int index = -1;
	
	private Gallery gallery = null;
	/**加载图片的适配器**/
	private ImgAdapter imgAdapter = null;
	/**存储矫正图片的BitMap对象**/
	private Bitmap fitBitMap = null;
	
	private int listfieldnetWork = 0;
	private String y1 = "";
	private String y2 = "";

	private boolean onTouchFlag = false;
	private Intent intent;
	
	String val2 = null;
	
	
	/**字段名**/
	String field = "";
	
	/**当前点击的图片按钮名**/
	private String currentClickPicName = "图片";
	private LinearLayout currentShowPicGallery = null;
	/** 当前用戶名 */
	private String user_id = "";
	/** 当前用戶部门编号 */
	private String dept_id = "";
	private Boolean ISShangHuLeiXing = false;


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.button_zheng:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.img_zheng_close_new);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.img_zheng_new);
				final View v1 = v;
				// The action runs once, 100 ms after release. onTick is intentionally empty.
				CountDownTimer countdown = new CountDownTimer(100,100){

					@Override
					public void onTick(long millisUntilFinished) {
						
					}
					@Override
					public void onFinish() {
						// The plain tag holds the image URL, which is the cache key. tag_view
						// holds the bitmap currently shown.
						String imgUrl = v1.getTag().toString();
						
						fitBitMap = (Bitmap)v1.getTag(R.id.tag_view);
						fitBitMap = Rotate_utils.rotateBitmap(fitBitMap, 90);
						v1.setTag(R.id.tag_view, fitBitMap);
						
						// The sibling rotate button is kept under this key. It gets the same
						// bitmap so that a later rotation from either button starts from the
						// current orientation.
						View v2 = (View)v1.getTag(R.id.button_zheng);
						v2.setTag(R.id.tag_view, fitBitMap);
						
						ImageView image = (ImageView)v1.getTag(R.id.tag_del);
						image.setImageBitmap(fitBitMap);
						/**修改bitmap缓存**/
						BitmapCache.getInstance().addCacheBitmap(imgUrl, fitBitMap);
						Animation animation = AnimationUtils.loadAnimation(TableAdd.this,R.anim.rotate_zheng);
						image.startAnimation(animation);
					}
				};
				countdown.start();
			}
			break;
		case R.id.button_fan:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.img_fan_close_new);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.img_fan_new);
				final View v1 = v;
				CountDownTimer countdown = new CountDownTimer(100,100){

					@Override
					public void onTick(long arg0) {
						
					}

					@Override
					public void onFinish() {
						String imgUrl = v1.getTag().toString();
						
						fitBitMap = (Bitmap)v1.getTag(R.id.tag_view);
						fitBitMap = Rotate_utils.rotateBitmap(fitBitMap, -90);
						v1.setTag(R.id.tag_view, fitBitMap);
						
						
						View v2 = (View)v1.getTag(R.id.button_fan);
						v2.setTag(R.id.tag_view, fitBitMap);
						
						ImageView image = (ImageView)v1.getTag(R.id.tag_del);
						image.setImageBitmap(fitBitMap);
						/**修改bitmap缓存**/
						BitmapCache.getInstance().addCacheBitmap(imgUrl, fitBitMap);

						Animation animation = AnimationUtils.loadAnimation(TableAdd.this,R.anim.rotate_fan);
						image.startAnimation(animation);
					}
					
				};
				countdown.start();
			}	
			break;

		case R.id.pub_imgdel_del:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.img_del_close_new);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.img_del_new);

				final View v1 = v;
				CountDownTimer countdown = new CountDownTimer(100,100){
					
					@Override
					public void onTick(long millisUntilFinished) {
						
					}

					@Override
					public void onFinish() {
						int index = (Integer) v1.getTag(R.id.tag_del);
						currentShowPicGallery = (LinearLayout) v1.getTag(R.id.tag_view);
						// The URL list is the gallery's tag and is changed in place. The tag_del
						// index points into it.
						List<String> mImgUrl = (List<String>) currentShowPicGallery.getTag();
						mImgUrl.remove(index);
						// When the last image is removed, the gallery is hidden and its tag is
						// cleared. Otherwise the adapter and the count text are rebuilt from the
						// shortened list.
						if(mImgUrl.size() == 0){
							currentShowPicGallery.setVisibility(View.GONE);
							currentShowPicGallery.setTag(null);
						}else{
							Gallery gallery = (Gallery)currentShowPicGallery.findViewById(R.id.pub_gallery_gallery);
							ImgAdapter imgAdapter = new ImgAdapter(TableAdd.this,mImgUrl, currentShowPicGallery);
							gallery.setAdapter(imgAdapter);
							TextView tv = (TextView) currentShowPicGallery.findViewById(R.id.pub_gallery_textview);
							tv.setText("您已选择 "+ mImgUrl.size()+ " 张<"+currentClickPicName+">,"+MapApps.MOST);
						}
					}
				};
				countdown.start();
			}
			break;

		case 666:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onTouchFlag = true;
			}
			if(MyTable_Register.getCurrentEt() != null){
				MyTable_Register.getCurrentEt().clearFocus();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				onTouchFlag = false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				spinner_downlist =((Spinner)v);
				// The row position is stored under tag_first on the spinner's grandparent. This
				// relies on the order of tableLayout's children matching listItemBeans.
				index =  (Integer)((View) v.getParent().getParent()).getTag(R.id.tag_first);

				ItemBean itemBean = listItemBeans.get(index);
				String listfield = itemBean.getListfield();
				String field = itemBean.getFIELD_ID()+"";
				String listrelation = itemBean.getListrelation();//是否存在依赖字段
				String listrelationfield = null;
				int seqid = itemBean.getSeqid();
				String val2 = null;
				
				// listfield must not be null. Both listfield and field must be numeric strings,
				// because they are parsed with parseInt below.
				if(listfield.equals("1368")){
					ISShangHuLeiXing = true;
				}
				// 有关联字段的情况
				if("1".equals(listrelation)){
					listrelationfield = itemBean.getListrelationfield();
					for (int i = 0; i < listItemBeans.size(); i++) {
						ItemBean itemBean2 = listItemBeans.get(i);
						if(listrelationfield != null && listrelationfield.equals(itemBean2.getFIELD_ID()+"")){
							TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
							LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
							Map<String, Object> map2 = (Map<String, Object>) ll.getChildAt(0).getTag();
							val2 = map2.get("PKID").toString().trim();
							String tipName = itemBean2.getCname();
							if("".equals(tipName.trim())){
								tipName = "请先选择其他数据";
							}else{
								tipName = "请先选择<"+tipName+">";
							}
							if("".equals(val2) || val2 == null){
								Toast.makeText(this, tipName, 2).show();
								return true;
							}
						}
					}
				}
				
				//先找到我有关联字段清空值
				String loopField = field;
				for (int i = 0; i < listItemBeans.size(); i++) {
					ItemBean itemBean2 = listItemBeans.get(i);
					if(loopField.equals(itemBean2.getListrelationfield())){
						TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
						LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
						Spinner spinner = (Spinner) ll.getChildAt(0);
						spinner.setSelection(0);
						
						loopField = itemBean2.getFIELD_ID()+"";
					}
				}
				
				((Spinner)v).getAdapter().getCount();
				// tag_ssDownFirst holds the spinner's initial items. If the first item is not the
				// "请选择" placeholder, the spinner shows a fresh copy of T.getChoice() instead.
				listItems_downlist = (List<Map<String, Object>>) ((Spinner)v).getTag(R.id.tag_ssDownFirst);
				String aName = listItems_downlist.get(0).get("FKVALUE").toString().trim();
				if(!"请选择".equals(aName)){
					listItems_downlist = null;
					listItems_downlist = new ArrayList<Map<String,Object>>();
					listItems_downlist.addAll(T.getChoice());
				}
				textAdapter_downlist3 = null;
				textAdapter_downlist3 = new TextAdapter3(this, listItems_downlist);
				textAdapter_downlist3.notifyDataSetChanged();
				spinner_downlist.setAdapter(textAdapter_downlist3);
				if(list_table!= null){
					//获取字段信息
					listItemBeans = DealData.getData(list_table);
					//获取下拉列表值
					SharedPreferences p = getSharedPreferences(MapApps.IP_Info, 0);
					String p_dept_id = p.getString("DEPT_ID", "null");
					try {
						list_downlist = null;
						JsonService jsonService = new JsonService();
						// Any failure while reading or parsing leaves list_downlist null.
						String str_downlist = MenuManager.getMeNU(this,Integer.parseInt(listfield),dept_id,listrelationfield,val2);
						list_downlist = jsonService.JsontoListMaps(str_downlist);
					} catch (Exception e) {
						list_downlist = null;
						e.printStackTrace();
					}
					//网络查询
					WebServicesMap servicesParameters_down = new WebServicesMap();
					servicesParameters_down.put("Integer", Integer.parseInt(field));
					servicesParameters_down.put("String", user_id);
					servicesParameters_down.put("String", dept_id);
					servicesParameters_down.put("String", listrelationfield);
					servicesParameters_down.put("String", val2);
					listfieldnetWork = Integer.parseInt(listfield);
					y1 = listrelationfield;
					y2 = val2;
					// Without a network connection, no request is made and the prompt screen opens
					// instead.
					if (GetNetWork.getDecideNetwork(this)) {
						new CurrencyTask("getDownListInfo",servicesParameters_down, handler_tbl, this) {
						}.execute();
					} else {
						Intent intent = new Intent(this,NetworkPromptActivity.class);
						startActivity(intent);
					}
				}else{
					Toast.makeText(this, "暂无数据", 2).show();
				}

				if(listrelationfield != null && !"".equals(listrelationfield)){
					listItems_downlist = (List<Map<String, Object>>) ((Spinner)v).getTag(R.id.tag_ssDownFirst);
					aName = listItems_downlist.get(0).get("FKVALUE").toString().trim();
					if(!"请选择".equals(aName)){
						listItems_downlist = null;
						listItems_downlist = new ArrayList<Map<String,Object>>();
						listItems_downlist.addAll(T.getChoice());
					}
					textAdapter_downlist3 = null;
					textAdapter_downlist3 = new TextAdapter3(this, listItems_downlist);
					textAdapter_downlist3.notifyDataSetChanged();
					spinner_downlist.setAdapter(textAdapter_downlist3);

					if(list_table!= null){
						//获取字段信息
						listItemBeans = DealData.getData(list_table);
						//获取下拉列表值
						SharedPreferences p = getSharedPreferences(MapApps.IP_Info, 0);
						String p_dept_id = p.getString("DEPT_ID", "null");
						try {
							list_downlist = null;
							JsonService jsonService = new JsonService();
							String str_downlist = MenuManager.getMeNU(this,Integer.parseInt(listfield),dept_id,listrelationfield,val2);
							list_downlist = jsonService.JsontoListMaps(str_downlist);
						} catch (Exception e) {
							list_downlist = null;
							e.printStackTrace();
						}
						//网络查询
						WebServicesMap servicesParameters_down = new WebServicesMap();
						servicesParameters_down.put("Integer", Integer.parseInt(field));
						servicesParameters_down.put("String", user_id);
						servicesParameters_down.put("String", dept_id);
						servicesParameters_down.put("String", listrelationfield);
						servicesParameters_down.put("String", val2);
						listfieldnetWork = Integer.parseInt(listfield);
						y1 = listrelationfield;
						y2 = val2;
						if (GetNetWork.getDecideNetwork(this)) {
							new CurrencyTask("getDownListInfo",servicesParameters_down, handler_tbl, this) {
							}.execute();
						} else {
							Intent intent = new Intent(this,NetworkPromptActivity.class);
							startActivity(intent);
						}
					}else{
						Toast.makeText(this, "暂无数据", 2).show();
					}

				}
			}
			break;
		// The four time spinners bound each other. Each spinner's lower bound is the previous
		// spinner's time and its upper bound is the next one's. An hour of 0 means the next time
		// is unset, so 24:00 is used. For example, with spinner1 at 8:30 and spinner3 at 10:00,
		// spinner2 gets the bounds 8:30 to 10:00.
		case R.id.yysj1_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner1 = (Spinner) v;
				if(hour2 != 0){
					initSpinnertime(spinner1,0,0,hour2,minute2);
				}else{
					initSpinnertime(spinner1,0,0,24,0);
				}
			}
			break;
		case R.id.yysj2_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner2 = (Spinner) v;
				if(hour3 != 0){
					initSpinnertime(spinner2,hour1,minute1,hour3,minute3);
				}else{
					initSpinnertime(spinner2,hour1,minute1,24,0);
				}
				// spinner1 is assigned only when its own button is touched. This line therefore
				// needs spinner1 touched first. If the previous spinner is still on "请选择" or at
				// hour 24, this spinner is passed to initSpinnertimeData.
				if(spinner1.getSelectedItem().equals("请选择") || hour1 == 24){
					initSpinnertimeData(spinner2);
				}
			}
			break;
		case R.id.yysj3_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner3 = (Spinner) v;
				if(hour4 != 0){
					initSpinnertime(spinner3,hour2,minute2,hour4,minute4);
				}else{
					initSpinnertime(spinner3,hour2,minute2,24,0);
				}
				if(spinner2.getSelectedItem().equals("请选择") || hour2 == 24){
					initSpinnertimeData(spinner3);
				}
			}
			break;
		case R.id.yysj4_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner4 = (Spinner) v;
				initSpinnertime(spinner4,hour3,minute3,24,0);
				if(spinner3.getSelectedItem().equals("请选择") || hour3 == 24){
					initSpinnertimeData(spinner4);
				}
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so spinners still open and buttons still
		// get their normal handling.
		return false;
	}
}
