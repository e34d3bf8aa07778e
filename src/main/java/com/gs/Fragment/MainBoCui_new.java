/*
 * Drives the "my account" tab for merchant users: it decides what the logged-in user may open,
 * shows their review status, avatar and rating, and handles logout. Lifecycle order matters:
 * onAttach registers a refresh receiver, onCreate marks a server refresh as pending, onCreateView
 * binds views, and onResume rebuilds the header from stored user values. When the refresh flag is
 * set and a user id exists, getSHZT starts a chain through the shared handler wsh: the status
 * response stores merchant fields, runs setViewVisable and then calls loadPersonal, whose response
 * loads the avatar. Most state is kept both in fields and in UtilTool's stored user values, and
 * several flows read back what another flow stored.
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
import com.alnevio.sj.activity.CountManagerActivity;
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
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.PersonalDataActivity;
import com.alnevio.sj.activity.R;
import com.alnevio.sj.activity.ShenHeZhuangTaiActivity;
import com.alnevio.sj.activity.SongHuoRenGuanLiActivity;
import com.alnevio.sj.activity.TableAdd;
import com.alnevio.sj.activity.ZaiXianTongJi;

import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself so that setClick can route the menu rows and header buttons to
 * the single onClick switch, which dispatches by view id.
 */
public class MainBoCui_new extends Fragment implements View.OnClickListener{
	private String user_id = "";  //用户id
	private String dept_id = "";  //用户部门id
	private String n_roleid = "";   //用户身份
	private String user_name = "";
	/**
	 * Review-status text from the server or stored SJSHZT; "" and the literal string "null" both
	 * count as unset in setViewVisable.
	 */
	private String sjshzt = "";    //店铺信息审核状态
	private String lssj="";
	private String lssj_count="";
	private String lssj_jp="";
	private String lssj_qyid = ""; //用户当前企业id
	private String sj_opid = "";
	/**
	 * Role code returned by getShzt_SouBaoV2; the handler also stores it as N_ROLEID, so the next
	 * getUserInfo loads it into n_roleid.
	 */
	private String n_roleid_new = "";  //商家身份
	private String n_yhpf = "";    //用户评分等级
	/**
	 * Only the exact string "1" switches the goods row label to its owned form.
	 */
	private String n_spsl = "";    //用户是否有商品   1为有商品、
	/**
	 * Set by setViewVisable from the stored HASSHOP flag or the JHXT_GISGLY role, and read by the
	 * shop row click to choose between the shop list and the new-shop form.
	 */
	private boolean is_sh = false;  //判断该商家是否开店
	/**
	 * Set in the default-role branch of setViewVisable from lssj_qyid, and read by the enterprise
	 * row click to choose detail view or application form.
	 */
	private boolean is_qy = false;  //判断该商家是否提交企业信息申请
	private boolean isAfreshLogin = true;
	/**
	 * Rejection reason from the status response; shown in the banner text and in the rejection
	 * dialog opened from the enterprise row.
	 */
	private String reason;     //用户没有通过审核的原因
	
	/**
	 * Replaced with a fresh map before each request, so one call's parameters never carry into the
	 * next.
	 */
	private WebServicesMap servicesParameters;
	private Activity context;
	private TextView title,my_name,add_shanghu_text,add_shangpin_text,qiyesq_text;
	private TextView line1,line2,line3,line4,my_line21,lind5;
	private TextView tv_yuanying,tv_wxts,tv_payment,tv_shenhe;
	private TextView tv_hengxian,tv_bohuiyuanying;
	private LinearLayout back;
	private Button quit_button,login_button,payment_cannel,payment_yes,pay_qixiao,pay_qinding;
	private ImageView fd_img,shr_img,shr_img21,sp_img,sh_img,qy_img,more_img;
	/**
	 * Both dialogs are built once in findView; is_pay_ment serves as the logout confirmation and
	 * is_pay_shenhe shows a rejection reason, and their button listeners are rebound each time
	 * they are opened.
	 */
	private MyDialog is_pay_ment,is_pay_shenhe;

	private RelativeLayout head_lay,add_songhuoren,count_manager,add_shanghu,add_shangpin,fendiangl,qiyesq,
	my_mydingdan,more,sjsh,hhrsh,zxtj_relativeLayout,rel_shenghe;

	private VisitSQL visitSQL;
	private CircleImageView head_img;
	private Intent intent;
	private ImageView commit_start;
	private Bitmap defaultBmp;
	/**
	 * The user_info_sj preferences; exitUser and exitUserNew clear them and noInfos writes blank
	 * status keys into them.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Raw rows of the last review-status response.
	 */
	private List<Map<String, Object>> list_sh; 
	private List<Map<String, Object>> list;
		
