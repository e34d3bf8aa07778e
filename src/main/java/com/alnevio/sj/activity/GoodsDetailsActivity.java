/*
 * Shows the details of one item, titled as a meeting when OP_ID is "105" and as a product
 * otherwise, by building views at run time inside imageLayout. onCreate reads OP_ID, FID and
 * V_HYYCTP from the launching intent, builds the header and container, then starts two requests,
 * "downloadImg_new" and "getProductImages", both answered by the shared handler_tbl. The handler
 * branches on the method code. The first response adds one full-width image per picture row, and
 * the second turns a delimited text-and-image string into alternating text and image views. Each
 * image is fetched on its own CurrencyTask and scaled to the screen width kept in width, so
 * initView and width must be set before either request is sent.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.BitmapCache;
import com.gs.util.FileCache50;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 *
 */
public class GoodsDetailsActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener {

    // 标题
    private TextView maintop_title;
    // 返回上级
    private LinearLayout maintop_button_fh;

    /**
     * Container that receives every image and text view created by both handler branches, in the
     * order the callbacks add them.
     */
    private LinearLayout imageLayout;

    /**
     * Replaced wholesale by the "downloadImg_new" response list, then pruned of rows without a
     * picture name.
     */
    private List<Map<String, Object>> list_imgAll = new ArrayList<Map<String, Object>>();

    /**
     * Read from the launching intent; OP_ID "105" switches the title and the last request
     * parameter.
     */
    private String OP_ID, FID;
    // 暂无
    private TextView zanwu;

    private ListView lv_miaoshu;

    // 图片展示
    private List<String> listBigImage = new ArrayList<String>();

    // 描述展示
    private ScrollView scrollView;

    // 屏幕宽度
    private int width;

    /**
     * Rows from the "getProductImages" response; only the "key" value of the first row is read.
     */
    private List<Map<String, Object>> List_product;

    /**
     * Ordered entries, each with a "list_item_inputvalue" text and a "tupian" value that is an
     * image URL or the marker "1" for no image.
     */
    private List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();

    /**
     * Reused reference; a new map is assigned before each entry is added to list_data, so entries
     * never share a map.
     */
    private LinkedHashMap<String, Object> pathinput;

