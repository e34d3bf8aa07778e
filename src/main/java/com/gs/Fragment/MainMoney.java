/*
 * Shows a revenue summary: totals, this month, yesterday and this week, each in its own text
 * field. On resume it reloads only when a stored flag reads "true", clearing that flag first and
 * then reading the user, department and role ids from storage. With no user id every field is set
 * to "0". Otherwise getSjMoney sends a getTotalDd request through CurrencyTask, and wsh fills the
 * fields from the first row of the reply. Without a network connection it hides the progress
 * indicator and opens NetworkPromptActivity instead.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMoney extends Fragment{

    private Activity context;
    private LinearLayout top_back;
    private TextView top_title, tv_total_yye_money, tv_total_lr_money, tv_month_yye_money,
            tv_month_lr_money, tv_yesterday_yye_money, tv_yesterday_lr_money,
            tv_month_xds, tv_month_jds,tv_month_fhps, tv_week_jdsl, tv_week_zxsj, tv_week_jdsd;
    private String user_id = "", dept_id = "", n_roleid ="";
    public List<Map<String, Object>> map_listMoney = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> list_money;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for storage access, progress and toasts, and in wsh's callbacks through
        // MainMoney.this.context.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.my_money_activity,null);
        initView(view);
        return view;
    }

    /**
     * 重写 public void onResume()
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads only on demand. The flag is set back to "false" at once, so later resumes skip
        // the reload until something stores "true" again.
        if ("true".equals(UtilTool.getString(context, "isRefresh_money"))){
            UtilTool.storeString(context, "isRefresh_money", "false");
            UtilTool.storeString(context, "login_click_money", "false");
            ProgressUtil.hide();
            getUser();
            // Null and empty both count as logged out, and all twelve fields are set to "0"
            // without any request.
            if (user_id == null || "".equals(user_id)) {
                tv_total_yye_money.setText("0");
                tv_total_lr_money.setText("0");
                tv_month_yye_money.setText("0");
                tv_month_lr_money.setText("0");
                tv_yesterday_yye_money.setText("0");
                tv_yesterday_lr_money.setText("0");
                tv_month_xds.setText("0");
                tv_month_jds.setText("0");
                tv_month_fhps.setText("0");
                tv_week_jdsl.setText("0");
                tv_week_zxsj.setText("0");
                tv_week_jdsd.setText("0");
            }else {
                getSjMoney(dept_id,MapApps.OP_ID_value_1, user_id, null);
            }
        }
    }

    /**
     * 方法用途: 获取用户信息
     */
    private void getUser(){
        user_id = UtilTool.getUserStr(context,"USER_ID");
        dept_id = UtilTool.getUserStr(context, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
    }

    /**
     * Created as a field initializer. Its callbacks use the fragment's own context field rather
     * than the Context argument they receive.
     */
    WebServicesHandler wsh = new WebServicesHandler(context) {

        @Override
        public void successGetInfos(Context mcontext, Map<String, Object> connMap,
                                    String methodName) {
            // Replies to any other method name are ignored. Only the first row of connList is
            // read, so the reply must contain at least one row.
            if (("getTotalDd").equals(methodName)){
                list_money =  (List<Map<String,Object>>) connMap.get("connList");

                // Concatenating with "" turns any value into text, so a missing key shows as
                // "null".
                tv_total_yye_money.setText(list_money.get(0).get("zyye")+"");
                tv_total_lr_money.setText(list_money.get(0).get("zyyelr")+"");
                tv_month_yye_money.setText(list_money.get(0).get("byyye")+"");
                tv_month_lr_money.setText(list_money.get(0).get("byyyelr")+"");
                tv_yesterday_yye_money.setText(list_money.get(0).get("zryye")+"");
                tv_yesterday_lr_money.setText(list_money.get(0).get("zryyelr")+"");
                tv_month_xds.setText(list_money.get(0).get("xiaodanshu")+"");
                tv_month_jds.setText(list_money.get(0).get("judanshu")+"");
                tv_week_jdsl.setText(list_money.get(0).get("jiedanshu")+"单");
                tv_week_zxsj.setText(list_money.get(0).get("zxsj")+"");

                // These two fields are set to "0" on every successful reply, since no value from
                // the reply is used for them.
                tv_month_fhps.setText("0");
                tv_week_jdsd.setText("0");
            }
        }

        @Override
        public void noInfos(Context context, String methodName) {

        }

        @Override
        public void netWorkError(Context mcontext, String methodName) {
            Toast.makeText(MainMoney.this.context, "请检查您的网络设置", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void getDataError(Context mcontext, String methodName) {
            Toast.makeText(MainMoney.this.context, "数据异常，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 方法用途: 获取我的营收列表
     *
     * @param monthtype
     */
    public synchronized void getSjMoney(String dept_id, String op_id,String user_id, String monthtype){
        // Progress is shown before the network test, so the offline branch must hide it again.
        ProgressUtil.show(context, R.string.loading);
        // Four positional values are all stored under the key "String", in the order department,
        // op id, user, then a literal null.
        WebServicesMap param = new WebServicesMap();
        param.put("String", dept_id);
        param.put("String", op_id);
        param.put("String", user_id);
        param.put("String", null);
        if (GetNetWork.getDecideNetwork(context)) {
            // Runs the request asynchronously. Its outcome arrives later through wsh's callbacks,
            // not as a return value.
            new CurrencyTask("getTotalDd", param, wsh, context) {}.execute();
        }else{
            ProgressUtil.hide();
            Intent intent = new Intent(context, NetworkPromptActivity.class);
            startActivity(intent);
        }
    }

    //初始化布局文件中得控件
    private void initView(View view){
        //返回
        top_back = (LinearLayout) view.findViewById(R.id.top_back);
        // Hides the back control, since this screen shows no way back.
        top_back.setVisibility(View.GONE);
        //标题
        top_title = (TextView) view.findViewById(R.id.top_title);
        top_title.setText("营业额");

        //总营业额
        tv_total_yye_money = (TextView) view.findViewById(R.id.tv_total_yye_money);
        //总利润
        tv_total_lr_money = (TextView) view.findViewById(R.id.tv_total_lr_money);
        //本月营业额
        tv_month_yye_money = (TextView) view.findViewById(R.id.tv_month_yye_money);
        //本月利润
        tv_month_lr_money = (TextView) view.findViewById(R.id.tv_month_lr_money);
        //昨日营业额
        tv_yesterday_yye_money = (TextView) view.findViewById(R.id.tv_yesterday_yye_money);
        //昨日利润
        tv_yesterday_lr_money = (TextView) view.findViewById(R.id.tv_yesterday_lr_money);
        //本月下单数
        tv_month_xds = (TextView) view.findViewById(R.id.tv_month_xds);
        //本月接单数
        tv_month_jds = (TextView) view.findViewById(R.id.tv_month_jds);
        //本月发货频数
        tv_month_fhps = (TextView) view.findViewById(R.id.tv_month_fhps);
        //本周接单数量
        tv_week_jdsl = (TextView) view.findViewById(R.id.tv_week_jdsl);
        //本周在线时间
        tv_week_zxsj = (TextView) view.findViewById(R.id.tv_week_zxsj);
        //本周接单速度
        tv_week_jdsd = (TextView) view.findViewById(R.id.tv_week_jdsd);
    }
}