	/**
	 * Avatar URL last applied from the detail response; it stays null until the first successful
	 * load, so onResume skips the avatar-change check before that.
	 */
	String head_url_old;  //老的头像地址
	/**
	 * Kept so onDetach can unregister exactly the receiver that onAttach registered.
	 */
	private MyBroadcastReceiver receiver;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreate and every later callback read this field, so it must be set before them.
		context = activity;
		// The receiver is registered on the host activity as soon as the fragment attaches, and
		// unregistered when it detaches.
		initReceiver(activity);
	}

	@Override
	public void onDetach() {
		// The null check and reset stop a second detach from unregistering the same receiver
		// twice.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle arg0) {
		// Marking a refresh as pending makes the first onResume fetch review status from the
		// server; clearing BOCUI_LINE makes getLines fall back to the first row.
		UtilTool.storeString(context, "isRefresh_bocui", "true");
		UtilTool.storeString(context, "BOCUI_LINE", "");
		super.onCreate(arg0);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the container attaches the returned view itself.
		View view = inflater.inflate(R.layout.mybocui_activity_new,null);
		settings = context.getSharedPreferences(MapApps.user_info_sj, Activity.MODE_PRIVATE);
		editor = settings.edit();
		intent = context.getIntent();
		// Built once per fragment instance and later handed to the shop list page as the
		// VISIT_DATA extra; a missing stored city id is read as "".
		if (visitSQL == null) {
			String shiId = context.getSharedPreferences(MapApps.localCity, 0).getString("shiId", "");
			visitSQL = new VisitSQL();
			visitSQL.initCategoryData(context);
			visitSQL.initStoreData(shiId, context);
		}
		
		asyncImageLoader = new AsyncImageLoader();
		// The cast requires the head drawable to be a bitmap resource.
		Drawable draw = context.getApplication().getResources().getDrawable(R.drawable.myself_head_img);
		BitmapDrawable bd = (BitmapDrawable)draw;
		defaultBmp = bd.getBitmap(); 
		
		// findView must run here because onResume touches the bound views right after.
		findView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Example: after the delivery-person row was tapped, BOCUI_LINE holds "805" and getLines
		// shows only shr_img; an empty value becomes "999", which getLines treats as the default
		// first row.
		String MyBoCuiline = UtilTool.getString(context, "BOCUI_LINE");
		if (MyBoCuiline.equals("")) {
			MyBoCuiline = "999";
		}
		getLines(MyBoCuiline);
		
		// Runs before the refresh branch because that branch decides logged-in or logged-out
		// layout from the user_id it loads.
		getUserInfo();

		// Handles the case where the stored avatar URL no longer matches the one last loaded: the
		// cached image for the old URL is dropped, and the new one is loaded here unless a full
		// server refresh is pending, in which case loadPersonal will load it.
		if (head_url_old != null && !head_url_old.equals(UtilTool.getUserStr(context, "head_url"))) {
			if (user_id != null && !"".equals(user_id) && user_id == UtilTool.getUserStr(context, "USER_ID")) {
				if (!"".equals(head_url_old) || !head_url_old.equals("null")) {
					FileCache2.getInstance().clearImgByImgUrl(head_url_old);
				}
				
				if (!"true".equals(UtilTool.getString(context, "isRefresh_bocui"))) {
					String head_url = UtilTool.getUserStr(context, "head_url");
					if (head_url!= null && !head_url.equals("")) {
						ImgUtil.img(head_url, head_img);
					}
				}
			}
		}
		
		// The flag is cleared before the fetch, so later resumes only rebuild from stored values
		// until onCreate or the shop row sets it again.
		if ("true".equals(UtilTool.getString(context, "isRefresh_bocui"))) {
			UtilTool.storeString(context, "isRefresh_bocui", "false");
			UtilTool.storeString(context, "login_again_bocui", "false");
			ProgressUtil.hide();
			// A non-empty user id is the only test for being logged in.
			if (user_id != null && !"".equals(user_id)) {
				my_name.setText(user_name);
				my_name.setTextColor(getResources().getColor(R.color.black));
				// Starts the request chain: its success response updates the rows and then calls
				// loadPersonal for the avatar.
				getSHZT();
				quit_button.setVisibility(View.VISIBLE);
				login_button.setVisibility(View.GONE);
			}else {
				my_name.setText("请点击右上角登录");
				my_name.setTextColor(getResources().getColor(R.color.black));
				head_img.setImageResource(R.drawable.myself_head_img);
				quit_button.setVisibility(View.GONE);
				login_button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds row visibility and labels from n_roleid, sjshzt, n_roleid_new, lssj_qyid, n_spsl
	 * and the stored HASSHOP flag, and is called from the status response handler after those
	 * fields are refreshed. The three leading calls reset shared rows before the role branches
	 * override them.
	 */
	private void setViewVisable() {
		add_songhuoren.setVisibility(View.VISIBLE);
		count_manager.setVisibility(View.VISIBLE);
		add_shanghu.setVisibility(View.VISIBLE);
		rel_shenghe.setVisibility(View.GONE);
		// Roles "4", "6" and "8" get the reduced layout without goods, branch management or
		// statistics rows; "8" also loses the delivery, shop and enterprise rows.
		if (n_roleid.equals("4") || n_roleid.equals("6") || n_roleid.equals("8")) {
			if (n_roleid.equals("8")) {
				add_songhuoren.setVisibility(View.GONE);
				add_shanghu.setVisibility(View.GONE);
				qiyesq.setVisibility(View.GONE);
				rel_shenghe.setVisibility(View.GONE);
			}
			rel_shenghe.setVisibility(View.GONE);
			tv_bohuiyuanying.setText("等待审核");
			fendiangl.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.VISIBLE);
			my_line21.setVisibility(View.VISIBLE);
			add_shangpin.setVisibility(View.GONE);
			zxtj_relativeLayout.setVisibility(View.GONE);
			
			sjsh.setVisibility(View.GONE);
			hhrsh.setVisibility(View.GONE);
			
			// Label trace: "审核通过" becomes "分店信息", "未审核" becomes "分店申请", and any other non-empty
			// status is shown as is, for example "审核未通过", which onClick reads back from this label
			// to open the rejection dialog.
			if ((sjshzt != null) && (!sjshzt.equals("")) && (!sjshzt.equals("null"))) {
				if (sjshzt.equals("审核通过")) {
					qiyesq_text.setText("分店信息");
				}else if (sjshzt.equals("未审核")) {
					qiyesq_text.setText("分店申请");
				}else{
					qiyesq_text.setText(sjshzt);
				}
			}
		}else if ("JHXT_GISGLY".equals(n_roleid)) {
			line4.setVisibility(View.GONE);
			add_songhuoren.setVisibility(View.GONE);	
			fendiangl.setVisibility(View.GONE);
			qiyesq.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			add_shangpin.setVisibility(View.GONE);	
			add_songhuoren.setVisibility(View.GONE);
			
			add_shanghu.setVisibility(View.VISIBLE);
			more.setVisibility(View.GONE);
			zxtj_relativeLayout.setVisibility(View.GONE);
			my_mydingdan.setVisibility(View.GONE);
			sjsh.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			hhrsh.setVisibility(View.VISIBLE);
		}
		else{
			hhrsh.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.VISIBLE);
			add_shangpin.setVisibility(View.VISIBLE);
			add_shanghu.setVisibility(View.VISIBLE);
			fendiangl.setVisibility(View.VISIBLE);
			qiyesq.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			lind5.setVisibility(View.VISIBLE);
			my_line21.setVisibility(View.VISIBLE);
			
			// Banner order: n_roleid_new "3" wins over any sjshzt value; otherwise waiting and
			// rejected statuses get their own text, the rejected one with the reason appended, and
			// anything else asks the user to apply.
			if("3".equals(n_roleid_new)){
				rel_shenghe.setVisibility(View.VISIBLE);
				tv_bohuiyuanying.setText("您的商家信息审核已通过，买家可直接下单交易");
			}else if("等待审核".equals(sjshzt)){
				rel_shenghe.setVisibility(View.VISIBLE);
				tv_bohuiyuanying.setText("您的商家信息正在等待审核");
			}else if("审核未通过".equals(sjshzt)){                                 
				rel_shenghe.setVisibility(View.VISIBLE);
				tv_bohuiyuanying.setText("您的商家信息审核未通过，原因:"+reason);
			}else{
				rel_shenghe.setVisibility(View.VISIBLE);
				tv_bohuiyuanying.setText("请您点击我要开店，进行商家信息审核申请");
			}
			// The enterprise id is trimmed before the checks, so " null " or spaces count as no
			// enterprise, giving the apply label and is_qy false.
			if ((lssj_qyid != null && (!"null".equals(lssj_qyid.trim())) && (!"".equals(lssj_qyid.trim())))) {
				qiyesq_text.setText("企业信息");
				is_qy=true;
			}else{
				qiyesq_text.setText("企业申请");
				is_qy=false;
			}
		}
		
		// HASSHOP is written from hasShop in the status response; only the exact string "true"
		// counts as an existing shop.
		if (UtilTool.getUserStr(context, "HASSHOP").equals("true")) {   //判断是否是开过店的
			add_shanghu_text.setText("我的店铺");
			is_sh = true;
		}else{
			add_shanghu_text.setText("我要开店");
			is_sh = false;
		}
		
		// Checked after HASSHOP so this role shows the shop label whatever the stored flag says.
		if("JHXT_GISGLY".equals(n_roleid)){
			add_shanghu_text.setText("我的店铺");
			is_sh = true;
		}
		
		if (n_spsl != null && (!"null".equals(n_spsl.trim())) && (!"".equals(n_spsl))&&"1".equals(n_spsl)) { //判断是否有商品
			add_shangpin_text.setText("我的商品");
		}else{
			add_shangpin_text.setText("添加商品");
		}
	}
	
	
	/**   获取登陆后用户信息，用   **/
	private void getUserInfo(){
		user_name = UtilTool.getUserStr(context, "USER_NAME");
		user_id = UtilTool.getUserStr(context, "USER_ID");
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID"); 
		sj_opid = UtilTool.getUserStr(context, "SJ_OPID");
		lssj_qyid = UtilTool.getUserStr(context, "LSSJ_QYID");
		sjshzt = UtilTool.getUserStr(context, "SJSHZT");
		
		my_name.setText(user_name);
		my_name.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**   标记用户上次点击的条目，默认标记第一项   **/
	private void getLines(String line){
		sp_img.setVisibility(View.INVISIBLE);
		sh_img.setVisibility(View.INVISIBLE);
		qy_img.setVisibility(View.INVISIBLE);
		fd_img.setVisibility(View.INVISIBLE);
		shr_img.setVisibility(View.INVISIBLE);
		shr_img21.setVisibility(View.INVISIBLE);
		more_img.setVisibility(View.INVISIBLE);
		
		if (line.equals("801")) {
			sp_img.setVisibility(View.VISIBLE);
		}else if (line.equals("802")) {
			sh_img.setVisibility(View.VISIBLE);
		}else if (line.equals("803")) {
			qy_img.setVisibility(View.VISIBLE);
		}else if (line.equals("804")) {
			fd_img.setVisibility(View.VISIBLE);
		}else if (line.equals("805")) {
			shr_img.setVisibility(View.VISIBLE);
		}else if (line.equals("806")) {
			shr_img21.setVisibility(View.VISIBLE);
		}else if (line.equals("807")) {
			more_img.setVisibility(View.VISIBLE);
		}else{
			sp_img.setVisibility(View.VISIBLE);
		}
	}
	
	/** 获取个人头像 和用户信息 用  **/
	private synchronized void loadPersonal() {
		ProgressUtil.show(context, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		if (n_roleid.equals("8")) {
			servicesParameters.put("Integer",55);
		}else{
			servicesParameters.put("Integer",55);
		}
		
		servicesParameters.put("String",n_roleid);
		servicesParameters.put("Integer",300);
		
		// The request only starts when a network is available; the progress dialog shown above is
		// hidden right away otherwise.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getDetailInformation_souBao", servicesParameters, wsh, context) {
			}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/** 获取商家信息状态 用  **/
	public synchronized void getSHZT() {
		ProgressUtil.show(context, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String",dept_id);
		servicesParameters.put("String",n_roleid);
		
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getShzt_SouBaoV2",servicesParameters,wsh,context) {
			}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds both dialogs first, then binds the page views, and calls setClick last so listeners
	 * are only attached once every view field is set.
	 */
	private void findView(View view) {
		is_pay_ment = MyDialog.createDialog(context, R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts); 
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		
		is_pay_shenhe = MyDialog.createDialog(context, R.layout.is_pay_shenhe);
		tv_yuanying = (TextView) is_pay_shenhe.findViewById(R.id.tv_yuanying);
		pay_qixiao = (Button) is_pay_shenhe.findViewById(R.id.pay_qixiao);
		pay_qinding = (Button) is_pay_shenhe.findViewById(R.id.pay_qinding);
		tv_shenhe = (TextView) is_pay_shenhe.findViewById(R.id.tv_shenhe);
		
		title = (TextView) view.findViewById(R.id.center_title);
		back = (LinearLayout) view.findViewById(R.id.top_back_left);
		quit_button = (Button) view.findViewById(R.id.save_right_btn);
		login_button = (Button) view.findViewById(R.id.login_right_btn);
		quit_button.setText("退 出");
		login_button.setText("登 录");
		back.setVisibility(View.GONE);
		title.setText("我的净土");
		
		head_lay = (RelativeLayout) view.findViewById(R.id.head_lays);
		add_songhuoren = (RelativeLayout) view.findViewById(R.id.my_add_songhuoren);
		count_manager = (RelativeLayout) view.findViewById(R.id.my_count_manager);
		add_shanghu = (RelativeLayout) view.findViewById(R.id.my_add_shanghu);
		add_shangpin = (RelativeLayout) view.findViewById(R.id.my_add_shangpin);
		fendiangl = (RelativeLayout) view.findViewById(R.id.my_add_fendiangl);
		qiyesq = (RelativeLayout) view.findViewById(R.id.my_qiyesq);
		more = (RelativeLayout) view.findViewById(R.id.my_add_more);
		zxtj_relativeLayout = (RelativeLayout) view.findViewById(R.id.zxtj_relativeLayout);
		my_mydingdan = (RelativeLayout) view.findViewById(R.id.my_mydingdan);
		rel_shenghe = (RelativeLayout) view.findViewById(R.id.rel_shenghe);
		tv_bohuiyuanying = (TextView) view.findViewById(R.id.tv_bohuiyuanying);
		sjsh = (RelativeLayout) view.findViewById(R.id.sjsh);
		hhrsh = (RelativeLayout) view.findViewById(R.id.hhrsh);
		
		my_name = (TextView) view.findViewById(R.id.my_name);
		my_name.setTextColor(getResources().getColor(R.color.black));
		add_shanghu_text = (TextView) view.findViewById(R.id.shanghu_text);
		add_shangpin_text= (TextView) view.findViewById(R.id.shangpin_text);
		qiyesq_text=(TextView) view.findViewById(R.id.qy_text);
		
		head_img = (CircleImageView) view.findViewById(R.id.my_head);
		commit_start = (ImageView) view.findViewById(R.id.commit_start);

		line1 = (TextView) view.findViewById(R.id.my_line1);
		line2 = (TextView) view.findViewById(R.id.my_line2);
		line3 = (TextView) view.findViewById(R.id.my_line3);
		line4 = (TextView) view.findViewById(R.id.my_line4);
		lind5 = (TextView) view.findViewById(R.id.lind5);
		my_line21 = (TextView) view.findViewById(R.id.my_line21);
		
		sp_img = (ImageView) view.findViewById(R.id.sp_img);
		sh_img = (ImageView) view.findViewById(R.id.sh_img);
		qy_img = (ImageView) view.findViewById(R.id.qy_img);
		fd_img = (ImageView) view.findViewById(R.id.fd_img);
		shr_img = (ImageView) view.findViewById(R.id.shr_img);
		shr_img21 = (ImageView) view.findViewById(R.id.shr_img21);
		more_img = (ImageView) view.findViewById(R.id.more_img);
		
		setClick();
	}
	
	/**
	 * Each registered view routes to onClick, which tells them apart by view id.
	 */
	private void setClick() {
		head_lay.setOnClickListener(this);
		
		add_shanghu.setOnClickListener(this);
		add_shangpin.setOnClickListener(this);	
		zxtj_relativeLayout.setOnClickListener(this);
		my_mydingdan.setOnClickListener(this);
		
		add_songhuoren.setOnClickListener(this);
		count_manager.setOnClickListener(this);
		fendiangl.setOnClickListener(this);
		qiyesq.setOnClickListener(this);
		more.setOnClickListener(this);
		quit_button.setOnClickListener(this);
		login_button.setOnClickListener(this);
		sjsh.setOnClickListener(this);
		hhrsh.setOnClickListener(this);
	}
	
	/**
	 * 清除所有用户信息 用
	 */
	public void exitUser() {
		commit_start.setVisibility(View.VISIBLE);
		
		head_img.setImageResource(R.drawable.myself_head_img);
		
		my_name.setText("请点击右上角登录");
		my_name.setTextColor(getResources().getColor(R.color.black));
		
		quit_button.setVisibility(View.GONE);
		login_button.setVisibility(View.VISIBLE);

		UtilTool.storeUser(context, "N_CLAIM","");
		UtilTool.storeUser(context, "USER_ID","");
		UtilTool.storeUser(context, "N_YDSHID","");
		UtilTool.storeUser(context, "DEPT_ID", "");
		UtilTool.storeUser(context, "N_ROLEID","");
		UtilTool.storeString(context, "BOCUI_LINE", "");
		editor.clear().commit();
		// delToken sends the user_id field, so it must run before the field is blanked below; the
		// stored USER_ID is already empty at this point but the field still holds the id.
		delToken();
		
		// Also clears the shared department value in MapApps, which other pages read.
		MapApps.dept_id_qx = "";
		sjshzt = "";
		dept_id = "";
		user_id = "";
		n_roleid = "";
		
		// Logged-out layout: only the delivery, shop and more rows stay visible, with the login
		// button shown in the header.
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
		count_manager.setVisibility(View.GONE);
		my_mydingdan.setVisibility(View.GONE);
		
		line4.setVisibility(View.GONE);
		lind5.setVisibility(View.GONE);
		my_line21.setVisibility(View.GONE);
		rel_shenghe.setVisibility(View.GONE);
	}
	
	/**
     * 收到刷新广播时  清除当前账号信息 用
     */
	public void exitUserNew() {
		commit_start.setVisibility(View.VISIBLE);
		
		head_img.setImageResource(R.drawable.myself_head_img);
		
		my_name.setText("请点击右上角登录");
		my_name.setTextColor(getResources().getColor(R.color.black));
		
		quit_button.setVisibility(View.GONE);
		login_button.setVisibility(View.VISIBLE);

		UtilTool.storeUser(context, "USER_ID","");
		UtilTool.storeUser(context, "N_CLAIM","");
		UtilTool.storeUser(context, "DEPT_ID", "");
		UtilTool.storeUser(context, "N_ROLEID","");
		UtilTool.storeUser(context, "N_YDSHID","");
		UtilTool.storeString(context, "BOCUI_LINE", "");
		editor.clear().commit();
		
		MapApps.dept_id_qx = "";
		sjshzt = "";
		dept_id = "";
		user_id = "";
		n_roleid = "";
		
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
		count_manager.setVisibility(View.GONE);
		my_mydingdan.setVisibility(View.GONE);
		
		line4.setVisibility(View.GONE);
		lind5.setVisibility(View.GONE);
		my_line21.setVisibility(View.GONE);
		rel_shenghe.setVisibility(View.GONE);
	}
	
	/**  清除登录后的token 用 */
	private synchronized void delToken() {
		ProgressUtil.show(context, R.string.loading);
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String",user_id);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("clearToken", servicesParameters, wsh, context) {
			}.execute();
		}else{
			ProgressUtil.hide();
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent in;
		switch (view.getId()) {     
		case R.id.head_lays:        //个人信息
			if (user_id != null && !"".equals(user_id)) {
				in = new Intent(context, PersonalDataActivity.class);
				in.putExtra("id", user_id);
				in.putExtra("n_id", n_roleid);
				in.putExtra("d_id", dept_id);
				startActivity(in);
			}else{
				Intent int_login = new Intent(context,Login.class);
				startActivity(int_login);
			}
			break;
			
		case R.id.my_mydingdan:      //我的订单 用
			if (user_id != null && !"".equals(user_id)) {
				in = new Intent(context, MainDingDan2.class);
				startActivity(in);
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.my_add_shangpin:   //我的商品  用
			// Stored before the login check, so the marker moves even when the click is refused.
			UtilTool.storeString(context, "BOCUI_LINE", "801");
			if (user_id != null && !"".equals(user_id)) {
				// Branch roles "4" and "6" are refused here, while role "8" may proceed.
				if (!n_roleid.equals("4") && !n_roleid.equals("6")) {
					Intent intent2 = new Intent(context, GuanLiCaiDan.class);
					startActivity(intent2);
				}else{
					Toast.makeText(context, "分店用户不可以操作此功能", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.my_add_shanghu:   //我的店铺 用
			// Requesting a refresh makes the next onResume fetch status again, so a shop created
			// or changed on the next page shows up.
			UtilTool.storeString(context, "isRefresh_bocui", "true");
			UtilTool.storeString(context, "BOCUI_LINE", "802");
			if (user_id != null && !"".equals(user_id)) {
				if (is_sh) {
					in = new Intent(context, DataListPage.class);
					in.putExtra("OP_ID", MapApps.OP_ID_value_1);
					in.putExtra("tableName", MapApps.TABLE_NAME_SHOP);
					in.putExtra("layerCode", "A00002");
					in.putExtra("VISIT_DATA", visitSQL);
					in.putExtra("EXTRA", "extra");
					startActivity(in);
				}else{
					// The new-shop form reads these stored category values; it opens only when
					// MapApps.op_id_lb is set and not the string "null".
					String dl_idStr = "2";
					String xl_idStr = "2";
					String op_id_lb = MapApps.op_id_lb;
					
					UtilTool.storeString(context, "dl_idStr", dl_idStr);
					UtilTool.storeString(context, "xl_idStr", xl_idStr);
					if (op_id_lb != null && !"".equals(op_id_lb) && !"null".equals(op_id_lb)) {
						Intent intent3 = new Intent(context, TableAdd.class);
						intent3.putExtra("OP_ID", op_id_lb);
						intent3.putExtra("tableName", MapApps.tablename);
						intent3.putExtra("layerCode", MapApps.layerCode);
						intent3.putExtra("CATEGORY", "");
						intent3.putExtra("NAME", "");
						intent3.putExtra("FLAG_ADD", "true");
						startActivity(intent3);
					}else {
						Toast.makeText(context, "该表暂时不支持添加数据", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.my_qiyesq:        //企业申请   用
			UtilTool.storeString(context, "BOCUI_LINE", "803");
			if (user_id != null && !"".equals(user_id)) {
				// For roles "4", "6" and "8" the choice depends on the enterprise label text,
				// which setViewVisable sets from sjshzt.
				if(n_roleid.equals("4") || n_roleid.equals("6") || n_roleid.equals("8")){
					
					// Any label other than the rejected status leads to the enterprise detail page
					// when is_qy is set, or to the application form otherwise.
					if (!"审核未通过".equals(qiyesq_text.getText().toString())) {  //查看企业信息
						if (is_qy) { //判断是否提交过企业信息
							Intent intent=new Intent(context,DataDetailPage.class);
							Bundle bundle=new Bundle();
							bundle.putString("OP_ID",MapApps.OP_ID_value_20);
							bundle.putString("FID",lssj_qyid);
							bundle.putString("tableName","ini_sjsq_qy");
							bundle.putString("layerCode","false");
							bundle.putString("showdetailFlag","yes");
							bundle.putString("myself_flag", "true");
							intent.putExtras(bundle);
							intent.setAction("qiye");
							startActivity(intent);
						}
						else
						{
							Intent intent4 = new Intent(context,TableAdd.class);
							intent4.setAction("sqqy");
							intent4.putExtra("OP_ID",MapApps.OP_ID_value_20);
							intent4.putExtra("tableName","INI_SJSQ_QY");
							intent4.putExtra("layerCode","false");
							intent4.putExtra("CATEGORY","");
							intent4.putExtra("NAME","");
							startActivity(intent4);
						}
					}else{   //信息审核未通过 展示失败原因
						// An empty or "null" reason shows nothing; the rejected path only opens
						// the dialog when a reason exists.
						if (reason != null && !reason.equals("") && !reason.equals("null")) {
							tv_shenhe.setText("没通过审核原因！");
							pay_qixiao.setText("取消");
							pay_qinding.setText("重新申请");
							tv_yuanying.setText(reason);
							// Listeners are replaced on each opening, so the re-apply button
							// always uses the current lssj_qyid and n_roleid.
							pay_qinding.setOnClickListener(new View.OnClickListener() {//重新审核
								
								@Override
								public void onClick(View arg0) {
									Intent intent5 = new Intent(context, DataDetailPage.class);
									intent5.putExtra("lssj_qyid", lssj_qyid);
									intent5.putExtra("n_roleid", n_roleid);
									intent5.setAction("chongxinshenhe");
									startActivity(intent5);
									is_pay_shenhe.dismiss();
								}
							});
							pay_qixiao.setOnClickListener(new View.OnClickListener() {//取消
								
								@Override
								public void onClick(View v) {
									is_pay_shenhe.dismiss();
								}
							});
							// Shown only when not already visible, and any exception from show is
							// swallowed.
							if (is_pay_shenhe != null && !is_pay_shenhe.isShowing()) {
								try {
									is_pay_shenhe.show();
								} catch (Exception e) {
								}
						    }
						}
						
					}
				}else{
					if(is_qy){
						Intent intent6=new Intent(context,DataDetailPage.class);
						Bundle bundle=new Bundle();
						bundle.putString("OP_ID",MapApps.OP_ID_value_20);
						bundle.putString("FID",lssj_qyid);
						bundle.putString("tableName","ini_sjsq_qy");
						bundle.putString("layerCode","false");
						bundle.putString("showdetailFlag","yes");
						bundle.putString("myself_flag", "true");
						intent6.putExtras(bundle);
						intent6.setAction("qiye");
						startActivity(intent6);
					}
					else
					{
						Intent intent4 = new Intent(context,TableAdd.class);
						intent4.setAction("sqqy");
						intent4.putExtra("OP_ID",MapApps.OP_ID_value_20);
						intent4.putExtra("tableName","INI_SJSQ_QY");
						intent4.putExtra("layerCode","false");
						intent4.putExtra("CATEGORY","");
						intent4.putExtra("NAME","");
						startActivity(intent4);
					}
				}
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.my_add_fendiangl:   //分店管理  用
			UtilTool.storeString(context, "BOCUI_LINE", "804");
			if (user_id != null && !"".equals(user_id)) {
				// Branch management follows the same role rule as the goods row.
				if (!n_roleid.equals("4") && !n_roleid.equals("6")) {
					Intent intent1 = new Intent(context, GuanLiFenDian.class);
					startActivity(intent1);
				}else{
					Toast.makeText(context, "分店用户不可以操作此功能", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// Opens without a login check and passes the current role to the review page.
		case R.id.sjsh:  //商家审核  用
			Intent intent2 = new Intent(context, ShenHeZhuangTaiActivity.class);
			intent2.putExtra("n_roleid", n_roleid);
			startActivity(intent2);
			break;
			
		case R.id.zxtj_relativeLayout://在线统计  用
			Intent intent4=new Intent(context,ZaiXianTongJi.class);
			startActivity(intent4);
			break;
			
		case R.id.my_add_songhuoren:     //送货人管理  用
			UtilTool.storeString(context, "BOCUI_LINE", "805");
			if (user_id != null && !"".equals(user_id)) {
				in = new Intent(context, SongHuoRenGuanLiActivity.class);
				startActivity(in);
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.my_count_manager:  //货款管理，账务管理   用
			UtilTool.storeString(context, "BOCUI_LINE", "806");
			if (user_id != null && !"".equals(user_id)) {
				in = new Intent(context, CountManagerActivity.class);
				startActivity(in);
			}else{
				Toast.makeText(context, "请先登录，再来操作哦！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.my_add_more:  //更多功能   用
			UtilTool.storeString(context, "BOCUI_LINE", "807");
			Intent intents = new Intent(context, MoreActivity.class);
			startActivity(intents);
			break;
			
		case R.id.hhrsh://合伙人申请
			Toast.makeText(context, "暂未开启！", Toast.LENGTH_LONG).show();
			break;
			
		// Without a stored N_XMID a form for a new project opens; otherwise the stored project
		// opens in detail view.
		case R.id.my_xiangmu://创业项目
			String xmid = UtilTool.getUserStr(context, "N_XMID");
			if (xmid == null || xmid.equals("") || xmid.equals("null")) {
				Intent intentm=new Intent(context,TableAdd.class);
				intentm.putExtra("OP_ID","101");
				intentm.putExtra("tableName","TBL_CYXM");
				intentm.putExtra("layerCode","false");
				startActivity(intentm);
			}else{
				Intent intent68=new Intent(context,DataDetailPage.class);
				Bundle bundles=new Bundle();
				bundles.putString("OP_ID","101");
				bundles.putString("FID",xmid);
				bundles.putString("tableName","TBL_CYXM");
				bundles.putString("layerCode","false");
				bundles.putString("showdetailFlag","yes");
				bundles.putString("myself_flag", "true");
				intent68.putExtras(bundles);
				intent68.setAction("xiangmu");
				startActivity(intent68);
			}
			break;
			
		case R.id.my_tuandui://创业团队
			Intent intentdd=new Intent(context,MyTuanDuiActivity.class);
			startActivity(intentdd);
			break;
			
		case R.id.my_huiyi://创业会议  
			Intent intenthy=new Intent(context,MyHuiYiActivity.class);
			startActivity(intenthy);
			break;
			
		case R.id.my_fuhuaqi://创业孵化器
			Intent intentfuhuaqi =new Intent(context,MyFuHuaQiActivity.class);
			startActivity(intentfuhuaqi);
			break;
			
		// Opens a fixed record, FID "24", of the investor table in detail view.
		case R.id.my_youziren://创业投资人
			Intent intent68=new Intent(context,DataDetailPage.class);
			Bundle bundles=new Bundle();
			bundles.putString("OP_ID","104");
			bundles.putString("FID","24");
			bundles.putString("tableName","TBL_CYTZR");
			bundles.putString("layerCode","false");
			bundles.putString("showdetailFlag","yes");
			bundles.putString("myself_flag", "true");
			intent68.putExtras(bundles);
			intent68.setAction("touziren");
			startActivity(intent68);
			break;	

		// Fills and shows the shared confirmation dialog; its confirm listener performs the
		// logout.
		case R.id.save_right_btn:
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			tv_payment.setText("        确认退出当前用户吗？");
			payment_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTool.storeString(context, "WCLDDSL", "0");
					UtilTool.storeString(context, "login_click_map", "true");
					UtilTool.storeString(context, "login_click_dingdan", "true");
					UtilTool.storeString(context, "login_click_money", "true");
					is_pay_ment.dismiss();
					// Re-reads the stored USER_ID before exitUser blanks it, and Integer.parseInt
					// expects a numeric id string.
					user_id = UtilTool.getUserStr(context, "USER_ID");
					if(user_id != null && !"".equals(user_id) && !"null".equals(user_id)){
						// Marks the user offline while the id is still known; exitUser below wipes
						// it.
						updateIsOnline(Integer.parseInt(user_id),0);
					}
					exitUser();    //退出用户
					// Stored after exitUser so the logged-out flag is written together with the
					// wiped identity.
					UtilTool.storeString(context, "isLoginorNotSJ", "false");  //注销用户
					
					// --关闭谷歌位置服务
					intent = new Intent(context,GoogleLocationService.class);
					context.stopService(intent);
					
					// --关闭百度位置服务
					Intent intentbd = new Intent(context, Located.class);
					context.stopService(intentbd);
				}
			});
			payment_cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					is_pay_ment.dismiss();
				}
			});
			if (is_pay_ment != null && !is_pay_ment.isShowing()) {
				try {
					is_pay_ment.show();
				}catch (Exception e) {
				}
		    }
			break;
			
		case R.id.login_right_btn:
			Intent intent1 = new Intent(context,Login.class);
			startActivity(intent1);
			break;
			
		default:
			break;
		}
	}
	
	/** 根据用户评分显示星级，-1 时隐藏 **/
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
		}
	}
	
	/** 更新当前用户在线状态  用 */
	private void updateIsOnline(int user_id,int n_isonline) {
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", user_id);
		servicesParameters.put("Integer", n_isonline);
		String token = UtilTool.getString(context, MapApps.CID);
		servicesParameters.put("String",token);
		servicesParameters.put("String",1);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("updateIsOnlineNewPlatform", servicesParameters, wsh, context) {
			}.execute();
		}else{
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/** 初始广播 用 **/
	private void initReceiver(Context context) {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.myself");
		context.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Any matching broadcast logs the user out locally through exitUserNew, without calling the
	 * server to clear the token.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			exitUserNew(); 
		}
	}
	
	/**
	 * One handler serves all four requests and branches on methodName.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(context) {

		@Override
		public void successGetInfos(Context mcontext, Map<String, Object> connMap, String methodName) {
			if ("getShzt_SouBaoV2".equals(methodName)) {
				// Each row overwrites the fields and stored values and runs setViewVisable, so
				// with several rows the last one decides. A null list skips all updates, but
				// loadPersonal below still runs.
				list_sh = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("======list_shlist_sh==>>>>>>"+ list_sh);
				if (list_sh != null) {
					for (int i = 0; i < list_sh.size(); i++) {
						sjshzt = (String) list_sh.get(i).get("v_sqzt");
						lssj = (String) list_sh.get(i).get("n_lssj");
						lssj_count = (String) list_sh.get(i).get("n_lsdsl");
						reason = (String) list_sh.get(i).get("reason");
						// A missing, "null" or zero count is replaced with "100", so LSSJ_COUNT
						// below always holds a non-zero value.
						if (lssj_count == null || "".equals(lssj_count) || "null".equals(lssj_count) || "0".equals(lssj_count)){
							lssj_count = "100";
						}
						lssj_jp = (String) list_sh.get(i).get("n_qymcjp");
						lssj_qyid = (String) list_sh.get(i).get("n_qyid");//企业id
						sj_opid = (String) list_sh.get(i).get("op_id");
						n_roleid_new = (String) list_sh.get(i).get("n_roleid_new");
						n_yhpf = (String) list_sh.get(i).get("n_yhpf");
						n_spsl = (String) list_sh.get(i).get("n_spsl");
						// hasShop is copied into HASSHOP before setViewVisable reads it a few
						// lines later.
						if (list_sh.get(i).containsKey("hasShop")) {
							UtilTool.storeUser(MainBoCui_new.this.context, "HASSHOP",list_sh.get(i).get("hasShop").toString());
						}
						
						//是否开店 
						if (list_sh.get(i).containsKey("hasShop")) {
							String hasShop = list_sh.get(i).get("hasShop").toString();
							UtilTool.storeUser(MainBoCui_new.this.context, "HASSHOP",hasShop);
						}
						
						UtilTool.storeUser(MainBoCui_new.this.context, "LSSJ",lssj);
						UtilTool.storeUser(MainBoCui_new.this.context, "SJSHZT",sjshzt);
						UtilTool.storeUser(MainBoCui_new.this.context, "LSSJ_JP",lssj_jp);
						UtilTool.storeUser(MainBoCui_new.this.context, "SJ_OPID",sj_opid);
						UtilTool.storeUser(MainBoCui_new.this.context, "LSSJ_QYID",lssj_qyid);
						UtilTool.storeUser(MainBoCui_new.this.context, "LSSJ_COUNT",lssj_count);
						// N_ROLEID is overwritten with the new role, but the field n_roleid only
						// changes at the next getUserInfo.
						UtilTool.storeUser(MainBoCui_new.this.context, "N_ROLEID",n_roleid_new);
						
						// n_yhpf must hold an integer string for parseInt; a blank value leaves
						// the star view visible with whatever image it had.
						if (n_yhpf != null && !"".equals(n_yhpf) && !"null".equals(n_yhpf)) {
							commit_start.setVisibility(View.VISIBLE);
							setStart(Integer.parseInt(n_yhpf));
						}else{
							commit_start.setVisibility(View.VISIBLE);
						}
						setViewVisable();
					}
				}
				// The avatar request runs after the status is handled, whether or not rows came
				// back.
				loadPersonal();
			}else if ("getDetailInformation_souBao".equals(methodName)) {
				list=(List<Map<String, Object>>) connMap.get("connList");
				String head_url = "";
				// Only the first row is used. Example: PICNAME "a.jpg#b.jpg" splits on "#" into
				// "a.jpg"; an empty or "null" value gives "default".
				if(list!=null && list.get(0).containsKey("PICNAME")){
					if (list.get(0).get("PICNAME") != null && !"".equals(list.get(0).get("PICNAME")) && !"null".equals(list.get(0).get("PICNAME")))
					{
						head_url = list.get(0).get("PICNAME").toString().split("#")[0];
					}
				
					if (head_url == null || head_url.equals("null") || head_url.equals("")) {
						head_url = "default";
					}
					// Storing the same URL in head_url_old and head_url means the next onResume
					// finds no avatar change.
					head_url_old = head_url;
					UtilTool.storeUser(MainBoCui_new.this.context, "head_url", head_url);
					ImgUtil.img(head_url, head_img);  //加载用户头像
				}
			}else if ("updateIsOnlineNewPlatform".equals(methodName)) {
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
		}

		@Override
		public void noInfos(Context mcontext, String methodName) {
			// No status row for this user: the stored and in-memory status values are blanked, and
			// neither setViewVisable nor loadPersonal runs on this path.
			if ("getShzt_SouBaoV2".equals(methodName)) {
				editor.putString("USER_SJSHZT","");
				editor.putString("USER_LSSJ","");
				editor.commit();
				sjshzt = "";
				lssj = "";
			}
		}

		@Override
		public void netWorkError(Context mcontext, String methodName) {
			Toast.makeText(MainBoCui_new.this.context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
	};
}