    /**
     * Sent as the fourth "downloadImg_new" parameter only when OP_ID is "105".
     */
    private String v_str;
    /** 异步请求 */
    WebServicesHandler handler_tbl = new WebServicesHandler(this) {
        // Runs when a request returns data, and branches on methodCode to the picture list or the
        // text-and-image description.
        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap, String methodCode) {
            if ("downloadImg_new".equals(methodCode)) {
                list_imgAll = (List<Map<String, Object>>) connMap.get("connList");
                for (int i = 0; i < list_imgAll.size(); i++) {
                    // Concatenating with "" turns a missing value into the string "null", so this
                    // one check drops both absent and literal "null" picture names.
                    if (("" + list_imgAll.get(i).get("PICNAME0")).equals("null")) {
                        list_imgAll.remove(i);
                        // 删除后下一项移到当前位置，需重新检查
                        i--;
                    }
                }
                // When every row was dropped, or the response had none, the placeholder text is
                // shown instead of images.
                if (list_imgAll.size() == 0) {
                    zanwu.setVisibility(View.VISIBLE);
                }else {
                    zanwu.setVisibility(View.GONE);
                    int size = list_imgAll.size();
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 初始化图片显示控件
                    for (int i = 0; i < size; i++) {
                        // Declared final so the task's onPostExecute can size and fill this view
                        // once the download finishes; until then it shows the nopic background.
                        final ImageView imageView = new ImageView(GoodsDetailsActivity.this);
                        imageView.setLayoutParams(tvParams);
                        // 初始化展示图片
                        imageView.setBackgroundResource(R.drawable.nopic);
                        final String ImgUrl = list_imgAll.get(i).get("FormerPICNAME0") + "";
                        // The three null arguments give the task no method code, parameters or
                        // handler, and the overridden doInBackground downloads the image directly
                        // instead.
                        new CurrencyTask(null, null, null, context) {
                            protected Map<String, Object> doInBackground(Void... params) {
                                String isYuMing = UtilTool.getString(context, "ISYUMING");
                                // The "ISYUMING" setting is passed along with the URL to the
                                // download helper.
                                Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
                                // A failed download is recorded in Variable.imageMap as the
                                // "nopic" marker, while the cache still gets the decoded nopic
                                // drawable, so the view shows that bitmap either way.
                                if (bitMap == null) {
                                    Variable.imageMap.put(ImgUrl, "nopic");
                                    bitMap = BitmapFactory.decodeResource(context.getResources(),
                                            R.drawable.nopic);
                                    BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                                } else {
                                    Variable.imageMap.put(ImgUrl, bitMap);
                                    BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                                }
                                // currencyMap carries the bitmap to onPostExecute, which reads it
                                // from there rather than from its result argument.
                                currencyMap.put("pic", bitMap);
                                return currencyMap;
                            }

                            protected void onPostExecute(Map<String, Object> result) {
                                Bitmap bitMap = (Bitmap) currencyMap.get("pic");
                                // Scales to the screen width while keeping the aspect ratio: with
                                // width 1080 and a 540x300 bitmap, scale is 2.0 and the height
                                // becomes 600.
                                float scale = (float) width / bitMap.getWidth();// 计算缩放比例
                                int height_bitmap = (int) (bitMap.getHeight() * scale);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(width,
                                        height_bitmap));
                                imageView.setImageBitmap(bitMap);
                            }
                        }.execute();

                        // Added right away with its placeholder background, so views appear in
                        // list order whatever order the downloads finish in.
                        imageLayout.addView(imageView);
                    }
                }
            }else if ("getProductImages".equals(methodCode)) {
                List_product = (List<Map<String, Object>>) connMap.get("connList");
                System.out.println("))))))))d))"+String.valueOf(List_product));
                if (List_product != null && !List_product.equals("")
                        && !List_product.equals("null")) {
                    // The key holds segments separated by "@@", each "text&&imageUrl". For
                    // "A&&u1@@B&&u2", list_data becomes {A,"1"}, {B,u1}, {"",u2}, so the page
                    // renders A, u1, B, u2: each image follows the text of its own segment.
                    String[] keys = List_product.get(0).get("key").toString()
                            .split("@@");
                    // Proceeds only when the key has real content; an empty or all-blank key
                    // splits to one blank segment and shows "暂无商品详情" instead.
                    if(keys!=null&&keys.length!=0&&!(keys.length==1&&keys[0].trim().length()==0)){
                        // The first segment's text opens the list with marker "1", since no
                        // earlier segment supplies an image for it.
                        String[] firstParts = keys[0].split("&&");
                        pathinput = new LinkedHashMap<String, Object>();
                        pathinput.put("list_item_inputvalue", firstParts[0]);
                        pathinput.put("tupian", "1");
                        list_data.add(0, pathinput);
                        // Builds entries 1 to keys.length-1; because list_data starts empty, add
                        // at i + 1 appends in order.
                        for (int i = 0; i < keys.length - 1; i++) {
                            pathinput = new LinkedHashMap<String, Object>();
                            String[] nextParts = keys[i + 1].split("&&");
                            // Each entry pairs this segment's text with the previous segment's
                            // image. A previous segment without an "&&" part gets the marker "1",
                            // meaning no image.
                            String[] prevParts = keys[i].split("&&");
                            pathinput.put("list_item_inputvalue", nextParts[0]);
                            pathinput.put("tupian", prevParts.length > 1 ? prevParts[1] : "1");
                            list_data.add(i + 1, pathinput);
                        }
                        // The last segment's image has no following segment to pair with, so it
                        // gets its own entry with empty text at index keys.length.
                        String lastParts[] = keys[keys.length - 1].split("&&");
                        if (lastParts.length > 1) {
                            pathinput = new LinkedHashMap<String, Object>();
                            pathinput.put("list_item_inputvalue", "");
                            pathinput.put("tupian", keys[keys.length - 1].split("&&")[1]);
                            list_data.add(keys.length - 1 + 1, pathinput);
                        }
                        zanwu.setVisibility(View.GONE);
                        lv_miaoshu.setVisibility(View.VISIBLE);
                        // For each entry the image, if any, is added before the text, which yields
                        // the text-then-image order of the source segments.
                        for (int j = 0; j < list_data.size(); j++) {
                            if (list_data.get(j).containsKey("tupian")) {
                                String UrlImage = list_data.get(j).get("tupian").toString();
                                final ImageView imageView = new ImageView(GoodsDetailsActivity.this);
                                // Entries carrying the "1" marker, an empty value or "null" get no
                                // image; the ImageView created above is then never added.
                                if (null != UrlImage && !UrlImage.equals("")
                                        && !UrlImage.equals("null") && !UrlImage.equals("1")) {
                                    imageLayout.addView(imageView);
                                    // Copied into a final local so the anonymous task below can
                                    // read it.
                                    final String ImgUrl = new StringBuilder(UrlImage).toString();
                                    new CurrencyTask(null, null, null, context) {
                                        protected Map<String, Object> doInBackground(Void... params) {
                                            String isYuMing = UtilTool.getString(context, "ISYUMING");
                                            Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
                                            if (bitMap == null) {
                                                Variable.imageMap.put(ImgUrl, "nopic");
                                                bitMap = BitmapFactory.decodeResource(context.getResources(),
                                                        R.drawable.nopic);
                                                BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                                            } else {
                                                Variable.imageMap.put(ImgUrl, bitMap);
                                                BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                                            }
                                            currencyMap.put("pic", bitMap);
                                            return currencyMap;
                                        }

                                        protected void onPostExecute(Map<String, Object> result) {
                                            Bitmap bitMap = (Bitmap) currencyMap.get("pic");
                                            // Same width-based scaling as the picture list: the
                                            // image fills the screen width and its height follows
                                            // the bitmap's ratio.
                                            float scale = (float) width / bitMap.getWidth();// 计算缩放比例
                                            int height_bitmap = (int) (bitMap.getHeight() * scale);
                                            imageView.setLayoutParams(new LinearLayout.LayoutParams(width,
                                                    height_bitmap));
                                            imageView.setImageBitmap(bitMap);
                                        }
                                    }.execute();
                                }
                            }
                            // A text view is made for every entry, but it is added only when the
                            // text is non-empty and not "null", so the trailing image-only entry
                            // adds no text.
                            TextView te = new TextView(GoodsDetailsActivity.this);
                            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            te.setLayoutParams(tvParams);
                            if (list_data.get(j).containsKey("list_item_inputvalue")) {
                                String input = list_data.get(j).get("list_item_inputvalue").toString();
                                if (null != input && !input.equals("") && !input.equals("null")) {
                                    te.setText(input);
                                    imageLayout.addView(te);
                                }
                            }
                        }
                    }else{
                        // Reached when the key has no usable segment; the same message is shown
                        // for failed picture requests.
                        zanwu.setText("暂无商品详情");
                        zanwu.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void netWorkError(Context context, String methodCode) {
            // Only failures of the picture request show the placeholder; failures of
            // "getProductImages" leave the screen unchanged.
            if ("downloadImg_new".equals(methodCode)) {
                zanwu.setVisibility(View.VISIBLE);
                zanwu.setText("暂无商品详情");
            }
        }

        @Override
        public void noInfos(Context context, String methodCode) {
            // An empty picture response shows the same "暂无商品详情" placeholder as a network error.
            if ("downloadImg_new".equals(methodCode)) {
                zanwu.setVisibility(View.VISIBLE);
                zanwu.setText("暂无商品详情");
            }
        }

        @Override
        public void getDataError(Context context, String methodCode) {
            // Data errors on the picture request are handled like the other failures; other method
            // codes are ignored.
            if ("downloadImg_new".equals(methodCode)) {
                zanwu.setVisibility(View.VISIBLE);
                zanwu.setText("暂无商品详情");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // Registered with MapApps here and removed in onDestroy, so the two calls stay paired.
        MapApps.addActivity(this);
        // Captured before any request is sent, because every image task scales its bitmap to this
        // width.
        width = getWindowManager().getDefaultDisplay().getWidth();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        OP_ID = bundle.getString("OP_ID");
        FID = bundle.getString("FID");
        v_str=intent.getStringExtra("V_HYYCTP");
        // Must run before the requests, since the handler writes to zanwu and imageLayout, which
        // initView assigns.
        initView();
        getDownImages();
        getProductData();
    }

    // 商品详情图片
    private void getDownImages() {
        WebServicesMap servicesParameters = new WebServicesMap();
        // Keys name each value's type and repeat; four values are put, and the last one depends on
        // OP_ID.
        servicesParameters.put("String", FID);
        servicesParameters.put("String", OP_ID);
        servicesParameters.put("Integer", 150);
        if (OP_ID.equals("105")) {
            servicesParameters.put("String", v_str);
        }else{
            servicesParameters.put("String", "V_SPXQ");
        }
        // Without a network the request is not sent and the network prompt screen opens instead.
        if (GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask("downloadImg_new",servicesParameters,handler_tbl,this) {}.execute();
        } else {
            // 没有网络，跳到网络提示界面
            Intent intent_ne = new Intent(this,
                    NetworkPromptActivity.class);
            startActivity(intent_ne);
        }
    }

    /**
     * 商品描述（文字和图片）
     */
    private synchronized void getProductData() {
        WebServicesMap servicesParameters = new WebServicesMap();
        // Two values are sent for the description request, OP_ID under the "Integer" key and FID
        // under "String".
        servicesParameters.put("Integer", OP_ID);
        servicesParameters.put("String", FID);
        // As with the picture request, a missing network opens the prompt screen instead of
        // sending the request.
        if (GetNetWork.getDecideNetwork(this)) {
            new CurrencyTask("getProductImages",servicesParameters,handler_tbl,this) {}.execute();
        } else {
            // 没有网络，跳到网络提示界面
            Intent intenta = new Intent(this,
                    NetworkPromptActivity.class);
            startActivity(intenta);
        }
    }

    private void initView() {
        // The detail layout is inflated without a parent, then attached to the main_tab_container
        // of the main layout set in onCreate.
        RelativeLayout layoutView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.goodsdetailsactivity, null);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
        linearLayout.addView(layoutView);
        // 返回上级
        maintop_button_fh = (LinearLayout) findViewById(R.id.maintop_button_fh);
        maintop_button_fh.setOnTouchListener(this);
        maintop_button_fh.setVisibility(View.VISIBLE);
        // 标题
        maintop_title = (TextView) findViewById(R.id.maintop_title);
        maintop_title.setVisibility(View.VISIBLE);
        // 描述
        lv_miaoshu = (ListView) findViewById(R.id.lv_miaoshu);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // OP_ID "105" marks a meeting, which changes only the title text here.
        if (OP_ID.equals("105")) {
            maintop_title.setText("会议详情");
        } else {
            maintop_title.setText("商品详情");
        }
        imageLayout = (LinearLayout) layoutView.findViewById(R.id.imageLayout);
        zanwu = (TextView) layoutView.findViewById(R.id.zanwu);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the back button is registered for touches; it finishes the activity when the finger
        // lifts.
        switch (v.getId()) {
            case R.id.maintop_button_fh:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }
                break;
            default:
                break;
        }
        // Returning true consumes every touch on the registered view, so no click listener on it
        // would fire.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with MapApps.addActivity in onCreate.
        MapApps.removeActivity(this);
    }

    /**
     * 商品描述列表Adapter
     *
     */
    class MiaoShuAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        public List<Map<String, Object>> list;
        // 加载图片
        private AsyncImageLoader asyncImageLoader;
        // 默认图片
        private Bitmap defaultBmp, defaultBmp1;
        private Bitmap bm = null;

        public MiaoShuAdapter(Context context, List<Map<String, Object>> lista) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = lista;
            // 商品图片
            asyncImageLoader = new AsyncImageLoader();
            // Two placeholders are decoded once: nopic is shown while a URL loads, and updatepass
            // is shown for the "1" no-image marker.
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
            BitmapDrawable bd1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.updatepass);
            defaultBmp = bd.getBitmap();
            defaultBmp1 = bd1.getBitmap();
        }

