/*
 * A support-library Fragment shows the signed-in user's account screen: a header with avatar, name
 * and rating stars, plus rows that open shop, goods, enterprise application, branch, review and
 * other pages. onAttach registers a receiver for "com.refresh.myself", and onCreateView inflates
 * the layout and binds every view. Each onResume reads the stored user fields and requests profile
 * details; the review-status request runs only when the stored "isRefresh_bocui" flag is "true".
 * Every web call runs through CurrencyTask and returns into the shared handler wsh. That handler
 * writes results into fields and the user store, then recomputes which rows show through
 * setViewVisable. Logout reports the user offline, clears the stored identity and asks the server
 * to clear its token.
 */
package com.gs.Fragment;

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
import com.gs.view.CircleImageView;
import com.gs.view.MyDialog;
import com.alnevio.sj.activity.DataDetailPage;
import com.alnevio.sj.activity.DataListPage;
import com.alnevio.sj.activity.GuanLiCaiDan;
import com.alnevio.sj.activity.GuanLiFenDian;
import com.alnevio.sj.activity.Login;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.MoreActivity;
import com.alnevio.sj.activity.MyFuHuaQiActivity;
import com.alnevio.sj.activity.MyHuiYiActivity;
import com.alnevio.sj.activity.MyTuanDuiActivity;
import com.alnevio.sj.activity.MyXiangMuActivity;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.PersonalDataActivity;
import com.alnevio.sj.activity.R;
import com.alnevio.sj.activity.ShenHeZhuangTaiActivity;
import com.alnevio.sj.activity.SongHuoRenGuanLiActivity;
import com.alnevio.sj.activity.TableAdd;
import com.alnevio.sj.activity.ZaiXianTongJi;

import java.util.List;
import java.util.Map;

public class MainHuiYi extends Fragment implements View.OnClickListener{
	private Intent intent;
	private Activity context;
	private LinearLayout back;
	private Button quit_button;//退出用户
	private Button login_button;
	private RelativeLayout my_xiangmu;
	private RelativeLayout my_tuandui;
	//我的会议
	private RelativeLayout my_huiyi;
	private RelativeLayout my_youziren;
	private RelativeLayout my_fuhuaqi;
	private RelativeLayout my_myxiaoxi;
	private RelativeLayout add_songhuoren;
	private RelativeLayout add_shanghu;
	private RelativeLayout add_shangpin;
	private RelativeLayout zxtj_relativeLayout;
	
