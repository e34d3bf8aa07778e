package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.gs.model.ItemBean;
import com.gs.util.DateFormateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 无网状态
 */
public class TableAdd extends Activity
implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener
{

	private List<Map<String, Object>> list_table;
	private SharedPreferences settings;
	
	private String latitude="";
	private String longitude="";
	
	private String TBL_NAME = null;
	private List<Map<String, Object>>list_downlist = null;


	private String name_loacl="";//离线同任务保存的名称

	private EditText e1 = null;
    private String city_idString="";//获取城市ID
    private String rmsqId = "";//获取入门申请ID
    private String xian_idString="";//获取县id；
    private String msStr = "";//获取ms

	private String user_id = "";//User_id
    private String FID = "";
    private List<ItemBean> listItemBeans;

	private Date date1;private Date date2;private Date date3;



	/**
	 * 拼接插入语句，并把记录保存到本地文件
	 * @param tableLayout  添加项对象
	 * @param listItemBeans 属性列表
	 * @param list_downlist 下拉列表属性（不是下拉列表）
	 * @param OP_ID 操作ID
	 * @param dept_id 部门ID
	 * @param list_table 是普通的列表属性信息
	 * @return 插入语句；日期不合法时返回null
	 */
	public String getinsert_sql1_tableLayout_oracle(TableLayout tableLayout,List<ItemBean> listItemBeans, List<Map<String, Object>> list_downlist,int OP_ID,String dept_id,List<Map<String, Object>> list_table) {

		Map<String, String>downListMap=new HashMap<String, String>();//下拉列表的值
		String insert_sql1 = "insert into " + TBL_NAME + "(";//insert into
		String insert_sql1_value = ") values (?," + dept_id + ",";// 插入值，连接字符串
		String insert_sql1_values = ") values (?," + dept_id + ",";// 插入值，连接字符串

		String strField ="insert into " + TBL_NAME + " (";
		String strValue = ") values (?," + dept_id + ",";

		String insert_sql1_K = "(";//键
		String insert_sql1_V = ") values ('?','" + dept_id + "'"+",";//特殊处理，模仿mysql的处理结果

		//添加部门ID dept_id

		String idName=DealData.getIdName(list_table);//获得主键名称
		insert_sql1 += idName + ", dept_id ,";// 添加部门ID
		strField +=idName + ", dept_id ,";// 添加部门ID
		insert_sql1_K +=idName + ", dept_id ,";// 添加部门ID

		String seqid_2="";//遍历查询loacl的插入键与值


		if(OP_ID==90){
			insert_sql1+="N_ROLEID,";//插入角色ID
			insert_sql1_value+=" '8',";//插入角色ID value
			insert_sql1_K+="N_ROLEID,";//插入角色ID value
			insert_sql1_V+= " '8',";//插入角色ID value
		}
		//处理日期相关信息

		if(OP_ID==88){
			Date date1 = null;
			Date date2 = null;
			for (int i = 0; i < tableLayout.getChildCount()-1; i++) {
				TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
				//处理时间，开始时间不能晚于结束时间，不能早于现在
				if (listItemBeans.get(i).getDataType().equals("DATE")) {

					if (listItemBeans.get(i).getEname().equals("V_STARTTIME")) {
						String strDate = ((Button) view_tl.getChildAt(1))
								.getText().toString().trim();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
						try {
							date1=df.parse(strDate);//开始时间
						} catch (ParseException e) {

							e.printStackTrace();
						}
					} else if (listItemBeans.get(i).getEname().equals("V_ENDTIME")) {
						String strDate = ((Button) view_tl.getChildAt(1))
								.getText().toString().trim();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
						try {
							date2=df.parse(strDate);//结束时间
						} catch (ParseException e) {

							e.printStackTrace();
						}
					}

				}
			}
			Date date3 = new Date(System.currentTimeMillis());//获取当前时间
			SimpleDateFormat dfff = new SimpleDateFormat("yyyy-MM-dd");
			String fff = dfff.format(date3);
			try {
				date3=dfff.parse(fff);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (date1.getTime() > date2.getTime()||date3.getTime()>date2.getTime()) {
				return null;
			}
		}

		for (int i = 0; i < tableLayout.getChildCount(); i++) {
			if (listItemBeans.size() == i)
				break;
			if (listItemBeans.get(i).getDataType().equals("PICTURE")) {
                break ;//遇到图片停止处理
			}
			TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
			if ("1".equals(listItemBeans.get(i).getDownlistType())) {//下拉列表 单选 由下拉列表列出的
				if(listItemBeans.get(i).getSeqid().equals("54")){
					String strzhifu = ((Button) view_tl.getChildAt(1)).getText().toString().trim();
					String zhifu = "";
					if (strzhifu.contains("货到付款")) {
						zhifu = 6+"@@";
					}
					if (strzhifu.contains("支付宝支付")) {
						zhifu += 3+"@@";
					}
					if (strzhifu.contains("微信支付")) {
						zhifu += 7+"@@";
					}
					if (strzhifu.contains("银联支付")) {
						zhifu += 1+"@@";
					}
					String pk_ename =listItemBeans.get(i).getEname();
					insert_sql1 = insert_sql1+pk_ename+",";
					insert_sql1_value =insert_sql1_value + zhifu+",";
					insert_sql1_K =insert_sql1_K+pk_ename+",";
					insert_sql1_V =insert_sql1_V+zhifu+",";
				}else {
					//为liner layout增加下拉按钮和输入框
					LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) ll.getChildAt(
							0).getTag();
					String idString = map.get("PKID").toString().trim();//对应表的ID
					String value = map.get("FKVALUE").toString().trim();//对应ID显示
					//加入downlist map 查找表的最新部门数据
					downListMap.put(listItemBeans.get(i).getEname().trim(),map.get("FKVALUE").toString().trim());
					if (!"".equals(idString)) {
						insert_sql1 += listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						insert_sql1_value += "'" + idString + "',";

						//新增语句
						insert_sql1_values += "'" + idString + "',";

						//instert key:
						strField += listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						strValue += "'" + idString + "',";
						insert_sql1_K +=listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						insert_sql1_V +="'" + map.get("FKVALUE").toString().trim()+"====" + idString + "',";

						//为了是获取任务提供更加方便的条件
						if("2".equals(listItemBeans.get(i).getSeqid())){
							seqid_2=map.get("FKVALUE").toString().trim();
						}
					} else {
						insert_sql1_K +=listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						insert_sql1_V +="'null',";
					}
					if("9".equals(listItemBeans.get(i).getSeqid().trim())){
						//地区信息 --city
						this.city_idString=idString;
					}else if("10".equals(listItemBeans.get(i).getSeqid().trim())){
						//地区信息 --xian
						this.xian_idString=idString;
					}else if("11".equals(listItemBeans.get(i).getSeqid().trim())){
						this.rmsqId=idString;
					}
				}

			} else if (listItemBeans.get(i).getDataType()
					.equals("NUMBER")
					&& (!listItemBeans.get(i).getSeqid().equals("8"))
					&&(!listItemBeans.get(i).getSeqid().equals("9"))
					&&(!listItemBeans.get(i).getSeqid().equals("10"))
					&&(!listItemBeans.get(i).getSeqid().equals("11"))
					&&(!listItemBeans.get(i).getSeqid().equals("43"))
					&&(!listItemBeans.get(i).getSeqid().equals("44"))
					&&(!listItemBeans.get(i).getSeqid().equals("45"))) {
				//选中框
				if(!"".equals(((EditText) view_tl.getChildAt(1)).getText().toString().trim())&&((EditText) view_tl.getChildAt(1)).getText().toString().trim()!=null){
					insert_sql1 += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_value += ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + ",";
					insert_sql1_values += ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + ",";
					//insertkey
					strField += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					strValue += ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + ",";

					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_V +="'" + ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + "',";// 用户输入的VALUE
					//为了是获取任务提供更加方便的条件
					if("2".equals(listItemBeans.get(i).getSeqid())){
						seqid_2=((EditText) view_tl.getChildAt(1)).getText().toString().trim();
					}
					//下拉列表中未包括进来，添加进入
					downListMap.put(listItemBeans.get(i).getEname().trim(), ((EditText) view_tl.getChildAt(1)).getText().toString().trim());
				}else{
					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_V +="'null',";// 用户输入的VALUE
				}
			}
			else if ("43".equals(listItemBeans.get(i).getSeqid().trim())) {
				String pk_ename  = listItemBeans.get(i).getEname();//获取操作ename
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value +" '"+FID+"',";//后添加多余逗号
				insert_sql1_K = insert_sql1_K+pk_ename+",";
				insert_sql1_V = insert_sql1_V +" '"+FID+"',";//后添加多余逗号
				continue;
			}
			else if (listItemBeans.get(i).getDataType().equals("DATE")) {

				String strDate = ((Button) view_tl.getChildAt(1)).getText()
						.toString().trim();
				if (strDate.equals("请选择"))
					strDate = "";
				insert_sql1 += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
				insert_sql1_value += "TO_DATE('" + strDate + "'\u7ffe\u7ffe'yyyy-mm-dd hh24:mi:ss')"
						+ ",";

				insert_sql1_values += "TO_DATE('" + strDate + "'\u7ffe\u7ffe'yyyy-mm-dd hh24:mi:ss')"+ ",";

				insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
				insert_sql1_V +="'" + strDate + "',";// 用户输入的VALUE
				//为了是获取任务提供更加方便的条件
				if("2".equals(listItemBeans.get(i).getSeqid())){
					seqid_2="TO_DATE('" + strDate + "'\u7ffe\u7ffe'yyyy-mm-dd hh24:mi:ss')";
				}
			} else if("PICTURE".equals(listItemBeans.get(i).getDataType())){
				//不处理图片
				continue;
			}else if ("MEDIA".equals(listItemBeans.get(i).getDataType())){
				//不处理语音
				continue;
			}else if (listItemBeans.get(i).getSeqid().equals("55")) {
				// 预约时间
				String yysj_str = "";
				if (!TextUtils.isEmpty(selectedItem1) && !TextUtils.isEmpty(selectedItem2) && !selectedItem1.equals("请选择") && !selectedItem2.equals("请选择")) {
					yysj_str = selectedItem1+"-"+selectedItem2;
					if (!TextUtils.isEmpty(selectedItem3) && !TextUtils.isEmpty(selectedItem4) && !selectedItem3.equals("请选择") && !selectedItem4.equals("请选择")) {
						yysj_str = selectedItem1+"-"+selectedItem2+"/"+selectedItem3+"-"+selectedItem4;
					}
				} else {
					yysj_str ="0:00"+"-"+"24:00";
				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+yysj_str+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+yysj_str+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("77")){
				// 服务标签
				ViewGroup rel = (ViewGroup)view_tl.getChildAt(1);
				LinearLayout fuwu = (LinearLayout) rel.getChildAt(0);
				String fuwuStr = "";
				for (int y = 0;y<fuwu.getChildCount();y++) {
					if (fuwu.getChildAt(y) instanceof EditText) {
						if (!TextUtils.isEmpty(((EditText)fuwu.getChildAt(y)).getText().toString().trim())) {
							if (TextUtils.isEmpty(fuwuStr)) {
								fuwuStr = ((EditText)fuwu.getChildAt(y)).getText().toString().trim();
							} else {
								fuwuStr+=","+((EditText)fuwu.getChildAt(y)).getText().toString().trim();
							}

						}
					}
				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+fuwuStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+fuwuStr+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("41")){
				// 电话号码
				ViewGroup rel = (ViewGroup)view_tl.getChildAt(1);
				LinearLayout phone = (LinearLayout) rel.getChildAt(0);
				String phoneStr = "";
				for (int h = 0;h<phone.getChildCount();h++) {
					if (phone.getChildAt(h) instanceof EditText) {
						if (!TextUtils.isEmpty(((EditText)phone.getChildAt(h)).getText().toString().trim())) {
							if (TextUtils.isEmpty(phoneStr)) {
								phoneStr = ((EditText)phone.getChildAt(h)).getText().toString().trim();
							} else {
								phoneStr+=" "+((EditText)phone.getChildAt(h)).getText().toString().trim();
							}
						}
					}

				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+phoneStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+phoneStr+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("60")){
				// 起止选择，用“至”连接
				LinearLayout phone = (LinearLayout) view_tl.getChildAt(1);
				String phoneStr = "";
				for (int h = 0;h<phone.getChildCount();h++) {
					if (phone.getChildAt(h) instanceof Button) {
						if (!TextUtils.isEmpty(((Button)phone.getChildAt(h)).getText().toString().trim())) {
							if (TextUtils.isEmpty(phoneStr)) {
								phoneStr = ((Button)phone.getChildAt(h)).getText().toString().trim();
							} else {
								phoneStr+="至"+((Button)phone.getChildAt(h)).getText().toString().trim();
							}
						}
					}

				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+phoneStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+phoneStr+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("71")){
				// 短信标签
				EditText duanxin_edit = (EditText) view_tl.getChildAt(1);
				String phoneStr = duanxin_edit.getText().toString().trim();
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+phoneStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+phoneStr+"',";
			} else if(!listItemBeans.get(i).getSeqid().equals("78")){
				// 78 不写入


				if(((EditText) view_tl.getChildAt(1)).getText().toString().trim()!=null){
					insert_sql1 += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					strField  += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					//拼接问题
					insert_sql1_value += "'"+ ((EditText) view_tl.getChildAt(1))
							.getText().toString().trim() + "',";
					insert_sql1_values += "'"+ ((EditText) view_tl.getChildAt(1))
							.getText().toString().trim() + "',";
					strValue +=  "'"+ ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + "',";
					//新增
					insert_sql1_V +="'" + ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + "',";// 用户输入的VALUE
					//为了是获取任务提供更加方便的条件
					if("2".equals(listItemBeans.get(i).getSeqid())){
						seqid_2=((EditText) view_tl.getChildAt(1)).getText().toString().trim();
						msStr = seqid_2;
					}
				}else{
					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_V +="'null',";// 用户输入的VALUE
				}

			}

		}

		//从本地读取数据，拼接insert语句。。。。
		SharedPreferences Notnetwork = getSharedPreferences(MapApps.op_where,
				Activity.MODE_PRIVATE);
		String op_where = Notnetwork.getString(OP_ID + "", "");
		if (op_where != null) {
			if(!op_where.equals("")&&!op_where.equals("null")){
				if (op_where.indexOf("##")==-1) {//单个字段
					//依次取出 ip_order_where 里面的字段

						String defaultEname = op_where.split("@@")[0];
						String defaultValue = op_where.split("@@")[2];
						//关联查询 后拼接
						insert_sql1 += defaultEname + ",";// 用户输入的VALUE
						insert_sql1_value += "'" + defaultValue
								+ "'"+",";

						insert_sql1_K +=defaultEname + ",";// 用户输入的VALUE
						insert_sql1_V +="'" + defaultValue
								+ "',";


				} else {
					int len = op_where.split("##").length;
					for(int i = 0;i<len ;i++){
						String info = op_where.split("##")[i];
						String defaultEname = info.split("@@")[0];
						String defaultValue = info.split("@@")[2];

						//关联查询 后拼接
						insert_sql1 += defaultEname + ", " ;// 用户输入的VALUE
						insert_sql1_value += " '" + defaultValue
								+ "'"+",";
						//key vaulue
						insert_sql1_K +=defaultEname + ", " ;// 用户输入的VALUE
						insert_sql1_V +=" '" + defaultValue+ "',";
					}
				}
			}
		}

		if(OP_ID==MapApps.int_OP_ID_value_20){
			insert_sql1+="USER_ID,";//插入用户ID
			insert_sql1_value+=" '"+user_id+"',";//插入用户ID value
			insert_sql1_K+="USER_ID,";//插入用户ID
			insert_sql1_V+= " '"+user_id+"',";//插入用户ID value
		}


		insert_sql1 = insert_sql1.substring(0, insert_sql1.length() - 1);//去掉末尾逗号
		String insert_sql= insert_sql1;

		if (OP_ID == MapApps.int_OP_ID_value_9) {
			if ("yes".equals(getIntent().getStringExtra("caiDanLieBiao"))) {
				// 处理增加里面包含的模板id
				insert_sql1 = insert_sql1 + ",n_mbid";
			}
		}

		insert_sql1_value = insert_sql1_value.substring(0,
				insert_sql1_value.length() - 1);
		if (OP_ID == MapApps.int_OP_ID_value_9) {
			if ("yes".equals(getIntent().getStringExtra("caiDanLieBiao"))) {
				// 处理增加里面包含的模板id
				insert_sql1_value = insert_sql1_value + "," + getIntent().getStringExtra("N_MBID");
			}
		}

		insert_sql1_values = insert_sql1_values.substring(0,
				insert_sql1_values.length() - 1);

		insert_sql1_value += ")";//插入属性列表补齐
		insert_sql1_values += ")";//插入属性列表补齐

		insert_sql1_K = insert_sql1_K.substring(0,
				insert_sql1_K.length() - 1);

		insert_sql1_V = insert_sql1_V.substring(0,
				insert_sql1_V.length() - 1);
		insert_sql1_V += ")";


		//離線同步直接插入
		insert_sql = insert_sql + insert_sql1_values;

		insert_sql1 = insert_sql1 + insert_sql1_value;
		strField = strField +strValue;//为了数据库获取字段：

		String tableFields[] = strField.substring(strField.indexOf("(")+1,
				strField.indexOf(")")).split(",");

		String maps[] = strField.split("values")[1].trim()
				.substring(1,strField.split("values")[1].trim().length()-1)
				.split(",");//取出值


		SharedPreferences.Editor memories = settings.edit();

		 for (int j = 2; j < maps.length; j++) {//2是我补齐了主键 和 部门ID
				 if(!"sysdate".equals(maps[j])){
					 memories.putString(OP_ID +"_"+ tableFields[j].trim(),
							 maps[j].replace("'","").trim());
					 memories.commit();
					 for (String downkey: downListMap.keySet()) {
						 if(downkey.equals(tableFields[j])){
							 //取出配置文件中的数据
							 memories.putString(OP_ID +"_"+ downkey,
									 settings.getString(OP_ID +"_"+ downkey, "")+","
											 + downListMap.get(downkey));//拼接
							 //保存最终的数据：
							 memories.commit();
						 }
					 }
				 }
		 }

		DateFormateUtil dateFormateUtil = new DateFormateUtil();

		String[] kstingStrings=dateFormateUtil.getTBL_YDXSJL(insert_sql1_K);//取出字段数据
		//存入本地
		DateFormateUtil dateFormateUtil2 = new DateFormateUtil();
		String[] vstinegs=dateFormateUtil2.getValues(insert_sql1_V);//存入本地
		Map<String, String> mapinser = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		sb.append(" [{'key':'");
		for (int j = 0; j < kstingStrings.length-1; j++) {
			sb.append(kstingStrings[j]+";");
		}
		sb.append(kstingStrings[kstingStrings.length-1]+";"+"sqlsentence"+"','values':[{'value':'");
		for (int j = 0; j < vstinegs.length-1; j++) {
			sb.append(vstinegs[j]+";");
		}
		insert_sql=insert_sql.replaceAll("'", "@");//特殊处理转成@
		sb.append(vstinegs[vstinegs.length-1]+";"+insert_sql+"'}]}]");
		SharedPreferences Notnetwork_ = getSharedPreferences(MapApps.IP_Info, Activity.MODE_PRIVATE);
		String filename = Environment.getExternalStorageDirectory().toString()+MapApps.GSKJ+Notnetwork_.getString("USER_NAME", "")+File.separator+OP_ID+"";//文件名
		OutputStream output;
		File file = new File(filename);

		long num = 0;//用于计算文件数量
		if(!file.exists()){//文件不存在，创建
			file.mkdirs();
		}else {
			num=file.listFiles().length+1;
		}
		//保存
		try {
			// 创建随机数
			Random random = new Random();
			//离线名称
			name_loacl="OPID_"+OP_ID+"_"+seqid_2+"_"+num;//离线名称名称
			output = new FileOutputStream(file+File.separator+name_loacl);
			output.write(sb.toString().getBytes());
			output.close();
			SharedPreferences TL_LOCAL = this.getSharedPreferences("TL_LOCAL",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_loacl = TL_LOCAL.edit();
			editor_loacl.putString("LOCAL_Name_file"+OP_ID, filename);//本地操作
			editor_loacl.putString("LOCAL_Name"+name_loacl, name_loacl);
			editor_loacl.putString(name_loacl, "false");//全局读取状态
			editor_loacl.putString(name_loacl+"sql", insert_sql1);//插入语句
			editor_loacl.putString(name_loacl+"X",longitude);//经度
			editor_loacl.putString(name_loacl+"Y",latitude);//纬度
			editor_loacl.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return insert_sql1;
	}

	private static String selectedItem1;
	private static String selectedItem2;
	private static String selectedItem3;
	private static String selectedItem4;
}
