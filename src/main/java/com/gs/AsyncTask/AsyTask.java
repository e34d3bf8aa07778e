/*
 * Builds one Baidu map marker off the main thread from a single record map and returns it to the
 * main thread through a handler. doInBackground picks a builder by the method code. Each builder
 * inflates a layout, fills it from the record, renders it into a marker icon, converts the
 * coordinates and returns a result map keyed "overlayoptions" plus an identifier. onPostExecute
 * sends that map as a Message whose what is the method code. The builders share instance fields as
 * scratch space, so each task instance builds exactly one marker.
 */
package com.gs.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gs.baidu.util.tools;
import com.gs.util.AsyncImageLoader;
import com.gs.util.FileCache;
import com.gs.view.CircleImageView;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AsyTask extends AsyncTask<Void, Void, Map<String, Object>> {
	/**
	 * map is the input record given to the constructor; markerInfo is the result map that each
	 * builder recreates and returns.
	 */
	private Map<String, Object> map,markerInfo;
	private View layout;
	private Context context;
	private LayoutInflater inflater;
	private int methodNumber, index;
	private Object object_string;
	private String information, G_latitude, G_longitude, ddid, fid, lat, lon;
	private Message AsyMessage;
	private AsyTaskHandler handler;
	private Bitmap bitmap;
	private float number;
	private Bitmap defaultBmp;
	private MapStatusUpdate msu;
	private BitmapDescriptor bdmap;
	private OverlayOptions options;
	private LatLng latlon,position;
	private AsyncImageLoader asyncImageLoader;
	private Map<String, Object> object;
	/**
	 * Only stores its arguments and grabs an inflater; no work happens until execute starts
	 * doInBackground.
	 */
	public AsyTask(Context context, Map<String, Object> map,int index,int methodNumber, AsyTaskHandler handler) {
		this.map = map;
		this.index=index;
		this.handler = handler;
		this.context=context;
		this.methodNumber=methodNumber;
		this.inflater=LayoutInflater.from(context);
	}

	// 在任务开始之前，不进行任何操作
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	/**
	 * Dispatches on methodNumber: 10010, 10011 and 10003 each pick one builder. Any other code
	 * leaves object null, so the handler receives a null obj.
	 */
	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		if(methodNumber==10010){
			object=setMap_background(map);
		}else if(methodNumber==10011){
			object=setMap_store(map, index);
		}else if(methodNumber==10003){
			object=setMap_huiyi(map, index);
		}
		
		return object;
	}

	/**
	 * Runs on the main thread after doInBackground. Setting what to methodNumber lets one handler
	 * tell the three kinds of result apart.
	 */
	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		//操作完成之后相应操作是在主线程中执行，所以做了如下的操作。
		AsyMessage = new Message();
		AsyMessage.what = methodNumber;
		AsyMessage.obj = result;
		handler.sendMessage(AsyMessage);
	}
	
	/**
	 * Reads the map field, not its hashMap parameter; the two are the same object when called from
	 * doInBackground. The result map's keys are put only at the end of the try block. So a caught
	 * NullPointerException, OutOfMemoryError or IllegalArgumentException returns an empty map,
	 * just like missing coordinates.
	 */
	private Map<String, Object> setMap_background(Map<String,Object> hashMap){
		String zindex = null;
		markerInfo=new HashMap<String, Object>();
		// String.valueOf turns a missing key into the text "null", which is why the check below
		// tests for that literal.
		lat=String.valueOf(map.get("n_latitude")).trim();
		lon=String.valueOf(map.get("n_longitude")).trim();
		// A missing, blank or literal "null" coordinate returns an empty map, so no marker is drawn
		// for this order.
		if (lat == null || lon == null || "".equals(lat)|| "".equals(lon)|| "null".equals(lat)|| "null".equals(lon)) {
		    return  markerInfo;
		}
		try {
			// A missing n_dingdanid throws NullPointerException here, which the catch turns into
			// an empty result.
			ddid=map.get("n_dingdanid").toString();
			layout = inflater.inflate(R.layout.locationview,null);
			////设置图片
			if (map.containsKey("PICNAME")) {
				object_string = map.get("PICNAME");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())&& !"null".equals(information.trim())) {
						if (information.contains("###")) {
							information = information.split("###")[0];
						}
						if (!"".equals(information.trim())&& !"null".equals(information.trim())) {
							try {
								bitmap = FileCache.getBitmapNet(information);
								((CircleImageView) layout.findViewById(R.id.user_image)).setImageBitmap(bitmap);
							} catch (IOException e) {
							}
						}
					} 
				} 
			}
			//////设置信息
			if ("9".equals(map.get("n_ddztid").toString().trim())) {
				// Status "9" gives a green card with courier name and phone and Zindex "0"; status
				// "4" gives a red card with phone only and Zindex "1". Any other status keeps the
				// default layout and stores a null Zindex. A missing n_ddztid throws
				// NullPointerException and yields an empty result.
				zindex="0";
				layout.setBackgroundResource(R.drawable.bc_background_green);

				((TextView) layout.findViewById(R.id.condition)).setText("卖家已接单");
				((TextView) layout.findViewById(R.id.condition))
						.setTextColor(context.getResources().getColor(
								R.color.map_green));
				// 设置派送员
				if (map.containsKey("user_name")) {
					object_string = map.get("user_name");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null
								&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							((TextView) layout.findViewById(R.id.deliver))
									.setText("派送员：" + information);
						}
					}
				}
				if (map.containsKey("n_tel")) {
					object_string = map.get("n_tel");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null
								&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							((TextView) layout.findViewById(R.id.telphone))
									.setText(information);
						}
					}
				}
			} else if ("4".equals(map.get("n_ddztid").toString().trim())) {
				zindex="1";
				layout.setBackgroundResource(R.drawable.bc_background_red);
				if (map.containsKey("n_tel")) {
					object_string = map.get("n_tel");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null && !"".equals(information.trim())&& !"null".equals(information.trim())) {
							((TextView) layout.findViewById(R.id.telphone))
									.setText(information);
						}
					}
				}
			}
			// Renders the filled layout into the marker icon, so all text and image changes must
			// happen before this line.
			bdmap = BitmapDescriptorFactory.fromView(layout);
			// MapApps.PanDuanDindWei is "baidue", so this test is always false and coordinates always
			// go through tools.gps84_To_Bd09; the LatLng branch never runs.
			if (MapApps.PanDuanDindWei.equals("baidu")) {
				latlon = new LatLng(
						Double.parseDouble(lat), Double.parseDouble(lon)
				);
			} else {
				latlon = tools.gps84_To_Bd09(lat, lon);
			}
			options = new MarkerOptions().position(latlon)
					.icon(bdmap);
			markerInfo.put("overlayoptions",options);
			markerInfo.put("ddid", ddid);
			markerInfo.put("Zindex", zindex);
			// The downloaded photo is recycled only after fromView has already rendered the layout
			// that shows it.
			if (bitmap != null) {
				bitmap.recycle();
			}
		} catch (java.lang.NullPointerException e) {
		} catch (OutOfMemoryError e) {
		} catch (IllegalArgumentException e) {
		}
		return markerInfo;
	}
	
	/**
	 * Builds a rated popup marker whose result holds "overlayoptions" and the list index. Any
	 * caught exception before the puts returns an empty map.
	 */
	private Map<String, Object> setMap_store(Map<String,Object> hashMap,int index){
		markerInfo=new HashMap<String, Object>();
		try {
			layout = inflater.inflate(R.layout.popview,null);
			// 星星的个数默认数1.0
			if (map.containsKey("N_XINGJIPF_value")) {
				object_string = map.get("N_XINGJIPF_value");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())
							&& !"null".equals(information.trim())) {
						// A non-numeric rating throws NumberFormatException, an
						// IllegalArgumentException, which the catch turns into an empty result.
						number = Float.parseFloat(information);
					}else{
						number = 1.0F;
					}
				}
			}else{
				number = 1.0F;
			}
			// Only exact whole values light stars: "4" gives 4.0F and turns imageView1 to
			// imageView4 yellow. A value such as 3.5 matches no branch and lights none.
			if (number == 1.0F) {
				layout.findViewById(R.id.imageView1).setBackgroundResource(
						R.drawable.yellowstar);

			} else if (number == 2.0F) {
				layout.findViewById(R.id.imageView1).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView2).setBackgroundResource(
						R.drawable.yellowstar);

			} else if (number == 3.0F) {
				layout.findViewById(R.id.imageView1).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView2).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView3).setBackgroundResource(
						R.drawable.yellowstar);

			} else if (number == 4.0F) {
				layout.findViewById(R.id.imageView1).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView2).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView3).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView4).setBackgroundResource(
						R.drawable.yellowstar);
			} else if (number == 5.0F) {
				layout.findViewById(R.id.imageView1).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView2).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView3).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView4).setBackgroundResource(
						R.drawable.yellowstar);
				layout.findViewById(R.id.imageView5).setBackgroundResource(
						R.drawable.yellowstar);
			}
			////设置图片
			if (map.containsKey("PICNAME")) {
				object_string = map.get("PICNAME");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim()) && !"null".equals(information.trim())) {
						if (information.contains("###")) {
							information = map.get("PICNAME").toString().split("###")[0];
						}
						if (!"".equals(information.trim()) && !"null".equals(information.trim())) {
							try {
								bitmap = FileCache.getBitmapNet(information);
								((CircleImageView) layout.findViewById(R.id.user_image)).setImageBitmap(bitmap);
							} catch (IOException e) {
							}
						}
					} 
				} 
			}
			if (hashMap.containsKey("proname_value")) {
				object_string = hashMap.get("proname_value");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())&& !"null".equals(information.trim())) {
						((TextView) layout.findViewById(R.id.name)).setText(information);
					}
				}
			}
			// Shows the text between the first "商家名称:" and the next "#": "商家名称:ABC#x" shows "ABC".
			// Without that label, index [1] throws ArrayIndexOutOfBoundsException, which is
			// caught, so the result is empty.
			if (hashMap.containsKey("FNAME")) {

				object_string = hashMap.get("FNAME");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())
							&& !"null".equals(information.trim())) {
						((TextView) layout.findViewById(R.id.number))
								.setText(information.split("商家名称:")[1]
										.split("#")[0]);
					}
				}
			}
			bdmap = BitmapDescriptorFactory.fromView(layout);
			if (MapApps.PanDuanDindWei.equals("baidu")) {
				latlon = new LatLng(
						Double.parseDouble(hashMap.get("Y_POINT").toString()), Double.parseDouble(hashMap.get("X_POINT").toString())
				);
			} else {
				// Y_POINT is passed as latitude and X_POINT as longitude. A missing point throws
				// NullPointerException, caught below.
				latlon= tools.gps84_To_Bd09(hashMap.get("Y_POINT").toString(), hashMap.get("X_POINT").toString());
			}
			options = new MarkerOptions().position(latlon)
					.icon(bdmap);
			markerInfo.put("overlayoptions",options);
			// A negative index such as -1 is stored as 0.
			if(index<0){
				index=0;
			}
			markerInfo.put("index", index);
			if(bitmap!=null){
				bitmap.recycle();
			}
		} catch (java.lang.NullPointerException e) {
		} catch (OutOfMemoryError e2) {
		} catch (ArrayIndexOutOfBoundsException e) {
		} catch (IllegalArgumentException e) {
		} 
		return markerInfo;
	}
	
	/**
	 * Builds a popup marker with name, label, distance and photo but no stars; the result holds
	 * "overlayoptions" and the record's FID.
	 */
	private Map<String, Object> setMap_huiyi(Map<String,Object> hashMap,int index){
		markerInfo=new HashMap<String, Object>();
		try {
			layout = inflater.inflate(R.layout.popview,null);
			// FID is read before anything else, so a record without FID throws
			// NullPointerException and returns an empty map.
			fid=map.get("FID").toString().trim();
			////设置图片
			if (map.containsKey("PICNAME")) {
				object_string = map.get("PICNAME");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim()) && !"null".equals(information.trim()) ) {
						if (information.contains("###")) {
							information = map.get("PICNAME").toString().split("###")[0];
						}
						if (!"".equals(information.trim()) && !"null".equals(information.trim())) {
							try {
								bitmap = FileCache.getBitmapNet(information);
								((CircleImageView) layout.findViewById(R.id.user_image)).setImageBitmap(bitmap);
							} catch (IOException e) {
							}
						}
					} 
				} 
			}
			if (hashMap.containsKey("proname_value")) {
				object_string = hashMap.get("proname_value");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim()) && !"null".equals(information.trim())) {
						((TextView) layout.findViewById(R.id.name)).setText(information);
					}
				}
			}
			// Shows the text between the first ":" and the next "#": "x:B#c" shows "B".
			// ArrayIndexOutOfBoundsException is not among this method's catches, so a label with
			// no colon leaves doInBackground.
			if (hashMap.containsKey("FNAME")) {
				object_string = hashMap.get("FNAME");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())
							&& !"null".equals(information.trim())) {
						((TextView) layout.findViewById(R.id.number))
								.setText(information.split(":")[1]
										.split("#")[0]);
					}
				}
			}
			if (hashMap.containsKey("distance")) {
				object_string = hashMap.get("distance");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())
							&& !"null".equals(information.trim())) {
						((TextView) layout.findViewById(R.id.distance)).setText(information);
					}
				}
			}
			bdmap = BitmapDescriptorFactory.fromView(layout);
			if (MapApps.PanDuanDindWei.equals("baidu")) {
				latlon = new LatLng(Double.parseDouble(hashMap.get("Y_POINT").toString()), Double.parseDouble(hashMap.get("X_POINT").toString()));
			} else {
				latlon = tools.gps84_To_Bd09(hashMap.get("Y_POINT").toString(), hashMap.get("X_POINT").toString());
			}
			options = new MarkerOptions().position(latlon).icon(bdmap);
			markerInfo.put("overlayoptions",options);
			// fid is stored as the trimmed text, so the handler can match the marker to its record
			// by FID.
			markerInfo.put("FID", fid);
			if(bitmap!=null){
				bitmap.recycle();
			}
		}catch (NullPointerException e) {
		} catch (OutOfMemoryError e) {
		} catch (IllegalArgumentException e) {
		}
		return markerInfo;
	}

}
