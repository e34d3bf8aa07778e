package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.model.ItemBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener
{    
	private List<ItemBean> listItemBeans;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	/**
	 * Static, so the static validator can read these and every instance shares the same
	 * selections.
	 */
	private static String selectedItem1; // 级联选择的第一个SpinnerItem对应的数据
	private static String selectedItem2; // 级联选择的第二个SpinnerItem对应的数据
	private static String selectedItem3; // 级联选择的第三个SpinnerItem对应的数据
	private static String selectedItem4; // 级联选择的第四个SpinnerItem对应的数据
	private Intent intent;
	private File sdcardTempFile;
	public String getDecideNetwork() 
	{
		ConnectivityManager connManager = (ConnectivityManager) TableAdd.this
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 先判断WIFI是否已连接，再判断移动网络是否已连接
		String Decide = "gprsfail";
		android.net.NetworkInfo.State state1 = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state1) 
		{
			Decide = "gprswin";
		} 
		else
		{
			android.net.NetworkInfo.State state = connManager
			.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
		}
		// "gprswin" when WIFI or mobile is connected, otherwise "gprsfail".
		return "" + Decide;
	} 

	   /*
	    * 
	        * 功能:初始化营业时间
	        * 参数
	        *        输入参数:spinner:营业时间的spinner
	     */
	    private synchronized void initSpinnertime(Spinner spinner,int beginhour,int beginminute,int endhour,int endminute)
		{
	        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
	        
	        spinner.setPrompt("请选择营业时间");
	        List<String> mItems = new ArrayList<String>();
	        Date date=new Date();
	        date.setHours(beginhour);
	        date.setMinutes(beginminute);
	        Date date1=new Date();
	        date1.setHours(endhour);
	        date1.setMinutes(endminute);
	        this.timeChange(sdf, mItems, date, date1);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,mItems );
	        spinner.setAdapter(adapter);
	    }
	    private synchronized void initSpinnertimeData(Spinner spinner)
		{
	        
	        spinner.setPrompt("未选择营业时间");
	        List<String> mItems = new ArrayList<String>();
	        mItems.add("请选择");
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,mItems );
	        spinner.setAdapter(adapter);
	    }
	    /*时间变化封装：以30分钟为间隔生成时间列表
	     * 
	     */
	    private void timeChange(SimpleDateFormat sdf,List<String> mItems,Date date1,Date date2)
		{
	    	mItems.add("请选择");
	    	 // Step of 30 minutes, end included: 8:00 to 9:00 gives "请选择", "8:00", "8:30", "9:00".
	    	 // The start Date passed in is advanced in place.
	    	 while(date1.getTime()<=date2.getTime()){
	             String temp=sdf.format(date1);
	             int hour=date1.getHours();
	             int minute=date1.getMinutes();
	             minute=minute+30;
	             // Only a minute of exactly 60 carries into the hour, so the start minute should
	             // be 0 or 30 for the steps to stay on the half hour.
	             if(minute==60){
	                 hour++;
	                 minute=0;
	             }
	             date1.setHours(hour);
	             date1.setMinutes(minute);
	             // Hour 24 rolls the Date to the next day and "H:mm" would print "0:00", so the
	             // last two slots are added as literals and the loop stops.
	             if (hour==24 && minute==0){
	                 mItems.add("23:30");  
	                 mItems.add("24:00");
	                 break;
	             }
	             mItems.add(temp);           
	         }
		}
	/*
	 * 方法作用：检查tableLLayout当前页面是否有空值的
	 * 输入参数：1）tableLayout：当前View；
	 *         2）listItemBeans:各行对应的子项
	 *输出参数：1）boolean:true/false
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static boolean getIsNull_tableLayout(Context context, TableLayout tableLayout,List<ItemBean> listItemBeans, String flagStr) {
		//若第一个元素的seqid为"1"，就要删除它
		boolean isNull = true;
		// Drops a leading seqid "1" bean from the caller's list so bean i lines up with table row
		// i. An empty list throws here.
		if(listItemBeans.get(0) !=null && "1".equals(listItemBeans.get(0).getSeqid())){
			listItemBeans.remove(listItemBeans.get(0));
		}
		// Returns false after a toast at the first required field left empty, and true when every
		// checked row is filled.
		for (int i = 0; i < listItemBeans.size(); i++) {
			// Rows with the appert id, hidden rows and rows whose second child is a Button are not
			// checked.
			if (tableLayout.getChildAt(i).getId() == R.id.appert) { // 不包括定位控件
			} else {
				TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
				if (view_tl.getVisibility() == View.GONE) {
				} else {
					if(view_tl.getChildAt(1) instanceof Button){
						
					}else{
						// Only plain input rows (downlistType "0") that are not nullable
						// (isnullable "0") are validated.
						if ("0".equals(listItemBeans.get(i).getDownlistType()) && "0".equals(listItemBeans.get(i).getIsnullable())) {
							if ("2".equals(listItemBeans.get(i).getSeqid())&& view_tl.getChildAt(1) instanceof TextView&& "".equals(((TextView) view_tl.getChildAt(1)).getText().toString().trim())) {
								Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
								isNull = false;
								return isNull;
							} else if ("2".equals(listItemBeans.get(i).getSeqid())&& view_tl.getChildAt(1) instanceof EditText&& "".equals(((EditText) view_tl.getChildAt(1)).getText().toString().trim())) {
								Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
								isNull = false;
								return isNull;
							} else if ("DATE".equals(listItemBeans.get(i).getDataType())&& "".equals(((TextView) view_tl.getChildAt(1)) .getText().toString().trim())) {
								Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
								isNull = false;
								return isNull;
							}
							if ("32".equals(listItemBeans.get(i).getSeqid())) {
								
							}
							if ("PICTURE".equals(listItemBeans.get(i).getDataType())) {
								
							}
							// Phone row: at least one of its EditText children must hold non-blank
							// text. The joined string is only tested for emptiness.
							if (listItemBeans.get(i).getSeqid().equals("41")) {
								LinearLayout phone = (LinearLayout) ((ViewGroup) view_tl.getChildAt(1)).getChildAt(0);
								String phoneStr = "";
								for (int j = 0; j < phone.getChildCount(); j++) {

									if (phone.getChildAt(j) instanceof EditText
											&& !TextUtils.isEmpty(((EditText) phone.getChildAt(j)).getText().toString().trim())) {
										
										if (TextUtils.isEmpty(phoneStr))
											phoneStr = ((EditText) phone .getChildAt(j)).getText().toString() .trim();
										else {
											phoneStr += ((EditText) phone .getChildAt(j)).getText().toString() .trim() + " ";
										}

									}
								}
								if (phoneStr.equals("")) {
									Toast.makeText(context, "请至少填写一个联系电话", Toast.LENGTH_LONG).show();
									isNull = false;
									return isNull;
								}
								continue;
							} else if (listItemBeans.get(i).getSeqid().equals("55")) {
									// On the update screen the four selections are read from
									// TableUpdate's static fields instead of this class's.
									if(flagStr.equals("update")){
										selectedItem1=TableUpdate.selectedItem1;
										selectedItem2=TableUpdate.selectedItem2;
										selectedItem3=TableUpdate.selectedItem3;
										selectedItem4=TableUpdate.selectedItem4;
									}
									// Each pair (1,2) and (3,4) must be either both chosen or both
									// left at "请选择".
									if (("请选择".equals(selectedItem1) && !"请选择".equals(selectedItem2))
											|| (!"请选择".equals(selectedItem3) && "请选择".equals(selectedItem4))
											||("请选择".equals(selectedItem3) && !"请选择".equals(selectedItem4))
											|| (!"请选择".equals(selectedItem1) && "请选择".equals(selectedItem2))) {
										Toast.makeText(context,
												"请正确填写<" + listItemBeans.get(i).getCname() + ">", Toast.LENGTH_LONG) .show();
										isNull = false;
										return isNull;
									}
									else if (selectedItem1.equals(selectedItem2) && selectedItem3.equals(selectedItem4)) {
										Toast.makeText(context,"请正确填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
										isNull = false;
										return isNull;
									}
								} else {
									// Seqid "60" needs no value; every other row here is read as
									// an EditText.
									if (listItemBeans.get(i).getSeqid().equals("60")) {

									} else if ("".equals(((EditText) view_tl.getChildAt(1)).getText().toString().trim())) {
										Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
										isNull = false;
										return isNull;
									}
								}
							}
						}
					}
				}
		}
		return isNull;
	}
	private void getSpinner(View view)
	{
		spinner1 = (Spinner) view.findViewById(R.id.yysj1_btn);
		spinner2 = (Spinner) view.findViewById(R.id.yysj2_btn);
		spinner3 = (Spinner) view.findViewById(R.id.yysj3_btn);
		spinner4 = (Spinner) view.findViewById(R.id.yysj4_btn);
	}

    private void startPhotoZoom(Uri uri) {
		try {
			sdcardTempFile=new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
			// The name has one-second resolution, so an older file with the same name is removed
			// first.
			if (sdcardTempFile.exists()) {
				sdcardTempFile.delete();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		 intent.putExtra("aspectX", 1);/*X方向上的比例*/
		 intent.putExtra("aspectY", 1);/* Y方向上的比例*/

		 // outputX , outputY : 裁剪图片宽高
		 intent.putExtra("outputX", 300);// 定义系统裁剪图片的宽度
		 intent.putExtra("outputY", 300);// 定义系统裁剪图片的高度
		

		// With return-data false the cropped 300x300 image is written to sdcardTempFile rather
		// than returned in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);/*人脸识别*/

		intent.putExtra("output", Uri.fromFile(sdcardTempFile));

		// Request code 105 identifies this crop result when it comes back to this activity.
		startActivityForResult(intent, 105);
		}catch(Exception e){
			 Toast.makeText(this,"未找到图片裁剪工具",Toast.LENGTH_SHORT).show();  
		}
	}

	protected String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
    
}
