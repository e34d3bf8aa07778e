package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import com.gs.adapter.ImgAdapter;
import com.gs.model.ItemBean;
import com.gs.util.BitmapCache;
import com.gs.util.DateFormateUtil;
import com.gs.util.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener{
	private static String chooseTime="";
	private List<Map<String,Object>> list;
 

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;
    
	//SQL Server 插入语句
	public String getinsert_sql1_tableLayout_sqlServer(TableLayout tableLayout,List<ItemBean> listItemBeans,List<Map<String,Object>> list_downlist,int OP_ID,String dept_id,List<Map<String,Object>> list_table2){
		String insert_sql1="insert into "+TBL_NAME+" (";
		String insert_sql1_value=") values (?,"+dept_id+",";
		String PK_ID="";
		insert_sql1+=DealData.getIdName(list_table2)+", dept_id ,";
		for(int i=0;i<tableLayout.getChildCount();i++)
		{
			if (listItemBeans.size()==i)//表单项之外的行不插进数据库
			{
				break;
			}	
			if(listItemBeans.get(i).getDataType().equals("PICTURE")){//遇到图片项停止
				break;
			}
			TableRow view_tl= (TableRow) tableLayout.getChildAt(i);
    			 if("1".equals(listItemBeans.get(i).getDownlistType())){
        			 String value_pkid=((Map<?,?>)((LinearLayout)view_tl.getChildAt(1)).getChildAt(0).getTag()).get("PKID").toString().trim();
        			 PK_ID=listItemBeans.get(i).getEname().toString().trim();
            		 if(!"".equals(value_pkid)){
            			 insert_sql1+=PK_ID+",";
            			 insert_sql1_value+="'"+value_pkid.replace("'", "''")+"'"+",";
            		 }
            	}else if(listItemBeans.get(i).getDataType().equals("NUMBER")){
            		if(!"".equals(((EditText)view_tl.getChildAt(1)).getText().toString().trim())&&(((EditText)view_tl.getChildAt(1)).getText().toString().trim())!=null){
            			insert_sql1+=listItemBeans.get(i).getEname()+",";
            			insert_sql1_value+=new BigDecimal(((EditText)view_tl.getChildAt(1)).getText().toString().trim()).toPlainString()+",";
            		}
            	}
            	else if(listItemBeans.get(i).getDataType().equals("DATE"))
            	{
            		String insert_sql1_value_date= "'"+mYear+"-"+((mMonth+1)>=10 ? (mMonth+1) : "0"+(mMonth+1))+"-"+(mDay>=10 ? (mDay) : "0"+mDay)+"'";
            		insert_sql1+=listItemBeans.get(i).getEname()+",";
            		insert_sql1_value+="select GETDATE(),";
            	}
            	else
            	{
            		 if(!"".equals(((EditText)view_tl.getChildAt(1)).getText().toString().trim())&&(((EditText)view_tl.getChildAt(1)).getText().toString().trim())!=null){
            			 insert_sql1+=listItemBeans.get(i).getEname()+",";
            			 //单引号转义，防止输入内容破坏语句
            			 insert_sql1_value+="'"+((EditText)view_tl.getChildAt(1)).getText().toString().trim().replace("'", "''")+"',";
            		 }
            	}
			}
			insert_sql1=insert_sql1.substring(0,insert_sql1.length()-1);

			insert_sql1_value=insert_sql1_value.substring(0,insert_sql1_value.length()-1);
			insert_sql1_value+=")";
			return insert_sql1+insert_sql1_value;
	}
	
	//----------------------日期控件-------------------
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
    
    private String updateDisplay(Button btn) {
    	String str = new StringBuilder()
            // Month is 0 based so add 1
            .append(mYear).append("-")
            .append(mMonth + 1 < 10 ? "0"+(mMonth + 1) : (mMonth + 1)).append("-")
            .append(mDay < 10 ? "0"+mDay : mDay).append(" ")
            .append(mHour < 10 ? "0"+mHour:mHour).append(":")
            .append(mMinute<10 ? "0"+mMinute:mMinute).append(":")
            .append(mSecond<10 ? "0"+mSecond:mSecond).toString();
    	btn.setText(str);
    	return str;
    }
   
    public void setAdapter(Spinner downSpinner,List<String> list_acc,Context context){
    	ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list_acc);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        downSpinner.setAdapter(adapter);
    }
  
    //获取图片布局
    public void getImgLayout(Context context,LinearLayout ll,List<String> list,int itemw,int itemh)
    {
    	LinearLayout ll_gallery=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.pub_gallery,null);
    	
    	Gallery ch_gallery=(Gallery)ll_gallery.findViewById(R.id.pub_gallery_gallery);
    	ImgAdapter imgAdapter=new ImgAdapter(context,list);
    	ch_gallery.setAdapter(imgAdapter);
    	ll.addView(ll_gallery);
    	
    }
    
    
    private Dialog showTimeShowDialog(int id) {
    	Calendar c =Calendar.getInstance();
		final int choose_year =c.get(Calendar.YEAR),choose_month=c.get(Calendar.MONTH),choose_day=c.get(Calendar.DAY_OF_MONTH);
		final int choose_minute=c.get(Calendar.MINUTE),choose_hour=c.get(Calendar.HOUR_OF_DAY);
	   LinearLayout ll=(LinearLayout)LayoutInflater.from(TableAdd.this).inflate(R.layout.timeshow,null);
	   final TextView tv_date=(TextView)ll.findViewById(R.id.tv_date);

	   DatePicker datePicker = (DatePicker) ll.findViewById(R.id.datepicker); 
	   TimePicker timepicker=(TimePicker)ll.findViewById(R.id.timepicker);
		chooseTime=choose_year+"-"+(choose_month+1)+"-"+choose_day+" "+choose_hour+":"+choose_minute+":0";
		
		tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0)); 
		
		timepicker.setIs24HourView(true);
  	  
		//初始化日期监听事件 
	datePicker.init(choose_year, choose_month, choose_day, new DatePicker.OnDateChangedListener(){ 
	                  @Override 
	                  public void onDateChanged(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) { 
	                      chooseTime = year+"-"+(monthOfYear+1)+"-"+dayOfMonth + " "+chooseTime.split(" ")[1];
	                      tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
	                  }
		}); 
		timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				chooseTime= chooseTime.split(" ")[0]+" " +hourOfDay + ":"+ minute + ":0";
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});		 
    	Dialog mDialog = new AlertDialog.Builder(this)
	      .setTitle(id)
	      .setView(ll)
	      .setNegativeButton("设  置" ,new DialogInterface.OnClickListener() {
	  		
	  		@Override
	  		public void onClick(DialogInterface dialog, int which) {
	  			currency_btn.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));				
	  		}
	  	})
	     
	      .create();
    	
        return mDialog;
    }
    private Dialog showDayShowDialog(int id) {
    	Calendar c =Calendar.getInstance();
		final int this_year =c.get(Calendar.YEAR),this_month=c.get(Calendar.MONTH),this_day=c.get(Calendar.DAY_OF_MONTH);
	   LinearLayout ll=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.timeshow,null);
	   final TextView tv_date=(TextView)ll.findViewById(R.id.tv_date);
	   DatePicker dp=(DatePicker)ll.findViewById(R.id.datepicker);
	   TimePicker tp=(TimePicker)ll.findViewById(R.id.timepicker);
	   tp.setVisibility(View.GONE);//隐藏时间选项
	   if(this_month<9){
			chooseTime =this_year+"-"+"0"+(this_month+1)+"-"+this_day;
		}else{
			chooseTime =this_year+"-"+(this_month+1)+"-"+this_day;
		}
		tv_date.setText(chooseTime);
	   dp.init(this_year, this_month, this_day, new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if(monthOfYear<9){
				chooseTime=year+"-"+"0"+(monthOfYear+1)+"-"+dayOfMonth;
			}else{
				chooseTime=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			}
			tv_date.setText(chooseTime);
		}
	});
	   return new AlertDialog.Builder(this)
	   .setTitle(id)
	   .setView(ll)
	   .setNegativeButton("设  置" ,new DialogInterface.OnClickListener() {
	  		
	  		@Override
	  		public void onClick(DialogInterface dialog, int which) {
	  			currency_btn.setText(chooseTime);				
	  		}
	  	})
	   .create();
    }
    
    /**
	 * 检查两个输入框是否为空；标志为false或输入框为null时返回"true"
	 * @param e1
	 * @param e2
	 * @return 为空的输入框名称，否则为"true"
	 */
    private EditText e1=null,e2=null;
	public static boolean issuep=true;
	public static String getIssue(EditText e1, EditText e2) {
    	if(!issuep)
    		return "true";
    	if(e1!=null && e2!=null) {
    		if("".equals(e1.getText().toString().trim()))
        		return "e1";
        	if("".equals(e2.getText().toString().trim()))
        		return "e2";
        	return "true";
    	}
    	return "true";
	}
	private int OP_ID=0;
	private String TBL_NAME=null;
	 private Bitmap bm=null;
	 private List<Map<String,Object>> list_downlist=null;
	 private String layerCode="";
	 private LinearLayout inflate;
	 private String CATEGORY="";
	 private String CATEGORY_NAME="";
	 private List<Map<String, Object>> list_table;
	 private List<ItemBean> listItemBeans;
	 private List<String> list_imgUrl=null;
	 private Button currency_btn=null;
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK        			
				&& event.getRepeatCount() == 0) {
    		
    		if(list_imgUrl!=null){
				for(int i=0;i<list_imgUrl.size();i++){
					if(Variable.imageMap.get(list_imgUrl.get(i))!=null){
						if(!((Bitmap)Variable.imageMap.get(list_imgUrl.get(i))).isRecycled()){
							((Bitmap)Variable.imageMap.get(list_imgUrl.get(i))).recycle();
						}
					}
				}
			}
    		if(getIntent().getAction() != null) {
	    		if(getIntent().getAction().equals("datalistAdd")){
					Intent intent3=new Intent(TableAdd.this,DataListPage.class);
					intent3.putExtra("OP_ID", OP_ID+"");
					intent3.putExtra("tableName", TBL_NAME);
					intent3.putExtra("layerCode", layerCode);
					intent3.putExtra("CATEGORY", CATEGORY);
					intent3.putExtra("NAME", CATEGORY_NAME);
					intent3.setAction("TableAdd");
					startActivity(intent3);
				}
    		}
			finish();
    	}
		return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * 将缓存中的图片以JPEG格式写入SD卡本地目录
     * @param list_img_localUrl 图片路径列表
     * @return 写入后的本地图片全路径列表，列表为空时返回null
     */
    public List<String> createRotateLocalPictures(List<String> list_img_localUrl) {
    	try{
    		if (list_img_localUrl!=null && list_img_localUrl.size()!=0) {
        		
        		List<String> l2=new ArrayList<String>();
    			String img_url=null;
    			FileOutputStream fos =null;
    			for (int i=0;i<list_img_localUrl.size();i++) {
    				img_url=list_img_localUrl.get(i);
					//从缓存获取图片
					bm=BitmapCache.getInstance().getBitmap(img_url);
	    			if (bm!=null) {
	    				try {
	    					String local_imageBasePath="/mnt/sdcard/gskj/localImage";//图片暂存的本地目录
	    					File file=new File(local_imageBasePath);
	    					if (!file.exists()) {
	    						file.mkdirs();
	    					}
	    					local_imageBasePath=local_imageBasePath+"/"+img_url.substring(img_url.lastIndexOf("/")+1);
	    					l2.add(local_imageBasePath);//记录本地路径
	    					
	    					fos = new FileOutputStream(local_imageBasePath);
	    					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    					
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    					
	    				}finally{
	    					if (fos!=null) {
		    					try {
									fos.flush();
									fos.close();
		    					} catch (IOException e) {
									e.printStackTrace();
								}
	    					}
	    				}
					}
		     		
    			}
    			return l2;
    		}
    		return null;
        	
    	} catch (Throwable thrown) {
			throw rethrow$(thrown);
    	}
	}
}
