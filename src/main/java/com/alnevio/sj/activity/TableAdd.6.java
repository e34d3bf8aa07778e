package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.adapter.ImgAdapter;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.MyTable_Register;
import com.gs.util.SDCardUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Form screen whose rows in tableLayout are built from listItemBeans, one bean per row by
 * position. It handles picture picking, map marking, time picking, payment choice and the save
 * confirmation.
 */
public class TableAdd extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so failed image paths outlive this activity and are shared by every instance of it.
     */
    public static List<String> img_fail = new ArrayList<String>();

    private Intent intent;
    private File tmpFile;
    private File sdcardTempFile;

    private Button btn_zhifu = null;
    private TextView tv_payment;// 确认对话框文字
    private MyDialog is_pay_ment;// 确认对话框
    private Button payment_yes;// 确认对话框确定按钮
    private Button payment_cannel;// 确认对话框取消按钮

    private String layerCode = "";

    private List<String> list_imgUrl = null;
    private LinearLayout layout_img;
    private Gallery gallery = null;
    private Gallery imgFailGallery = null;
    private TextView tv_gallery = null;
    private RelativeLayout btn_tianjiazhonglei;
    private ImgAdapter imgAdapter = null;
    private ImgAdapter imgFailAdapter = null;

    /**
     * 选择图片来源（拍照/本地相册）的对话框
     */
    private MyDialog ll_img_dialog_new;

    /**
     * 动态表单
     */
    private TableLayout tableLayout;

    /**
     * 动态生成的动态列表适配数据源
     */
    private List<ItemBean> listItemBeans;

    /**
     * 显示时间的对话框
     */
    private Dialog timeShowDialog = null;

    private Button btn_map = null;// 地图标注按钮
    private Button currency_btn = null;

    private List<Map<String, Object>> list;

    public int bsService = 0;

    // 地理坐标
    private String latitude = "";
    private String longitude = "";
    private int OP_ID = 0;
    private String TBL_NAME = null;
    private String address = "";
    private String[] address_ssx = new String[3];// 省、市、县
    private boolean IScheckzhifu = false;
    /**
     * Stays -1 until a row button is clicked. Row buttons read their position from the parent
     * row's R.id.tag_first tag.
     */
    private int index = -1;// 当前点击的表单行
    String field = "";
    private String CATEGORY = "";    //CATEGORY
    private String CATEGORY_NAME = "";    //NAME
    private String currentClickPicName = "图片";//当前点击选择图片的按钮

    private LinearLayout currentShowPicGallery = null;//当前显示选择图片的画廊

    private String user_id = "";//用户id
    private String dept_id = "";//维护组id
    private String FID = "";//唯一标识
    private AlertDialog dialog;//支付弹出层
    private ImageView iv_pay_cancel;//支付图片 叉
    private Button btn_pay_save;//支付保存按钮
    //选择	支付方式CheckBox
    private CheckBox hdfk_rb;//货到付款
    private Button btn_text;//设置文本
    private CheckBox wszf_rb;//支付宝支付
    private CheckBox wszf_wx_rb;//微信支付
    private CheckBox ylzf_rb;//银联支付
    private Boolean ISspfl = false; // 是否经过了商品分类

    /**
     * The numeric cases match ids on generated form views. The map button is looked up by 12345
     * again after a map result, so that id must stay in step with it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 商品描述
            case 258:
                Intent intent_spms = new Intent(this, ShangPinMiaoShuActivity.class);
                intent_spms.putExtra("OP_ID", OP_ID + "");
                intent_spms.putExtra("FID", FID);
                intent_spms.setAction("ShangPinMiaoShu");
                startActivity(intent_spms);
                break;

            // 支付方式
            case 987:
                // The parent row must carry an Integer under R.id.tag_first; a missing tag throws
                // when it is unboxed.
                this.index = (Integer) ((View) v.getParent()).getTag(R.id.tag_first);
                IScheckzhifu = true;
                //判断弹出列表的类型
                ItemBean itemBean = listItemBeans.get(this.index);
                //查询获取字段名称
                String Cstring = itemBean.getListfield();
                String DownListquserytypeint = itemBean.getFIELD_ID() + "";      // 获取字段ID
                String listrelation = itemBean.getListrelation();     //获取传递的字段

                WebServicesMap WebParameters_down = new WebServicesMap();
                WebParameters_down.put("Integer",
                        Integer.parseInt(DownListquserytypeint));
                WebParameters_down.put("String", user_id);
                WebParameters_down.put("String", dept_id);
                WebParameters_down.put("String", listrelation);
                // 限定的规则
                WebParameters_down.put("String", null);

                // 判断网络连接状况
                boolean isConnected = GetNetWork.getDecideNetwork(this);

                if (isConnected) {
                    // 调用获取字段值的WebService
                    new CurrencyTask("getDownListInfo", WebParameters_down, handler_tbl, this) {

                    }.execute();

                } else {
                    // 无网络连接跳转到无网提醒页面
                    Intent intent1 = new Intent(this, NetworkPromptActivity.class);
                    startActivity(intent1);
                }
                // The payment save button writes the chosen methods into this button, so it has to
                // be set before that dialog is saved.
                btn_zhifu = (Button) v;

                break;


            // 地图标注按钮
            case 12345:

                Intent intent_bcdt = new Intent(
                        this, TableAdd_Map.class);
                SharedPreferences sett2 = this.getSharedPreferences(
                        StrUtils.SHARE_ip_info, 0);
                latitude = sett2
                        .getString("latitude",
                                "");
                longitude = sett2
                        .getString("longitude",
                                "");
                intent_bcdt.putExtra("latitude", latitude);
                intent_bcdt.putExtra("longitude", longitude);
                // Request code 110000 sends the result to the coordinate branch of
                // onActivityResult.
                this.startActivityForResult(intent_bcdt,
                        110000);

                break;

            case 555:  // 选择时间的按钮
                // Clicking a time button records it in btn_text and currency_btn so the chosen
                // time lands on that button.
                this.index = (Integer) ((View) v.getParent()).getTag(R.id.tag_first);
                btn_text = (Button) v;
                ItemBean bean = listItemBeans.get(this.index);
                String dataType1 = bean.getDataType();
                View v1 = (Button) v;
                currency_btn = (Button) v1;
                // The time dialog is created once and reused for every time button.
                if (timeShowDialog == null) {
                    timeShowDialog = showDayShowDialog(R.string.choosetime);
                }
                timeShowDialog.show();
                break;
            case R.id.btn_tianjiazhonglei:
                Intent intent_btn_tianjiazhonglei = new Intent(this, CaiDanTianJiaZhongLei.class);
                Bundle bundle_btn_tianjiazhonglei = new Bundle();
                bundle_btn_tianjiazhonglei.putString("Zhonglei_dept_id",
                        dept_id);
                intent_btn_tianjiazhonglei.putExtras(bundle_btn_tianjiazhonglei);
                startActivity(intent_btn_tianjiazhonglei);
                break;
            case R.id.pri_add_bendi:
                ll_img_dialog_new.dismiss();
                try {
                    Intent intent_5 = new Intent(Intent.ACTION_PICK, null);
                    intent_5.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent_5, 150001);
                } catch (Exception e) {
                    Toast.makeText(this,
                            "手机系统中未找到相册",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 实现"照片"维护业务
            case 888:
                // The button's plain tag holds the picture field name, and its R.id.btn tag holds
                // the gallery layout. The camera case relies on this gallery having been set here
                // first.
                currentClickPicName = (String) v.getTag();
                currentShowPicGallery = (LinearLayout) v.getTag(R.id.btn);


                // 判断当前画廊中是否已经有MapApps.MOST_NUM 张图片
                @SuppressWarnings(value = {})
                List<String> hasPicUrl_ = (List<String>) currentShowPicGallery.getTag();
                String picCname_ = (String) currentShowPicGallery.getTag(R.id.Cname);
                if (picCname_ != null && !"".equals(picCname_) && "null".equals(picCname_)) {
                }
                // The gallery's own tag holds its list of picture paths; a missing list counts as
                // empty. The chooser opens only while the list size is not MapApps.MOST_NUM.
                if (hasPicUrl_ != null && hasPicUrl_.size() == MapApps.MOST_NUM) {
                    Toast.makeText(TableAdd.this, "最多可上传" + MapApps.MOST_NUM + "张", 1).show();
                } else {
                    if (ll_img_dialog_new != null && !ll_img_dialog_new.isShowing()) {
                        try {
                            ll_img_dialog_new.show();
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case R.id.start_time:
                btn_text = (Button) v;  // 向下转
                View vStart = (Button) v;
                currency_btn = (Button) vStart;
                if (timeShowDialog == null) {
                    timeShowDialog = showDayShowDialog(R.string.choosetime);
                }
                timeShowDialog.show();
                break;

            case R.id.end_time:
                btn_text = (Button) v;  // 向下转
                View v2 = (Button) v;
                currency_btn = (Button) v2;
                if (timeShowDialog == null) {
                    timeShowDialog = showDayShowDialog(R.string.choosetime);
                }
                timeShowDialog.show();
                break;
            // 拍照
            case R.id.pri_add_shouji:
                ll_img_dialog_new.dismiss();
                //判断当前画廊中是否已经有MapApps.MOST_NUM 张图片
                @SuppressWarnings(value = {})
                List<String> hasPicUrl = (List<String>) currentShowPicGallery.getTag();
                String tag = (String) currentShowPicGallery.getTag(R.id.Cname);

                if (hasPicUrl != null && hasPicUrl.size() == MapApps.MOST_NUM) {
                    Toast.makeText(TableAdd.this, "当前最多支持同时上传" + MapApps.MOST_NUM + "张图片", 1).show();
                } else {
                    //用于保存调用摄像头返回图片
                    tmpFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (SDCardUtil.checkSDCardPresent()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, // 保存到指定路径
                                Uri.fromFile(tmpFile));
                    }

                    //  通过手机系统中相机获取照片
                    startActivityForResult(intent, 101);
                }

                break;


            // --------------------------删除按钮
            case R.id.pub_imgdel_del:
                // The delete button carries the gallery position under R.id.tag_del; it must lie
                // inside the list it removes from.
                final int indexGallery = (Integer) v.getTag(R.id.tag_del);
                v.setBackgroundResource(R.drawable.img_del_close);

                // While img_fail_flag is stored, deletion works on the static failed list instead
                // of list_imgUrl.
                if (UtilTool.getString(this, "img_fail_flag") != null) {
                    img_fail.remove(indexGallery);
                    // Removing the last failed image returns to DataListPage with the same table
                    // arguments and closes this screen.
                    if (img_fail.size() == 0) {
                        Intent intent_img_fail = new Intent(this, DataListPage.class);
                        intent_img_fail.putExtra("OP_ID", OP_ID + "");//页面返回上一页
                        intent_img_fail.putExtra("tableName", TBL_NAME);
                        intent_img_fail.putExtra("layerCode", layerCode);
                        intent_img_fail.putExtra("CATEGORY", CATEGORY);
                        intent_img_fail.putExtra("NAME", CATEGORY_NAME);
                        startActivity(intent_img_fail);
                        this.finish();
                        return;
                    }
                    imgFailAdapter = null;
                    imgFailAdapter = new ImgAdapter(this, img_fail, "true");//本地照片的标志
                    imgFailGallery.setAdapter(imgFailAdapter);
                    return;
                }

                String imgPath = (String) list_imgUrl.get(indexGallery);
                list_imgUrl.remove(indexGallery);
                // Last path segment, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
                String insertResult = imgPath.split("/")[imgPath.split("/").length - 1];

                // With no pictures left the whole picture area is cleared and the count text is
                // not updated.
                if (list_imgUrl.size() == 0) {
                    layout_img.removeAllViews();
                    return;
                }
                imgAdapter = null;        //  删除图片
                imgAdapter = new ImgAdapter(this, list_imgUrl);
                gallery.setAdapter(imgAdapter);
                // E.g. two paths give "您已选择 2 张图片" followed by MapApps.MOST.
                tv_gallery.setText("您已选择 " + list_imgUrl.size() + " 张图片" + MapApps.MOST);
                break;


            case R.id.maintop_button_fh: // 页面返回
                finish();
                break;

            // 地图标注按钮
            case R.id.register_map_textview:

                Intent intent_bcd = new Intent(
                        this, TableAdd_Map.class);
                SharedPreferences sett = this.getSharedPreferences(
                        StrUtils.SHARE_ip_info, 0);
                latitude = sett
                        .getString("latitude",
                                "");
                longitude = sett
                        .getString("longitude",
                                "");
                intent_bcd.putExtra("latitude", latitude);
                intent_bcd.putExtra("longitude", longitude);
                this.startActivityForResult(intent_bcd,
                        110000);


                break;

            case R.id.btn_save:// 保存按钮
                // 标记列表页需要刷新
                UtilTool.storeString(this, "isRefresh_bocui", "true");

                // The "yhq" action checks the MyTable_Register flags in order: user, phone,
                // password, then an already registered phone. The first failure shows its toast.
                // This path skips the ISspfl check.
                if (getIntent().getAction() != null && getIntent().getAction().equals("yhq")) {

                    if (!MyTable_Register.isUser) {

                        Toast.makeText(this, "请输入用户名", 1).show();
                        return;
                    } else if (!MyTable_Register.isPhone) {
                        Toast.makeText(this, "请输入正确手机号", 1).show();
                        return;
                    } else if (!MyTable_Register.isPassword) {
                        Toast.makeText(this, "密码不能小于6位", 1).show();
                        return;
                    } else if (MyTable_Register.isExistPhone) {
                        Toast.makeText(this, "此号码已注册", 1).show();
                        return;
                    }
                    payment_yes.setText("确定");
                    payment_cannel.setText("取消");
                    tv_payment.setText("        您确定要保存这条记录吗？");
                    // Listeners are replaced on every click, so only the latest confirm action
                    // runs. Confirming calls getRefer("0").
                    payment_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            is_pay_ment.dismiss();
                            getRefer("0");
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
                        } catch (Exception e) {
                        }
                    }

                    return;
                }
                // Saving outside "yhq" needs ISspfl to be true.
                if (ISspfl == false) {
                    Toast.makeText(this, "必填内容未完成", 1).show();
                    return;
                }
                payment_yes.setText("确定");
                payment_cannel.setText("取消");
                tv_payment.setText("        您确定要保存这条记录吗？");
                payment_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        is_pay_ment.dismiss();
                        getRefer("0");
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
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.quxiao:
                if (ll_img_dialog_new != null && ll_img_dialog_new.isShowing()) {
                    try {
                        ll_img_dialog_new.dismiss();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.iv_pay_cancel:
                //叉图片
                dialog.cancel();
                break;
            case R.id.btn_pay_save:
                String id_Str = "";
                // Each method stores "1" or "" under its own key, so an unchecked box clears any
                // earlier choice.
                if (hdfk_rb.isChecked()) {
                    id_Str += "货到付款、";
                    UtilTool.storeString(this, "hdfk", "1");
                } else {
                    UtilTool.storeString(this, "hdfk", "");
                }
                if (wszf_rb.isChecked()) {
                    id_Str += "支付宝支付、";
                    UtilTool.storeString(this, "wszf", "1");
                } else {
                    UtilTool.storeString(this, "wszf", "");
                }
                if (wszf_wx_rb.isChecked()) {
                    id_Str += "微信支付、";
                    UtilTool.storeString(this, "wszf_wx", "1");
                } else {
                    UtilTool.storeString(this, "wszf_wx", "");
                }
                if (ylzf_rb.isChecked()) {
                    id_Str += "银联支付、";
                    UtilTool.storeString(this, "ylzf", "1");
                } else {
                    UtilTool.storeString(this, "ylzf", "");
                }
                String s = null;
                // Names are joined with "、" and the trailing one is cut. E.g. Alipay and WeChat
                // checked give "支付宝支付、微信支付". With none checked, s stays null.
                if (id_Str != null && !id_Str.equals("")) {
                    s = id_Str.substring(0, id_Str.length() - 1);
                }
                btn_zhifu.setText(s);
                dialog.dismiss();

                break;

            default:
                break;
        }
    }


    /**
     * Handles the map, album, crop and camera results by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // && binds tighter than ||. The coordinate branch runs only when the request is 110000 or
        // the result is OK, data and its extras are present, and the request is neither 150001 nor
        // 105.
        if (requestCode != 110000 && resultCode != RESULT_OK || data == null || data.getExtras() == null
                || requestCode == 150001 || requestCode == 105) {
            // Album pick (150001): the chosen image goes to cropping.
            if (requestCode == 150001 && data != null) {
                // 拿到图片部分
                startPhotoZoom(data.getData());
            } else if (requestCode == 105 && resultCode == -1) {//保存起路径(path)
                Uri uri = Uri.fromFile(sdcardTempFile);
                if (uri != null) {
                    String picturePath = sdcardTempFile.getPath();
                    System.out.println("=========picturePath===" + picturePath);
                    // The path is posted to handler as a one-item list with arg1 150001.
                    new Thread() {
                        @Override
                        public void run() {
                            ArrayList<String> list = new ArrayList<String>();
                            String Android_imgUrl = picturePath;
                            list.add(Android_imgUrl);
                            Message msg = new Message();
                            msg.obj = list;
                            msg.arg1 = 150001;
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            } else if (requestCode == 101 && resultCode == -1) {//拍照返回
                // 判断存储卡是否可以用，可用进行存储
                if (SDCardUtil.checkSDCardPresent()) {
                    startPhotoZoom(Uri.fromFile(tmpFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.v("intent 返回数据失败", "intent 返回数据失败");
            }
        } else {
            // 地图标注返回的坐标
            latitude = data.getExtras().getString("latitude");
            longitude = data.getExtras().getString("longitude");
            if (latitude.equals("") || latitude.equals("")) {
                Toast.makeText(this, "网络信号不佳,获取坐标失败", 0)
                        .show();
            } else {
                // Coordinates are saved back to SHARE_ip_info, so the next map launch passes the
                // last marked point.
                SharedPreferences share = getSharedPreferences(
                        StrUtils.SHARE_ip_info, 0);
                SharedPreferences.Editor edt = share.edit();
                edt.putString("longitude", longitude);
                edt.putString("latitude", latitude);
                edt.commit();
                btn_map = (Button) findViewById(12345);
                btn_map.setText("已标注 点此修改");
                // 遍历动态表单的各行，填入经纬度
                for (int i = 0; i < tableLayout.getChildCount(); i++) {
                    TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
                    if (listItemBeans.size() == i) {
                        break;
                    } else {
                        if (listItemBeans.get(i).getDataType().equals("PICTURE")) {
                            break;
                        }
                    }
                    if ("5".equals(listItemBeans.get(i).getSeqid())) {


                        EditText et = (EditText) view_tl.getChildAt(1);
                        et.setText(longitude);
                        // Marks that coordinates were filled into the form.
                        bsService = 1;
                    } else if ("6".equals(listItemBeans.get(i).getSeqid())) {

                        EditText et = (EditText) view_tl.getChildAt(1);
                        et.setText(latitude);
                        bsService = 1;
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 拼接省市县地址，以%分隔
    public String getAddress_tableLayout(TableLayout tableLayout,
                                         List<ItemBean> listItemBeans) {

        // 三级地址都已选择时才拼接
        if (address_ssx[0] != null && address_ssx[1] != null && address_ssx[2] != null) {
            for (int i = 0; i < address_ssx.length; i++) {
                address = address + address_ssx[i] + '%';
            }
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }


}
