/*
 * Android application class that holds process-wide static settings (storage paths, preference
 * keys, table names, numeric IDs) and three static lists of open activities, and that sets up the
 * third-party services in onCreate. At startup it sets mDemoApp, initializes the Baidu map SDK,
 * registers for push, creates the speech synthesizer and logs in the speech user, then builds the
 * Volley request queue and image loader and finally configures Universal Image Loader. For the
 * activity lists, callers register an activity with an add method and later finish whole lists
 * with the close methods. Entries leave a list only through remove or clear, because closing never
 * edits a list.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;

import imageLoader.ImageCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapApps extends Application {

	public static String LOGPATH;
	public static ImageLoader imageLoader_2;
	public static SpeechSynthesizer mSpeechSynthesizer;
	public static final String CID = "Splash_New_Token_Lp";
	public static final String TITLE = "绿箭侠";
	public static final String DNS = "shop.example";  
	public static boolean isLeader = true;
	public static final int calltime = 10;

	public static String DB_NAME = "sdbt.db";
	public static String BUY_TABLE_NAME = "userinfo";
	public static boolean isHasNet = false;
	public static String XIANGMU="o2oljx";
	
	public static String OP_ID_value_1 = "1";
	public static String OP_ID_value_9 = "9";
	public static String OP_ID_value_20 = "20";

	public static int int_OP_ID_value_1 = 1;
	public static int int_OP_ID_value_9 = 9;
	public static int int_OP_ID_value_20 = 20;
	public static int int_OP_ID_value_101 = 101;
	public static int int_OP_ID_value_102 = 102;
	public static int int_OP_ID_value_105 = 105;
	public static int int_OP_ID_value_104 = 104;
	public static int int_OP_ID_value_117 = 117;
	

	public static String share_path = "http://shop.example/app/share.html";

	public static String UPDATEVERSIONXMLPATH_VERSION = "/versiono2oljxsj.xml";
	
	public static String SOUBAO_DB_PATH = "";
	
	 public static String Project="SOUBAODITU"+ "_" + "o2oljxsj"; //工程名称
	 public static String TABLE_NAME="TBL_CAIDAN";
	 public static String TABLE_NAME_SHOP="TBL_MEISHI";
	 public static String WENJIANJIA="o2oljxsj"; //文件夹名称
	 public static String op_id_lb ="1";
	 public static final String DITU = "dituqiehuann";
	 public static final String Map = "1";
	 public static final String IP_PATH = "PATH_cake_sj";
	 public static final String IP_URL = "URL_cake_sj";
	 public static String tablename = "TBL_MEISHI"; //层表名称
	 public static String layerCode ="A00002"; 
	 public static final String NOTIFY = "本店免运费！！";
	 public static final String DingDanBCJJ = "dingdanbcjj";
	 public static final String PanDuanDiTuFrist = "1";
	 public static final String PanDuanDindWei = "baidue";
	/**
	 * Set as the first step of onCreate, so it is null until the application object has been
	 * created.
	 */
	public static MapApps mDemoApp;

	public static final String FILE_NAME = "o2oljxsj";

	public static final String LOGIN_FINISH = "false";
	 public static String IP=null; //服务器ip地址
	 public static String DUANKOU=null; //端口号
	 public static String DATABASETYPE=null; //数据库类型
	 public static String ProjectCname=null; // 工程中文名称
	 public static String Project_sde=null; // 特殊工程数据库
	 public static String URL2=null; //图片地址
	 public static String PC_IMGURL2=null; //图片地址
	 public static String PIC_PATH=null;

	 /**
	  * Built from Project at class load, e.g. Project "SOUBAODITU_o2oljxsj" gives
	  * "/gskj/SOUBAODITU_o2oljxsj/".
	  */
	 public static String GSKJ = "/gskj"+ "/" + Project + "/";
	 public static String SDCARD = "/sdcard";

	 
	 /**
	  * Unlike most paths below, this one carries an absolute "/mnt/sdcard" prefix, so it is used
	  * as it stands and not joined to a storage root.
	  */
	 public static String SD_DATABASE = "/mnt/sdcard"+ "/gskj/" + "download_xml" + "/" + Project ;
	 public static String SD_CAMERAIMG_0 = "/gskj/" + "cameraImg" + "/" + Project + "/" ;
	 public static String SD_CAMERAIMG_1 = "/gskj/" + "rotateImg" + "/" + Project + "/" ;
	 public static String SD_CAMERAIMG_2 = "/gskj/" + "rotateImg" + "/" + Project + "/" ;
	 /**
	  * Has no trailing slash because initImageLoader passes it as the child path of a File rooted
	  * at external storage.
	  */
	 public static String SD_DOWNLOAD_IMG_0 = "/gskj/" + "download_image" + "/" + Project ;
	 public static String SD_DOWNLOAD_IMG = "/gskj/" + "download_image" + "/" + Project + "/" ;
	 public static String SD_ERWEIMA_0 = "/gskj/" + "erweima" + "/" + Project  ;
	 public static String SD_ERWEIMA = "/gskj/" + "erweima" + "/" + Project + "/" ;
	 public static String SD_DOWNLOAD_DATA_0 = "/gskj/" + "download_xml" + "/" + Project ;
	 public static String SD_DOWNLOAD_DATA = "/gskj/" + "download_xml" + "/" + Project + "/" ;
	 public static String SD_DOWNLOAD_ICON = "/mnt/sdcard"+ "/gskj/" + "icon_image" + "/" + Project+ "/";
	 public static String SD_DOWNLOAD_SPLASH_PICTURE = "/mnt/sdcard"+ "/gskj/" + "splash_picture" + "/" + Project + "/";
	 public static String SD_DOWNLOAD_ERRORLOG = "/gskj/" + "ERRORLOG"+ "/" ;

	 
	 public static String gsgis = "gsgis/"+ Project;
	 public static String gsgisbs = "gsgisbs/"+ Project;

	/**
	 * Main activity stack. It holds strong references until removeActivity or clearActivity drops
	 * them, and closeActivity and closeOneActivity finish entries without taking them out.
	 */
	static public List<Activity> stackActivity = new ArrayList<Activity>();
	/**
	 * Read by closeBuyGoodsActivity, which finishes its entries but leaves them in the list.
	 */
	static public List<Activity> closeActivity = new ArrayList<Activity>();
	static public List<Activity> linShiActivitys = new ArrayList<Activity>();
	public static RequestQueue requestQueue;
	public static int MOST_NUM = 30;
	/**
	 * Concatenated once at class load, giving "(最多选择 30 张)". Assigning MOST_NUM later does not
	 * change this string.
	 */
	public static String MOST = "(最多选择 " + MOST_NUM + " 张)";
	public static String is_first = "first_sj";

	 static public void addActivity(Activity activity)
	 {  
		 // Uses List.add, so adding the same activity twice stores it twice.
		 stackActivity.add(activity);
	 }
		static public void closeBuyGoodsActivity()
		{
			// Skips entries already finishing so finish() is not requested twice, and does not
			// clear the list afterwards.
			for(int i=0;i<closeActivity.size();i++)
			{
				if(!closeActivity.get(i).isFinishing())
				{
					closeActivity.get(i).finish();
				}
			}

		}
		
	 static public void removeActivity(Activity activity)
	 {
	  // List.remove drops only the first matching entry. An activity added twice therefore still
	  // appears once after one call.
	  stackActivity.remove(activity);
	 }

	 static public void  clearActivity()
	{
	  // Only forgets the references. No activity is finished here.
	  stackActivity.clear();
	}
	 
	 public static void closeActivity()
     {
		// finish() does not touch stackActivity in this loop, so the index walk sees every entry.
		// The list still holds the finished activities until they are removed or cleared.
		for(int i=0;i<stackActivity.size();i++)
		{
			if(!stackActivity.get(i).isFinishing())
			{
				stackActivity.get(i).finish();
			}
		}
       
     }
		
		
		static public void addLinShiActivitys(Activity acty) {
			linShiActivitys.add(acty);
		}
		/**
		 * Same pattern as closeActivity, applied to the temporary list, whose entries also stay
		 * until removeLinShiActivitys drops them.
		 */
		public static void closeLinShiActivitys() {
			for (int i = 0; i < linShiActivitys.size(); i++) {
				if (!linShiActivitys.get(i).isFinishing()) {
					linShiActivitys.get(i).finish();
				}
			}

		}
		static public void removeLinShiActivitys(Activity acty) {
			linShiActivitys.remove(acty);
		}

		// 关闭类名与 Activityname 相同的 Activity
		static public void closeOneActivity(String Activityname) {
			// Matches the fully qualified class name from getName(), e.g.
			// "com.alnevio.sj.activity.X", not the simple name. Every matching entry is finished,
			// and the list is left unchanged.
			for (int i = 0; i < stackActivity.size(); i++) {
				if (stackActivity.get(i).getClass().getName().toString().equals(Activityname)) {
					stackActivity.get(i).finish();
				}
			}
		}
				
				

	 /**
	  * Public no-argument constructor, which the Android framework uses to instantiate the
	  * Application.
	  */
	 public  MapApps() {
	 }

	public static Activity homePageActivity = null;

	public static String dept_id_qx = "";

	public static String IP_Info = "IP_Info_sj";
	public static String localCity = "localCity_sj";
	public static String add_newMessage1 = "add_newMessage1_sj";
	public static String localSBDT = "localSBDT_sj";
	public static String private_shoplist13 = "private_shoplist13_sj";
	public static String loginedusertbl = "loginedusertbl_sj";
	public static String histr = "histr_sj";
	public static String user_info_sj = "user_info_sj";
	public static String data_Info = "data_Info_sj";
	public static String splash_info = "splash_info_sj";
	public static String Map_Info = "Map_Info_sj";
	public static String op_where = "op_where_sj";

	@Override
	public void onCreate() {
		// Assigned before super.onCreate and before any SDK setup, so callbacks triggered during
		// setup can already reach the instance statically.
		MapApps.mDemoApp = this;
		super.onCreate();
		
		SDKInitializer.initialize(this);// 百度SDK，必须

		// 信鸽推送
		XGPushManager.registerPush(this.getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						// On successful push registration it reads the cached registration info.
						// The returned value is not kept, and onFail does nothing, so startup goes
						// on without push if registration fails.
						CacheManager.getRegisterInfo(MapApps.this.getApplicationContext());
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});

		// Kept in a static field so any screen can use the single synthesizer created here with
		// the application context.
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this);

		SpeechUser user;
		user = SpeechUser.getUser();
		SpeechListener listener = new SpeechListener() {

			@Override
			public void onEvent(int id, Bundle bundle) {

			}

			@Override
			public void onData(byte[] data) {

			}

			@Override
			public void onCompleted(SpeechError error) {

			}
		};

		// The listener's callbacks are all empty, so neither a successful login nor a SpeechError
		// is acted on.
		user.login(this, null, null, "appid=YOUR_IFLYTEK_APP_ID", listener);

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

		// The queue is rebuilt on each onCreate. The Volley ImageLoader is built only when the
		// field is still null, and it shares this queue with ImageCacheManager's cache.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		if (imageLoader_2 == null) {
			imageLoader_2 = new ImageLoader(requestQueue,
					ImageCacheManager.getInstance());
		}

		// Runs after the Volley setup, so the app ends up with two separate image loaders:
		// imageLoader_2 and the Universal Image Loader singleton.
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {

		// With Project "SOUBAODITU_o2oljxsj" this resolves to "<external
		// storage>/gskj/download_image/SOUBAODITU_o2oljxsj".
		File cacheDir = new File(Environment.getExternalStorageDirectory(), SD_DOWNLOAD_IMG_0);

		// Loads run one step below normal thread priority, and memory keeps one decoded size per
		// image. Disk files are named by MD5 hash of the URL, and LIFO order serves the newest
		// request first, such as rows just scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
}
