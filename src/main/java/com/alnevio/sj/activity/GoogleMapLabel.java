/*
 * Shows the records passed in by the previous screen as markers on a Google map, and opens a
 * detail screen for whichever marker's info window is tapped. onCreate sets up the map and its
 * location source, then calls findView, which binds the views and ends with initData. initData
 * unpacks the intent extras into list, centers the camera on the last stored coordinates and
 * installs the info-window click handler. onResume then adds one marker per record, and each
 * marker's snippet holds that record's index in list, which both the custom info-window adapter
 * and the click handler use to find the record. A dialog lets the user switch to MapLabel, and
 * that choice stores "baidu" as the map type.
 */
package com.alnevio.sj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.googlemaps.util.PressLocationSource;
import com.gs.util.ImgUtil;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMapLabel extends FragmentActivity implements View.OnClickListener{
	private ImageView plus, reduces, location;
	private MyDialog chooseMapDialog;
	private ImageButton map_qh,map_sslk;
	private ImageView map_pingmian,map_weixing,map_3d;
	private MarkerOptions options;
	private BitmapDescriptor bdmap;
	private float f_int=15;
	private TextView tv_bdmap,tv_ggmap;
	private LinearLayout linear;
	private Map<String, Object> hashmap;
	private ImageButton changeMap;
	private Bitmap bitmap;
	private View view;
	private Thread workThread;
	private BaiduServiceUtil baiduServiceUtil;
	private String tableName="tbl_meishi";
	private int OP_ID=MapApps.int_OP_ID_value_1;
	/**
	 * These are the records received from the previous screen. A marker's snippet is its index in
	 * this list, so the list order must not change while markers are shown.
	 */
	private List<Map<String, Object>> list;
	private Bundle bundle;
	private String G_longitude,G_latitude;
	private GoogleMap mGoogleMap;
	private boolean flag_3d=false,flag_sslk=false;
	private Message message;
	private boolean isLocation=true;
	private SupportMapFragment mapFragment;
	private Marker pointMarker;
	private PressLocationSource mLocationSource ;		//自定义的定位数据源
	/**
	 * This is overwritten for every marker in searchData, so after a pass it holds the last
	 * record's coordinates. Being static, it is shared by every instance.
	 */
	private static LatLng position;	//地址的坐标位置
	private static String address;
	/**
	 * 设置商家类型值
	 */
	private String n_roleid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.googlemapviewdemo);
		MapApps.addActivity(this);
		/**
		 * 初始化定位信息
		 */
		mLocationSource = new PressLocationSource(this);
		 mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map_google);
		mGoogleMap = mapFragment.getMap();
		//set the normal map
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		//set the location refresh
		mGoogleMap.setLocationSource(mLocationSource);
		//set the zoom
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		//set the localtion point
		mGoogleMap.setMyLocationEnabled(true);
		mLocationSource.setLocation();
	
		// The map must already be set up here, because findView ends by calling initData, which
		// moves the camera and sets the click listener on mGoogleMap.
		findView();
	}
	/**
	 * 初始化数据，页面传过来的数据
	 */
	private void initData() {
		// The bundle is kept in a field because the tv_bdmap handler reuses it to forward the
		// extras.
		bundle=this.getIntent().getExtras();
		tableName=bundle.getString("tableName");
		// OP_ID arrives as a string and is parsed here. Only MapApps.int_OP_ID_value_1 makes
		// onResume draw markers.
		OP_ID=Integer.parseInt(bundle.getString("OP_ID"));
		// The list_mapapp extra is a list whose first element is itself the record list. The
		// switch to MapLabel in findView builds the same two-level nesting.
		list=(List) bundle.getParcelableArrayList("list_mapapp").get(0);
		n_roleid=UtilTool.getUserStr(this,"N_ROLEID");
		
		G_longitude=UtilTool.getString(GoogleMapLabel.this, "G_longitude_new1");
		G_latitude=UtilTool.getString(GoogleMapLabel.this, "G_latitude_new1");
		// The camera moves only when both stored strings are present; otherwise onResume shows
		// the message. Marker clicks overwrite these keys, so the next open centers on the last
		// chosen record.
		if(!(G_longitude==null||"".equals(G_longitude)||"null".equals(G_longitude)
				||G_latitude==null||"".equals(G_latitude)||"null".equals(G_latitude))){
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(G_latitude),
					Double.parseDouble(G_longitude)), 15));
		}
		//监听infowindow 的点击事件
		googlemarker();
	}

	@Override
	protected void onResume() { 
		super.onResume();
		mLocationSource.onResume();

		// Only the longitude is tested here. G_longitude is read once, in initData, so a marker
		// click that stores new coordinates does not change this check while the activity lives.
		if(G_longitude==null||"".equals(G_longitude)||"null".equals(G_longitude)){
			Toast.makeText(GoogleMapLabel.this, "未获取到位置信息，请稍后重试！！", Toast.LENGTH_SHORT).show();
		}else{
			if (OP_ID == MapApps.int_OP_ID_value_1) {
				// This runs on each resume, including the return from the detail screen, and each
				// time it adds one marker per record.
				searchData(list);
			} 
		}
	}


	private void searchData(List<Map<String, Object>> list){
		for (int i = 0; i < list.size(); i++) {
			// Y_POINT is the latitude and X_POINT the longitude; both are trimmed strings parsed
			// as doubles.
			String lat=list.get(i).get("Y_POINT").toString().trim();
			String lon=list.get(i).get("X_POINT").toString().trim();
			// create marker
			position=new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
			// The snippet carries the record's index as text, so the third record gets "2", and
			// getInfoWindow and onInfoWindowClick parse it back to find the record. The title is
			// the same for every marker.
			MarkerOptions option = new MarkerOptions().snippet(String.valueOf(i)).position(position).title("maijia");
			// adding marker
			mGoogleMap.addMarker(option);
		}
		//创建一个Adapter来对你的弹出窗口的行为进行改变
		mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdaptersonghuoren(this,list));
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		mLocationSource.onPause();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(bitmap!=null){
			bitmap.recycle();
		}
		// This undoes the MapApps.addActivity call made in onCreate.
		MapApps.removeActivity(this);
	}


	@Override
	public void onClick(View v) {
		// Only changeMap has a case. The other views registered in findView fall to default and do
		// nothing here.
		switch (v.getId()) {
		
		case R.id.changeMap:
			chooseMapDialog.show();
			break;
		
		default:
			break;
		}
	}
	/**
	 * 初始化View
	 */
	public void findView() {
		plus = (ImageView) findViewById(R.id.plus);
		reduces = (ImageView) findViewById(R.id.reduce);
		location = (ImageView) findViewById(R.id.location);
		linear = (LinearLayout) findViewById(R.id.linear);
		// The two choice texts are looked up on the dialog's own layout, not on the activity's.
		chooseMapDialog = MyDialog.createDialog(this, R.layout.is_choose_map);
		tv_bdmap= (TextView) chooseMapDialog.findViewById(R.id.tv_bdmap);
		tv_ggmap= (TextView) chooseMapDialog.findViewById(R.id.tv_ggmap);
		map_qh= (ImageButton) findViewById(R.id.map_qh);
		map_sslk= (ImageButton) findViewById(R.id.map_sslk);
		map_pingmian= (ImageView) findViewById(R.id.map_pingmian);
		map_weixing= (ImageView) findViewById(R.id.map_weixing);
		map_3d= (ImageView) findViewById(R.id.map_3d);
		changeMap = (ImageButton) findViewById(R.id.changeMap);
		changeMap.setOnClickListener(this);
		
		plus.setOnClickListener(this);
		linear.setOnClickListener(this);
		map_qh.setOnClickListener(this);
		map_3d.setOnClickListener(this);
		reduces.setOnClickListener(this);
		location.setOnClickListener(this);
		map_sslk.setOnClickListener(this);
		map_weixing.setOnClickListener(this);
		map_pingmian.setOnClickListener(this);
	
		// A click can only come after initData has run, so bundle and list are set by then. Only
		// the first record is forwarded, wrapped in a one-element list inside another list to
		// match the nesting initData unwraps. Then "baidu" is stored as mapType and this screen
		// finishes.
		tv_bdmap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				chooseMapDialog.dismiss();
				Intent intent= new Intent(GoogleMapLabel.this,MapLabel.class);
				ArrayList arraylist =new ArrayList();
				ArrayList array =new ArrayList();
				arraylist.add(list.get(0));
				array.add(arraylist);
				bundle.putParcelableArrayList("list_mapapp",array);
				bundle.putString("tableName", tableName);
				bundle.putString("OP_ID", OP_ID+"");
				intent.putExtras(bundle);
				startActivity(intent);
				UtilTool.storeString(GoogleMapLabel.this, "mapType", "baidu");
				finish();
				
			}
		});
		
		
		// Choosing the Google map while already on it only closes the dialog.
		tv_ggmap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseMapDialog.dismiss();
			}
		});
	
		// This is called last so that the views and dialog exist before the data loading and
		// listeners that depend on mGoogleMap run.
		initData();
	
	}
	
	/**
	 * google marker
	 */

	private void googlemarker(){
		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// The snippet written in searchData selects the tapped record.
				int i_map=Integer.parseInt(marker.getSnippet());

				// The coordinates are stored under the keys initData reads, so the next time this
				// screen opens, the camera centers on this record.
				UtilTool.storeString(GoogleMapLabel.this, "G_latitude_new1",
						list.get(i_map).get("Y_POINT").toString());
				UtilTool.storeString(GoogleMapLabel.this, "G_longitude_new1",
						list.get(i_map).get("X_POINT").toString());

				Intent intent;
				intent = new Intent(GoogleMapLabel.this, GoodsShow2.class);
				float distance = Float.parseFloat(list.get(i_map).get("distance_d").toString());
				float scfw = Float.parseFloat(list.get(i_map).get("scfw_value").toString());
				UtilTool.storeString(GoogleMapLabel.this, "sj_dept_id", (String) list.get(i_map).get("data_deptId"));
				UtilTool.storeString(GoogleMapLabel.this, "mbid", (String) list.get(i_map).get("data_mbid"));
				
				
				String plusminutes = list.get(i_map).get("n_plusminutes").toString();
				String sc_or_not = "";
				// sc_or_not is "true" when the distance is within scfw_value. For example,
				// distance 3.5 with scfw 3 gives "false", while distance 2, or equal values, give
				// "true".
				if (distance > scfw) {
					sc_or_not = "false";
				} else {
					sc_or_not = "true";
				}
				intent.putExtra("FID", list.get(i_map).get("FID") + "");
				intent.putExtra("OP_ID_PK", OP_ID + "");
				intent.putExtra("roleId", n_roleid);
				
				   
				   
				// FNAME is cut at its first "#" and the part after the first ":" is taken, so
				// "name:Shop#x" gives "Shop". If no ":" comes before the "#", indexing [1] throws.
				intent.putExtra("shangJiaName", (list.get(i_map).get("FNAME").toString().split("#")[0].split(":")[1])+"");
				// This reads back the sj_dept_id stored a few lines above, so it equals this
				// record's data_deptId.
				intent.putExtra("SHANGJIADEPT_ID", UtilTool.getString(GoogleMapLabel.this, "sj_dept_id"));
				intent.putExtra("tableName", tableName);
				intent.putExtra("layerCode", "null");
				intent.putExtra("picture", list.get(i_map).get("PICNAME")+"");

				intent.putExtra("scf_value", list.get(i_map).get("scf_value").toString());
				intent.putExtra("mjyf_value", list.get(i_map).get("mjyf_value").toString());
				intent.putExtra("zfzt_value", list.get(i_map).get("zfzt_value").toString());
				intent.putExtra("sjdh_value", list.get(i_map).get("sjdh_value").toString());
				intent.putExtra("qsjg_value", list.get(i_map).get("qsjg_value").toString());
				intent.putExtra("is_yhq", list.get(i_map).get("isYHQ").toString());

				intent.putExtra("dept_id", list.get(i_map).get("data_deptId").toString());

				intent.putExtra("sc_or_not", sc_or_not);
				intent.putExtra("plusminutes", plusminutes);
				
				
				
				intent.putExtra("Flag_HomePage", "true");
				intent.putExtra("index", 0);
				// The whole tapped record is also passed along, as a one-element list.
				ArrayList collect_list_item=new ArrayList();
				collect_list_item.add(list.get(i_map));
				intent.putParcelableArrayListExtra("collect_list_item", collect_list_item);
				
				startActivity(intent);
				
			}
		});
	}

	
	
	
	/**
	 * Builds the entire info window for a marker from the record its snippet points to.
	 */
	public class CustomInfoWindowAdaptersonghuoren implements GoogleMap.InfoWindowAdapter {

	    View mWindow;
	    Context context;
	    List<Map<String, Object>> list;
	    int i;
	    CustomInfoWindowAdaptersonghuoren(Context context,List<Map<String, Object>> list){
	        this.list = list;
	        mWindow = view;
	        this.context = context;
	    }

	    @Override
	    public View getInfoContents(Marker marker) {
	        // Because getInfoWindow returns a view, the Maps API does not ask for this content
	        // inside the default frame.
	        return null;
	    }

	    @Override
		public View getInfoWindow(final Marker marker) {
	        // A fresh popview is inflated on each call, so the stars and texts set for one marker
	        // never carry over to another.
	        mWindow = LayoutInflater.from(context).inflate(R.layout.popview, null);
	        renderSHR(marker, mWindow, list);
	        return mWindow;
		}


	    private void renderSHR(Marker marker, View view, final List<Map<String, Object>> list2) {
	    	System.out.println("=========listlistlist2222222====="+"donghuoren"+"====="+list2);
	        hashmap=new HashMap<String,Object>();
	        int i = 0;
	        // A marker without a snippet falls back to record 0.
	        if(marker.getSnippet() != null){
	        	i = Integer.valueOf(marker.getSnippet());
	        }
	        hashmap = new HashMap<String, Object>();
	        String lat=list2.get(i).get("Y_POINT").toString().trim();
			String lon=list2.get(i).get("X_POINT").toString().trim();
			
			// Blank or "null" coordinates return early, leaving the inflated layout unfilled.
			if("".equals(lat) || "".equals(lon) || "null".equals(lat) || "null".equals(lon)){
	               return;
	        }else{
				// A missing N_XINGJIPF_value key, or a blank or "null" value, counts as 1. A null
				// value leaves 0. Anything else is parsed as a float.
				float number=0;
				
				if(list2.get(i).containsKey("N_XINGJIPF_value")){
					Object object=list2.get(i).get("N_XINGJIPF_value");
					if(object!=null){
						String information=object.toString();
	            		if(information==null||"".equals(information.trim())||"null".equals(information.trim())){
	            			number=1;
	               		}else{
	            			number = Float.parseFloat(information);
	               		}
					}
				}else{
					number=1;
				}
				// Only exact values 1 to 5 light stars, cumulatively from imageView1. For example,
				// 3 lights imageView1 to imageView3, while 0, 3.5 or 6 leave every star as the
				// layout defines it.
				if (number==1) {
					view.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
				}else if (number==2) {
					view.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
				}else if (number==3) {
					view.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
				}else if (number==4) {
					view.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
				}else if (number==5) {
					view.findViewById(R.id.imageView1).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView2).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView4).setBackgroundResource(R.drawable.yellowstar);
					view.findViewById(R.id.imageView5).setBackgroundResource(R.drawable.yellowstar);
				}
				if(list2.get(i).containsKey("PICNAME")){
					Object object=list2.get(i).get("PICNAME");
					if(object!=null){
						String information=object.toString();
	            		if(!(information==null||"".equals(information.trim())||"null".equals(information.trim()))){
	            			String url="";
	            			// When PICNAME holds several names joined by "###", only the first is
	            			// loaded, so "a.jpg###b.jpg" loads "a.jpg".
	            			if(information.contains("###")){
	            				url=list2.get(i).get("PICNAME").toString().split("###")[0];
	            			}else{
	            				url=""+information;
	            			}
	            			if(!"".equals(url.trim()) && !"null".equals(url.trim())){
		    					// Loaded in the background; until it arrives, or if it fails, the
		    					// default avatar shows.
		    					ImgUtil.imgHead(url, (CircleImageView) view.findViewById(R.id.user_image));
		    				}
	            		}
					}
				}
				if(list2.get(i).containsKey("proname_value")){
					Object object=list2.get(i).get("proname_value");
					if(object!=null){
						String information=object.toString();
	            		// The name view is set only for a non-blank value that isn't "null";
	            		// otherwise the layout's text stays.
	            		if(!(information==null||"".equals(information.trim())||"null".equals(information.trim()))){
	            			((TextView) view.findViewById(R.id.name)).setText(information);
	               		}
					}
				}
				if(list2.get(i).containsKey("FNAME")){
					Object object=list2.get(i).get("FNAME");
					if(object!=null){
						String information=object.toString();
	            		// The number view gets FNAME's text after the "商家名称:" label up to the next
	            		// "#", so "商家名称:Shop#x" shows "Shop".
	            		if(!(information==null||"".equals(information.trim())||"null".equals(information.trim()))){
	            			((TextView) view.findViewById(R.id.number)).setText(information.split("商家名称:")[1].split("#")[0]);
	               		}
					}
				}
				
				
	        }
	    }
	}
	
}
