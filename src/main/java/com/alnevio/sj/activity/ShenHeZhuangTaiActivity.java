/*
 * Shows shop review records as an expandable list grouped by their main name, in two tabs: type
 * "2" (not yet reviewed) and type "3" (reviewed). When a district name arrives, initDate turns it
 * and the stored city into county and city IDs using the local area database. onResume and the tab
 * clicks call LoadExamData, and its reply reaches wsh, where fenzu rebuilds the parent and child
 * collections. The adapter sends messages to handler to toggle a shop's status or to open that
 * shop's goods page, and a long press starts a two-step dialog that ends in deletezongdian. Each
 * reply is matched to its request through the positions saved in fields when the request went out,
 * so those fields and parent and child must not change while a request is pending.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ShenHeBean;
import com.gs.adapter.SHGLAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.SouBaoDBManager;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click and touch listener, and the tab choice is kept in the static
 * isClick so that it outlives any single instance.
 */
public class ShenHeZhuangTaiActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Group and child positions taken from the last status-toggle message, read back when
	 * updateExamStatusforShop succeeds.
	 */
	private int clickparentid;
	private int clickchildid;
	private LinearLayout ll_Shaixuan;
	private LinearLayout ll_Fanhui;
	/**
	 * Empty until initDate fills them, and sent in that state when no district name was given.
	 */
	private String shiId = "";
	private String xianId = "";
	private String district;
	private String orderBy = "1";
	/**
	 * The default request type, which is the not-reviewed tab.
	 */
	private String type = "2";
	private TextView sjysh;//商家已审核
	private TextView sjwsh;//商家未审核
	private String lssj_qyid = "";
	private ExpandableListView expandableListView;
	private SHGLAdapter adapter;
	/**
	 * fenzu overwrites the list of each group it finds, while keys from earlier fetches stay until
	 * noInfos clears the map.
	 */
	private Map<Object, List<ShenHeBean>> child = new HashMap<Object, List<ShenHeBean>>();// 存储子项列表的集合
	private ArrayList<String> parent;// 存储父项列表的集合
	/**
	 * True while the reviewed tab is selected; onResume reads it to pick the type and the tab
	 * colours.
	 */
	public static boolean isClick = false;
	private String dept_id;
	private String n_roleid = "";
	private String adapterid;
	private MyDialog is_delete; //是否删除
	private MyDialog sure_delete; //确定删除
	//删除的确定
	private Button pay_yes;
	private Button pay_cannel;
	private Button sure_cannel;
	private Button sure_yes;
	private TextView dialogtittle;
	private TextView sureTittle;
	/**
	 * Rows of the last getExamDataByWhereV2 reply; noInfos empties it.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenghezhuangtai);
		initView();
		initOnClickListener();
		Intent intent1 = getIntent();
		// onResume overwrites this with the stored N_ROLEID before any request is sent.
		n_roleid =  intent1.getStringExtra("n_roleid");
		district = intent1.getStringExtra("NAME");
		// initDate runs only for a usable NAME extra; otherwise shiId and xianId stay empty for
		// the first load.
		if (district != null && !district.equals("")
				&& !district.equals("null")) {

			initDate();
		}
	}
	private void initView() {
		sjysh = (TextView) findViewById(R.id.yishenghe);
		sjwsh = (TextView) findViewById(R.id.weishenghe);
		ll_Shaixuan = (LinearLayout) findViewById(R.id.btn_shaixuan);
		ll_Fanhui = (LinearLayout) findViewById(R.id.top_back_left);
		expandableListView = (ExpandableListView) findViewById(R.id.shzt_el);
		expandableListView.setSelector(new ColorDrawable(0)); //列表上按下点击的方框颜色透明
		expandableListView.setGroupIndicator(null);
		expandableListView.setFocusable(true);
		
		//子条目的点击
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {
			
			    Intent intent=new Intent(ShenHeZhuangTaiActivity.this,DataDetailPage.class);
			    // Finds the tapped record by looking up its group name in parent and then its row
			    // in child, so it depends on the collections built by the latest fenzu.
			    intent.putExtra("lssj_qyid", child.get(ShenHeZhuangTaiActivity.this.parent.get(groupPosition)).get(childPosition).getId().toString());
			    intent.putExtra("n_roleid",n_roleid);
			    intent.setAction("ShenHeZhuangTai");
			    startActivity(intent);
			    // Finishes after starting the detail page, so going back from there does not
			    // return to this list.
			    finish();
				return false;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Role and department are read again on every resume because LoadExamData uses them to
		// choose the department filter.
		n_roleid = UtilTool.getUserStr(ShenHeZhuangTaiActivity.this, "N_ROLEID");
		dept_id = UtilTool.getUserStr(ShenHeZhuangTaiActivity.this, "DEPT_ID");
		// Runs on every return to the foreground with the picked city and county (none until a
		// district comes from MoreHotStore), so the list is refreshed each time.
		if(isClick == false){
			LoadExamData(shiId, xianId, orderBy, type);
		} else{
			// Restores the reviewed tab's look, because isClick can still be true from an earlier
			// visit.
			sjysh.setTextColor(0xffff0000);
			sjwsh.setTextColor(0xff999999);
			sjysh.setBackgroundResource(R.drawable.wddd_waimaidingcanselected);
			sjwsh.setBackgroundResource(R.drawable.wddd_dianneidiancan);
			LoadExamData(shiId, xianId, orderBy, "3");
		}
		
		
		
	}
	
	
	private void initOnClickListener() {
		sjysh.setOnClickListener(this);
		sjwsh.setOnClickListener(this);
		ll_Shaixuan.setOnClickListener(this);
		// Back uses a touch listener, so it reacts to the first touch event rather than a full
		// click.
		ll_Fanhui.setOnTouchListener(this);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch(id){
		case R.id.top_back_left:
			finish();
			break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
	// 拿到区以及区以上的ID
	private void initDate() {
		ProgressUtil.show(this, R.string.loading);//转圈效果，防止用户乱点或者网络较差
		Intent intent1 = getIntent();
		// A district name is taken from the NAME extra only when the intent carries this action;
		// otherwise the stored "district" is used.
		if ("ShenHeZhuangTaiActivity".equals(intent1.getAction())) {
			district = intent1.getStringExtra("NAME");
		} else {
			district = UtilTool.getString(ShenHeZhuangTaiActivity.this,
					"district");
		}

		// Only one suffix is removed, and "区" is checked first. For example, "朝阳区" becomes "朝阳"
		// and is matched with like '朝阳%'.
		if (district.contains("区")) {
			district = district.replaceAll("区", "");
		} else if (district.contains("县")) {
			district = district.replaceAll("县", "");
		}

		// 单引号转义，防止拼接出错误的SQL
		List<Map<String, Object>> result = SouBaoDBManager
				.getAreaInfos(
						this,
						"select N_XIANID from INI_XIAN where V_XIANNAME like '"
								+ district.replace("'", "''") + "%'");
		// Without a matching district the name is a business circle (MoreHotStore), whose district
		// is used.
		if (result == null || result.size() == 0) {
			// A business circle is looked up by exact name, with the name passed as a query
			// argument.
			result = SouBaoDBManager.getAreaInfos(this, "select N_XIANID from INI_SQ where V_SQNAME = ?", district);
		}
		if (result != null && result.size() > 0) {

			// When the prefix matches several counties, the first row is taken.
			this.xianId = (String) result.get(0).get("N_XIANID");
		}
		String city = UtilTool.getString(ShenHeZhuangTaiActivity.this, "city");
		if (city == null || "".equals(city)) {
			// Falls back to this city when none is stored.
			city = "北京";
		}
		if (city.contains("市")) {
			city = city.replaceAll("市", "");
		}
		List<Map<String, Object>> result1 = SouBaoDBManager.getAreaInfos(this,
				"select n_shiid from ini_shi where v_shiname like '" + city.replace("'", "''")
						+ "%'");
		if (result1 != null && result1.size() > 0) {
			shiId = (String) result1.get(0).get("N_SHIID");
		}
		// These fixed fallback IDs are used when no city was found, and they also replace any
		// county ID found above.
		if ("".equals(shiId) || "null".equals(shiId)) {
			shiId = "11010000";
			xianId = "11010800";
			LoadExamData(shiId, xianId, orderBy, type);
		} else {
			LoadExamData(shiId, xianId, orderBy, type);
		}
	}

	/**
	 * The type of the most recent request, set in LoadExamData and read by fenzu to decide how
	 * rows are ordered.
	 */
	private String curType;
	// 将返回的结果进行归类
	public void fenzu(List<Map<String, Object>> list) {
		// The first pass collects each distinct mainName in the order it first appears. For
		// example, rows A, B, A give parent [A, B].
		parent = null;
		for (int i = 0; i < list.size(); i++) {
			String dalei = list.get(i).get("mainName").toString();
				if (parent == null){
					parent = new ArrayList<String>();
					parent.add(dalei);
				}else {
					boolean isCopy = true;
					for (int j = 0; j < parent.size(); j++) {
						if (parent.get(j).equals(dalei)) {
							isCopy = false;
						}
						// The name is added only after the scan reaches the last existing entry
						// without finding a match.
						if (j == parent.size() - 1) {
							if (isCopy) {
								parent.add(dalei);
							}
						}
					}
				}
			}
		
		// The second pass builds one child list per group by scanning every row for each group
		// name.
		for (int i = 0; i < parent.size(); i++) {
			String key = parent.get(i);
			ArrayList<ShenHeBean> list1 = new ArrayList<ShenHeBean>();
			for (int j = 0; j < list.size(); j++) {
				String mainName = list.get(j).get("mainName").toString();
				if (key.equals(mainName)) {
					ShenHeBean shenHeBean = new ShenHeBean();
					shenHeBean.setId(list.get(j).get("id").toString());
					shenHeBean.setD_SQSJ(list.get(j).get("D_SQSJ").toString());
					shenHeBean.setMainName(list.get(j).get("mainName").toString());
					shenHeBean.setName((list.get(j).get("name").toString()));
					// For reviewed data, rows with N_SFYX "1" are put at the front and the others
					// are appended. Statuses 0,1,0,1 in rows r1 to r4 end up as r4, r2, r1, r3.
					if(curType.equals("3")){
						shenHeBean.setN_SFYX(list.get(j).get("N_SFYX").toString());
						if (shenHeBean.getN_SFYX().equals("1")) {
							list1.add(0,shenHeBean);
						} else {
							if(list1.size() > 1){
								list1.add(shenHeBean);
							}else{
								list1.add(shenHeBean);
							}
						}
					}else{
						list1.add(shenHeBean);
					}
					
				}
				
			}
			child.put(key, list1);
		}
		// The adapter is rebuilt on each fetch and is given handler, so its toggle and open
		// messages come back here.
		adapter = new SHGLAdapter(this, parent, child,curType,handler); // 实列化适配器对象
		expandableListView.setAdapter(adapter);
		
		// Registered again on each fetch, replacing the previous listener.
		expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a view with this id starts a delete.
				if(view.getId() == 12344321){
					Toast.makeText(ShenHeZhuangTaiActivity.this,view.getId()+"", Toast.LENGTH_LONG).show();
					// A new delete is refused while an earlier deletezongdian reply is still
					// pending.
					if(isDeleting){
						Toast.makeText(ShenHeZhuangTaiActivity.this, "请等待上一个商店删除完成 ", Toast.LENGTH_LONG).show();
					}else{
						// The group and child positions are read from tags stored on the row view
						// under these two ids, and the bean is kept so that it can be removed
						// after a successful reply.
						deleteGroupPos = (Integer) view.getTag(R.id.shzt_item_chile_tv_time);
						deleteChildPos = (Integer) view.getTag(R.id.shzt_item_chile_tv_shop);
						deleteBean = child.get(ShenHeZhuangTaiActivity.this.parent.get(deleteGroupPos)).get(deleteChildPos);
						
						initAndShowDeleteDialog();
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
					
					
				}
				return false;
			}
		});
	}
	
	/**
	 * Position and bean of the row chosen for deletion, used by the confirm dialog and by the
	 * deletezongdian reply.
	 */
	private int deleteGroupPos;
	private int deleteChildPos;
	private ShenHeBean deleteBean;
	/**
	 * Set when a delete is sent and cleared by every wsh callback.
	 */
	private boolean isDeleting = false;

	// Set once the network prompt has been opened for the current outage, so returning from it
	// does not open it again until a request has gone out.
	private boolean networkPrompted = false;

	/**
	 * The web service reads its arguments by position because every key is "String": city, county,
	 * orderBy, type, null, then dept_id for any role other than JHXT_GISGLY (including null) and
	 * null for that role.
	 */
	public synchronized void LoadExamData(String shiId, String xianId,
			String orderBy, String type) {
		this.curType = type;
		WebServicesMap param = new WebServicesMap();
		param.put("String", shiId);
		param.put("String", xianId);
		param.put("String", orderBy);
		param.put("String", type);
		param.put("String", null);
		if (n_roleid == null || n_roleid.equals("") || n_roleid.equals("null")
				|| !n_roleid.equals("JHXT_GISGLY")) {
			param.put("String", dept_id);
		} else {
			param.put("String", null);//管理员不加条件不需要参数
		}

		// Sending a request resets networkPrompted, so the next outage opens the prompt again.
		if (GetNetWork.getDecideNetwork(ShenHeZhuangTaiActivity.this)) {
			networkPrompted = false;
			new CurrencyTask("getExamDataByWhereV2", param,
					wsh, this) {}.execute();

		} else if (!networkPrompted) {
			networkPrompted = true;
			// 相当于把自己装到了意图对象里面，然后可以通过意图找到自己
			Intent intent = new Intent(ShenHeZhuangTaiActivity.this,
					NetworkPromptActivity.class);

			startActivity(intent);
		}
	}
	/**
	 * The stored USER_ID is sent as an Integer; a value that is not numeric makes parseInt throw
	 * before any request is made.
	 */
	private void deletezongdian(String id){
		String user_id = UtilTool.getUserStr(this, "USER_ID");
		int tmpid = Integer.parseInt(user_id)	;
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", tmpid);
		param.put("String", id);
		if (GetNetWork.getDecideNetwork(ShenHeZhuangTaiActivity.this)) {
			new CurrencyTask("deletezongdian", param,
					wsh, this) {}.execute();
			// Set after the task starts, which the long-press check uses to block a second delete.
			isDeleting = true;

		} else {
			// Unlike LoadExamData, this opens the network prompt every time there is no
			// connection.
			Intent intent = new Intent(ShenHeZhuangTaiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_shaixuan:
			Intent intent = new Intent(ShenHeZhuangTaiActivity.this,
					MoreHotStore.class);
			// After the filter screen closes, onResume reloads the list.
			startActivity(intent);
			break;
		case R.id.weishenghe://点击未审核
			isClick = false;
			ProgressUtil.show(ShenHeZhuangTaiActivity.this, R.string.loading);
			sjwsh.setTextColor(0xff95b91e);
			sjysh.setTextColor(0xff999999);
			sjysh.setBackgroundResource(R.drawable.wddd_dianneidiancan);
			sjwsh.setBackgroundResource(R.drawable.wddd_dianneidiancanselected);
			
			// The tab clicks send null city and county, while onResume sends shiId and xianId.
			LoadExamData(null, null, orderBy, "2");
			break;
		case R.id.yishenghe: //点击已审核
			isClick = true;
			ProgressUtil.show(ShenHeZhuangTaiActivity.this, R.string.loading);
			sjysh.setTextColor(0xff95b91e);
			sjwsh.setTextColor(0xff999999);
			sjysh.setBackgroundResource(R.drawable.wddd_waimaidingcanselected);
			sjwsh.setBackgroundResource(R.drawable.wddd_dianneidiancan);
			LoadExamData(null, null, orderBy, "3");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Receives the adapter's requests: 1234 toggles a shop's status and 4321 fetches one shop for
	 * the goods page.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1234){
				// "ids" has the form group#child#id. For example, "1#0#88" gives group 1, child 0
				// and record "88".
				String[] ids = msg.getData().getString("ids").split("#");
				clickparentid = Integer.parseInt(ids[0]);
				clickchildid = Integer.parseInt(ids[1]);
				String clickid = ids[2] ;
				
				WebServicesMap param = new WebServicesMap();
				param.put("String", clickid);
				param.put("String", null);
				if (GetNetWork.getDecideNetwork(ShenHeZhuangTaiActivity.this)) {
					new CurrencyTask("updateExamStatusforShop", param,
							wsh, ShenHeZhuangTaiActivity.this) {}.execute();
				} else {
					// 相当于把自己装到了意图对象里面，然后可以通过意图找到自己
					Intent intent = new Intent(ShenHeZhuangTaiActivity.this,
							NetworkPromptActivity.class);
					
					Toast.makeText(ShenHeZhuangTaiActivity.this, "当前无网络", Toast.LENGTH_LONG).show();
				}
			}
			else if(	msg.what == 4321){
				// data1 carries the shop id that getOnlyOneShopData fetches.
				String shopId = msg.getData().getString("data1");
				WebServicesMap param = new WebServicesMap();
				param.put("String", shopId);
				if (GetNetWork.getDecideNetwork(ShenHeZhuangTaiActivity.this)) {
					new CurrencyTask("getOnlyOneShopData", param,
							wsh, ShenHeZhuangTaiActivity.this) {}.execute();
				} else {
					// 相当于把自己装到了意图对象里面，然后可以通过意图找到自己
					Intent intent = new Intent(ShenHeZhuangTaiActivity.this,
							NetworkPromptActivity.class);
					
					Toast.makeText(ShenHeZhuangTaiActivity.this, "当前无网络", Toast.LENGTH_LONG).show();
				}
			}
			
		}
	};
	
	/**
	 * One handler serves every request and chooses its branch by methodName.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getExamDataByWhereV2".equals(methodName)) {
				// Replaces the rows and regroups them, which also rebuilds the adapter.
				list = (List<Map<String, Object>>) connMap.get("connList");
				fenzu(list);
			}
			else if("updateExamStatusforShop".equals(methodName)){
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				// Uses the positions saved when the toggle was sent. A status of 1 becomes 0 and
				// moves to the end of its group; a status of 0 becomes 1 and moves to the front.
				ShenHeBean bean = child.get(parent.get(clickparentid)).get(clickchildid);
				if (bean.getN_SFYX().equals("1")){
					child.get(parent.get(clickparentid)).get(clickchildid).setN_SFYX("0");
					child.get(parent.get(clickparentid)).remove(bean);
					//让状态为0的移动到最下面
					child.get(parent.get(clickparentid)).add(bean);
				}else{
					child.get(parent.get(clickparentid)).get(clickchildid).setN_SFYX("1");
					
					child.get(parent.get(clickparentid)).remove(bean);
					//让状态为1的移动到最上面
					child.get(parent.get(clickparentid)).add(0, bean);
					
				}
				adapter.notifyDataSetChanged();
				
				
			}else if("getOnlyOneShopData".equals(methodName)){
				List<Map<String, Object>> lists = (List<Map<String, Object>>) connMap.get("connList");
                // Only the first returned row is used, and its coordinates, department and
                // template id are stored under fixed keys.
                UtilTool.storeString(ShenHeZhuangTaiActivity.this,"G_latitude_new1",lists.get(0).get("Y_POINT").toString());
                UtilTool.storeString(ShenHeZhuangTaiActivity.this,"G_longitude_new1",lists.get(0).get("X_POINT").toString());
                UtilTool.storeString(ShenHeZhuangTaiActivity.this, "sj_dept_id",lists.get(0).get("data_deptId").toString());
                UtilTool.storeString(ShenHeZhuangTaiActivity.this, "mbid",lists.get(0).get("data_mbid").toString());
                // 将iffp_value按FID存起来
                String iffp_value1=String.valueOf(lists.get(0).get("iffp_value"));
                String FID = lists.get(0).get("FID").toString();
                // The key joins FID with the suffix, so FID "7" is stored under "7iffp_value".
                UtilTool.storeString(ShenHeZhuangTaiActivity.this, FID+ "iffp_value", iffp_value1);
                if (!(lists == null || lists.equals("") || lists.equals("null"))) {
                    Intent goodsIntent = new Intent(ShenHeZhuangTaiActivity.this , GoodsShow2.class);
                    goodsIntent.putExtra("scf_value",lists.get(0).get("scf_value").toString());
                    goodsIntent.putExtra("mjyf_value",lists.get(0).get("mjyf_value").toString());
                    goodsIntent.putExtra("zfzt_value",lists.get(0).get("zfzt_value").toString());
                    goodsIntent.putExtra("sjdh_value",lists.get(0).get("sjdh_value").toString());
                    goodsIntent.putExtra("qsjg_value",lists.get(0).get("qsjg_value").toString());
                    float distance = Float.parseFloat(lists.get(0).get("distance_d").toString()); // 距离
                    float scfw = Float.parseFloat(lists.get(0).get("scfw_value").toString());
                    String sc_or_not ;//判断是否可送餐
                    // Delivery is allowed unless the distance is greater than the range: 3.5
                    // against 3.0 gives "false", while equal values give "true".
                    if (distance > scfw) {
                        sc_or_not = "false"; //不送餐
                    }else{
                        sc_or_not = "true"; //可以送餐
                    }
                    goodsIntent.putExtra("sc_or_not",sc_or_not);
                    UtilTool.storeString(ShenHeZhuangTaiActivity.this, "N_DATETYPE_" + lists.get(0).get("data_deptId").toString(),
                    		lists.get(0).get("N_DATETYPE").toString());

                    goodsIntent.putExtra("n_plusminutes",lists.get(0).get("n_plusminutes").toString());
                    goodsIntent.putExtra("N_WAITTIME",lists.get(0).get("N_WAITTIME").toString());
                    goodsIntent.putExtra("FID",lists.get(0).get("FID").toString());
                    goodsIntent.putExtra("OP_ID_PK",lists.get(0).get("OP_ID").toString());// OP_ID
                    goodsIntent.putExtra("roleId",n_roleid);// 角色Id
                    ArrayList collect_list_item = new ArrayList();
                    collect_list_item.add(lists.get(0));
                    goodsIntent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
                    // The name is the part after ":" in the first "#" piece. For example,
                    // "name:Shop#x" gives "Shop"; a piece without ":" makes the index throw.
                    goodsIntent.putExtra("shangJiaName",lists.get(0).get("FNAME").toString().split("#")[0].split(":")[1]); // 商家名
                    goodsIntent.putExtra("SHANGJIADEPT_ID",lists.get(0).get("data_deptId").toString());
                    goodsIntent.putExtra("picture", lists.get(0).get("PICNAME").toString()); //商家图片
                    goodsIntent.putExtra("SHANGJIAID",lists.get(0).get("FID").toString()); //商家ID
                    goodsIntent.putExtra("tableName","tbl_meishi");

					// This list closes first, so going back from the goods page does not return to
					// it.
					ShenHeZhuangTaiActivity.this.finish();
                    ShenHeZhuangTaiActivity.this.startActivity(goodsIntent);
                }
			}
			else if("deletezongdian".equals(methodName)){
				List<Map<String, Object>> lists = (List<Map<String, Object>>) connMap.get("connList");
				Toast.makeText(ShenHeZhuangTaiActivity.this, lists.toString(), Toast.LENGTH_LONG).show();
				// The row is removed only when DEL_FLAG is the string "true"; isDeleting is
				// cleared whatever the result.
				if(lists.get(0).get("DEL_FLAG") != null) {
					String state = lists.get(0).get("DEL_FLAG").toString();
					if(StrUtils.isNotNull(state) && state.equals("true")){
						// Removes the row by object from the group saved at long press, then
						// redraws.
						child.get(parent.get(deleteGroupPos)).remove(deleteBean);
						Toast.makeText(ShenHeZhuangTaiActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						adapter.notifyDataSetChanged();
					}
				}
				isDeleting = false;
			}
			
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(context, "暂无数据！", Toast.LENGTH_SHORT).show();
			list.clear();
			if(child!=null)
				child.clear();
			if(parent != null)
				parent.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			isDeleting = false;
		}
		@Override
		public void netWorkError(Context context,String methodName){
			Toast.makeText(context, "networkerror", Toast.LENGTH_SHORT).show();
			// Errors only clear the delete flag and leave the shown list as it is.
			isDeleting = false;
			
		}
		@Override
		public void getDataError(Context context,String methodName){
			Toast.makeText(context, "getdataerror", Toast.LENGTH_SHORT).show();
			isDeleting = false;
			
		}
	};
	
	/**
	 * The first dialog only offers a choice; choosing delete opens the confirmation and then
	 * closes this dialog.
	 */
	private void initAndShowDeleteDialog() {
		is_delete = MyDialog.createDialog(ShenHeZhuangTaiActivity.this,
				R.layout.is__delete);
		 pay_yes = (Button) is_delete.findViewById(R.id.pay_yes);
		 pay_cannel = (Button) is_delete.findViewById(R.id.pay_cannel);
		 dialogtittle = (TextView) is_delete.findViewById(R.id.tv_payment);
		 dialogtittle.setText("选择您要执行的操作");
		 pay_yes.setText("删除");
		 // 删除键的监听
		 pay_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 initAndShowSureDialog();
				is_delete.cancel();
			}
		});
		 // 取消键的监听
		 pay_cannel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_delete.cancel();
				
			}
		});
		 is_delete.show();
	}
	
	/**
	 * 删除商铺确定的dialog
	 */
	private void initAndShowSureDialog() {
		sure_delete = MyDialog.createDialog(ShenHeZhuangTaiActivity.this,
				R.layout.is__delete);
		 sure_cannel = (Button) sure_delete.findViewById(R.id.pay_cannel);
		 sure_yes = (Button) sure_delete.findViewById(R.id.pay_yes);
		 sureTittle = (TextView) sure_delete.findViewById(R.id.tv_payment);
		 // The confirmation reuses the same layout with a different title.
		 sureTittle.setText("删除商铺信息的同时，和店铺关联的订单、商品、分店、送货人等信息都会一起删除 、您确定要删除");
		 View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch(id){
				case R.id.pay_cannel:
					sure_delete.cancel();
					break;
				case R.id.pay_yes:
					sure_delete.cancel();
					// Deletes the record chosen at long press, taken from deleteBean.
					deletezongdian(deleteBean.getId());
					break;
				}
			}
		};
		sure_cannel.setOnClickListener(listener);
		sure_yes.setOnClickListener(listener);
		sure_delete.show();
	
	}



}
