/*
 * Shows a map screen that hosts either a Baidu map child fragment or a Google map child fragment
 * in one container, with overlay buttons for zoom, relocating, traffic, 3D and satellite or plane
 * view. onCreateView adds the Baidu fragment and binds the layout views and two dialogs, and
 * onViewCreated then runs the update check and attaches every listener. The googleshow flag
 * records which child is active, and most button handlers send their command to fragment2 when it
 * is true and to fragment1 otherwise. Picking Google in the chooser dialog first checks Play
 * services, and only a successful check swaps the container and sets the flag. Each resume shows a
 * progress indicator, then clears the active map and asks it to locate again.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gs.UpdateVersion.UpdateMain;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.alnevio.sj.activity.MainTabActivity_NEW;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

/**
 * @description: (主界面主要功能实现管理类 百度定位 谷歌地图)      
 */
public class MainMap1 extends Fragment{

    private BaiduServiceUtil baiduServiceUtil;
    /**
     * Static, so it is shared by every instance and keeps the last attached activity. onResume,
     * the location button and the Play services check all use it.
     */
    private static Activity context;
    private Bitmap bitmap;
    private UpdateMain updateMain;
    private ImageButton changeMap;
    private TextView first;
    private LinearLayout linear;
    private ImageView plus, reduces, location, map_3d, map_weixing, map_pingmian;
    private ImageButton map_sslk,map_qh;
    private Thread workThread;
    private Bundle bundle;
    /**
     * Baidu zoom level. Plus and minus change it by one per tap before passing it on, with no
     * bounds checked here: from 15, two plus taps send 17 to expandView. It keeps its value when a
     * new Baidu fragment is created.
     */
    private float f_int = 15f;
    private LinearLayout mapRelative;//显示地图
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private String G_latitude;//谷歌地图纬度
    private String G_longitude;//谷歌地图经度
    private GoogleMapFragment fragment2;
    private BaiduMapFragment fragment1;
    private static String address = "";
    private String lat = "";
    private String lon = "";
    private Message message;
    private MyDialog is_pay_ment,is_pay_ment2;
    private TextView tv_bdmap,tv_ggmap,tv_wxts,tv_payment;
    private Button payment_cannel,payment_yes;
    private List<Map<String,Object>> list;
    private int OP_ID = MapApps.int_OP_ID_value_1;
    private View layout = null;
    private Fragment[] fragment_group;
    /**
     * Chooses which child fragment receives map commands. It is set true only when the Play
     * services check succeeds, and false when Baidu is picked in the chooser.
     */
    private boolean googleshow=false;
    private Boolean flag = true;
    private boolean flag_3d = false;
    /**
     * Tracks whether the traffic layer is on, so the traffic button can toggle it and pick the
     * matching drawable.
     */
    private boolean flag_sslk = false;//实时路况
    /**
     * The location button acts only while this is true.
     */
    private boolean isPosition = true;
    private Map<String, Object> hashmap;

