/*
 * Builds the user's personal page as a fragment: it reads the stored login fields, asks the web
 * service for the account's review status, and shows or hides menu rows to match the role and
 * status. On resume, getUserInfo copies stored values into fields. When the stored flag
 * "isRefresh_bocui" is "true", getSHZT runs; its reply in wsh stores the row fields and calls
 * setViewVisable, then loadPersonal fetches the head picture. onClick opens other activities,
 * mostly only when user_id is non-empty. Logout (exitUser) and the "com.refresh.myself" broadcast
 * (exitUserNew) clear stored user values and return the rows to the logged-out layout.
 */
package com.gs.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.baidu.util.Located;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.util.VisitSQL;
import com.gs.view.MyDialog;
import com.alnevio.sj.activity.AdminGuangGaoWeiHu;
import com.alnevio.sj.activity.CountManagerActivity;
import com.alnevio.sj.activity.DataDetailPage;
import com.alnevio.sj.activity.DataListPage;
import com.alnevio.sj.activity.GuanLiCaiDan;
import com.alnevio.sj.activity.GuanLiFenDian;
import com.alnevio.sj.activity.GuangGaoGanLiActivity;
import com.alnevio.sj.activity.Login;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.MoreActivity;
import com.alnevio.sj.activity.MyFuHuaQiActivity;
import com.alnevio.sj.activity.MyHuiYiActivity;
import com.alnevio.sj.activity.MyTuanDuiActivity;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.NewPersonActivity;
import com.alnevio.sj.activity.PersonalDataActivity;
import com.alnevio.sj.activity.R;
import com.alnevio.sj.activity.ShenHeZhuangTaiActivity;
import com.alnevio.sj.activity.SongHuoRenGuanLiActivity;
import com.alnevio.sj.activity.TableAdd;
import com.alnevio.sj.activity.YouHuiActivity;
import com.alnevio.sj.activity.ZaiXianTongJi;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MainBoCui extends Fragment implements OnClickListener 
{
	/**
	 * Host activity, set in onAttach; every stored-value read, dialog, intent and service call
	 * here goes through it, so it must be set before onCreateView runs.
	 */
	private Activity context;

	/**
	 * Filled by getUserInfo from stored user values on every resume; an empty user_id is treated
	 * as logged out by onResume and by most branches of onClick.
	 */
	private String user_id = "",dept_id = "",n_roleid = "",user_name = "";
	
	/**
	 * Picture key last loaded by the getDetailInformation_souBao reply; onResume compares it with
	 * the stored "head_url" to notice a changed picture.
	 */
	String head_url_old;
	/**
	 * Review status text from the status reply, or from storage after a resume; setViewVisable
	 * picks labels from it.
	 */
	private String sjshzt = "";
	/**
	 * Set from each row of the getShzt_SouBaoV2 reply and mostly written back to storage.
	 * n_roleid_new is the role in that reply, kept apart from n_roleid, which getUserInfo reads
	 * from storage.
	 */
	private String lssj="",lssj_count = "",lssj_jp = "",lssj_qyid = "",sj_opid = "", n_roleid_new = "",n_yhpf="";
	/**
	 * n_spsl equal to "1" switches the product row to its "my products" form; isYX equal to "0"
	 * selects the off-shelf message for role 3.
	 */
	private String n_spsl="",isYX;
	/**
	 * Menu rows looked up in findView, all given this fragment as click listener, and shown or
	 * hidden by setViewVisable, exitUser and exitUserNew.
	 */
	private RelativeLayout head_lay,add_shanghu,add_shangpin,fendiangl,qiyesq,more,zxtj_relativeLayout,my_mydingdan,add_songhuoren,count_manager,my_guanggao_manager,rel_shenghe,my_count_newperson;
	private RelativeLayout my_youhuiquan, sjsh, hhrsh;
	private RelativeLayout my_xiangmu, my_tuandui, my_huiyi, my_fuhuaqi, my_youziren;
	/**
	 * True when stored HASSHOP is "true" or the role is JHXT_GISGLY; decides whether the shop row
	 * opens the shop list or the add-shop form.
	 */
	private boolean is_sh = false;
	/**
	 * True when the enterprise id is non-empty and not "null"; decides between the enterprise
	 * detail page and the application form.
	 */
	private boolean is_qy = false;
	private boolean isAfreshLogin =true;
	private ImageView head_img,commit_start,my_sp_img;
	private TextView title,add_shanghu_text,add_shangpin_text,qiyesq_text,tv_bohuiyuanying,line1,line2,line3,line4,my_name;
	/**
	 * The built-in head drawable as a bitmap, loaded once in onCreateView.
	 */
	private Bitmap defaultBmp;
	
	private LinearLayout back;
	private Button quit_button,login_button;
	/**
	 * First row of the detail reply; only its PICNAME entry is read.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Rows of the status reply; each row overwrites the status fields in turn.
	 */
	private List<Map<String, Object>> list_sh;
	/**
	 * is_pay_ment is the logout confirmation and is_pay_shenhe shows a rejection reason; both are
	 * built once in findView and their button listeners are set again on every click.
	 */
	private MyDialog is_pay_ment,is_pay_shenhe;
	private Button payment_yes,payment_cannel,pay_qixiao,pay_qinding;
	/**
	 * Editor for the MapApps.user_info_sj preferences; noInfos writes through it and logout clears
	 * the whole file with it.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences settings;
	private Intent intent;
	/**
	 * Built once per fragment instance and passed to the shop list as the VISIT_DATA extra.
	 */
	private VisitSQL visitSQL;
	
	private String reason;//审核未通过的原因
	/**
	 * Single callback handed to every CurrencyTask started here; each method tells the calls apart
	 * by methodName.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(context) {
		// Data errors are ignored for every call, so fields and rows keep their previous state.
		public void getDataError(Context context, String methodName) {

		}

		// Any call's network failure shows the same toast, using the fragment's own context field
		// rather than mcontext.
		public void netWorkError(Context mcontext, String methodName) {

			
					Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();

			

		}

		// Routes replies by methodName: the status reply fills fields and rows, the detail reply
		// sets the head picture, and other names are ignored.
		public void successGetInfos(Context mcontext,
				Map<String, Object> connMap, String methodName) {
			// Every row is processed in order and overwrites the same fields, so with two rows the
			// second row's values are the ones left stored and shown.
			if ("getShzt_SouBaoV2".equals(methodName)) {

				list_sh= (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======list_shlist_sh==>>>>>>"
						+ String.valueOf(list_sh));

				// A null row list skips the loop but still goes on to loadPersonal.
				if (list_sh != null)
					for (int i = 0; i < list_sh.size(); i++) {

						sjshzt = (String) list_sh.get(i).get("v_sqzt");
						lssj = (String) list_sh.get(i).get("n_lssj");
						lssj_count = (String) list_sh.get(i).get("n_lsdsl");
						reason=(String) list_sh.get(i).get("reason");
						// A missing shop count defaults to "100": null, "", "null" or "0" all
						// become "100", while "5" is kept as is.
						if(lssj_count==null||"".equals(lssj_count)||"null".equals(lssj_count)||"0".equals(lssj_count)){
							
							lssj_count="100";
							
						}
						
						lssj_jp = (String) list_sh.get(i).get("n_qymcjp");
						lssj_qyid = (String) list_sh.get(i).get("n_qyid");
						sj_opid = (String) list_sh.get(i).get("op_id");
						n_roleid_new = (String) list_sh.get(i).get("n_roleid_new");
						isYX=(String) list_sh.get(i).get("n_sfyx");//1 正常营业 ；0 下架未营业
						n_yhpf = (String) list_sh.get(i).get("n_yhpf");//用户评分
						n_spsl = (String) list_sh.get(i).get("n_spsl");//用户商品数量

						// HASSHOP is stored only when the row has the key; otherwise the earlier
						// stored value stays and setViewVisable reads that.
						if (list_sh.get(i).containsKey("hasShop")) {
							UtilTool.storeUser(context, "HASSHOP", list_sh.get(i).get("hasShop").toString());
						}	
						// These keys are read back by getUserInfo on the next resume; in
						// particular N_ROLEID is replaced by the reply's n_roleid_new, so from
						// then on n_roleid follows the server's role.
						UtilTool.storeUser(context, "LSSJ", lssj);
						UtilTool.storeUser(context, "SJSHZT", sjshzt);
						UtilTool.storeUser(context, "LSSJ_JP", lssj_jp);
						UtilTool.storeUser(context, "SJ_OPID", sj_opid);
						UtilTool.storeUser(context, "LSSJ_QYID", lssj_qyid);
						UtilTool.storeUser(context, "LSSJ_COUNT", lssj_count);
						UtilTool.storeUser(context, "N_ROLEID", n_roleid_new);
						
						// The rating is parsed only when present. Integer.parseInt needs a plain
						// integer, and setStart maps -1 to hiding the stars and 0 to 5 to star
						// images; for "3" the start3 image is shown.
						if(n_yhpf!=null&&!"".equals(n_yhpf)&&!"null".equals(n_yhpf))
						{
							commit_start.setVisibility(View.VISIBLE);
							setStart(Integer.parseInt(n_yhpf));
						}else
						{
							commit_start.setVisibility(View.VISIBLE);
						}
						// Rows are laid out after each row's fields are set, so the final layout
						// matches the last row.
						setViewVisable();
					}
				// The picture request is chained after the status reply, so the head picture loads
				// only after getSHZT succeeds with rows.
				loadPersonal();
			} else if ("getDetailInformation_souBao".equals(methodName)) {
				// Only the first row is used, and only when it contains a PICNAME key.
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null && list.get(0).containsKey("PICNAME")) {
					String head_url = "";
					if(list.get(0).get("PICNAME")!=null&&!"".equals(list.get(0).get("PICNAME"))&&!"null".equals(list.get(0).get("PICNAME")))
						{
						// Only the part before the first '#' is kept: "a.jpg#b.jpg" gives "a.jpg".
						head_url = list.get(0).get("PICNAME").toString().split("#")[0];
						}
					
					// An empty or "null" name becomes "default", which is then stored and handed
					// to ImgUtil.imgHead like any other key.
					if (head_url == null || head_url.equals("null") || head_url.equals("")) {
						head_url = "default";
					}
					// Recorded so onResume can spot when another screen changes the stored
					// "head_url".
					head_url_old = head_url;
					UtilTool.storeUser(context, "head_url", head_url);
					ImgUtil.imgHead(head_url, head_img);
				}
			} else if("updateIsOnlineNewPlatform".equals(methodName)){
			}
		}

		// With no status rows, only the two USER_ keys in the settings file and the two fields are
		// cleared; setViewVisable is not called, so the rows keep their last layout.
		public void noInfos(Context mcontext, String methodName) {
			if ("getShzt_SouBaoV2".equals(methodName)) {
				editor.putString("USER_SJSHZT", "");
				editor.putString("USER_LSSJ", "");
				editor.commit();
				sjshzt = "";
				lssj = "";
				
			}
		}
	};

	/**
	 * Keeps the activity as context and registers the refresh receiver; onDetach undoes the
	 * registration.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		
		initReceiver(activity);
	}

	/**
	 * The receiver is unregistered before super.onDetach and then set to null, so a second call
	 * finds nothing to unregister.
	 */
	@Override
	public void onDetach() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDetach();
	}

	/**
	 * Marks a refresh so the first onResume after creation queries the server.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		UtilTool.storeString(context, "isRefresh_bocui", "true");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the page with no parent, prepares preferences and the editor that wsh and logout
	 * use, and looks up all views before the first onResume touches them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.mybocui_activity, null);
		
		settings = context.getSharedPreferences(MapApps.user_info_sj, context.MODE_PRIVATE);
		editor=settings.edit();
		intent = context.getIntent();
		
		// VisitSQL is built once per fragment instance; shiId comes from the MapApps.localCity
		// preferences and is "" when none is stored.
		if (visitSQL==null) {
			String shiId = context.getSharedPreferences(MapApps.localCity, context.MODE_PRIVATE).getString("shiId", "");

			visitSQL = new VisitSQL();
			visitSQL.initCategoryData(context);
			visitSQL.initStoreData(shiId,context);
		}
		
		asyncImageLoader = new AsyncImageLoader();
       
       // The default head drawable is read through the application's resources and kept as a
       // bitmap.
       Drawable draw=context.getApplication().getResources().getDrawable(R.drawable.myself_head_img);
       BitmapDrawable bd=(BitmapDrawable)draw;
       defaultBmp=bd.getBitmap();
	   
		// findView also attaches click listeners, so clicks work only after this call.
		findView(view);

		return view;
	}

	/**
	 * Reloads the login fields, reloads the head picture if another screen changed it, and queries
	 * the server once whenever the refresh flag is "true".
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Fields are refreshed from storage first, so the checks below see the values written by
		// login or by the last status reply.
		getUserInfo();
		// Only runs after a detail reply has set head_url_old and the stored key has since
		// changed.
		if (head_url_old != null
				&& !head_url_old.equals(UtilTool.getUserStr(context,
						"head_url"))) {
			if (user_id != null && !"".equals(user_id)
					&& user_id == UtilTool.getUserStr(context, "USER_ID")) {
				if (!"".equals(head_url_old) || !head_url_old.equals("null")) {
					// The cached image for the old key is dropped so the new picture is fetched
					// instead of the cached one.
					FileCache2.getInstance().clearImgByImgUrl(head_url_old);
				}
				
				// The picture is loaded here only when no full refresh is pending; the refresh
				// path reloads it through getSHZT and loadPersonal.
				if(!"true".equals(UtilTool.getString(context,"isRefresh_bocui")))
				{
					String head_url = UtilTool.getUserStr(context, "head_url");
					if (head_url != null && !head_url.equals("")) {
						ImgUtil.img(head_url, head_img);
					}
				}	
			}
		}
		
		// One-shot flag: it is set back to "false" first, so later resumes skip the server until
		// onCreate or the shop row sets it to "true" again.
		if("true".equals(UtilTool.getString(context,"isRefresh_bocui")))
		{
			UtilTool.storeString(context, "isRefresh_bocui", "false");
			UtilTool.storeString(context, "login_again_bocui", "false");
			ProgressUtil.hide();
			
			// Logged in: show the name and query the status, which then lays out the rows and
			// loads the picture; otherwise show the logged-out header with the login button.
			if (user_id != null && !"".equals(user_id)) 
			{
					my_name.setText(user_name);
					my_name.setTextColor(getResources().getColor(
							R.color.txt_xzzm));
					getSHZT();
					quit_button.setVisibility(View.VISIBLE);
					login_button.setVisibility(View.GONE);
			}else
			{
				my_name.setText("您还没有登录，请先登录");
				head_img.setImageResource(R.drawable.myself_head_img);
				my_name.setTextColor(getResources().getColor(
						R.color.txt_xzzm));
				quit_button.setVisibility(View.GONE);
				login_button.setVisibility(View.VISIBLE);
			} 	
		}
	}

	/**
	 * 按角色和审核状态显示菜单项
	 */
	private void setViewVisable() {
		// A baseline is set first and the role branches below override it. For example, role "8"
		// ends with the delivery, shop, enterprise and ad rows hidden, while an admin gets the
		// statistics row shown.
		my_count_newperson.setVisibility(View.GONE);
		add_songhuoren.setVisibility(View.VISIBLE);
		count_manager.setVisibility(View.VISIBLE);
		my_guanggao_manager.setVisibility(View.VISIBLE);
		add_shanghu.setVisibility(View.VISIBLE);
		rel_shenghe.setVisibility(View.GONE);
		
		// Stored by the status reply; both the partner-role branch and the shop label below
		// compare it with "true".
		String hasShop=UtilTool.getUserStr(context, "HASSHOP");
		
			// Coupon visibility is first taken from the reply's role; the partner branch and the
			// role-3 branch below can override it.
			if ("4".equals(n_roleid_new)||"3".equals(n_roleid_new)) {// 分店商家用户（分销） or 正常商家
				my_youhuiquan.setVisibility(View.VISIBLE);
			}else {
				my_youhuiquan.setVisibility(View.GONE);
			}
			
			// These branches test n_roleid, which comes from storage at the last resume, not
			// n_roleid_new from the reply being shown.
			if (n_roleid.equals("4")||n_roleid.equals("6")||n_roleid.equals("8")) {// 小伙伴（分店or分销）及互助小伙伴
				if (n_roleid.equals("8")) {// 互助小伙伴
					add_songhuoren.setVisibility(View.GONE);
					add_shanghu.setVisibility(View.GONE);
					qiyesq.setVisibility(View.GONE);
					rel_shenghe.setVisibility(View.GONE);
					my_guanggao_manager.setVisibility(View.GONE);
				}
				rel_shenghe.setVisibility(View.GONE);
				tv_bohuiyuanying.setText("等待审核");
				fendiangl.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);// 虚线
				line2.setVisibility(View.VISIBLE);// 实线
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE); // 线
				add_shangpin.setVisibility(View.GONE);
				zxtj_relativeLayout.setVisibility(View.GONE);// 在线统计
				sjsh.setVisibility(View.GONE);
				hhrsh.setVisibility(View.GONE);
				// Same non-empty, not-"null" rule for the enterprise id that the last branch
				// applies.
				is_qy = lssj_qyid != null && !"null".equals(lssj_qyid.trim()) && !"".equals(lssj_qyid.trim());
				// Approved and not-yet-reviewed statuses get fixed labels; any other non-empty
				// status text, such as a rejection, is shown as the label verbatim, which onClick
				// then checks.
				if (sjshzt != null && !sjshzt.equals("") && !sjshzt.equals("null")) {
					if (sjshzt.equals("审核通过")) {
						qiyesq_text.setText("分店信息");
					} else if (sjshzt.equals("未审核")) {
						qiyesq_text.setText("分店申请");
					} else {
						qiyesq_text.setText(sjshzt);
					}
				}
				// For these roles the coupon row follows HASSHOP, overriding the role check above.
				if (hasShop.equals("true")) {
					my_youhuiquan.setVisibility(View.VISIBLE);
				} else {
					my_youhuiquan.setVisibility(View.GONE);
				}

			}else if ("JHXT_GISGLY".equals(n_roleid)) {// 管理员
				qiyesq.setVisibility(View.GONE);
				rel_shenghe.setVisibility(View.GONE);
				hhrsh.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
				line4.setVisibility(View.GONE); // 线
				fendiangl.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);// 虚线
				line2.setVisibility(View.GONE);// 实线
				add_shangpin.setVisibility(View.GONE);
				zxtj_relativeLayout.setVisibility(View.GONE);// 在线统计
				my_mydingdan.setVisibility(View.GONE);
				sjsh.setVisibility(View.VISIBLE);
				my_youhuiquan.setVisibility(View.GONE);
				hhrsh.setVisibility(View.GONE);
				
				add_songhuoren.setVisibility(View.GONE);
				add_shanghu.setVisibility(View.VISIBLE);
				more.setVisibility(View.VISIBLE);
				my_count_newperson.setVisibility(View.VISIBLE);
				
			}else {
				hhrsh.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.VISIBLE); // 线
				add_shangpin.setVisibility(View.VISIBLE);
				add_shanghu.setVisibility(View.VISIBLE);
				fendiangl.setVisibility(View.VISIBLE);
				qiyesq.setVisibility(View.GONE);// 企业申请（or分店or分销申请or分销 信息）
				line1.setVisibility(View.GONE);// 虚线
				line2.setVisibility(View.VISIBLE);// 实线
				// Role 3 takes precedence over the review status; then waiting, rejected with the
				// reason appended, and finally the open-a-shop prompt are tried in that order.
				if ("3".equals(n_roleid_new)) {//商家设置为下架/上架
					rel_shenghe.setVisibility(View.VISIBLE);
					tv_bohuiyuanying.setText(isYX.equals("0")?"您当前处于下架状态，若要正常营业请联系平台":"您的商家信息审核已通过，买家可直接下单交易");
					my_youhuiquan.setVisibility(View.VISIBLE);
				}else if ("等待审核".equals(sjshzt)) {
					rel_shenghe.setVisibility(View.VISIBLE);
					tv_bohuiyuanying.setText("您的商家信息正在等待审核");
					my_youhuiquan.setVisibility(View.GONE);

				}else if ("审核未通过".equals(sjshzt)) {
					rel_shenghe.setVisibility(View.VISIBLE);
					tv_bohuiyuanying.setText("您的商家信息审核未通过，原因:" + reason);
					my_youhuiquan.setVisibility(View.GONE);
				} else {
					rel_shenghe.setVisibility(View.VISIBLE);
						tv_bohuiyuanying.setText("请您点击我要开店，进行商家信息审核申请");
						my_youhuiquan.setVisibility(View.GONE);

				}

				// Sets the enterprise label and is_qy from the enterprise id, which decides what
				// the enterprise row opens.
				if (lssj_qyid != null && !"null".equals(lssj_qyid.trim())
						&& !"".equals(lssj_qyid.trim())) {
					qiyesq_text.setText("企业信息");
					is_qy = true;
				} else {
					qiyesq_text.setText("企业申请");
					is_qy = false;
				}
				
			
		}
		// The shop label is set after the role branches; an admin always gets "my shop", so an
		// admin with HASSHOP "false" still ends with is_sh true.
		if (hasShop.equals("true")) {
			add_shanghu_text.setText("我的店铺");
			is_sh = true;
		} else {
			add_shanghu_text.setText("我要开店");
			is_sh = false;
		}
		if ("JHXT_GISGLY".equals(n_roleid)) {
			add_shanghu_text.setText("我的店铺");
			is_sh = true;
		} 
		// Only the exact value "1" selects the "my products" label and icon; anything else,
		// including null, shows the add-product form.
		if (n_spsl!=null&&!"null".equals(n_spsl.trim())&&!"".equals(n_spsl)&&"1".equals(n_spsl)) {
			add_shangpin_text.setText("我的商品");
			my_sp_img.setImageResource(R.drawable.my_sp_img);
		} else {
			add_shangpin_text.setText("添加商品");
			my_sp_img.setImageResource(R.drawable.add_sp_img);
		}
	}

	/**
	 * Reads the login and status fields from storage; the status fields are the ones the last
	 * status reply stored, so they survive fragment re-creation.
	 */
	private void getUserInfo() {
		user_name = UtilTool.getUserStr(context, "USER_NAME");
		user_id = UtilTool.getUserStr(context, "USER_ID");
	    dept_id = UtilTool.getUserStr(context, "DEPT_ID");
	    n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
		sj_opid = UtilTool.getUserStr(context, "SJ_OPID");
		lssj_qyid = UtilTool.getUserStr(context, "LSSJ_QYID");
		sjshzt = UtilTool.getUserStr(context, "SJSHZT");

		my_name.setText(user_name);
	}

	/**
	 * Each request method replaces this with a fresh WebServicesMap holding that call's arguments
	 * in put order, with a type name as the key.
	 */
	private WebServicesMap servicesParameters;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Requests the user's detail record, whose reply in wsh sets the head picture. Without a
	 * network it hides the progress dialog and opens NetworkPromptActivity instead of sending the
	 * request.
	 */
	private synchronized void loadPersonal() {
		ProgressUtil.show(context,R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		if (n_roleid.equals("8")) {
			servicesParameters.put("Integer", 55);
		} else {
			servicesParameters.put("Integer", 55);
		}
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 300);

		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getDetailInformation_souBao",
					servicesParameters, wsh, context) {
			}.execute();
		} else {
			ProgressUtil.hide();
			
				Intent intent = new Intent(context,
						NetworkPromptActivity.class);
				startActivity(intent);
			
		}
	}

	/**
	 * Sends user id, department id and role to getShzt_SouBaoV2; its reply goes to
	 * successGetInfos, or to noInfos when there are no rows. With no network it opens the prompt
	 * screen instead.
	 */
	public synchronized void getSHZT() {
		ProgressUtil.show(context,R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", n_roleid);

		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getShzt_SouBaoV2", servicesParameters, wsh,
					context) {
			}.execute();
		} else {
			ProgressUtil.hide();
			
				Intent intent = new Intent(context,
						NetworkPromptActivity.class);
				startActivity(intent);
			
		}
	}

	/**
	 * Builds both dialogs before looking up the page views, so the dialog buttons and texts exist
	 * before any click handler uses them.
	 */
	private void findView(View view) 
	{
		
		is_pay_ment = MyDialog.createDialog(context,R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian= (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		
		is_pay_shenhe = MyDialog.createDialog(context,R.layout.is_pay_shenhe);
		tv_yuanying = (TextView) is_pay_shenhe.findViewById(R.id.tv_yuanying);
		pay_qixiao = (Button) is_pay_shenhe.findViewById(R.id.pay_qixiao);
		pay_qinding = (Button) is_pay_shenhe.findViewById(R.id.pay_qinding);
		tv_shenhe = (TextView)is_pay_shenhe.findViewById(R.id.tv_shenhe);
		
		title = (TextView) view.findViewById(R.id.center_title);
		back = (LinearLayout) view.findViewById(R.id.top_back_left);
		quit_button = (Button) view.findViewById(R.id.save_right_btn);
		login_button = (Button) view.findViewById(R.id.login_right_btn);
		// Button captions are set in code rather than taken from the layout.
		quit_button.setText("退 出");
		login_button.setText("登 录");
		back.setVisibility(View.GONE);
		title.setText("我的");

		head_lay = (RelativeLayout) view.findViewById(R.id.head_lays);
		add_songhuoren = (RelativeLayout) view.findViewById(R.id.my_add_songhuoren);
		count_manager = (RelativeLayout) view.findViewById(R.id.my_count_manager);
		my_guanggao_manager = (RelativeLayout) view.findViewById(R.id.my_guanggao_manager);
		add_shanghu = (RelativeLayout) view.findViewById(R.id.my_add_shanghu);
		add_shangpin = (RelativeLayout) view.findViewById(R.id.my_add_shangpin);
		fendiangl = (RelativeLayout) view.findViewById(R.id.my_add_fendiangl);
		qiyesq = (RelativeLayout) view.findViewById(R.id.my_qiyesq);
		more = (RelativeLayout) view.findViewById(R.id.my_add_more);
		zxtj_relativeLayout = (RelativeLayout) view.findViewById(R.id.zxtj_relativeLayout);
		my_mydingdan = (RelativeLayout) view.findViewById(R.id.my_mydingdan);
		my_youhuiquan = (RelativeLayout) view.findViewById(R.id.my_youhuiquan);
		rel_shenghe = (RelativeLayout) view.findViewById(R.id.rel_shenghe);
		tv_bohuiyuanying = (TextView) view.findViewById(R.id.tv_bohuiyuanying);
		my_count_newperson = (RelativeLayout) view.findViewById(R.id.my_count_newperson);
		// This row gets its listener here instead of in setClick.
		my_count_newperson.setOnClickListener(this);
		sjsh = (RelativeLayout) view.findViewById(R.id.sjsh);
		hhrsh = (RelativeLayout) view.findViewById(R.id.hhrsh);
		my_xiangmu = (RelativeLayout) view.findViewById(R.id.my_xiangmu);
		my_tuandui = (RelativeLayout) view.findViewById(R.id.my_tuandui);
		my_huiyi = (RelativeLayout) view.findViewById(R.id.my_huiyi);
		my_fuhuaqi = (RelativeLayout) view.findViewById(R.id.my_fuhuaqi);
		my_youziren = (RelativeLayout) view.findViewById(R.id.my_youziren);
		my_name = (TextView) view.findViewById(R.id.my_name);
		my_name.setTextColor(getResources().getColor(R.color.txt_xzzm));
		add_shanghu_text = (TextView) view.findViewById(R.id.shanghu_text);
		add_shangpin_text = (TextView) view.findViewById(R.id.shangpin_text);
		qiyesq_text = (TextView) view.findViewById(R.id.qy_text);
		head_img = (ImageView) view.findViewById(R.id.my_head);
		commit_start = (ImageView) view.findViewById(R.id.commit_start);
		my_sp_img = (ImageView) view.findViewById(R.id.sp_img);
		line1 = (TextView) view.findViewById(R.id.my_line1);
		line2 = (TextView) view.findViewById(R.id.my_line2);
		line3 = (TextView) view.findViewById(R.id.my_line3);
		line4 = (TextView) view.findViewById(R.id.my_line4);
		
		// Listeners are attached only after every row has been looked up.
		setClick();
	}

	/**
	 * Every clickable row routes to onClick, which switches on the view id.
	 */
	private void setClick() {
		head_lay.setOnClickListener(this);
		add_shanghu.setOnClickListener(this);
		add_shangpin.setOnClickListener(this);
		zxtj_relativeLayout.setOnClickListener(this);
		my_mydingdan.setOnClickListener(this);
		add_songhuoren.setOnClickListener(this);
		count_manager.setOnClickListener(this);
		my_guanggao_manager.setOnClickListener(this);
		fendiangl.setOnClickListener(this);
		qiyesq.setOnClickListener(this);
		more.setOnClickListener(this);
		quit_button.setOnClickListener(this);
		login_button.setOnClickListener(this);
		sjsh.setOnClickListener(this);
		hhrsh.setOnClickListener(this);
		my_youhuiquan.setOnClickListener(this);
		my_xiangmu.setOnClickListener(this);
		my_tuandui.setOnClickListener(this);
		my_huiyi.setOnClickListener(this);
		my_fuhuaqi.setOnClickListener(this);
		my_youziren.setOnClickListener(this);
	}

	/**
	 * Puts the page in the logged-out state: header and buttons first, then stored ids emptied,
	 * then the whole settings file cleared.
	 */
	public void exitUser() {

		commit_start.setVisibility(View.VISIBLE);
		head_img.setImageResource(R.drawable.myself_head_img);
		my_name.setText("您还没有登录，请先登录");
		my_name.setTextColor(getResources().getColor(
				R.color.txt_xzzm));
		quit_button.setVisibility(View.GONE);
		login_button.setVisibility(View.VISIBLE);
		// Emptying the stored USER_ID makes the next getUserInfo see a logged-out user.
		UtilTool.storeUser(context, "N_CLAIM", "");
		UtilTool.storeUser(context, "USER_ID", "");
		UtilTool.storeUser(context, "N_YDSHID", "");
		UtilTool.storeUser(context, "DEPT_ID", "");
		UtilTool.storeUser(context, "N_ROLEID", "");
		// clear() removes every key in the settings file, not just the ones written above.
		editor.clear().commit();
		
		// delToken runs before user_id is emptied below, so it still sends the departing user's
		// id.
		delToken();
		
		// Static field shared through MapApps, reset so other screens also see no department.
		MapApps.dept_id_qx = "";
		sjshzt = "";
		dept_id = "";
		user_id = "";
		n_roleid = "";
		
			// Logged-out layout: delivery, shop and more rows stay visible, and the role-specific
			// rows are hidden.
			add_songhuoren.setVisibility(View.VISIBLE);
			add_shanghu.setVisibility(View.VISIBLE);
			add_shangpin.setVisibility(View.GONE);
			fendiangl.setVisibility(View.GONE);
			qiyesq.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			
		
		
		sjsh.setVisibility(View.GONE);
		hhrsh.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		zxtj_relativeLayout.setVisibility(View.GONE);
		my_mydingdan.setVisibility(View.GONE);
		my_youhuiquan.setVisibility(View.GONE);
		count_manager.setVisibility(View.GONE);
		my_guanggao_manager.setVisibility(View.GONE);
		rel_shenghe.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);
		my_count_newperson.setVisibility(View.GONE);
	}
	
	/**
	 * Same reset as exitUser but without the clearToken call, and it leaves the product and branch
	 * rows visible; it is run by the refresh broadcast.
	 */
	public void exitUserNew() {

		commit_start.setVisibility(View.VISIBLE);
		head_img.setImageResource(R.drawable.myself_head_img);
		my_name.setText("您还没有登录，请先登录");
		my_name.setTextColor(getResources().getColor(
				R.color.txt_xzzm));
		quit_button.setVisibility(View.GONE);
		login_button.setVisibility(View.VISIBLE);
		UtilTool.storeUser(context, "USER_ID", "");
		UtilTool.storeUser(context, "N_CLAIM", "");
		UtilTool.storeUser(context, "DEPT_ID", "");
		UtilTool.storeUser(context, "N_ROLEID", "");
		UtilTool.storeUser(context, "N_YDSHID", "");
		editor.clear().commit();

		MapApps.dept_id_qx = "";
		sjshzt = "";
		dept_id = "";
		user_id = "";
		n_roleid = "";
		
			add_songhuoren.setVisibility(View.VISIBLE);
			add_shanghu.setVisibility(View.VISIBLE);
			add_shangpin.setVisibility(View.VISIBLE);
			fendiangl.setVisibility(View.VISIBLE);
			qiyesq.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		
		sjsh.setVisibility(View.GONE);
		hhrsh.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		zxtj_relativeLayout.setVisibility(View.GONE);
		my_mydingdan.setVisibility(View.GONE);
		my_youhuiquan.setVisibility(View.GONE);
		count_manager.setVisibility(View.GONE);
		my_guanggao_manager.setVisibility(View.GONE);
		rel_shenghe.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);
		my_count_newperson.setVisibility(View.GONE);
	}
	
	/**
	 * Sends the current user_id to clearToken with a progress dialog; the reply has no branch in
	 * wsh.
	 */
	private synchronized void delToken() {
		ProgressUtil.show(context,R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);

		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("clearToken", servicesParameters, wsh,
					context) {
			}.execute();
		} else {
			ProgressUtil.hide();
				Intent intent = new Intent(context,
						NetworkPromptActivity.class);
				startActivity(intent);
			
		}
	}

	/**
	 * Dispatches by view id; most rows first require a non-empty user_id and otherwise show a
	 * log-in-first toast.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View view) {
		
		

		switch (view.getId()) {
		case R.id.head_lays:// 我的头像
			// The personal data page gets the user, role and department ids as extras; a
			// logged-out user is sent to Login instead.
			if (user_id != null && !"".equals(user_id)) {
				Intent in = new Intent(context, PersonalDataActivity.class);
				in.putExtra("id", user_id);
				in.putExtra("n_id", n_roleid);
				in.putExtra("d_id", dept_id);
				startActivity(in);
			} else {
				Intent int_login = new Intent(context, Login.class);
				startActivity(int_login);
			}
			break;
		case R.id.my_mydingdan:// 我的订单

			if (user_id != null && !"".equals(user_id)) {
				Intent in = new Intent(context,MainDingDan2.class);
				startActivity(in);
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_add_shangpin:// 添加商品
			if (user_id != null && !"".equals(user_id)) {

				// Roles 4 and 6 get a toast instead of the product manager.
				if (n_roleid.equals("4") || n_roleid.equals("6")) {
					Toast.makeText(context, "分店用户不可以操作此功能",Toast.LENGTH_SHORT).show();// 分店用户不可以添加商品
				} else {
					Intent intent2 = new Intent(context, GuanLiCaiDan.class);
					startActivity(intent2);
				}
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_add_shanghu:// 添加商户
			// Set before the login check, so returning from this row always triggers a server
			// refresh on the next resume.
			UtilTool.storeString(context, "isRefresh_bocui", "true");
			if (user_id != null && !"".equals(user_id)) {
				// is_sh comes from the last setViewVisable run: the shop list when a shop exists,
				// otherwise the add-shop form.
				if (is_sh) {
					Intent intent1 = new Intent(context, DataListPage.class);
					intent1.putExtra("OP_ID", MapApps.OP_ID_value_1);
					intent1.putExtra("tableName", MapApps.TABLE_NAME_SHOP);
					intent1.putExtra("layerCode", "A00002");
					intent1.putExtra("VISIT_DATA", visitSQL);
					intent1.putExtra("EXTRA", "extra");
					startActivity(intent1);
				} else {
					String dl_idStr = "2";// 2 是大类 商店
					String xl_idStr = "2";// 2 是小类 商店
					String op_id_lb = MapApps.op_id_lb;
					// Category ids are stored before the check below, so they stay stored even
					// when the toast branch breaks out.
					UtilTool.storeString(context, "dl_idStr", dl_idStr);
					UtilTool.storeString(context, "xl_idStr", xl_idStr);
					// Without a MapApps.op_id_lb the form cannot open; the toast is shown and
					// break leaves the switch.
					if (op_id_lb == null || "".equals(op_id_lb)
							|| "null".equals(op_id_lb)) {
						Toast.makeText(context, "该表暂时不支持添加数据",Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent3 = new Intent(context, TableAdd.class);
					intent3.putExtra("OP_ID", op_id_lb);
					intent3.putExtra("tableName", MapApps.tablename);
					intent3.putExtra("layerCode", MapApps.layerCode);
					intent3.putExtra("CATEGORY", "");
					intent3.putExtra("NAME", "");
					intent3.putExtra("FLAG_ADD", "true");
					startActivity(intent3);
				}

			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_qiyesq:// 企业申请
			if (user_id != null && !"".equals(user_id)) {
				// For roles 4, 6 and 8 the label text decides: unless it reads the rejection
				// status set verbatim by setViewVisable, the detail page or application form opens
				// as for other roles.
				if (n_roleid.equals("4") || n_roleid.equals("6")||n_roleid.equals("8")) {
					if (!"审核未通过".equals(qiyesq_text.getText().toString())) {
						if (is_qy) {
							Intent intent6 = new Intent(context,DataDetailPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("OP_ID", MapApps.OP_ID_value_20);
							bundle.putString("FID", lssj_qyid);
							bundle.putString("tableName", "ini_sjsq_qy");
							bundle.putString("layerCode", "false");
							bundle.putString("showdetailFlag", "yes");
							bundle.putString("myself_flag", "true");
							intent6.putExtras(bundle);
							intent6.setAction("qiye");
							startActivity(intent6);
							break;
						} else
						{
							// 待申请 进入表单申请界面
							Intent intent4 = new Intent(context, TableAdd.class);
							intent4.setAction("sqqy");// "sqqy" 申请企业
							intent4.putExtra("OP_ID", MapApps.OP_ID_value_20);
							intent4.putExtra("tableName", "INI_SJSQ_QY");
							intent4.putExtra("layerCode", "false");
							intent4.putExtra("CATEGORY", "");
							intent4.putExtra("NAME", "");
							startActivity(intent4);
						}	
						break;
					} else if (reason == null || reason.equals("")
							|| reason.equals("null")) {
						
						break;
					} else {
						// The rejection dialog shows the reason; its button listeners are replaced
						// on each click, so only the latest ones are attached.
						tv_shenhe.setText("没通过审核原因！");
						pay_qixiao.setText("取消");
						pay_qinding.setText("重新申请");
						tv_yuanying.setText(reason);

	    				pay_qinding.setOnClickListener(new OnClickListener() {

	    					@Override
	    					public void onClick(View arg0) {
	    						// Resubmission opens the detail page with action "chongxinshenhe",
	    						// carrying the enterprise id and role.
	    						Intent intent = new Intent(context,DataDetailPage.class);
								intent.putExtra("lssj_qyid", lssj_qyid);
								intent.putExtra("n_roleid", n_roleid);
								intent.setAction("chongxinshenhe");
								startActivity(intent);
	    						is_pay_shenhe.dismiss();
	    					}
	    				});
	    				pay_qixiao.setOnClickListener(new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    						is_pay_shenhe.dismiss();
	    					}

	    				});

	    				// The dialog is shown only if not already showing, and any exception from
	    				// show() is swallowed.
	    				if (is_pay_shenhe != null && !is_pay_shenhe.isShowing()) {

	    					try {
								is_pay_shenhe.show();
							} catch (Exception e) {
							}
	    				}
					}
				} else {
					// Other roles skip the rejection check and choose only by is_qy.
					if (is_qy) {
						Intent intent6 = new Intent(context,DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("OP_ID", MapApps.OP_ID_value_20);
						bundle.putString("FID", lssj_qyid);
						bundle.putString("tableName", "ini_sjsq_qy");
						bundle.putString("layerCode", "false");
						bundle.putString("showdetailFlag", "yes");
						bundle.putString("myself_flag", "true");
						intent6.putExtras(bundle);
						intent6.setAction("qiye");
						startActivity(intent6);
						break;
					} else {
						// 待申请 进入表单申请界面
						Intent intent4 = new Intent(context, TableAdd.class);
						intent4.setAction("sqqy");// "sqqy" 申请企业
						intent4.putExtra("OP_ID", MapApps.OP_ID_value_20);
						intent4.putExtra("tableName", "INI_SJSQ_QY");
						intent4.putExtra("layerCode", "false");
						intent4.putExtra("CATEGORY", "");
						intent4.putExtra("NAME", "");
						startActivity(intent4);
					}
				}
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_add_fendiangl:// 分店管理
			if (user_id != null && !"".equals(user_id)) {
				// Roles 4 and 6 get a toast instead of branch management.
				if (n_roleid.equals("4") || n_roleid.equals("6")) {
					Toast.makeText(context, "分店用户不可以操作此功能",Toast.LENGTH_SHORT).show();// 分店用户不可以修改
				} else {
					Intent intent1 = new Intent(context, GuanLiFenDian.class);
					startActivity(intent1);
				}
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_youhuiquan:// 优惠券
			if (user_id != null && !"".equals(user_id)) {
				Intent intent45 = new Intent(context,YouHuiActivity.class);
				startActivity(intent45);
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		// No login check; the stored role is passed to the status page.
		case R.id.sjsh:
				Intent intent2 = new Intent(context,ShenHeZhuangTaiActivity.class);
				intent2.putExtra("n_roleid", n_roleid);
				startActivity(intent2);
			break;
		// Opens the online-statistics screen without a login check.
		case R.id.zxtj_relativeLayout:// 在线统计
			Intent intent4 = new Intent(context, ZaiXianTongJi.class);
			startActivity(intent4);
			break;
		case R.id.my_add_songhuoren:// 送货人管理
			if (user_id != null && !"".equals(user_id)) {

				Intent in = new Intent(context, SongHuoRenGuanLiActivity.class);
				startActivity(in);
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_count_manager://收益统计

			if (user_id != null && !"".equals(user_id)) {
				Intent in = new Intent(context, CountManagerActivity.class);
				startActivity(in);
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_guanggao_manager:

			if (user_id != null && !"".equals(user_id)) 
				{
				// Admins get the ad maintenance page; other logged-in users get the ad management
				// page.
				if ("JHXT_GISGLY".equals(n_roleid)) {
					Intent ins = new Intent(context, AdminGuangGaoWeiHu.class);
					startActivity(ins);
				}else {
					Intent in = new Intent(context, GuangGaoGanLiActivity.class);
					startActivity(in);
				}
			} else {
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		// getActivity() returns the same host activity as context while attached.
		case R.id.my_count_newperson:
			 Intent i = new Intent(getActivity(), NewPersonActivity.class);
			 startActivity(i);
			break;
		case R.id.my_add_more:// 更多
			Intent intents = new Intent(context, MoreActivity.class);
			startActivity(intents);
			break;
		case R.id.hhrsh:// 合伙人审核
			// The literal 1 equals Toast.LENGTH_LONG.
			Toast.makeText(context, "暂未开启！", 1).show();
			break;
		case R.id.my_xiangmu:// 创业项目
			// With no stored N_XMID the add form opens and break exits; otherwise the detail page
			// opens for that id.
			String xmid = UtilTool.getUserStr(context, "N_XMID");
			if (xmid == null || xmid.equals("") || xmid.equals("null")) {
				Intent intentm = new Intent(context, TableAdd.class);
				intentm.putExtra("OP_ID", "101");
				intentm.putExtra("tableName", "TBL_CYXM");
				intentm.putExtra("layerCode", "false");
				startActivity(intentm);
				break;
			}
			Intent intent68 = new Intent(context, DataDetailPage.class);
			Bundle bundles = new Bundle();
			bundles.putString("OP_ID", "101");
			bundles.putString("FID", xmid);
			bundles.putString("tableName", "TBL_CYXM");
			bundles.putString("layerCode", "false");
			bundles.putString("showdetailFlag", "yes");
			bundles.putString("myself_flag", "true");
			intent68.putExtras(bundles);
			intent68.setAction("xiangmu");
			startActivity(intent68);
			break;
		case R.id.my_tuandui: //我的团队
			Intent intentdd = new Intent(context, MyTuanDuiActivity.class);
			startActivity(intentdd);
			break;
		case R.id.my_huiyi:  //我的会议
			Intent intenthy = new Intent(context, MyHuiYiActivity.class);
			startActivity(intenthy);
			break;
		case R.id.my_fuhuaqi:// 孵化器
			Intent intentfuhuaqi = new Intent(context, MyFuHuaQiActivity.class);
			startActivity(intentfuhuaqi);
			break;
		case R.id.my_youziren:// 投资人
			// intent68 and bundles were declared in the my_xiangmu case; switch cases share one
			// scope in Java, so they are only reassigned here.
			intent68 = new Intent(context, DataDetailPage.class);
			bundles = new Bundle();
			bundles.putString("OP_ID", "104");
			bundles.putString("FID", "24");
			bundles.putString("tableName", "TBL_CYTZR");
			bundles.putString("layerCode", "false");
			bundles.putString("showdetailFlag", "yes");
			bundles.putString("myself_flag", "true");
			intent68.putExtras(bundles);
			intent68.setAction("touziren");
			startActivity(intent68);
			break;
			
		case R.id.save_right_btn:// 退出
			
			// Labels and listeners of the logout dialog are set again on every click, replacing
			// the previous listeners.
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			tv_payment.setText("        确认退出当前用户吗？");
			payment_yes.setOnClickListener(new OnClickListener() {

	    				@Override
	    				public void onClick(View v) {
	    					// The order count and the three login_click_* flags are stored before
	    					// the session is cleared.
	    					UtilTool.storeString(context, "WCLDDSL", "0");// 退出登录将订单数清空
	    					
	    					//是否开启地图
	    					UtilTool.storeString(context, "login_click_map", "true");
	    					//是否开启订单
	    					UtilTool.storeString(context, "login_click_dingdan", "true");
	    					//是否开启现金
	    					UtilTool.storeString(context, "login_click_money", "true");
	    					
	    					is_pay_ment.dismiss();
	    					// The id is re-read from storage before exitUser empties it;
	    					// Integer.parseInt needs a numeric id, and 0 is passed as n_isonline.
	    					user_id = UtilTool.getUserStr(context, "USER_ID");
	    					if (user_id != null && !"".equals(user_id)
									&& !"null".equals(user_id)) {
								updateIsOnline(Integer.parseInt(user_id), 0);
								
							}
	    					// exitUser runs after updateIsOnline has read the id; exitUser's own
	    					// delToken still sees the old user_id field.
	    					exitUser();
	    					UtilTool.storeString(context, "isLoginorNotSJ", "false");
	    					//退出时停止定位服务
	    					intent = new Intent(context,GoogleLocationService.class);
	    					context.stopService(intent);
	    			    	Intent intent = new Intent(context,Located.class);
	    					context.stopService(intent);
	    				}
	    			});
	    			payment_cannel.setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					is_pay_ment.dismiss();
	    				}

	    			});

	    			if (is_pay_ment != null && !is_pay_ment.isShowing()) {

	    				try {
							is_pay_ment.show();
						} catch (Exception e) {
						}
	    			}
			break;
		case R.id.login_right_btn:// 登录

			Intent int_login = new Intent(context, Login.class);
			startActivity(int_login);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a rating to a star image: -1 hides the stars and 0 to 5 pick start0 to start5. Other
	 * values change nothing, so the previous image stays.
	 */
	private void setStart(int i) {
		switch (i) {
		case -1:
			commit_start.setVisibility(View.GONE);
			break;
		case 0:
			commit_start.setImageResource(R.drawable.start0);
			break;
		case 1:
			commit_start.setImageResource(R.drawable.start1);
			break;
		case 2:
			commit_start.setImageResource(R.drawable.start2);
			break;
		case 3:
			commit_start.setImageResource(R.drawable.start3);
			break;
		case 4:
			commit_start.setImageResource(R.drawable.start4);
			break;
		case 5:
			commit_start.setImageResource(R.drawable.start5);
			break;
		default:
			break;
		}
	}
	private MyBroadcastReceiver receiver;
	/**
	 * Registers on the activity passed from onAttach; onDetach unregisters it through the context
	 * field, which holds the same activity.
	 */
	private void initReceiver(Context context) {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.myself");
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 广播接收器
	 * 
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Any "com.refresh.myself" broadcast resets the page to logged out without calling
		 * clearToken.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			exitUserNew();
		}
	
    }

	/**
	 * Dialog text views, looked up in findView.
	 */
	private TextView tv_payment,tv_hengxian,tv_wxts,tv_shenhe,tv_yuanying;
	
	/**
	 * 更新用户在线状态
	 * 
	 * @param user_id
	 * @param n_isonline
	 */
	private void updateIsOnline(int user_id, int n_isonline) {

		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("Integer", n_isonline);
		String token = UtilTool.getString(context,MapApps.CID);
		servicesParameters.put("String", token);
		servicesParameters.put("String", 1);
		
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("updateIsOnlineNewPlatform", servicesParameters, wsh,
					context) {
			}.execute();
		} else {
			
				Intent intent = new Intent(context,
						NetworkPromptActivity.class);
				startActivity(intent);
			
		}
	}

}