	private RelativeLayout fendiangl;
	private RelativeLayout qiyesq;
	private RelativeLayout more;
	private RelativeLayout head_lay;
	private RelativeLayout sjsh;//商家审核
	private RelativeLayout hhrsh;
	private TextView title;
	private TextView add_shanghu_text;
	private TextView add_shangpin_text;
	private TextView qiyesq_text;
	private CircleImageView head_img;
	private ImageView commit_start;
	private ImageView my_sp_img;
	private TextView my_name;
	
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView line4;
	/**
	 * Identity fields copied from the user store by getUserInfo on every resume; an empty user_id
	 * is what every click handler treats as "not logged in".
	 */
	private String user_id="";
	private String dept_id="";
	private String n_roleid="";
	private String user_name="";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * The fields from here to n_spsl are overwritten by each row of the getShzt_SouBaoV2 response
	 * and read by setViewVisable and onClick.
	 */
	private String sjshzt="";
	private String lssj="";
	private String lssj_count="";
	private String lssj_jp="";
	private String lssj_qyid="";
	private String sj_opid="";
	private String n_roleid_new="";
	private String n_yhpf="";
	private String n_spsl="";
	/**
	 * Set by setViewVisable: true when sj_opid is present, which makes the shop row open the shop
	 * list instead of the add-shop form.
	 */
	private boolean is_sh=false;
	/**
	 * Set by setViewVisable: true when lssj_qyid is present, which makes the enterprise row open
	 * the existing record instead of a new application form.
	 */
	private boolean is_qy=false;
	private boolean isAfreshLogin=true;
	/**
	 * Rebuilt by each request method before its task starts, so parameters from one request never
	 * carry into the next.
	 */
	private WebServicesMap servicesParameters;
	private VisitSQL visitSQL;
	private Bitmap defaultBmp;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Rows from the getDetailInformation_souBao response; only the first row is read.
	 */
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list_sh;
	private MyBroadcastReceiver receiver;
	
	
	/**
	 * Both dialogs are built once in findView; their button listeners are replaced every time the
	 * dialog is opened.
	 */
	private MyDialog is_pay_ment;//退出确认框
	private Button payment_cannel;//取消
	private Button payment_yes;//确定
	private TextView tv_payment;
	private TextView tv_wxts;
	private TextView tv_hengxian;
	private MyDialog is_pay_shenhe;//审核框
	private TextView tv_yuanying;
	private Button pay_qixiao;
	private Button pay_qinding;
	private TextView tv_shenhe;
	private String reason;
	
	
	//上次加载的用户头像地址
	String head_url_old;
	/**
	 * The activity is kept as context here because onCreate and every later step use it; the
	 * receiver registered here is unregistered in onDetach.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		context = activity;
		initReceiver(activity);
	}
	/**
	 * Marking "isRefresh_bocui" true makes the first onResume fetch review status and set the
	 * login or logout header.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		UtilTool.storeString(context, "isRefresh_bocui", "true");
		super.onCreate(savedInstanceState);
	}
	/**
	 * settings points at the user_info_sj preferences; its editor is later used by noInfos and
	 * cleared by exitUser.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.myhuiyi_activity, null);
		settings = context.getSharedPreferences(MapApps.user_info_sj, 0);
	    editor=settings.edit();
		intent=context.getIntent();
		// The store data is loaded only once per fragment instance, for the city id saved under
		// "shiId"; the shop-list click passes this object on to DataListPage.
		if(visitSQL==null){
			SharedPreferences localCity = context.getSharedPreferences(MapApps.localCity, 0);
			String shiId = localCity.getString("shiId", "");
			visitSQL=new VisitSQL();
			visitSQL.initCategoryData(context);
			visitSQL.initStoreData(shiId,context);
		}
		asyncImageLoader=new AsyncImageLoader();
		Drawable dra = context.getApplication().getResources().getDrawable(R.drawable.myself_head_img);
		BitmapDrawable bd = (BitmapDrawable) dra;
		defaultBmp = bd.getBitmap();
		// findView must run here, before onResume, because onResume writes straight into the bound
		// views.
		findView(view);
		return view;
	}
	/**
	 * Runs on every return to the screen, so profile data is requested each time while review
	 * status is refetched only when the refresh flag is set.
	 */
	public void onResume()
	{
		super.onResume();
		getUserInfo();
		// The avatar branch needs a previously loaded URL that differs from the stored one and an
		// unchanged user id; for example, old "a.jpg" with stored "b.jpg" for the same USER_ID
		// evicts the cached "a.jpg".
		if(head_url_old!=null&&!head_url_old.equals(UtilTool.getUserStr(context, "head_url"))){//个人头像改变，刷新用户头像数据
			if(user_id!=null&&!"".equals(user_id)&&(user_id.equals(UtilTool.getUserStr(context, "USER_ID")))){//用户没变
				if(!"".equals(head_url_old)||!head_url_old.equals("null")){
					FileCache2.getInstance().clearImgByImgUrl(head_url_old);
				}
				// When a full refresh is pending, the redraw is left to the profile response,
				// which calls ImgUtil.img itself.
				if(!"true".equals(UtilTool.getString(context, "isRefresh_bocui"))){
					String head_url=UtilTool.getUserStr(context, "head_url");
					if(head_url!=null&&!head_url.equals("")){
						ImgUtil.img(head_url, head_img);
					}
				}
			}
		}
		// The flag is reset first so the block runs once per refresh request; the login flag is
		// reset along with it.
		if("true".equals(UtilTool.getString(context, "isRefresh_bocui"))){
			UtilTool.storeString(context, "isRefresh_bocui", "false");
			UtilTool.storeString(context, "login_again_bocui", "false");
			ProgressUtil.hide();
			// With no user id the header switches to the logged-out state; otherwise the name is
			// shown and the review status is fetched, and its response calls setViewVisable.
			if(user_id==null||"".equals(user_id)){
				my_name.setText("您还没有登录，请先登录");
				head_img.setImageResource(R.drawable.myself_head_img);
				quit_button.setVisibility(View.GONE);
				login_button.setVisibility(View.VISIBLE);
			}else{
				my_name.setText(user_name);
				getSHZT();
				quit_button.setVisibility(View.VISIBLE);
				login_button.setVisibility(View.GONE);
			}		
		}
	}
	/**
	 * Chooses which rows show from three role groups: "4", "6" and "8" (the branch-user group, by
	 * the toast text in onClick), "JHXT_GISGLY", and every other role. n_roleid.equals is called
	 * directly, so n_roleid must be non-null here.
	 */
	private void setViewVisable(){//设置显示的界面
		add_songhuoren.setVisibility(View.VISIBLE);
		add_shanghu.setVisibility(View.VISIBLE);
		
		// Role "8" additionally loses the delivery, shop and enterprise rows; roles "4" and "6"
		// keep the enterprise row.
		if(n_roleid.equals("4")||n_roleid.equals("6")||n_roleid.equals("8")){
			if(n_roleid.equals("8")){
				add_songhuoren.setVisibility(View.GONE);
				add_shanghu.setVisibility(View.GONE);
				qiyesq.setVisibility(View.GONE);
			}else{
				qiyesq.setVisibility(View.VISIBLE);
			}
			fendiangl.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			add_shangpin.setVisibility(View.GONE);
			zxtj_relativeLayout.setVisibility(View.GONE);
			sjsh.setVisibility(View.GONE);
			hhrsh.setVisibility(View.GONE);
			if(lssj_qyid==null||"null".equals(lssj_qyid.trim())||"".equals(lssj_qyid.trim())){
				qiyesq_text.setText("分店申请");
				is_qy=false;
			}else{
				qiyesq_text.setText("企业信息");
				is_qy=true;
			}
			// A review status overrides the label set just above: "审核通过" gives "分店信息", "未审核" gives
			// "分店申请", and any other value such as "审核未通过" is shown as is. onClick compares this
			// text to decide whether to show the rejection dialog.
			if(sjshzt!=null&&!sjshzt.equals("")&&!sjshzt.equals("null")){
				if(sjshzt.equals("审核通过")){
					qiyesq_text.setText("分店信息");
				}else if(sjshzt.equals("未审核")){
					qiyesq_text.setText("分店申请");
				}else{
					qiyesq_text.setText(sjshzt);
				}
			}
		}else if ("JHXT_GISGLY".equals(n_roleid)) {// 如果是管理员 隐藏很多东西
			line4.setVisibility(View.GONE);
			add_songhuoren.setVisibility(View.GONE);
			add_shanghu.setVisibility(View.GONE);
			fendiangl.setVisibility(View.GONE);
			qiyesq.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			add_shangpin.setVisibility(View.GONE);
			add_songhuoren.setVisibility(View.GONE);
			add_shanghu.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			zxtj_relativeLayout.setVisibility(View.GONE);
			sjsh.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			hhrsh.setVisibility(View.VISIBLE);
		}else{
			sjsh.setVisibility(View.VISIBLE);
			hhrsh.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.VISIBLE);
			zxtj_relativeLayout.setVisibility(View.VISIBLE);
			add_shangpin.setVisibility(View.VISIBLE);
			add_shanghu.setVisibility(View.VISIBLE);
			fendiangl.setVisibility(View.VISIBLE);
			qiyesq.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			if(lssj_qyid==null||"null".equals(lssj_qyid.trim())||"".equals(lssj_qyid.trim())){
				qiyesq_text.setText("企业申请");
				is_qy=false;;
			}else{
				qiyesq_text.setText("企业信息");
				is_qy=true;
			}
		}
		// This check runs for every role, after the role blocks, and sets both the shop label and
		// is_sh.
		if(sj_opid==null||"null".equals(sj_opid.trim())||"".equals(sj_opid)){
			add_shanghu_text.setText("我要开店");
			is_sh=false;
		}else{
			add_shanghu_text.setText("我的店铺");
			is_sh=true;
		}
		