    /**
     * 重写onAttach(Activity activity)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView runs, so the progress and toast calls made later have an
        // activity to use.
        context = activity;

    }

    /**
     * 重写 public View onCreateView(LayoutInflater inflater,ViewGroup container, 
     *      Bundle savedInstanceState)
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, 
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in does not supply layout parameters
        // to the root view.
        View view = inflater.inflate(R.layout.mymapview1, null);
        //获取Fragment管理器
        manager = getChildFragmentManager();
        //实例化两个地图Fragment
        fragment1 = new BaiduMapFragment();
        // Not added to the container here. The successful Play services branch later replaces the
        // container with a fresh GoogleMapFragment instead.
        fragment2 = new GoogleMapFragment();
        //开始一个事务
        FragmentTransaction transaction = manager.beginTransaction();
        //将显示地图的布局关联为fragment1
        transaction.add(R.id.map_relativelayout, fragment1);
        //进行fragment的显示
        transaction.show(fragment1).commitAllowingStateLoss();
        // Runs before the view is returned, so the dialogs and buttons exist by the time
        // onViewCreated calls initData to attach listeners to them.
        findView(view);
    return view;
    }

    /**
     * 重写 public void onViewCreated(View view, Bundle savedInstanceState)
     * @param view
     * @param savedInstanceState
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //检查更新
        update();
        // Depends on findView having filled every view and dialog field, or the listener setup
        // dereferences null.
        initData();
    }

    /**
     * 重写 public void onResume()
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        UtilTool.storeString(context, "login_click_map", "false");
        //实现定位
        ProgressUtil.show(context, "正在获取数据，请稍候...");
        // Relocates whichever map is currently shown. The Baidu branch runs whenever googleshow is
        // still false, including the first resume after onCreateView added fragment1.
        if(googleshow){
            fragment2.clearMap();
            fragment2.Location();
        }else{
            fragment1.clearMap();
            fragment1.Location();
        }
    }

    /**
     * 重写 public void onDestroyView()
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where the field was never set, and recycle frees the
        // pixel memory once the view is gone.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 检查谷歌服务
     */
    private void checkGooglePlayServices(){

        // Tries each result code in turn. Only SUCCESS changes the displayed map, and every other
        // code leaves the current map and googleshow as they were.
        int gmsAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        switch (gmsAvailable) {
            // Replaces the Baidu child with a new Google fragment and hides the 3D button, because
            // its handler always calls fragment1.
            case ConnectionResult.SUCCESS:
                FragmentTransaction transaction = manager
                        .beginTransaction();
                fragment2 = new GoogleMapFragment();
                transaction.replace(R.id.map_relativelayout,
                        fragment2).commitAllowingStateLoss();
                plus.setVisibility(View.VISIBLE);
                map_3d.setVisibility(View.GONE);
                location.setVisibility(View.VISIBLE);
                reduces.setVisibility(View.VISIBLE);
                map_sslk.setVisibility(View.VISIBLE);
                googleshow=true;
                break;
            // Reuses the second dialog as a notice: the confirm button is hidden and cancel only
            // dismisses it.
            case ConnectionResult.SERVICE_MISSING:
                payment_yes.setVisibility(View.GONE);
                tv_wxts.setText("获取Google Play服务");
                payment_cannel.setText("取消");
                tv_payment.setText("您的手机中没有Google Play服务，您必须先安装该服务才能运行此应用。");
                payment_cannel.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                is_pay_ment2.dismiss();
                            }
                        });

                // Shows the dialog only if it is not already visible, so repeated taps cannot
                // stack copies of it.
                if (is_pay_ment2!= null&&(!is_pay_ment2.isShowing())){
                    is_pay_ment2.show();
                }
                break;
            // For these codes, a toast shows the constant name, then Play services' own error
            // dialog appears with request code 0.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(context,
                        "SERVICE_VERSION_UPDATE_REQUIRED", Toast.LENGTH_SHORT)
                        .show();
                GooglePlayServicesUtil.getErrorDialog(
                        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                        context, 0).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(context, "SERVICE_DISABLED",
                        Toast.LENGTH_SHORT).show();
                GooglePlayServicesUtil
                        .getErrorDialog(ConnectionResult.SERVICE_DISABLED,
                                context, 0).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(context, "SERVICE_INVALID",
                        Toast.LENGTH_SHORT).show();
                GooglePlayServicesUtil
                        .getErrorDialog(ConnectionResult.SERVICE_INVALID,
                                context, 0).show();
                break;
            default:
                break;
        }
    }

    /**
     * Attaches click handlers to the chooser dialog, the overlay buttons and the panel toggles.
     * Every handler reads googleshow when clicked, so each one follows whichever map is active at
     * that moment.
     */
    private void initData() {
        tv_bdmap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                is_pay_ment.dismiss();
                // Cleared before the swap so that any handler fired afterwards targets fragment1.
                googleshow=false;
                FragmentTransaction transaction = manager
                        .beginTransaction();
                // A new instance each time, so map state from an earlier Baidu fragment, such as
                // the traffic layer, is not carried over. flag_sslk and the traffic drawable stay
                // as they were.
                fragment1 = new BaiduMapFragment();
                transaction.replace(R.id.map_relativelayout,
                        fragment1).commitAllowingStateLoss();
                plus.setVisibility(View.VISIBLE);
                map_3d.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);
                reduces.setVisibility(View.VISIBLE);
                map_sslk.setVisibility(View.VISIBLE);
            }
        });

        tv_ggmap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                is_pay_ment.dismiss();
                checkGooglePlayServices();
            }
        });

        changeMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the chooser whose two entries are handled above.
                is_pay_ment.show();
            }
        });
        first.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the hosting activity to tab index 2.
                MainTabActivity_NEW.selectBiaoQian(2);
            }
        });

        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Google map zooms on its own, while Baidu is sent the explicit level kept in
                // f_int.
                if(googleshow){
                    fragment2.expandView();
                }else{
                    f_int += 1;
                    fragment1.expandView(f_int);
                }
            }
        });

        linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the button panel and shows map_qh. The map_qh handler below reverses
                // this, so exactly one of the two is visible.
                linear.setVisibility(View.GONE);
                map_qh.setVisibility(View.VISIBLE);
            }
        });

        map_qh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                linear.setVisibility(View.VISIBLE);
                map_qh.setVisibility(View.GONE);
            }
        });

        map_3d.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always goes to the Baidu fragment. The button is hidden while Google is shown.
                fragment1.switchMapto3D(true);
            }
        });

        reduces.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(googleshow){
                    fragment2.shrinkView();
                }else{
                    // Mirrors plus: from 15, one tap sends 14 to shrinkView.
                    f_int -= 1;
                    fragment1.shrinkView(f_int);
                }
            }
        });

        location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows progress before clearing and relocating. Only the Baidu branch resets
                // rotation to 0 first.
                if (isPosition) {
                    ProgressUtil.show(context, "正在重新获取位置信息，请稍候...");
                    if(googleshow){
                        fragment2.clearMap();
                        fragment2.Location();
                    }else{
                        fragment1.clearMap();
                        fragment1.setRotate(0);
                        fragment1.Location();
                    }
                }
            }
        });

        map_sslk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the layer on the active map, then updates the drawable and flag together
                // so they agree with the map's state.
                if (flag_sslk){
                    if(googleshow){
                        fragment2.openTrafficMap(false);
                    }else{
                        fragment1.openTrafficMap(false);
                    }
                    map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
                    flag_sslk = false;
                }else {
                    if(googleshow){
                        fragment2.openTrafficMap(true);
                    }else{
                        fragment1.openTrafficMap(true);
                    }
                    map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
                    flag_sslk = true;
                }
            }
        });

        // Satellite passes false and plane passes true. Each handler swaps the two button
        // drawables so only the chosen mode looks selected.
        map_weixing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(googleshow){
                    fragment2.switchMapToPlaneOrSatellite(false);
                }else{
                    fragment1.switchMapToPlaneOrSatellite(false);
                }
                map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
                map_pingmian.setBackgroundResource(R.drawable.pingmian);
            }
        });

        map_pingmian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(googleshow){
                    fragment2.switchMapToPlaneOrSatellite(true);
                }else{
                    fragment1.switchMapToPlaneOrSatellite(true);
                }
                map_weixing.setBackgroundResource(R.drawable.weixing);
                map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
            }
        });
    }

    /**
     * 方法用途: 初始化控件
     *
     * @param view
     */
    public void findView(View view) {
        // Built with getActivity(), which is available here because findView runs from
        // onCreateView after attachment.
        is_pay_ment2 = MyDialog.createDialog(getActivity(),R.layout.is_pay_ment);
        payment_cannel = (Button)is_pay_ment2.findViewById(R.id.pay_cannel);
        tv_payment = (TextView)is_pay_ment2.findViewById(R.id.tv_payment);
        payment_yes  = (Button)is_pay_ment2.findViewById(R.id.pay_yes);
        tv_wxts = (TextView) is_pay_ment2.findViewById(R.id.tv_wxts);
        is_pay_ment = MyDialog.createDialog(getActivity(),R.layout.is_choose_map);
        tv_bdmap = (TextView)is_pay_ment.findViewById(R.id.tv_bdmap);
        tv_ggmap = (TextView)is_pay_ment.findViewById(R.id.tv_ggmap);
        plus = (ImageView) view.findViewById(R.id.plus);
        reduces = (ImageView) view.findViewById(R.id.reduce);
        map_qh = (ImageButton) view.findViewById(R.id.map_qh);
        map_sslk = (ImageButton) view.findViewById(R.id.map_sslk);
        map_3d = (ImageView) view.findViewById(R.id.map_3d);
        map_weixing = (ImageView) view.findViewById(R.id.map_weixing);
        map_pingmian = (ImageView) view.findViewById(R.id.map_pingmian);
        first = (TextView) view.findViewById(R.id.first);
        linear = (LinearLayout) view.findViewById(R.id.linear);
        location = (ImageView) view.findViewById(R.id.location);
        mapRelative = (LinearLayout) view.findViewById(R.id.map_relativelayout);
        changeMap = (ImageButton) view.findViewById(R.id.changeMap);
        // Hides the map switch button when MapApps.DITU equals this literal, leaving the initially
        // added Baidu map as the only map.
        String login_yes = "dituqiehuan";
        if (MapApps.DITU.equals(login_yes)) {
            changeMap.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per view creation, from onViewCreated, using the static context.
     */
    private void update(){
        //实例化更新类
        updateMain = new UpdateMain();
        updateMain.Update(context);
    }
}
