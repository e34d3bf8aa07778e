package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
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
import com.gs.custom_ui.MyTable_UpdateRegister;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.MenuManager;
import com.gs.util.MyTable_Register;
import com.gs.util.Rotate_utils;
import com.gs.util.StrUtils;
import com.gs.util.T;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles touches for the image delete and rotate buttons, for runtime dropdown spinners (view id
 * 666), and for four consecutive time-slot spinners.
 */
public class TableUpdate extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {
	private Intent intent;
	private List<ItemBean> listItemBeans;
	private TextAdapter3 textAdapter_downlist3;// 下拉框
	private LinearLayout currentShowPicGallery = null;
	private Spinner spinner_downlist;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	private Bitmap fitBitMap = null;
	private String aName; // 下拉框首项名称
	private int index = -1;
	private List<Map<String, Object>> list_downlist2 = null; // 下拉框SpinnerItem数据
	private List<Map<String, Object>> list_downlist = null; // 下拉框SpinnerItem数据
	private TextView tv;
	private Gallery gallery = null;
	private ImgAdapter imgAdapter = null;
	private List<Map<String, Object>> list_table = null;
	private boolean onTouchFlag = true; // 触摸标志，滑动时为false
	private String currentClickPicName = "图片";
	private TableLayout tableLayout;
	private int listfieldnetWork = 0;
	private int hour1, minute1, hour2, minute2, hour3, minute3, hour4, minute4;// 开始时间，结束时间
	private String y1 = "";
	private String y2 = "";
	private String user_id = "";
	private String dept_id = "";
	private Boolean ISShangHuLeiXing = false;

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.pub_imgdel_del: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.img_del_close_new);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.img_del_new);
				// The action runs once, 100 ms after release, after the released background has
				// been set.
				new CountDownTimer(100, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						int index = (Integer) v.getTag(R.id.tag_del);
						currentShowPicGallery = (LinearLayout) v
								.getTag(R.id.tag_view);
						List<String> mImgUrl = (List<String>) currentShowPicGallery
								.getTag();
						// index is unboxed to int, so this removes by position, not by value;
						// later images shift down one place and the adapter is rebuilt from the
						// shortened list.
						mImgUrl.remove(index);
						// Once the last image is removed, the container is hidden and its tag
						// cleared, so it no longer holds an empty list.
						if (mImgUrl.size() == 0) {
							currentShowPicGallery.setVisibility(View.GONE);
							currentShowPicGallery.setTag(null);
						} else {
							Gallery gallery = (Gallery) currentShowPicGallery
									.findViewById(R.id.pub_gallery_gallery);
							ImgAdapter imgAdapter = new ImgAdapter(
									TableUpdate.this, mImgUrl,
									currentShowPicGallery);
							gallery.setAdapter(imgAdapter);
							TextView tv = (TextView) currentShowPicGallery
									.findViewById(R.id.pub_gallery_textview);
							tv.setText("您已选择 " + mImgUrl.size() + " 张"
									+ "<" + currentClickPicName + ">,"
									+ MapApps.MOST);
						}
					}
				}.start();
			}
		}
			break;
		case R.id.button_zheng: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.img_zheng_close_new);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.img_zheng_new);
				new CountDownTimer(100, 100) {
					@Override
					public void onFinish() {
						// Tag contract: the plain tag is the cache key, tag_view holds the current
						// bitmap, tag_del holds the ImageView, and button_zheng holds the partner
						// view. Both views get the new bitmap, so each press turns the latest
						// image by 90 degrees; four presses restore the start.
						String imgUrl = v.getTag().toString();
						fitBitMap = (Bitmap) v.getTag(R.id.tag_view);
						fitBitMap = Rotate_utils.rotateBitmap(fitBitMap, 90);
						v.setTag(R.id.tag_view, fitBitMap);
						View v1 = (View) v.getTag(R.id.button_zheng);
						v1.setTag(R.id.tag_view, fitBitMap);
						ImageView image = (ImageView) v.getTag(R.id.tag_del);
						image.setImageBitmap(fitBitMap);
						BitmapCache.getInstance().addCacheBitmap(imgUrl,
								fitBitMap);
						Animation animation = AnimationUtils.loadAnimation(
								TableUpdate.this, R.anim.rotate_zheng);
						image.startAnimation(animation);
					}

					@Override
					public void onTick(long millisUntilFinished) {

					}
				}.start();
			}
		}
			break;
		case R.id.button_fan: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.img_fan_close_new);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.img_fan_new);
				new CountDownTimer(100, 100) {
					@Override
					public void onFinish() {
						String imgUrl = v.getTag().toString();

						// Any failure while rotating shows a retry toast instead of propagating.
						try {
							fitBitMap = (Bitmap) v.getTag(R.id.tag_view);
							fitBitMap = Rotate_utils.rotateBitmap(fitBitMap,
									-90);
							v.setTag(R.id.tag_view, fitBitMap);
							View v1 = (View) v.getTag(R.id.button_fan);
							v1.setTag(R.id.tag_view, fitBitMap);
							ImageView image = (ImageView) v.getTag(R.id.tag_del);
							image.setImageBitmap(fitBitMap);

							BitmapCache.getInstance().addCacheBitmap(imgUrl,
									fitBitMap);

							Animation animation = AnimationUtils.loadAnimation(
									TableUpdate.this, R.anim.rotate_fan);
							image.startAnimation(animation);

						} catch (Exception e) {
							Toast.makeText(TableUpdate.this, "抱歉，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onTick(long arg0) {

					}
				}.start();
			}
		}
			break;
		case 666: {// 下拉框
			// 在这里面进行当内容改变后所对应的数据进行相应的查询
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// onTouchFlag is set true on press and false on move, so a drag can be told apart
				// from a tap.
				onTouchFlag = true;
			}
			// Any touch on a dropdown clears focus from the current text field.
			if (MyTable_UpdateRegister.getCurrentEt() != null) {// 只要点击SpinnerView就清除EditText的焦点
				MyTable_UpdateRegister.getCurrentEt().clearFocus();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				onTouchFlag = false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				String[] seqId_SSX = MyTable_Register.getSeqId_SSX();

				int i;
				List<String> sortList = new ArrayList<String>();
				for (i = 0; i < listItemBeans.size(); i++) {
					if (listItemBeans.get(i).getSeqid().equals(seqId_SSX[0])) {
						sortList.add(listItemBeans.get(i).getSort());
					}
				}
				// The grandparent row's tag_first is the position in listItemBeans; table row i
				// must match listItemBeans item i, because the lookup at the relation check reads
				// tableLayout.getChildAt(i).
				index = (Integer) ((View) v.getParent().getParent()).getTag(R.id.tag_first);
				spinner_downlist = (Spinner) v;
				ItemBean itemBean = listItemBeans.get(index);
				String listfield_new = itemBean.getListfield();
				String field = itemBean.getFIELD_ID() + "";
				String listrelation = itemBean.getListrelation();
				itemBean.getSeqid();

				// This flag is only ever set to true here, never reset.
				if (listfield_new.equals("1368")) {
					ISShangHuLeiXing = true;
				}

				String listrelationfield = null;
				String val2 = null;
				// When listrelation is "1", this dropdown depends on another field. That field's
				// chosen PKID is read from its row, and an empty value stops here with a prompt
				// instead of querying.
				if ("1".equals(listrelation)) {
					listrelationfield = itemBean.getListrelationfield();
					for (i = 0; i < listItemBeans.size(); i++) {
						ItemBean itemBean2 = listItemBeans.get(i);
						if (listrelationfield != null
								&& listrelationfield.equals(itemBean2
										.getFIELD_ID() + "")) {

							TableRow view_tl = (TableRow) tableLayout
									.getChildAt(i);
							LinearLayout ll = (LinearLayout) view_tl
									.getChildAt(1);
							Map<String, Object> map2 = (Map<String, Object>) ll
									.getChildAt(0).getTag();
							val2 = map2.get("PKID").toString().trim();
							if ("".equals(val2) || val2 == null) {
								Toast.makeText(TableUpdate.this,
										"请把必填项补充完整！", 2).show();
								return false;
							}
						}
					}
				}

				String listfield = (String) v.getTag(R.id.tag_ssDown);
				int count = spinner_downlist.getAdapter().getCount();
				// A count of 1 means only the first item is loaded. The cached first-item list
				// from tag_ssDownFirst is shown, and listfield is known to be non-null for the
				// parseInt calls below.
				if (count == 1 && listfield != null) {// 缓存的直接拿来显示

					list_downlist2 = (List<Map<String, Object>>) v
							.getTag(R.id.tag_ssDownFirst);
					aName = list_downlist2.get(0).get("FKVALUE").toString()
							.trim();
					// A first item other than "请选择" is replaced by the default choice list.
					if (!"请选择".equals(aName)) {// 首项不是“请选择”时换成默认选项
						list_downlist2 = null;
						list_downlist2 = T.getChoice();
					}

					textAdapter_downlist3 = null;
					textAdapter_downlist3 = new TextAdapter3(TableUpdate.this,
							list_downlist2);
					textAdapter_downlist3.notifyDataSetChanged();
					spinner_downlist.setAdapter(textAdapter_downlist3);

					// 判断当前是哪一个工程
					getSharedPreferences(StrUtils.SHARE_ip_info,
							Context.MODE_PRIVATE);
					SharedPreferences setting = getSharedPreferences(
							StrUtils.SHARE_ip_info, Context.MODE_PRIVATE);
					String project = setting.getString("project", "");
					// For other projects only the request parameters are recorded here. The three
					// listed projects also rebuild listItemBeans and load the menu before
					// requesting.
					if (!"ARC_TL_TLYDJC".equals(project)
							&& !"ARC_SY_NMGSY".equals(project)
							&& !"ARC_WS_ZGNJ".equals(project)) {// 不是以上三个工程

						WebServicesMap servicesParameters_down = new WebServicesMap();
						// Parameters go in the order field id, user id, dept id, related field,
						// related value; every getDownListInfo call here uses this order.
						servicesParameters_down.put("Integer", Integer
								.parseInt(field));
						servicesParameters_down.put("String", user_id);
						servicesParameters_down.put("String", dept_id);
						servicesParameters_down.put("String",
								listrelationfield);
						servicesParameters_down.put("String", val2);

						listfieldnetWork = Integer.parseInt(listfield);
						y1 = listrelationfield;
						y2 = val2;

					} else {

						// 是以上三个工程，走下面
						if (list_table != null) {
							listItemBeans = DealData.getData(list_table);
							SharedPreferences p = getSharedPreferences(
									MapApps.IP_Info, Context.MODE_PRIVATE);
							p.getString("DEPT_ID", "null");

							try {
								list_downlist = null;
								new JsonService();
								list_downlist = JsonService.JsontoListMaps(MenuManager
										.getMeNU(TableUpdate.this,
												Integer.parseInt(listfield),
												dept_id, listrelationfield,
												val2));
							} catch (Exception e) {
								list_downlist = null;
								e.printStackTrace();
							}

							WebServicesMap servicesParameters_down = new WebServicesMap();
							servicesParameters_down.put("Integer", Integer
									.parseInt(field));
							servicesParameters_down.put("String", user_id);
							servicesParameters_down.put("String", dept_id);
							servicesParameters_down.put("String",
									listrelationfield);
							servicesParameters_down.put("String", val2);

							listfieldnetWork = Integer.parseInt(listfield);
							y1 = listrelationfield;
							y2 = val2;

							// Without a network, NetworkPromptActivity is shown and no request is
							// made.
							if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断网络
								CurrencyTask task = new CurrencyTask(
										"getDownListInfo",
										servicesParameters_down, handler_tbl,
										TableUpdate.this) {
								};
								task.execute();
								task = null;
							} else {
								Intent intent = new Intent(TableUpdate.this,
										NetworkPromptActivity.class);
								TableUpdate.this.startActivity(intent);
							}

						} else {
							Toast.makeText(TableUpdate.this, "暂无数据",
									2).show();
						}

					}

					// This request is sent for every project once the cached list is shown.
					WebServicesMap servicesParameters = new WebServicesMap();

					servicesParameters.put("Integer", Integer
							.parseInt(field));
					servicesParameters.put("String", user_id);
					servicesParameters.put("String", dept_id);
					servicesParameters.put("String", listrelationfield);
					servicesParameters.put("String", val2);

					if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断网络
						CurrencyTask task = new CurrencyTask("getDownListInfo",
								servicesParameters, handler_tbl,
								TableUpdate.this) {
						};
						task.execute();
						task = null;

					} else {
						Intent intent = new Intent(TableUpdate.this,
								NetworkPromptActivity.class);
						TableUpdate.this.startActivity(intent);
					}

				}

				// With a related field and more than one item loaded, the list is reset to its
				// first item and the options are fetched again on every release.
				if (!(listrelationfield == null || "".equals(listrelationfield))
						&& count != 1) {// 子项有值，但没有缓存全部的

					list_downlist2 = (List<Map<String, Object>>) v
							.getTag(R.id.tag_ssDownFirst);
					String aName = list_downlist2.get(0).get("FKVALUE")
							.toString().trim();
					if (!"请选择".equals(aName)) {
						list_downlist2 = null;
						// Copies the defaults into a new list, unlike the branch above, which uses
						// T.getChoice() directly.
						list_downlist2 = new ArrayList<Map<String, Object>>();
						list_downlist2.addAll(T.getChoice());
					}
					textAdapter_downlist3 = null;
					textAdapter_downlist3 = new TextAdapter3(TableUpdate.this,
							list_downlist2);
					textAdapter_downlist3.notifyDataSetChanged();
					spinner_downlist.setAdapter(textAdapter_downlist3);

					WebServicesMap servicesParameters_down = new WebServicesMap();
					servicesParameters_down.put("Integer", Integer
							.parseInt(field));
					servicesParameters_down.put("String", user_id);
					servicesParameters_down.put("String", dept_id);

					servicesParameters_down.put("String", listrelationfield);
					servicesParameters_down.put("String", val2);

					if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断网络
						CurrencyTask task = new CurrencyTask("getDownListInfo",
								servicesParameters_down, handler_tbl,
								TableUpdate.this) {
						};
						task.execute();
						task = null;
					} else {
						Intent intent = new Intent(TableUpdate.this,
								NetworkPromptActivity.class);
						TableUpdate.this.startActivity(intent);
						return false;
					}

				}
			}
		}
			break;
		// Each slot's options run from the previous slot's time to the next slot's time. An hour
		// of 0 counts as unset and gives an upper bound of 24:00. Example: hour1=8, minute1=30,
		// hour3=18, minute3=0 gives slot 2 options from 8:30 to 18:00.
		case R.id.yysj1_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner1 = (Spinner) v;
				if (hour2 != 0) {
					initSpinnertime(spinner1, 0, 0, hour2, minute2);
				} else {
					initSpinnertime(spinner1, 0, 0, 24, 00);
				}
			}
		}
			break;
		case R.id.yysj2_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner2 = (Spinner) v;
				if (hour3 != 0) {
					initSpinnertime(spinner2, hour1, minute1, hour3, minute3);
				} else {
					initSpinnertime(spinner2, hour1, minute1, 24, 00);
				}
				// 上个时间段未选择或为24点时,重设本spinner的数据
				if (spinner1 != null && !spinner1.equals("")
						&& !spinner1.equals("null")) {
					// If the previous slot is unchosen or ends at 24, this slot's data is reset.
					if (spinner1.getSelectedItem().equals("请选择")
							|| hour1 == 24) {
						initSpinnertimeData(spinner2);
					}
				}
			}
		}
			break;
		case R.id.yysj3_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner3 = (Spinner) v;
				if (hour4 != 0) {
					initSpinnertime(spinner3, hour2, minute2, hour4, minute4);
				} else {
					initSpinnertime(spinner3, hour2, minute2, 24, 00);
				}
				// 上个时间段未选择或为24点时,重设本spinner的数据
				if (spinner2.getSelectedItem().equals("请选择") || hour2 == 24) {
					initSpinnertimeData(spinner3);
				}
			}
		}
			break;
		case R.id.yysj4_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner4 = (Spinner) v;
				initSpinnertime(spinner4, hour3, minute3, 24, 00);
			}
			// 上个时间段未选择或为24点时,重设本spinner的数据
			if (spinner3.getSelectedItem().equals("请选择") || hour3 == 24) {
				initSpinnertimeData(spinner4);
			}
		}
			break;
		default:
			break;
		}
		// Always returns false so the touch is never consumed, and the view's own handling (for
		// example a spinner opening its list) still runs.
		return false;
	}

}
