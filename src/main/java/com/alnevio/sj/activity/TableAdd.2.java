package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.gs.adapter.TextAdapter3;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.db.DBUtils;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.WebServicesHandler;
import com.gs.util.BitmapCache;
import com.gs.util.DBManager;
import com.gs.util.ImgUtil;
import com.gs.util.MenuManager;
import com.gs.util.MyTable_Register;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.StrUtils;
import com.gs.util.T;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.alnevio.sj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form-entry Activity. It builds its rows from the field list returned by getTableFormation. It
 * fills in location and default values, saves through insertEntitySql_SouBao, and then picks the
 * next screen from OP_ID and FID.
 */
public class TableAdd extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener,
        View.OnTouchListener {
    private LinearLayout linearLayout;
    private TableLayout tableLayout;
    private TableRow tableRow_style;
    private CheckBox hdfk_rb,wszf_rb,wszf_wx_rb,ylzf_rb;
    private LinearLayout inflate;
    private AlertDialog dialog;
    private List<Map<String, Object>> listzhifu = null;
    private Button btn_pay_save;
    private ImageView iv_pay_cancel;
    private BaiduServiceUtil baiduServiceUtil;
    private LinearLayout layout_xian,layout_xian1,layout_xian2;
    private Intent intent;

    private List<Map<String, Object>> lists = new ArrayList<>();
    private List<ItemBean> listItemBeans_new;
    private List<Map<String, Object>> list_table;// 用来存放没有处理过的属性信息
    private List<ItemBean> listItemBeans;
    /**
     * Holds the text "true" or "false". Only "true", together with a non-empty val3, enables the
     * offline default-value fallback.
     */
    String ival = "false";
    private String flag_inhert;

    private String title_bstype;
    private List<Map<String, Object>> list_downlist = null;// 下拉接收数据的集合
    private List<Map<String, Object>> listms = null;
    private Spinner spinner_downlist;
    private TextAdapter3 textAdapter_downlist3;
    private String local_file_name = null;

    private int OP_ID = 0;
    private String OP_ID_PK = ""; // 传到详情的 OP_ID_PK
    private String TBL_NAME = null;// 查询字段的表单
    private String s; // 保存接口的返回值
    /**
     * 获取经纬度所需要的变量
     */
    private String latitude = "";
    private String longitude = "";
    private String user_id = "";
    private String dept_id = "";
    private String user_name = "";
    private String address = "";

    /**
     * Address codes chosen for the form, keyed by each address field's sort value: pCode for
     * province, cCode for city, xCode for district.
     */
    public Map<String, String> pCode = new HashMap<>();
    public Map<String, String> cCode = new HashMap<>();
    public Map<String, String> xCode = new HashMap<>();

    /**
     * Set when a payment-method lookup is pending. It decides which handling the next
     * getDownListInfo response gets.
     */
    private boolean IScheckzhifu = false;
    private TextView tableLayout_tv;
    private EditText tableLayout_et;
    private Spinner tableLayout_spinner;
    private String layerCode = "";
    private String pic_NAME = null;
    private String fid = "0";
    private String FID = "";

    private int listfieldnetWork = 0;
    private List<Map<String, Object>> listMaps_network = null;
    private String y1 = "";
    private String y2 = "";
    /**
     * val3, val4 and val5 are the arguments for the offline default-value lookup. val3 and val5
     * are reset after one use.
     */
    String val3 = null;
    String val4 = null;
    int val5 = 0;

    private String province = null, city = null, district = null;

    private HashMap<String, Object> type_leixing = new HashMap<>();
    private String  CATEGORY ="";
    private String  CATEGORY_NAME ="";
    /**
     * When true, dropdown results are also recorded into type_leixing as PKID to FKVALUE.
     */
    private Boolean ISShangHuLeiXing = false;    //商户类型
    /**
     * All remote results come back through this one handler, keyed by methodName. The same
     * instance is passed to MyTable_Register, so requests made from inside the form also land in
     * these callbacks. Any new remote method needs a branch in each callback that must react to
     * it.
     */
    WebServicesHandler handler_tbl = new WebServicesHandler(this) {
        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap, String methodName) {
            // This local shadows the field s. The save result is written through TableAdd.this.s
            // in the insert branch.
            String s = (String) connMap.get("connXML");
            if ("getTableFormation".equals(methodName)) {
                // 获取table表的XML
                String sstrXMl = (String) connMap.get("connXML");
                // 对获取的数据进行操作，并将数据存入SD里对应的路径
                TableVersionUtil vUtil = new TableVersionUtil();
                // The cache folder is "OPID_" plus the form id; for example, OP_ID 12 gives
                // "OPID_12". Without an SD card, SDCardRoot stays empty and the existence check
                // uses a path relative to SD_DOWNLOAD_DATA.
                String folder = "OPID_" + OP_ID;
                String SDCardRoot="";//SD卡的所在目录（根目录）
                if (SDCardUtil.checkSDCardPresent()) {
                    SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                File file = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA +folder);
                // The table definition is saved only when the folder does not exist yet, so an
                // existing cached copy is never overwritten here. A failed save is only printed,
                // and building the form continues from the received list.
                if (!file.exists()) {
                    try {
                        vUtil.saveTableStr(folder, sstrXMl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // 将数据强转并给集合赋值
                list_table = (List<Map<String, Object>>) connMap
                        .get("connList");

                // 调用处理数据的方法
                listItemBeans = DealData.getData(list_table);
                // Both fields refer to the same list object, so a change through one is seen
                // through the other.
                listItemBeans_new = listItemBeans;

                System.out.println("=========list_table=====>>>>>"+list_table);

                // If several fields are of type PICTURE, pic_NAME keeps the ename of the last one.
                for (int i = 0; i < listItemBeans.size(); i++) {
                    if ("PICTURE".equals(listItemBeans.get(i)
                            .getDataType())) {
                        pic_NAME = listItemBeans.get(i).getEname();
                    }
                }

                // The old rows are cleared first, so a repeated getTableFormation response
                // rebuilds the form instead of appending a second copy.
                tableLayout.removeAllViews();

                // Only the exact string "true" passes true to MyTable_Register; null or any other
                // value passes false. The two calls differ in nothing else.
                if (flag_inhert != null && flag_inhert.equals("true")) {
                    new MyTable_Register(tableLayout, tableRow_style,
                            linearLayout, TableAdd.this, tableLayout_tv,
                            tableLayout_et, listItemBeans, tableLayout_spinner,
                            user_name, layerCode, OP_ID, local_file_name,
                            title_bstype, true, handler_tbl,type_leixing);
                } else {
                    new MyTable_Register(tableLayout, tableRow_style,
                            linearLayout, TableAdd.this, tableLayout_tv,
                            tableLayout_et, listItemBeans, tableLayout_spinner,
                            user_name, layerCode, OP_ID, local_file_name,
                            title_bstype, false, handler_tbl,type_leixing);
                }

                // A single index variable is declared here because several of the loops below
                // reuse it.
                int i;
                getSpinner(tableLayout);
                SharedPreferences share = getSharedPreferences(
                        StrUtils.SHARE_ip_info, Activity.MODE_PRIVATE);
                // Both coordinates default to "" when the preference is missing.
                longitude = share.getString("longitude", "");
                latitude = share.getString("latitude", "");

                province = UtilTool.getString(TableAdd.this, "province");
                city = UtilTool.getString(TableAdd.this, "city");
                district = UtilTool.getString(TableAdd.this, "district");

                String ads = new StringBuilder().append(province).append(",")
                        .append(city).append(",").append(district).toString();

                    // "4.9E-324" is how Java prints Double.MIN_VALUE; stored coordinates with that
                    // text are treated as absent. When the stored pair passes this check, the
                    // seqid 5 and 6 text fields are cleared here and are written again near the
                    // end of this branch.
                    if (latitude != null && longitude != null && !"4.9E-324".equals(latitude) && !"4.9E-324".equals(longitude)) {
                            TableRow view_tl = null;
                            for (i = 0; i < tableLayout.getChildCount(); i++) {
                                if (listItemBeans.size() == i) {
                                    break;
                                }
                                if (listItemBeans.get(i).getDataType()
                                        .equals("PICTURE")) {
                                    // 当遇见图片、坐标时停止循环
                                    break;
                                }
                                view_tl = (TableRow) tableLayout.getChildAt(i);
                                if ("5".equals(listItemBeans.get(i).getSeqid())) {
                                    EditText et = (EditText) view_tl.getChildAt(1);
                                    et.setText("");
                                } else if ("6".equals(listItemBeans.get(i)
                                        .getSeqid())) {
                                    EditText et = (EditText) view_tl.getChildAt(1);
                                    et.setText("");
                                }

                            }
                    }

                    // 条件恒为false，始终走Google定位分支
                    if ("baidu".equals("baidue")) {
                        baiduServiceUtil = new BaiduServiceUtil(TableAdd.this,TableAdd.this.getApplication()){
                            @Override
                            public void doOther_alreadyPoint(
                                    BDLocation location) {
                                ProgressUtil.hide();
                            }

                            @Override
                            public void doOther_alreadyLocationName(
                                    BDLocation location) {
                                TableAdd.this.address = UtilTool.getString(TableAdd.this, "ssx_code");
                                String province_code;
                                String city_code;
                                String district_code;
                                try {
                                    String[] arr = TableAdd.this.address.split(";");
                                    province_code = arr[0];
                                    city_code = arr[1];
                                    district_code = arr[2];
                                } catch (Exception e) {
                                    UtilTool.storeString(TableAdd.this, "ssx_code",
                                            "11000000;11010000;11010800");
                                    TableAdd.this.address = "11000000;11010000;11010800";
                                    String[] arr = TableAdd.this.address.split(";");
                                    province_code = arr[0];
                                    city_code = arr[1];
                                    district_code = arr[2];
                                }
                                List<Map<String, String>> listMapProvince = DBManager.getResult(
                                        TableAdd.this,
                                        "select * from province where name='"
                                                + UtilTool.getString(TableAdd.this, "province") + "'");
                                List<Map<String, String>> listMapCity = DBManager.getResult(
                                        TableAdd.this,
                                        "select * from city where name='"
                                                + UtilTool.getString(TableAdd.this, "city") + "'");
                                List<Map<String, String>> listMapDistrict = DBManager.getResult(
                                        TableAdd.this,
                                        "select * from district where name='"
                                                + UtilTool.getString(TableAdd.this, "district")
                                                + "'");
                                if (listMapProvince.size() == 0
                                        || listMapCity.size() == 0
                                        || listMapDistrict.size() == 0) {
                                } else {
                                    String ssx_codex = new StringBuilder().append(listMapProvince.get(0).get("code").toString())
                                            .append(";").append(listMapCity.get(0).get("code").toString())
                                            .append(";").append(listMapDistrict.get(0).get("code").toString()).toString();
                                    UtilTool.storeString(TableAdd.this, "ssx_code", ssx_codex);

                                    TableRow view_tl = null;
                                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                                        if (listItemBeans.size() == i) {
                                            break;
                                        }
                                        if (listItemBeans.get(i).getDataType()
                                                .equals("PICTURE")) {
                                            // 当遇见图片、坐标时停止循环
                                            break;
                                        }
                                        view_tl = (TableRow) tableLayout.getChildAt(i);
                                        if ("8".equals(listItemBeans.get(i)
                                                .getSeqid())
                                                && "1".equals(listItemBeans.get(i)
                                                .getIsAddreass())) {
                                            LinearLayout ll = (LinearLayout) view_tl
                                                    .getChildAt(1);
                                            Spinner spinner = (Spinner) ll.getChildAt(0);
                                            List<Map<String, Object>> l = new ArrayList<>();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("FKVALUE", UtilTool.getString(TableAdd.this, "province"));
                                            map.put("PKID", listMapProvince.get(0).get("code").toString());
                                            l.add((HashMap<String, Object>) map);
                                            MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                            pCode.put(listItemBeans.get(i).getSort(), province_code);
                                        } else if ("9".equals(listItemBeans.get(i)
                                                .getSeqid())
                                                && "1".equals(listItemBeans.get(i)
                                                .getIsAddreass())) {
                                            LinearLayout ll = (LinearLayout) view_tl
                                                    .getChildAt(1);
                                            Spinner spinner = (Spinner) ll.getChildAt(0);
                                            List<Map<String, Object>> l = new ArrayList<>();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("FKVALUE", UtilTool.getString(TableAdd.this, "city"));
                                            map.put("PKID", listMapCity.get(0).get("code").toString());
                                            l.add((HashMap<String, Object>) map);
                                            MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                            cCode.put(listItemBeans.get(i).getSort(), city_code);
                                        } else if ("10".equals(listItemBeans.get(i)
                                                .getSeqid())
                                                && "1".equals(listItemBeans.get(i)
                                                .getIsAddreass())) {
                                            LinearLayout ll = (LinearLayout) view_tl
                                                    .getChildAt(1);
                                            Spinner spinner = (Spinner) ll.getChildAt(0);
                                            List<Map<String, Object>> l = new ArrayList<>();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("FKVALUE",  UtilTool.getString(TableAdd.this, "district"));
                                            map.put("PKID", listMapDistrict.get(0).get("code").toString());
                                            l.add((HashMap<String, Object>) map);
                                            MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                            xCode.put(listItemBeans.get(i).getSort(), district_code);

                                        }
                                    }
                                }
                            }
                        };
                        baiduServiceUtil.startBaiduService();
                    } else {
                        // startService returns at once. The coordinates used further down are read
                        // from stored values or from the launching intent as they are at this
                        // moment, not from a fix this service produces later.
                        intent = new Intent(TableAdd.this, GoogleLocationService.class);
                        startService(intent);
                        String province_code;
                        String city_code;
                        String district_code;
                        // ssx_code must hold at least three ';'-separated parts. A null value, or
                        // fewer parts, throws inside the try. The catch then stores and uses the
                        // fixed default, so the three codes are always set after this block.
                        address = UtilTool.getString(TableAdd.this, "ssx_code");
                        try {
                            String[] arr = address.split(";");
                            province_code = arr[0];
                            city_code = arr[1];
                            district_code = arr[2];
                        } catch (Exception e) {
                            UtilTool.storeString(TableAdd.this, "ssx_code",
                                    "11000000;11010000;11010800");
                            address = "11000000;11010000;11010800";
                            String[] arr = address.split(";");
                            province_code = arr[0];
                            city_code = arr[1];
                            district_code = arr[2];
                        }
                        List<Map<String, String>> listMapProvince = DBManager.getResult(
                                TableAdd.this,
                                "select * from province where name='"
                                        + UtilTool.getString(TableAdd.this, "province") + "'");
                        List<Map<String, String>> listMapCity = DBManager.getResult(
                                TableAdd.this,
                                "select * from city where name='"
                                        + UtilTool.getString(TableAdd.this, "city") + "'");
                        List<Map<String, String>> listMapDistrict = DBManager.getResult(
                                TableAdd.this,
                                "select * from district where name='"
                                        + UtilTool.getString(TableAdd.this, "district")
                                        + "'");
                        // If any of the three name lookups is empty, this returns from
                        // successGetInfos entirely. That also skips the longitude and latitude
                        // filling at the end of this branch, so those fields stay as they were.
                        if (listMapProvince.size() == 0
                                || listMapCity.size() == 0
                                || listMapDistrict.size() == 0) {
                            return;
                        } else {
                            // ssx_codex rebuilds the stored "province;city;district" string from
                            // the first database row of each lookup. For example, codes p1, c1 and
                            // d1 give "p1;c1;d1".
                            String ssx_codex = new StringBuilder().append(listMapProvince.get(0).get("code").toString())
                                    .append(";").append(listMapCity.get(0).get("code").toString())
                                    .append(";").append(listMapDistrict.get(0).get("code").toString()).toString();
                            UtilTool.storeString(TableAdd.this, "ssx_code", ssx_codex);

                            TableRow view_tl = null;
                            // This loop assumes row i of tableLayout belongs to
                            // listItemBeans.get(i). It stops when rows outnumber beans or at the
                            // first PICTURE field, so fields after the first PICTURE are never
                            // filled. For seqid 8, 9 and 10, child 1 of the row must be a
                            // LinearLayout with the Spinner at index 0, otherwise the casts throw
                            // ClassCastException.
                            for (i = 0; i < tableLayout.getChildCount(); i++) {
                                if (listItemBeans.size() == i) {
                                    break;
                                }
                                if (listItemBeans.get(i).getDataType()
                                        .equals("PICTURE")) {
                                    // 当遇见图片、坐标时停止循环
                                    break;
                                }
                                view_tl = (TableRow) tableLayout.getChildAt(i);
                                if ("8".equals(listItemBeans.get(i).getSeqid())
                                        && "1".equals(listItemBeans.get(i)
                                        .getIsAddreass())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll.getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", UtilTool.getString(TableAdd.this, "province"));
                                    map.put("PKID", listMapProvince.get(0).get("code").toString());
                                    l.add((HashMap<String, Object>) map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                    // pCode, cCode and xCode are keyed by the field's sort value.
                                    // They store the codes parsed from ssx_code before this
                                    // lookup, while the spinner's PKID uses the code just read
                                    // from the database. The two differ only when the stored
                                    // string was out of date.
                                    pCode.put(listItemBeans.get(i).getSort(), province_code);
                                } else if ("9".equals(listItemBeans.get(i)
                                        .getSeqid())
                                        && "1".equals(listItemBeans.get(i)
                                        .getIsAddreass())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll.getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", UtilTool.getString(TableAdd.this, "city"));
                                    map.put("PKID", listMapCity.get(0).get("code").toString());
                                    l.add((HashMap<String, Object>) map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                    cCode.put(listItemBeans.get(i).getSort(), city_code);
                                } else if ("10".equals(listItemBeans.get(i)
                                        .getSeqid())
                                        && "1".equals(listItemBeans.get(i)
                                        .getIsAddreass())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll.getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE",  UtilTool.getString(TableAdd.this, "district"));
                                    map.put("PKID", listMapDistrict.get(0).get("code").toString());
                                    l.add((HashMap<String, Object>) map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                    xCode.put(listItemBeans.get(i).getSort(), district_code);
                                }
                            }
                        }
                    }

                String xpoint_add;
                String ypoint_add;
                // The launching intent's coordinates win only when both are non-empty. If either
                // one is missing, both come from the stored G_ values, so a longitude and latitude
                // from different sources are never mixed.
                if (getIntent().getStringExtra("latitude")==null||"".equals(getIntent().getStringExtra("latitude"))||
                        getIntent().getStringExtra("longitude")==null||"".equals(getIntent().getStringExtra("longitude"))) {
                    xpoint_add = UtilTool.getString(TableAdd.this,
                            "G_longitude");
                    ypoint_add = UtilTool.getString(TableAdd.this,
                            "G_latitude");
                }else{
                    xpoint_add = getIntent().getStringExtra("longitude");
                    ypoint_add = getIntent().getStringExtra("latitude");
                }
                TableRow view_tl = null;
                for (i = 0; i < tableLayout.getChildCount(); i++) {
                    if (listItemBeans.size() == i) {
                        break;
                    }
                    if (listItemBeans.get(i).getDataType()
                            .equals("PICTURE")) {
                        // 当遇见图片、坐标时停止循环
                        break;
                    }
                    view_tl = (TableRow) tableLayout.getChildAt(i);
                    if ("5".equals(listItemBeans.get(i).getSeqid())) {
                        EditText et = (EditText) view_tl.getChildAt(1);
                        // String concatenation turns a null coordinate into the text "null" in the
                        // field. seqid 5 always receives the longitude and seqid 6 the latitude.
                        et.setText(xpoint_add + "");
                    } else if ("6".equals(listItemBeans.get(i)
                            .getSeqid())) {
                        EditText et = (EditText) view_tl.getChildAt(1);
                        et.setText(ypoint_add + "");
                    }
                }

            } else if ("getDownListInfo".equals(methodName)) {
                // Payment-method lookups and ordinary dropdown lookups share the method name
                // getDownListInfo, and IScheckzhifu tells them apart. It is cleared before the
                // list is processed, so the next getDownListInfo response goes to the dropdown
                // path unless the flag is set again.
                if(IScheckzhifu){
                    IScheckzhifu = false;
                    listzhifu = (List<Map<String, Object>>) connMap
                            .get("connList");
                    if (listzhifu == null || listzhifu.equals("") || listzhifu.equals("null")) {
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(TableAdd.this);
                        inflate = (LinearLayout) inflater.inflate(R.layout.pay_dialog_zhifu, null);
                        dialog = new AlertDialog.Builder(TableAdd.this).create();
                        // show() comes before setContentView. AlertDialog installs its own layout
                        // when it is first shown, so content set earlier would be replaced.
                        dialog.show();
                        dialog.getWindow().setContentView(inflate);
                        btn_pay_save = (Button) inflate.findViewById(R.id.btn_pay_save);
                        btn_pay_save.setOnClickListener(TableAdd.this);
                        iv_pay_cancel = (ImageView) inflate.findViewById(R.id.iv_pay_cancel);
                        iv_pay_cancel.setOnClickListener(TableAdd.this);
                        hdfk_rb = (CheckBox) inflate.findViewById(R.id.hdfk_rb);
                        wszf_rb = (CheckBox) inflate.findViewById(R.id.wszf_rb);
                        wszf_wx_rb = (CheckBox) inflate.findViewById(R.id.wszf_wx_rb);
                        ylzf_rb = (CheckBox) inflate.findViewById(R.id.ylzf_rb);
                        layout_xian=(LinearLayout) inflate.findViewById(R.id.layout_xian);
                        layout_xian1=(LinearLayout) inflate.findViewById(R.id.layout_xian1);
                        layout_xian2=(LinearLayout) inflate.findViewById(R.id.layout_xian2);

                        // Each payment row is matched by a substring of its FKVALUE label. Because
                        // the tests form an else-if chain, a row can make at most one option
                        // visible.
                        for (int i = 0; i < listzhifu.size(); i++) {
                            if ((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("货到付款")){
                                hdfk_rb.setVisibility(View.VISIBLE);
                            }else if((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("支付宝支付")){
                                wszf_rb.setVisibility(View.VISIBLE);
                                layout_xian.setVisibility(View.VISIBLE);
                            }else if((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("微信支付")){
                                wszf_wx_rb.setVisibility(View.VISIBLE);
                                layout_xian1.setVisibility(View.VISIBLE);
                            }else if((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("银联支付")){
                                ylzf_rb.setVisibility(View.VISIBLE);
                                layout_xian2.setVisibility(View.VISIBLE);
                            }
                        }

                        // A previous choice counts as selected for any stored value except null,
                        // "" and "null".
                        String hdfk = UtilTool.getString(TableAdd.this, "hdfk");
                        if(hdfk!=null&&!hdfk.equals("")&&!hdfk.equals("null")){
                            hdfk_rb.setChecked(true);
                        }
                        String wszf = UtilTool.getString(TableAdd.this, "wszf");
                        if(wszf!=null&&!wszf.equals("")&&!wszf.equals("null")){
                            wszf_rb.setChecked(true);
                        }
                        String wszf_wx = UtilTool.getString(TableAdd.this, "wszf_wx");
                        if(wszf_wx!=null&&!wszf_wx.equals("")&&!wszf_wx.equals("null")){
                            wszf_wx_rb.setChecked(true);
                        }
                        String ylzf = UtilTool.getString(TableAdd.this, "ylzf");
                        if(ylzf!=null&&!ylzf.equals("")&&!ylzf.equals("null")){
                            ylzf_rb.setChecked(true);
                        }

                    }
                }else{
                    list_downlist = null;
                    list_downlist = (List<Map<String, Object>>) connMap
                            .get("connList");

                    // type_leixing is the same map instance passed to MyTable_Register. Entries
                    // added here, PKID to FKVALUE, are visible there without passing the map
                    // again.
                    if(ISShangHuLeiXing){
                        for (int i = 0; i < list_downlist.size(); i++) {
                            type_leixing.put(list_downlist.get(i).get("PKID").toString(),list_downlist.get(i).get("FKVALUE"));
                        }
                    }
                    // textAdapter_downlist3 and spinner_downlist must already be assigned before
                    // any getDownListInfo response arrives. The same holds for the noInfos and
                    // netWorkError paths.
                    textAdapter_downlist3.setListItems(list_downlist);
                    textAdapter_downlist3.notifyDataSetChanged();
                    spinner_downlist.setAdapter(textAdapter_downlist3);
                }
            } else if ("insertEntitySql_SouBao".equals(methodName)) {
                List<Map<String, Object>> returnInfoList = (List<Map<String, Object>>) connMap
                        .get("connList");
                System.out.println("========returninfoList===>>>"+returnInfoList);
                // The first returned row, under the key of the method name, is used both as the
                // new record's primary key (fid) and as the save result (s). The local fid shadows
                // the field and is what the detail page receives.
                String fid = returnInfoList.get(0).get("insertEntitySql_SouBao").toString(); // 获取生成记录的主键
                TableAdd.this.s = returnInfoList.get(0).get(methodName).toString();
                // The cast unboxes an Integer, so a response without RETURN_VALUE_IMG throws
                // NullPointerException. -1 and 1 both report success, and only 1 also clears FID_J
                // and img_fail_flag. 0 reports that the save worked but the image upload failed.
                // Any other value shows no toast, but navigation below still runs.
                int value_img = (int) connMap
                        .get("RETURN_VALUE_IMG");
                // s 为返回值，返回值为false时直接提示保存失败
                if ("false".equals(TableAdd.this.s)) {
                    Toast.makeText(TableAdd.this, "保存信息失败", Toast.LENGTH_LONG)
                            .show();
                } else {
                    if (value_img == -1) {
                        Toast.makeText(TableAdd.this, "保存信息成功", Toast.LENGTH_LONG)
                                .show();
                        //通知商户
                        if(OP_ID!=MapApps.int_OP_ID_value_9&&OP_ID!=88) {
                            getnewShopperRegisterPush();
                        }

                    } else if (value_img == 0) {
                        Toast.makeText(TableAdd.this, "保存信息成功,上传图片失败",
                                Toast.LENGTH_LONG).show();
                    }else if (value_img == 1) {
                        UtilTool.storeString(TableAdd.this,"FID_J","0");
                        UtilTool.storeString(TableAdd.this, "img_fail_flag", null);

                        Toast.makeText(TableAdd.this, "保存信息成功",
                                Toast.LENGTH_LONG).show();
                        //通知商户
                        if(OP_ID!=MapApps.int_OP_ID_value_9&&OP_ID!=88) {
                            getnewShopperRegisterPush();
                        }
                    }
                    // These flags are static, so they are shared by every MyTable_Register. They
                    // are reset after each save outcome, including noInfos, netWorkError and
                    // getDataError, so the next form does not inherit them.
                    MyTable_Register.length11_flag = false;
                    MyTable_Register.length40_flag = false;
                    // The order of this chain is the routing rule. A usable FID (not null, "" or
                    // "null") wins unless OP_ID is int_OP_ID_value_20. For example, OP_ID 33 with
                    // an FID set opens GoodsShow2 and never reaches setResult(321).
                    if ((FID != null&&!"".equals(FID)&&!"null".equals(FID)) && OP_ID!=MapApps.int_OP_ID_value_20){
                        Intent intent = new Intent(TableAdd.this,
                                GoodsShow2.class);
                        intent.putExtra("OP_ID_PK", OP_ID_PK);
                        intent.putExtra("FID", FID);
                        intent.putExtra("roleId", "JHXT_GISGLY");
                        intent.putExtra("shangJiaName",getIntent().getStringExtra("shangJiaName"));
                        intent.setAction("NO_SHOW");
                        startActivity(intent);
                        finish();
                    }else if(OP_ID == MapApps.int_OP_ID_value_20){
                        finish();
                    }else if(OP_ID == 33){
                        setResult(321);
                        finish();
                    }else if(OP_ID == MapApps.int_OP_ID_value_9 && "yes".equals(getIntent().getStringExtra("caiDanLieBiao"))){
                        lists = DBUtils.selectAllms("miaoshu",TableAdd.this);
                        if(lists.size()>0){
                            Boolean ISuser = false;
                            for (int j = 0; j < lists.size() - 1; j++) {
                                String imgUrl = lists.get(j).get("tupian").toString();
                                ISuser = ImgUtil.uploadFile(TableAdd.this,9, "V_SPXX", TableAdd.this.s,"insert",user_id+"_"+j+".jpg",imgUrl, BitmapCache.getInstance().getBitmap(imgUrl));
                            }
                            // ISuser is overwritten on each pass, so only the result of the last
                            // upload in the loop decides between getDataMS and returning to the
                            // caller.
                            if (ISuser) {
                                getDataMS();
                            } else {
                                Intent intent = new Intent(TableAdd.this,
                                        CaiDanLieBiao.class);
                                intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
                                intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
                                // setResult only hands this intent back as data with result code
                                // 789; it does not start CaiDanLieBiao. The caller reads N_MBID
                                // and topTip from it.
                                setResult(789, intent);
                                finish();
                            }
                        }else{
                            Intent intent = new Intent(TableAdd.this,
                                    CaiDanLieBiao.class);
                            intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
                            intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
                            setResult(789, intent);
                            finish();
                        }
                    }else if (OP_ID == MapApps.int_OP_ID_value_101 ) {// 详情页
                        Intent intent = new Intent(TableAdd.this, DataDetailPage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OP_ID", OP_ID+"");
                        bundle.putString("FID", fid);
                        bundle.putString("tableName",TBL_NAME);
                        bundle.putString("layerCode","false");
                        bundle.putString("showdetailFlag","yes");
                        bundle.putString("myself_flag","true");
                        intent.putExtras(bundle);
                        intent.setAction("xiangmu");
                        startActivity(intent);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_102){
                        Intent intenttuandui = new Intent(TableAdd.this,
                                MyTuanDuiActivity.class);
                        startActivity(intenttuandui);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_105){
                        Intent intenttuandui = new Intent(TableAdd.this,
                                MyHuiYiActivity.class);
                        startActivity(intenttuandui);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_104 ) {// 详情页
                        Intent intent = new Intent(TableAdd.this, DataDetailPage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OP_ID", OP_ID+"");
                        bundle.putString("FID", fid);
                        bundle.putString("tableName",TBL_NAME);
                        bundle.putString("layerCode","false");
                        bundle.putString("showdetailFlag","yes");
                        bundle.putString("myself_flag","true");
                        intent.putExtras(bundle);
                        intent.setAction("xiangmu");
                        startActivity(intent);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_117){
                        Intent intentfuhuaqi = new Intent(TableAdd.this,
                                MyFuHuaQiActivity.class);
                        startActivity(intentfuhuaqi);
                        finish();
                    }else if(getIntent().getAction()!=null && getIntent().getAction().equals("yhq")){
                        finish();
                    }else{
                        Intent intent = new Intent(TableAdd.this,
                                DataListPage.class);
                        intent.putExtra("OP_ID", OP_ID + "");
                        intent.putExtra("tableName", TBL_NAME);
                        intent.putExtra("layerCode", layerCode);
                        intent.putExtra("CATEGORY", CATEGORY);
                        intent.putExtra("NAME", CATEGORY_NAME);
                        // Only this path tags the DataListPage intent with the action "TableAdd".
                        // The updateImg and getDataError paths open the same page without it.
                        intent.setAction("TableAdd");
                        startActivity(intent);
                        finish();
                    }
                }

            } else if ("getDefaultValue".equals(methodName)) {
                // Each default-value entry is matched to the row whose field has the same ename.
                // Dropdown fields (DownlistType "1") get a one-item adapter. seqid 13 and 14 are
                // left alone. seqid 8 to 11 have their name looked up from the code. DATE fields
                // are never written, and every other field is set as text.
                List<Map<String, Object>> jc_list = (List<Map<String, Object>>) connMap
                        .get("connList");
                for (int k = 0; k < jc_list.size(); k++) {
                    Map<String, Object> mapk = jc_list.get(k);
                    String jc_ename = mapk.get("ename").toString();
                    String jc_value = mapk.get("value").toString();
                    String jc_cname = mapk.get("downCnameValue").toString();
                    // An empty or missing tableLayout returns from the whole callback, not just
                    // this entry.
                    if (tableLayout == null || tableLayout.getChildCount() <= 0) {
                        return;
                    }
                    // 到布局里找ename一样的进行值的填充。
                    TableRow view_tl = null;
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        if (listItemBeans.size() == i) {
                            break;
                        }
                        if (listItemBeans.get(i).getDataType()
                                .equals("PICTURE")) {
                            // 当遇见图片、坐标时停止循环
                            break;
                        }
                        view_tl = (TableRow) tableLayout.getChildAt(i);

                        String seqid = listItemBeans.get(i).getSeqid();
                        String xz = listItemBeans.get(i).getIsAddreass();

                        // The text "null" coming from the server is treated as an empty value.
                        if (jc_ename == null || jc_ename.equals("null"))
                            jc_ename = "";
                        if (jc_value == null || jc_value.equals("null"))
                            jc_value = "";
                        if (jc_cname == null || jc_cname.equals("null"))
                            jc_cname = "";

                        if (jc_ename.equals(listItemBeans.get(i).getEname())) {
                            if ("1".equals(listItemBeans.get(i)
                                    .getDownlistType())) {
                                LinearLayout ll = (LinearLayout) view_tl
                                        .getChildAt(1);
                                Spinner spinner = (Spinner) ll.getChildAt(0);
                                // A row whose container has no child at index 0 is skipped, and
                                // matching continues with the next row.
                                if (spinner == null) {
                                    // 当spinner为空，则跳出此次循环
                                    continue;
                                }

                                List<Map<String, Object>> l = new ArrayList<>();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FKVALUE", jc_cname);
                                map.put("PKID", jc_value);
                                l.add((HashMap<String, Object>) map);
                                MyTable_Register.setAdapter(TableAdd.this, spinner, l);

                            } else if (listItemBeans.get(i).getSeqid().equals("13")||listItemBeans.get(i).getSeqid().equals("14")) {
                                // seqid 为 13、14 的字段不填充默认值
                            } else if (("8".equals(seqid) || "9".equals(seqid)
                                    || "10".equals(seqid) || "11".equals(seqid))
                                    && view_tl.getChildAt(1) instanceof LinearLayout) {

                                // 通过值找名字。
                                jc_ename = DBManager.getNameBySeqid(jc_value,
                                        seqid, TableAdd.this);
                                LinearLayout ll = (LinearLayout) view_tl
                                        .getChildAt(1);
                                Spinner spinner = (Spinner) ll.getChildAt(0);
                                List<Map<String, Object>> l = new ArrayList<>();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FKVALUE", jc_ename);
                                map.put("PKID", jc_value);
                                l.add((HashMap<String, Object>) map);
                                MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                            } else {
                                if (!listItemBeans.get(i).getDataType()
                                        .equals("DATE")) {
                                    EditText et = (EditText) view_tl
                                            .getChildAt(1);
                                    et.setText(jc_value);
                                }
                            }
                        }
                    }
                }
            } else if ("updateImg".equals(methodName)) {

                int value_img = (int) connMap
                        .get("RETURN_VALUE_IMG");
                if (value_img == -1) {
                    Toast.makeText(TableAdd.this, "上传图片失败", Toast.LENGTH_LONG)
                            .show();
                } else {
                    UtilTool.storeString(TableAdd.this,"FID_J","0");
                    UtilTool.storeString(TableAdd.this, "img_fail_flag", null);

                    Toast.makeText(TableAdd.this, "保存信息成功", Toast.LENGTH_LONG)
                            .show();
                    if ((FID != null && !"".equals(FID) && !"null".equals(FID))&& OP_ID !=MapApps.int_OP_ID_value_20) {
                        Intent intent = new Intent(TableAdd.this,
                                GoodsShow2.class);
                        intent.putExtra("OP_ID_PK", OP_ID_PK);
                        intent.putExtra("FID", FID);
                        intent.putExtra("roleId", "JHXT_GISGLY");
                        intent.setAction("NO_SHOW");
                        startActivity(intent);
                        finish();
                    } else if(OP_ID == MapApps.int_OP_ID_value_20){
                        finish();
                    }
                    else {
                        Intent intent = new Intent(TableAdd.this,
                                DataListPage.class);
                        intent.putExtra("OP_ID", OP_ID + "");
                        intent.putExtra("tableName", TBL_NAME);
                        intent.putExtra("layerCode", layerCode);
                        intent.putExtra("CATEGORY", CATEGORY);
                        intent.putExtra("NAME", CATEGORY_NAME);
                        startActivity(intent);
                        finish();
                    }
                }
            } else if ("updateProductImages".equals(methodName)) {
                // Success means the first row's updateProductImages value equals "true". Only then
                // is the local miaoshu table cleared and result 789 returned to the caller.
                listms = (List<Map<String, Object>>) connMap.get("connList");
                if (listms == null || listms.equals("") || listms.equals("null")) {
                } else {
                    if (listms.get(0).get("updateProductImages").equals("true")) {
                        DBUtils.delete("miaoshu",TableAdd.this);
                        Intent intent = new Intent(TableAdd.this,
                                CaiDanLieBiao.class);
                        intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
                        intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
                        setResult(789, intent);
                        finish();
                        // finish() does not stop this method, so the toast is still shown after
                        // the result has been set.
                        Toast.makeText(TableAdd.this,"商品信息上传成功！", 1000).show();
                    } else {
                        Toast.makeText(TableAdd.this,"商品信息上传失败！", 1000).show();
                    }
                }

            }
        }

        @Override
        public void noInfos(Context context, String methodName) {
            // With no data, getTableFormation and getDefaultValue leave the current form
            // unchanged.
            if ("getTableFormation".equals(methodName)) {
            } else if ("getDownListInfo".equals(methodName)) {
                // 为下拉设置默认值，列表不为空
                list_downlist = new ArrayList<>();
                list_downlist.addAll(T.getNo());

                textAdapter_downlist3.setListItems(list_downlist);
                textAdapter_downlist3.notifyDataSetChanged();
                spinner_downlist.setAdapter(textAdapter_downlist3);
            } else if ("getDefaultValue".equals(methodName)) {
            } else if ("updateImg".equals(methodName)) {
                Toast.makeText(TableAdd.this, "上传图片失败", Toast.LENGTH_LONG).show();
            } else if ("insertEntitySql_SouBao".equals(methodName)) {
                MyTable_Register.length11_flag = false;
                MyTable_Register.length40_flag = false;
            }
        }

        @Override
        public void netWorkError(Context context, String methodName) {
            if ("getTableFormation".equals(methodName)) {

            } else if ("getDownListInfo".equals(methodName)) {
                // The offline dropdown fallback runs only when a remote field list was kept in
                // listMaps_network. listItemBeans is then rebuilt from that list before the local
                // menu is read.
                if (listMaps_network != null) {
                    // 将远程的集合赋值给 list_table
                    list_table = listMaps_network;
                    // 调用处理数据的方法
                    listItemBeans = DealData.getData(list_table);

                    SharedPreferences p = getSharedPreferences(MapApps.IP_Info,
                            Activity.MODE_PRIVATE);
                    String lsff = p.getString("DEPT_ID", "null");
                    try {
                        list_downlist = null;
                        // 通过JsonService解析本地菜单数据
                        JsonService j = new JsonService();
                        // If reading or parsing the local menu throws, list_downlist stays null
                        // and the "no data" toast below is shown instead.
                        list_downlist = JsonService.JsontoListMaps(MenuManager
                                .getMeNU(TableAdd.this, listfieldnetWork, dept_id,
                                        y1, y2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (list_downlist == null || "".equals(list_downlist)) {
                        Toast.makeText(TableAdd.this, "暂无数据",
                                2).show();
                    } else {
                        textAdapter_downlist3.setListItems(list_downlist);
                        textAdapter_downlist3.notifyDataSetChanged();
                        spinner_downlist.setAdapter(textAdapter_downlist3);
                    }

                } else {
                    Toast.makeText(TableAdd.this, "暂无数据", 2)
                            .show();
                }
            } else if ("insertEntitySql_SouBao".equals(methodName)) {
                MyTable_Register.length11_flag = false;
                MyTable_Register.length40_flag = false;
            } else if ("getDefaultValue".equals(methodName)) {
                // The offline default-value fallback applies once per request. It runs only while
                // ival is "true" and val3 is non-empty, and ival, val3 and val5 are reset before
                // filling, so a second network error does not apply the defaults again.
                if (!"".equals(ival) && "true".equals(ival)
                        && !"".equals(val3) && val3 != null) {
                    ival = "false";
                    // Local defaults are looked up from OP_ID, val5, val3 and val4, and are
                    // applied with the same per-field rules as the online getDefaultValue branch.
                    List<Map<String, Object>> jc_list = MenuManager
                            .getDefaultValue(TableAdd.this, OP_ID, val5, val3, val4);
                    val3 = "";
                    val5 = 0;
                    for (int k = 0; k < jc_list.size(); k++) {
                        Map<String, Object> mapk = jc_list.get(k);
                        String jc_ename = mapk.get("ename").toString();
                        String jc_value = mapk.get("value").toString();
                        String jc_cname = mapk.get("downCnameValue").toString();
                        if (tableLayout == null
                                || tableLayout.getChildCount() <= 0) {
                            return;
                        }
                        // 到布局里找ename一样的进行值的填充。
                        TableRow view_tl = null;
                        for (int i = 0; i < tableLayout.getChildCount(); i++) {
                            if (listItemBeans.size() == i) {
                                break;
                            }
                            if (listItemBeans.get(i).getDataType()
                                    .equals("PICTURE")) {
                                // 当遇见图片、坐标时停止循环
                                break;
                            }
                            view_tl = (TableRow) tableLayout.getChildAt(i);

                            String seqid = listItemBeans.get(i).getSeqid();
                            String xz = listItemBeans.get(i).getIsAddreass();

                            if (jc_ename == null || jc_ename.equals("null"))
                                jc_ename = "";
                            if (jc_value == null || jc_value.equals("null"))
                                jc_value = "";
                            if (jc_cname == null || jc_cname.equals("null"))
                                jc_cname = "";

                            if (jc_ename.equals(listItemBeans.get(i)
                                    .getEname())) {

                                if ("1".equals(listItemBeans.get(i)
                                        .getDownlistType())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll
                                            .getChildAt(0);
                                    if (spinner == null) {
                                        // 当spinner为空，则跳出此次循环
                                        continue;
                                    }

                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", jc_cname);
                                    map.put("PKID", jc_value);
                                    l.add((HashMap<String, Object>) map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                } else if (listItemBeans.get(i).getSeqid().equals("13")||listItemBeans.get(i).getSeqid().equals("14")) {
                                    // seqid 为 13、14 的字段不填充默认值
                                } else if ("8".equals(seqid) || "9".equals(seqid)
                                        || "10".equals(seqid) || "11"
                                        .equals(seqid)) {

                                    // 通过值找名字。
                                    jc_ename = DBManager.getNameBySeqid(
                                            jc_value, seqid, TableAdd.this);
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll
                                            .getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", jc_ename);
                                    map.put("PKID", jc_value);
                                    l.add((HashMap<String, Object>) map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner,
                                            l);

                                } else {
                                    if (!listItemBeans.get(i).getDataType()
                                            .equals("DATE")) {
                                        EditText et = (EditText) view_tl
                                                .getChildAt(1);
                                        et.setText(jc_value);
                                    }
                                }
                            }

                        }
                    }
                }

            } else {
                // Methods without their own branch fall through to a generic network-error toast.
                Toast.makeText(TableAdd.this, R.string.netWorkError,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void getDataError(Context context, String methodName) {
            // The generic error toast is shown for every method before any method-specific
            // handling below.
            Toast.makeText(TableAdd.this, R.string.getDataError,
                    Toast.LENGTH_LONG).show();
            if ("uploadImg".equals(methodName)) {

                int value_img = (int) connMap
                        .get("RETURN_VALUE_IMG");
                // For uploadImg, 0 reports failure. 1 clears the stored FID_J and img_fail_flag
                // and then navigates just as a successful save does.
                if (value_img == 0) {
                    Toast.makeText(TableAdd.this, "上传图片失败", Toast.LENGTH_LONG)
                            .show();
                } else if(value_img == 1){
                    UtilTool.storeString(TableAdd.this,"FID_J","0");
                    UtilTool.storeString(TableAdd.this, "img_fail_flag", null);

                    Toast.makeText(TableAdd.this, "上传图片成功", Toast.LENGTH_LONG)
                            .show();
                    if ((FID != null && !"".equals(FID) && !"null".equals(FID))&& OP_ID !=MapApps.int_OP_ID_value_20) {
                        Intent intent = new Intent(TableAdd.this,
                                GoodsShow2.class);
                        intent.putExtra("OP_ID_PK", OP_ID_PK);
                        intent.putExtra("FID", FID);
                        intent.putExtra("roleId", "JHXT_GISGLY");
                        startActivity(intent);
                        finish();
                    } else if(OP_ID == MapApps.int_OP_ID_value_20){
                        finish();
                    }
                    else {
                        Intent intent = new Intent(TableAdd.this,
                                DataListPage.class);
                        intent.putExtra("OP_ID", OP_ID + "");
                        intent.putExtra("tableName", TBL_NAME);
                        intent.putExtra("layerCode", layerCode);
                        intent.putExtra("CATEGORY", CATEGORY);
                        intent.putExtra("NAME", CATEGORY_NAME);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            if ("getTableFormation".equals(methodName)) {


            } else if ("getDownListInfo".equals(methodName)) {

            } else if ("getDefaultValue".equals(methodName)) {

            } else if ("insertEntitySql_SouBao".equals(methodName)) {

                // A data error on save still leaves the form, using the same FID and OP_ID routing
                // as a successful save. The DataListPage intent here also carries the extra
                // "poblic".
                if ((FID != null && !"".equals(FID) && !"null".equals(FID))&& OP_ID !=MapApps.int_OP_ID_value_20){
                    Intent intent = new Intent(TableAdd.this,
                            GoodsShow2.class);
                    intent.putExtra("OP_ID_PK", OP_ID_PK);
                    intent.putExtra("FID", FID);
                    intent.putExtra("roleId", "JHXT_GISGLY");
                    intent.setAction("NO_SHOW");
                    startActivity(intent);
                    finish();
                }else if(OP_ID == MapApps.int_OP_ID_value_20){
                    finish();
                }else {
                    Intent intent = new Intent(TableAdd.this,
                            DataListPage.class);
                    intent.putExtra("OP_ID", OP_ID + "");
                    intent.putExtra("tableName", TBL_NAME);
                    intent.putExtra("layerCode", layerCode);
                    intent.putExtra("CATEGORY", CATEGORY);
                    intent.putExtra("NAME", CATEGORY_NAME);
                    intent.putExtra("poblic", "true");
                    startActivity(intent);
                    finish();
                }
                // finish() does not return early, so the flag reset still runs after the
                // navigation above.
                MyTable_Register.length11_flag = false;
                MyTable_Register.length40_flag = false;
            }
        }
    };

}