		// Only an n_spsl of exactly "1" switches the goods row to "我的商品" with its icon; any other
		// value, null included, shows the add-goods variant.
		if(n_spsl!=null&&!"null".equals(n_spsl.trim())&&!"".equals(n_spsl)&&"1".equals(n_spsl)){
			add_shangpin_text.setText("我的商品");
			my_sp_img.setImageResource(R.drawable.my_sp_img);
		}else{
			add_shangpin_text.setText("添加商品");
			my_sp_img.setImageResource(R.drawable.add_sp_img);
		}
	}
	/**
	 * loadPersonal is called last because the profile request is built from the user_id and
	 * n_roleid read just above.
	 */
	private void getUserInfo(){
		user_name=UtilTool.getUserStr(context, "USER_NAME");
		user_id=UtilTool.getUserStr(context, "USER_ID");
		dept_id=UtilTool.getUserStr(context, "DEPT_ID");
		n_roleid=UtilTool.getUserStr(context, "N_ROLEID");
		sj_opid = UtilTool.getUserStr(context, "SJ_OPID");
		lssj_qyid = UtilTool.getUserStr(context, "LSSJ_QYID");
		sjshzt = UtilTool.getUserStr(context, "SJSHZT");
		my_name.setText(user_name);
		loadPersonal();
	}
	/**
	 * Parameters go in this order: user id, 55, role, 300. When offline, the spinner is hidden and
	 * the network prompt page opens instead of the request.
	 */
	private synchronized void loadPersonal() {
		ProgressUtil.show(context,R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",user_id);
		if(n_roleid.equals("8")){
			servicesParameters.put("Integer",55);
		}else{
			servicesParameters.put("Integer",55);
		}
		servicesParameters.put("String",n_roleid);
		servicesParameters.put("Integer", 300);
		if(GetNetWork.getDecideNetwork(context)){
			new CurrencyTask("getDetailInformation_souBao",servicesParameters,wsh,context){}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(context,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Sends user id, department id and role; the response sets sjshzt, lssj_qyid, sj_opid and
	 * n_spsl, which drive setViewVisable.
	 */
	public synchronized void getSHZT(){
		ProgressUtil.show(context,R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",user_id);
		servicesParameters.put("String",dept_id);
		servicesParameters.put("String",n_roleid);
		if(GetNetWork.getDecideNetwork(context)){
			new CurrencyTask("getShzt_SouBaoV2",servicesParameters,wsh,context){}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(context,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Shared callback for every request in this class; it tells the calls apart by method name and
	 * reads the outer context, views and fields when each callback runs.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(context) {
		
		@Override
		public void successGetInfos(Context mcontext, Map<String, Object> connMap,
				String methodName) {
		
			// Each row overwrites the same fields and stored values, so with several rows the last
			// one wins.
			if("getShzt_SouBaoV2".equals(methodName)){
				list_sh=(List)connMap.get("connList");
				System.out.println("======list_shlist_sh==>>>>>>"+list_sh);
				if(list_sh!=null){
					for (int i = 0; i < list_sh.size(); i++) {
						sjshzt=(String) list_sh.get(i).get("v_sqzt");
						lssj = (String) list_sh.get(i).get("n_lssj");
						lssj_count = (String) list_sh.get(i).get("n_lsdsl");
						reason = (String) list_sh.get(i).get("reason");//审核信息
						// A missing, "null" or "0" branch count is stored as "100".
						if(lssj_count==null||"".equals(lssj_count)||"null".equals(lssj_count)||"0".equals(lssj_count)){
							lssj_count = "100";
						}
						lssj_jp = (String) list_sh.get(i).get("n_qymcjp");
						lssj_qyid = (String) list_sh.get(i).get("n_qyid");
						sj_opid=(String) list_sh.get(i).get("op_id");
						n_roleid_new=(String) list_sh.get(i).get("n_roleid_new");
						n_yhpf=(String) list_sh.get(i).get("n_yhpf");
						n_spsl=(String)list_sh.get(i).get("n_spsl");
						UtilTool.storeUser(context, "LSSJ", lssj);
						UtilTool.storeUser(context, "SJSHZT", sjshzt);
						UtilTool.storeUser(context, "LSSJ_JP", lssj_jp);
						UtilTool.storeUser(context, "SJ_OPID", sj_opid);
						UtilTool.storeUser(context, "LSSJ_QYID", lssj_qyid);
						UtilTool.storeUser(context, "LSSJ_COUNT", lssj_count);
						// The new role is saved to the store only; the n_roleid field used by
						// setViewVisable below still holds the role read at resume until
						// getUserInfo runs again.
						UtilTool.storeUser(context, "N_ROLEID", n_roleid_new);
						// A present rating is parsed with Integer.parseInt and drawn by setStart,
						// where 0 to 5 pick a star image and -1 hides it.
						if(n_yhpf == null||"".equals(n_yhpf)||"null".equals(n_yhpf)){
							commit_start.setVisibility(View.GONE);
						}else{
							commit_start.setVisibility(View.VISIBLE);
							setStart(Integer.parseInt(n_yhpf));
						}
					}		
					// Runs after the loop even for an empty list, so the rows are laid out from
					// whatever the fields already held.
					setViewVisable();
				}
			}else if("getDetailInformation_souBao".equals(methodName)){
				list=(List)connMap.get("connList");
				// Only the first row is inspected, so a non-null list must have at least one row.
				// The first '#'-separated part becomes the avatar, e.g. "a.jpg#b.jpg" gives
				// "a.jpg"; an empty or "null" value becomes "default".
				if(list!=null&&list.get(0).containsKey("PICNAME")){
					String head_url = "";
					if (list.get(0).get("PICNAME") != null && !"".equals(list.get(0).get("PICNAME"))
							&& !"null".equals(list.get(0).get("PICNAME"))){
						head_url = list.get(0).get("PICNAME").toString().split("#")[0];
					}
					if(head_url==null||head_url.equals("null")||head_url.equals("")){
						head_url="default";
					}
					head_url_old = head_url;
					UtilTool.storeUser(context, "head_url", head_url);
					ImgUtil.img(head_url, head_img);
				}
			}else if("updateIsOnlineNewPlatform".equals(methodName)){
				
			}
		}
		
		// When no review status comes back, the cached status and branch values in user_info_sj
		// and in the fields are blanked.
		@Override
		public void noInfos(Context mcontext, String methodName) {
			if("getShzt_SouBaoV2".equals(methodName)){
				editor.putString("USER_SJSHZT", "");
				editor.putString("USER_LSSJ", "");
				editor.commit();
				sjshzt="";
				lssj="";
			}
		}
		
		@Override
		public void netWorkError(Context mcontext, String methodName) {
			Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
		// Data errors are ignored for every method.
		@Override
		public void getDataError(Context context,String methodName){ }
	};
	/**
	 * The confirm dialog and the rejection-reason dialog are created here once, before the page
	 * views are bound.
	 */
	private void findView(View view){
		is_pay_ment= MyDialog.createDialog(context, R.layout.is_pay_ment);//是否登出
		payment_cannel=(Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes=(Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment=(TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts=(TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian=(TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		is_pay_shenhe= MyDialog.createDialog(context, R.layout.is_pay_shenhe);//审核没通过原因
		tv_yuanying=(TextView)is_pay_shenhe.findViewById(R.id.tv_yuanying);
		pay_qixiao=(Button)is_pay_shenhe.findViewById(R.id.pay_qixiao);
		pay_qinding=(Button)is_pay_shenhe.findViewById(R.id.pay_qinding);
		tv_shenhe=(TextView)is_pay_shenhe.findViewById(R.id.tv_shenhe);
		title=(TextView)view.findViewById(R.id.center_title);
		back=(LinearLayout) view.findViewById(R.id.top_back_left);
		// The header's two right-hand buttons serve as logout and login; onResume and the logout
		// methods show exactly one of them.
		quit_button=(Button) view.findViewById(R.id.save_right_btn);
		login_button=(Button) view.findViewById(R.id.login_right_btn);
		quit_button.setText("退 出");
		login_button.setText("登 录");
		back.setVisibility(View.GONE);
		title.setText("创业项目");
		my_xiangmu=(RelativeLayout)view.findViewById(R.id.my_xiangmu);
		my_tuandui=(RelativeLayout)view.findViewById(R.id.my_tuandui);
		my_huiyi=(RelativeLayout)view.findViewById(R.id.my_huiyi);
		my_youziren=(RelativeLayout)view.findViewById(R.id.my_youziren);
		my_fuhuaqi=(RelativeLayout)view.findViewById(R.id.my_fuhuaqi);
		my_myxiaoxi=(RelativeLayout)view.findViewById(R.id.my_myxiaoxi);
		head_lay=(RelativeLayout)view.findViewById(R.id.head_lays);
		add_songhuoren=(RelativeLayout)view.findViewById(R.id.my_add_songhuoren);
		add_shanghu=(RelativeLayout)view.findViewById(R.id.my_add_shanghu);
		add_shangpin=(RelativeLayout)view.findViewById(R.id.my_add_shangpin);
		fendiangl=(RelativeLayout)view.findViewById(R.id.my_add_fendiangl);
		qiyesq=(RelativeLayout)view.findViewById(R.id.my_qiyesq);
		more=(RelativeLayout)view.findViewById(R.id.my_add_more);
		zxtj_relativeLayout=(RelativeLayout)view.findViewById(R.id.zxtj_relativeLayout);
		sjsh=(RelativeLayout)view.findViewById(R.id.sjsh);
		hhrsh=(RelativeLayout)view.findViewById(R.id.hhrsh);
		my_name=(TextView) view.findViewById(R.id.my_name);
		add_shanghu_text=(TextView) view.findViewById(R.id.shanghu_text);
		add_shangpin_text=(TextView) view.findViewById(R.id.shangpin_text);
		qiyesq_text=(TextView) view.findViewById(R.id.qy_text);
		head_img=(CircleImageView) view.findViewById(R.id.my_head);
		commit_start=(ImageView)view.findViewById(R.id.commit_start);
		my_sp_img=(ImageView) view.findViewById(R.id.sp_img);
		line1=(TextView) view.findViewById(R.id.my_line1);
		line2=(TextView) view.findViewById(R.id.my_line2);
		line3=(TextView) view.findViewById(R.id.my_line3);
		line4=(TextView) view.findViewById(R.id.my_line4);
		
		setClick();
	}
	
	/**
	 * Every row and both header buttons route to this fragment's onClick, which switches on the
	 * view id.
	 */
	private void setClick(){
		head_lay.setOnClickListener(this);
		add_shanghu.setOnClickListener(this);
		add_shangpin.setOnClickListener(this);
		zxtj_relativeLayout.setOnClickListener(this);
		add_songhuoren.setOnClickListener(this);
		fendiangl.setOnClickListener(this);
		qiyesq.setOnClickListener(this);
		more.setOnClickListener(this);
		quit_button.setOnClickListener(this);
		login_button.setOnClickListener(this);
		sjsh.setOnClickListener(this);
		hhrsh.setOnClickListener(this);
		
		my_xiangmu.setOnClickListener(this);
		my_tuandui.setOnClickListener(this);
		my_huiyi.setOnClickListener(this);
		my_youziren.setOnClickListener(this);
		my_fuhuaqi.setOnClickListener(this);
		my_myxiaoxi.setOnClickListener(this);
		
	}
	/**
	 * delToken runs while user_id still holds the old id, so the clearToken request carries it;
	 * the fields are blanked only afterwards. The row visibility set at the end is the logged-out
	 * layout.
	 */
	public void exitUser(){//退出用户/
		commit_start.setVisibility(View.GONE);
		head_img.setImageResource(R.drawable.myself_head_img);
		my_name.setText("您还没有登录，请先登录");
		quit_button.setVisibility(View.GONE);
		login_button.setVisibility(View.VISIBLE);
		UtilTool.storeUser(context, "N_CLAIM", "");//注销用户账号，删除主页展示的我的订单信息
		UtilTool.storeUser(context, "USER_ID","");
		UtilTool.storeUser(context,"N_YDSHID","");
		UtilTool.storeUser(context, "DEPT_ID", "");
		UtilTool.storeUser(context, "N_ROLEID", "");
		// Clears every key in user_info_sj, not only the identity keys stored through UtilTool.
		editor.clear().commit();
		delToken();
		MapApps.dept_id_qx="";
		sjshzt="";
		dept_id="";
		user_id="";
		n_roleid="";
		add_shangpin.setVisibility(View.GONE);
		fendiangl.setVisibility(View.GONE);
		more.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		sjsh.setVisibility(View.GONE);
		hhrsh.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		zxtj_relativeLayout.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);
	}
	/**
	 * Clears the same identity data as exitUser but sends no clearToken request and leaves the row
	 * visibility unchanged; the broadcast receiver calls it.
	 */
	public void exitUserNew(){//退出用户/
		commit_start.setVisibility(View.GONE);
		head_img.setImageResource(R.drawable.myself_head_img);
		my_name.setText("您还没有登录，请先登录");
		quit_button.setVisibility(View.GONE);
		login_button.setVisibility(View.VISIBLE);
		UtilTool.storeUser(context, "USER_ID","");
		UtilTool.storeUser(context, "N_CLAIM", "");//注销用户账号，删除主页展示的我的订单信息
		UtilTool.storeUser(context, "DEPT_ID", "");
		UtilTool.storeUser(context, "N_ROLEID", "");
		UtilTool.storeUser(context,"N_YDSHID","");
		editor.clear().commit();
		MapApps.dept_id_qx="";
		sjshzt="";
		dept_id="";
		user_id="";
		n_roleid="";
	}
	/**
	 * wsh has no branch for "clearToken", so a successful reply changes nothing on screen.
	 */
	private synchronized void delToken() {
		ProgressUtil.show(context,R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",user_id);
		if(GetNetWork.getDecideNetwork(context)){
			new CurrencyTask("clearToken",servicesParameters,wsh,context){}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(context,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Most rows first check for an empty user_id and show a login toast; the review, statistics,
	 * more, project, team, meeting, incubator and investor rows open without that check.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_lays://头像
			if(user_id==null||"".equals(user_id)){
				Intent int_login = new Intent(context, Login.class);
				startActivity(int_login);
			}else{
				Intent in = new Intent(context, PersonalDataActivity.class);
				in.putExtra("id", user_id);
				in.putExtra("n_id", n_roleid);
				in.putExtra("d_id", dept_id);
				startActivity(in);
			}
			break;
		case R.id.my_add_shangpin://添加商品类
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}else{
				// Only roles "4" and "6" are refused here; role "8" reaches the menu page.
				if(n_roleid.equals("4")||n_roleid.equals("6")){
					String tip_msg = "分店用户不可以操作此功能";
					Toast.makeText(context, tip_msg, Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent intent2 = new Intent(context, GuanLiCaiDan.class);
					startActivity(intent2);
				}
			}
			break;
		case R.id.my_add_shanghu://添加店铺类
			//我要开店
			
			UtilTool.storeString(context, "isRefresh_bocui", "true");
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}else{
				if(is_sh){
					Intent intent16 = new Intent(context, DataListPage.class);
					intent16.putExtra("OP_ID", MapApps.OP_ID_value_1);
					intent16.putExtra("tableName", MapApps.TABLE_NAME_SHOP);
					intent16.putExtra("layerCode","A00002");
					intent16.putExtra("VISIT_DATA", visitSQL);
					intent16.putExtra("EXTRA", "extra");
					startActivity(intent16);
				}else{
					// The category ids are stored before TableAdd opens; when MapApps.op_id_lb is
					// empty, "null" or null, a toast is shown and no page opens.
					String dl_idStr = "2";
					String xl_idStr = "2";
					String op_id_lb = MapApps.op_id_lb;
					UtilTool.storeString(context, "dl_idStr", dl_idStr);
					UtilTool.storeString(context, "xl_idStr", xl_idStr);
					if(op_id_lb==null||"".equals(op_id_lb)||"null".equals(op_id_lb)){
						Toast.makeText(context, "该表暂时不支持添加数据", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent15 = new Intent(context, TableAdd.class);
						intent15.putExtra("OP_ID", op_id_lb);
						intent15.putExtra("tableName", MapApps.tablename);
						intent15.putExtra("layerCode", MapApps.layerCode);
						intent15.putExtra("CATEGORY", "");
						intent15.putExtra("NAME", "");
						intent15.putExtra("FLAG_ADD", "true");
						startActivity(intent15);
					}
				}
			}
			break;
		case R.id.my_qiyesq://企业申请类
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}else{
				if(n_roleid.equals("4")||n_roleid.equals("6")||n_roleid.equals("8")){//分店用户
					// The label text written by setViewVisable stands in for the review state; any
					// text other than the rejection text leads to view-or-apply.
					if(!"审核未通过".equals(qiyesq_text.getText().toString())){//未被驳回，查看信息或继续申请
						 if(is_qy){
								Intent intent6 = new Intent(context, DataDetailPage.class);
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
							  }else{
			
								Intent intent4 = new Intent(context, TableAdd.class);// 企业申请
								intent4.setAction("sqqy");
								intent4.putExtra("OP_ID", MapApps.OP_ID_value_20);
								intent4.putExtra("tableName","INI_SJSQ_QY");
								intent4.putExtra("layerCode", "false");
								intent4.putExtra("CATEGORY", "");
								intent4.putExtra("NAME", "");
								startActivity(intent4);
							}
					}else{//审核未通过
						// A rejection with no reason text does nothing at all; with a reason, the
						// dialog's buttons get fresh listeners and "重新申请" opens the resubmission
						// page.
						if(reason!=null&&!reason.equals("")&&!reason.equals("null")){//存在审核信息
							tv_shenhe.setText("没通过审核原因！");
							pay_qixiao.setText("取消");
							pay_qinding.setText("重新申请");
							tv_yuanying.setText(reason);
							pay_qinding.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View arg0) {
									Intent intent = new Intent(context,DataDetailPage.class);
									intent.putExtra("lssj_qyid", lssj_qyid);
									intent.putExtra("n_roleid", n_roleid);
									intent.setAction("chongxinshenhe");
									startActivity(intent);
									is_pay_shenhe.dismiss();
								}
							});
							pay_qixiao.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									is_pay_shenhe.dismiss();
								}
							});
							// Any exception thrown while showing the dialog is swallowed.
							if(is_pay_shenhe!=null&&!is_pay_shenhe.isShowing()){
								try {
									is_pay_shenhe.show();
								} catch (Exception e) {
								}
							}
						}
					}
				}else{
					 // Other roles skip the rejection check and go straight to view-or-apply,
					 // decided by is_qy.
					 if(is_qy){
							Intent intent6 = new Intent(context, DataDetailPage.class);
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
						  }else{
		
							Intent intent4 = new Intent(context, TableAdd.class);// 企业申请
							intent4.setAction("sqqy");
							intent4.putExtra("OP_ID", MapApps.OP_ID_value_20);
							intent4.putExtra("tableName","INI_SJSQ_QY");
							intent4.putExtra("layerCode", "false");
							intent4.putExtra("CATEGORY", "");
							intent4.putExtra("NAME", "");
							startActivity(intent4);
						}
					
				}
			}
			break;
		case R.id.my_add_fendiangl://分店管理类
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}else{
				if(n_roleid.equals("4")||n_roleid.equals("6")){
					String tip_msg = "分店用户不可以操作此功能";
					Toast.makeText(context, tip_msg, Toast.LENGTH_SHORT).show();
					return;
				}else{
					Intent intent1 = new Intent(context, GuanLiFenDian.class);
					startActivity(intent1);
				}
			}
			break;
		case R.id.sjsh://商家审核
			Intent intent2 = new Intent(context, ShenHeZhuangTaiActivity.class);
			intent2.putExtra("n_roleid", n_roleid);
			startActivity(intent2);
			break;
		case R.id.zxtj_relativeLayout://在线统计
			Intent intent4 = new Intent(context,ZaiXianTongJi.class);
			startActivity(intent4);
			break;
		case R.id.my_add_songhuoren://添加送货人类
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}else{
				Intent in = new Intent(context, SongHuoRenGuanLiActivity.class);
				startActivity(in);
			}
			break;
		case R.id.my_add_more://更多
			Intent intents = new Intent(context,  MoreActivity.class);
			startActivity(intents);
			break;
		case R.id.hhrsh://合伙人审核
			Toast.makeText(context, "暂未开启！", Toast.LENGTH_LONG).show();
			break;
		case R.id.my_xiangmu://我的项目类
			Intent intentxiangmu = new Intent(context, MyXiangMuActivity.class);
			startActivity(intentxiangmu);
			break;
		case R.id.my_myxiaoxi://我的消息
			if(user_id==null||"".equals(user_id)){
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}else{
				Intent in = new Intent(context, MainXiaoXi2.class);
				startActivity(in);
			}
			break;
		case R.id.my_tuandui://我的团队类
			Intent intentdd = new Intent(context, MyTuanDuiActivity.class);
			startActivity(intentdd);
			break;
		case R.id.my_huiyi://我的会议类
			Intent intenthy = new Intent(context, MyHuiYiActivity.class);
			startActivity(intenthy);
			break;
		case R.id.my_fuhuaqi://我的孵化器
			Intent intentfuhuaqi = new Intent(context, MyFuHuaQiActivity.class);
			startActivity(intentfuhuaqi);
			break;
		case R.id.my_youziren://我的投资人
			Intent intent68 = new Intent(context, DataDetailPage.class);
			Bundle bundles = new Bundle();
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
		// Logout happens only after confirmation; the confirm listener is replaced on every click.
		case R.id.save_right_btn://退出登录
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			tv_payment.setText("        确认退出当前用户吗？");
			payment_yes.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					UtilTool.storeString(context, "WCLDDSL", "0");
					UtilTool.storeString(context, "login_click_map","true");
					UtilTool.storeString(context, "login_click_dingdan","true");
					UtilTool.storeString(context, "login_click_money","true");
					is_pay_ment.dismiss();
				    // The id is re-read from the store, and the offline report is sent only when
				    // that id is present and not "null"; Integer.parseInt needs it to be numeric.
				    user_id = UtilTool.getUserStr(context, "USER_ID");
					if(user_id!=null&&!"".equals(user_id)&&!"null".equals(user_id)){
						updateIsOnline(Integer.parseInt(user_id),0);
					}
					// exitUser is called after the offline report is queued, because it blanks the
					// stored id that the report needed.
					exitUser();
					UtilTool.storeString(context, "isLoginorNotSJ", "false");// 退出界面的时候存储用户登陆状态为false
					// Both location services are stopped after the login flag is stored as
					// "false".
					intent = new Intent(context, GoogleLocationService.class);
					context.stopService(intent);
					Intent intent = new Intent(context, Located.class);
					context.stopService(intent);
				}
			});
			payment_cannel.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					is_pay_ment.dismiss();
				}
			});
			if(is_pay_ment!=null&&!is_pay_ment.isShowing()){
				try {
					is_pay_ment.show();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.login_right_btn://登录
			Intent intent1 = new Intent(context, Login.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	/**
	 * Maps the rating to one of six star images, and -1 hides the stars; any other value leaves
	 * the current image and visibility as they are.
	 */
	private void setStart(int start){
		switch (start) {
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

	/**
	 * Sends user id, online flag, the token stored under MapApps.CID and 1, in that order. No
	 * spinner is shown, so the offline branch hides none.
	 */
	private void updateIsOnline(int user_id, int n_isonline) {
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("Integer", n_isonline);
		String token=UtilTool.getString(context,MapApps.CID);
		servicesParameters.put("String", token);
		servicesParameters.put("String", 1);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("updateIsOnlineNewPlatform", servicesParameters, wsh,
					context){}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Registered with the activity's context, and onDetach unregisters it with the same one, so
	 * every attach registers exactly once.
	 */
	private void initReceiver(Context context) {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.myself");
		context.registerReceiver(receiver, intentFilter);
	}
	@Override
	public void onDetach()
	{
		context.unregisterReceiver(receiver);
		super.onDetach();
	}
	
	/**
	 * Any "com.refresh.myself" broadcast logs the user out locally through exitUserNew, without
	 * contacting the server.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			exitUserNew();
		}
	}
}