        @Override
        public int getCount() {
            // A null list reports zero rows instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = (LinearLayout) inflater.inflate(
                        R.layout.miaoshuxianshi_item, null);
                viewHolder.iv_miaoshu = (ImageView) convertView
                        .findViewById(R.id.iv_miaoshu);
                viewHolder.ed_miaoshu = (TextView) convertView
                        .findViewById(R.id.ed_miaoshu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (list.get(position).containsKey("list_item_inputvalue")) {
                String name = list.get(position).get("list_item_inputvalue")
                        .toString();
                // Missing, empty or "null" text is shown as an empty string.
                if (name == null || name.equals("") || name.equals("null")) {
                    name = "";
                }
                viewHolder.ed_miaoshu.setText(name);
            }
            // Every entry must carry a "tupian" value, since toString is called on it without a
            // null check.
            if (list.get(position).get("tupian").toString().equals("1")) {
                viewHolder.iv_miaoshu.setImageBitmap(defaultBmp1);
            } else {
                // Any other "tupian" value is treated as a URL and loaded through FileCache50 with
                // the nopic placeholder and the outer activity's screen width.
                FileCache50.initPhoto(viewHolder.iv_miaoshu, list.get(position)
                        .get("tupian").toString(), defaultBmp, context,
                        asyncImageLoader, width);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's two child views in the row's tag so that recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView iv_miaoshu;
        TextView ed_miaoshu;
    }
}
