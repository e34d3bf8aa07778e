/*
 * Admin screen that lists running advertisements from a web service and lets the user replace or
 * delete one advertisement's image. initData sends "getFirstPageRunningImageList" through
 * CurrencyTask, and the shared handler wsh stores the rows in list and binds them to the
 * AdminGuangGao adapter. A long press records the row index in position and opens an action
 * dialog. Replacing copies that row's N_PICID and opens a popup offering the camera (request 108)
 * or the gallery (request 109); onActivityResult then uploads the chosen file as an update and
 * reloads the list. Deleting sends "deleteAdvertise" for the same row and recreates the activity
 * on success.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 名称：管理广告
 * */
public class AdminGuangGaoWeiHu extends Activity implements View.OnClickListener {
	private ImageView adminguanggao_back;//返回
	private Button btn_paixu;//广告排序
	private ListView lv_date_item;
	private AdminGuangGao adapterAdmin;//appadapter；
	/**
	 * Starts empty and is replaced wholesale by each list response; the replace and delete paths
	 * read it at index position, and it is also handed to the sort screen.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();//接收集合
	private Button btn_shenheguanggaoye;//审核广告
	private RelativeLayout rel_admin;
	private PopupWindow popupWindow;
	private View view;
	private Button men_button;//拍照
	private Button women_button;//从相册选取
	private Button cannel_button;//取消
	/**
	 * The camera folder and a timestamped file name are combined into strImgPath when the camera
	 * button is pressed, and the request-108 result reads that path back.
	 */
	private String cameraDir;
	private String fileName;
	private String strImgPath;
	/**
	 * Id of the image being replaced, copied from the long-pressed row before the popup opens,
	 * then sent with the upload.
	 */
	private String N_PICID;
	private String picPath_new;
	private File photoPath;
	private String picturePath;
	/**
	 * Set true each time the replace choice opens and cleared once its image result is handled.
	 */
	private boolean IsTiHuan=true;//判断是否是更换图片操作
	private Button item;
	/**
	 * Result of the last upload; when true, the list is loaded once more.
	 */
	Boolean ISuser=false;
	private List<Map<String, Object>> list_add;
	private List<Map<String, Object>> list_del;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adminguanggaoweihu);
		btn_paixu = (Button) findViewById(R.id.btn_paixu);
		lv_date_item = (ListView) findViewById(R.id.lv_date_item);
		btn_shenheguanggaoye= (Button) findViewById(R.id.btn_shenheguanggaoye);
		rel_admin = (RelativeLayout) findViewById(R.id.rel_admin);
		adminguanggao_back = (ImageView) findViewById(R.id.adminguanggao_back);
		adminguanggao_back.setOnClickListener(this);
		btn_paixu.setOnClickListener(this);
		btn_shenheguanggaoye.setOnClickListener(this);
		// The popup is built once and reused; its button listeners are attached again each time
		// replace is chosen.
		view = this.getLayoutInflater().inflate(R.layout.sex_popup_window, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		men_button = (Button) view.findViewById(R.id.men);
		women_button = (Button) view.findViewById(R.id.women);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
		// One operations dialog serves every long press; the recommend button is hidden, so only
		// replace and delete remain, and both route to onClick.
		dialog = MyDialog.createDialog(this,R.layout.caidanliebiao_caozuo);
		tv_caozuo = (TextView) dialog.findViewById(R.id.tv_caozuo);
		update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
		update.setText("更换图片");
		delete = (Button) dialog.findViewById(R.id.shanchucitiao);
		delete.setText("删除图片");
		tuijieshangpin = (Button) dialog.findViewById(R.id.tuijieshangpin);
		tuijieshangpin.setVisibility(View.GONE);
		delete.setOnClickListener(this);
		update.setOnClickListener(this);
		initData();
		lv_date_item.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int clickedPosition, long arg3) {
				// Saved for the dialog buttons, which read list at this index; returning true
				// consumes the long press.
				position = clickedPosition;
				dialog.show();
				return true;
			}
		});
	}
	private MyDialog dialog;
	private TextView tv_caozuo;
	private Button update;
	private Button delete;
	private Button tuijieshangpin;
	private int position;
	/**
	 * Shared callback for both requests, branching on methodName; errors, empty responses and
	 * network failures are only logged.
	 */
	private WebServicesHandler wsh= new WebServicesHandler(this) {
		//成功获取数据
		@SuppressWarnings({ "unchecked" })
		@Override
		public void successGetInfos(final Context context,final Map<String, Object> connMap,
				final String methodName) {
			  if("getFirstPageRunningImageList".equals(methodName)) {//获取后台广告列表数据方法
				     list =(List<Map<String, Object>>) connMap.get("connList");
	                 // A first row that contains a "getFirstPageRunningImageList" key marks "no
	                 // data", so the adapter is left unchanged; list has already been reassigned
	                 // above and then holds that row.
	                 if (!list.get(0).containsKey("getFirstPageRunningImageList")) {//判断是否获取到数据
	                	 adapterAdmin=new AdminGuangGao(context,list);
	                	 lv_date_item.setAdapter(adapterAdmin);
	                	 System.out.println("============list======>>>>>"+list);
		             }
		          }else if("deleteAdvertise".equals(methodName)){
		        	  List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
		        	  System.err.println("=============deleteadvertise============="+list);
		        	  Toast.makeText(AdminGuangGaoWeiHu.this, "图片删除成功", Toast.LENGTH_LONG).show();
		        	  // Rebuilding the activity runs onCreate again, and its initData reloads the
		        	  // list without the deleted advertisement.
		        	  recreate();
		          }
		}
		//获取数据异常
		@Override
		public void getDataError(Context context, String methodName) {
			Log.e("zz", "+++++++getDataError+++++");
		}
		//获取数据为空
		@Override
		public void noInfos(Context context, String methodName) {
			Log.e("zz", "+++++++noInfos+++++");
		}
		//网络异常
		@Override
		public void netWorkError(Context context, String methodName) {
			Log.e("zz", "+++++++netWorkError+++++");
		}
	};
	
	/**
	 * Requests up to 50 running advertisements of type 150 from page 0 with no name filter;
	 * without a network it opens NetworkPromptActivity instead and list keeps its current rows.
	 */
	private void initData() {
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", 0);//当前页
		param.put("Integer", 50);//每页行数
		param.put("Integer", 150);//广告类型
		param.put("String", null);//广告名称
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask task = new CurrencyTask("getFirstPageRunningImageList", param, wsh,this) {
				};
			task.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adminguanggao_back://返回
			   finish();
			  break;
		case R.id.btn_paixu://广告排序
			    Intent p=new Intent(this,GuangGaPaiXuActivity.class);
			    p.putExtra("ADMIN", "1");
			    // Hands the rows currently loaded to the sort screen, with ADMIN set to "1".
			    p.putExtra("lists",(Serializable)list);
			    startActivity(p);
			  break;		
		case R.id.btn_shenheguanggaoye://审核广告页
			  Intent sheng=new Intent(this,ShenHeGuangGaoActivity.class);
			  startActivity(sheng);
			  break;
		case R.id.xiugaimingcheng:
			dialog.dismiss();//更换图片
			// The id is taken now, so the later upload targets the row that was long-pressed even
			// though the popup and camera come in between.
			N_PICID = list.get(position).get("N_PICID").toString();
			// Lets onActivityResult perform the upload; each result branch clears it afterwards.
			IsTiHuan=true;
			item.setText("获取图片方式");
			men_button.setText("拍照");
			women_button.setText("从手机相册里选择");
			popupWindow.showAtLocation(rel_admin, Gravity.BOTTOM, 0, 0);
			// Attaching a listener again replaces the earlier one, so only one listener per button
			// is active.
			men_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
					cameraDir=Environment.getExternalStorageDirectory().toString()+MapApps.SD_CAMERAIMG_2;
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					Date curDate = new Date();
					// The yyyyMMddHHmmss pattern plus ".jpg" gives a 14-digit name, so two shots
					// taken within the same second share one path.
					fileName = format.format(curDate) + ".jpg";
					File file = new File(cameraDir);	
					if(!file.exists()) {
						file.mkdirs();
					}
					strImgPath = cameraDir+fileName;
					photoPath = new    File(strImgPath);  
					if(SDCardUtil.checkSDCardPresent()) {
						// Without a card no output location is passed, and the request-108 branch
						// then shows the missing-card message instead of uploading.
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoPath));
					}
					startActivityForResult(cameraintent, 108);
					popupWindow.dismiss();
				}
			});
			women_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// startActivityForResult throws when no app can handle the pick intent; the
					// catch shows the no-album message in that case.
					try {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent
						.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						startActivityForResult(intent, 109);
					} catch (Exception e) {
						Toast.makeText(AdminGuangGaoWeiHu.this, "手机系统中未找到相册",Toast.LENGTH_SHORT).show();
					}

				}
			});
			cannel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			break;
		case R.id.shanchucitiao:
			dialog.dismiss();
			delPic();
			break;			
		default:
			break;
		}		
	}
	//删除
	private void delPic() {
		WebServicesMap param = new WebServicesMap();
		String tmpPicID = list.get(position).get("N_PICID").toString();
		param.put("Integer", Integer.parseInt(tmpPicID));
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask task = new CurrencyTask("deleteAdvertise", param, wsh,this) {
			};
			task.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
		
	}
	/**广告信息适配器
	 * */
	class AdminGuangGao extends BaseAdapter
	{ 	
		/**
		 * Swaps the rows and calls notifyDataSetChanged so the ListView redraws from the new list.
		 */
		public void setListMap(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			notifyDataSetChanged();
		}
		Context context;
		List<Map<String,Object>> listMap;
		private AsyncImageLoader asyncImageLoader;
		private Bitmap defaultBmp;
		/**
		 * This constructor leaves listMap null, so getCount reports zero rows.
		 */
		public AdminGuangGao(Context context, String mmlx) {
			super();
			this.context = context;
			this.mmlx = mmlx;
		}
		String mmlx="";
		@SuppressWarnings("deprecation")
		public AdminGuangGao(Context context,List<Map<String,Object>> listMap)//构造方法
		{
			this.context=context;
	 		this.listMap=listMap;
	 		this.asyncImageLoader = new AsyncImageLoader();
			//获取默认图片
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
			defaultBmp= bd.getBitmap();
		}
		@Override
		public int getCount() {
			// A null listMap counts as zero rows.
			return listMap!=null?listMap.size():0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// On a recycled view this new holder is replaced by the one stored in the tag when the
			// view was inflated.
			ViewHolder viewHolder = new ViewHolder();
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.admin_adapter_item, null);
				viewHolder.im_sjgg_image= (ImageView) convertView.findViewById(R.id.im_sjgg_image);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.tv_kaishi = (TextView) convertView.findViewById(R.id.tv_kaishi);
				viewHolder.tv_jieshu = (TextView) convertView.findViewById(R.id.tv_jieshu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each key must be present in the row because toString is called on its value
			// directly; text is set only when the value is neither empty nor the string "null".
			String commonName = listMap.get(position).get("commonName").toString();
			if (commonName!=null && !commonName.equals("") && !commonName.equals("null"))
			{
				viewHolder.tv_name.setText(commonName);
			}
			String N_ADDRESS_TYPE = listMap.get(position).get("N_ADDRESS_TYPE").toString();
			if (N_ADDRESS_TYPE!=null && !N_ADDRESS_TYPE.equals("") && !N_ADDRESS_TYPE.equals("null"))
			{
				// "1" shows a merchant advertisement; any other non-empty value, for example "2",
				// shows a product advertisement.
				if(N_ADDRESS_TYPE.equals("1"))
				{
					viewHolder.tv_type.setText("商家广告");
				}else
				{
					viewHolder.tv_type.setText("商品广告");
				}

			}
			String D_START = listMap.get(position).get("D_START").toString();
			if (D_START!=null && !D_START.equals("") && !D_START.equals("null"))
			{
				viewHolder.tv_kaishi.setText(D_START);
			}
			String D_END = listMap.get(position).get("D_END").toString();
			if (D_END!=null && !D_END.equals("") && !D_END.equals("null"))
			{
				viewHolder.tv_jieshu.setText(D_END);
			}
			String path = listMap.get(position).get("PICNAME").toString();
			// ImgUtil.img loads the picture named by PICNAME into the row's image view.
			ImgUtil.img(path,viewHolder.im_sjgg_image);
			return convertView;
		}
		class ViewHolder {
			ImageView im_sjgg_image;
			TextView tv_name,tv_type,tv_kaishi,tv_jieshu;
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled or failed results go straight to the superclass.
		switch (resultCode)
		{
		case RESULT_OK:
			switch (requestCode) {
			/*照相获取照片*/
			case 108:
				// The photo was written to strImgPath when the camera was launched, so the path is
				// read from that field and not from the result intent.
				if(SDCardUtil.checkSDCardPresent()){ 
					System.out.println("====picturePath===="+strImgPath);
					picPath_new=strImgPath;
					if(IsTiHuan)
					{
				if(picPath_new!=null){
					// Uploads the new file as an update of N_PICID, passing the cached bitmap for
					// that path; the list is reloaded straight away, and again when the upload
					// returns true.
					ISuser = ImgUtil.uploadFile_ApacheClient(AdminGuangGaoWeiHu.this, 118, "V_PICTURE", N_PICID, "update", picPath_new, picPath_new, BitmapCache.getInstance().getBitmap(picPath_new));
					initData();
				}
				if(ISuser){
					initData();
				}
				// Cleared so that a later result is not uploaded unless replace is chosen again.
				IsTiHuan=false;
			}
			break;
			}else{
				Toast.makeText(AdminGuangGaoWeiHu.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
			break;
			/*从相册获取图片*/
			case 109:
				/*获取图片的路径：*/
				if (data == null) {
					break;
				}
				// The gallery result carries the image Uri, which ImgUtil.getImagePath resolves to
				// a file path.
				picturePath = ImgUtil.getImagePath(AdminGuangGaoWeiHu.this, data);
				picPath_new=picturePath;
				System.out.println("====picturePath===="+picturePath);
				if(IsTiHuan)
				{
					// Cleared here before the upload rather than after it as in the camera branch;
					// either way, one replace choice leads to at most one upload.
					IsTiHuan=false;	
				if(picPath_new!=null){
					ISuser = ImgUtil.uploadFile_ApacheClient(AdminGuangGaoWeiHu.this, 118, "V_PICTURE", N_PICID, "update", picPath_new, picPath_new, BitmapCache.getInstance().getBitmap(picPath_new));
					initData();
				}
				if(ISuser){
					initData();
				}}

			break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);

	
 }
}
