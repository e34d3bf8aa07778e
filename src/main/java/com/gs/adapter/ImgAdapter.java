/*
 * Shows local image paths as a gallery of thumbnails, each with a delete control and two rotate
 * buttons. Two of the constructors fill BitmapCache through createNewPicture before any row is
 * drawn, decoding small bitmaps with ImgUtil.getSmallBitmap. getView only reads the cache, so with
 * the other two constructors each row shows whatever the cache already holds for its path. Each
 * button carries its path, image view, bitmap and partner button as tags, and touches on the
 * buttons go to the hosting context.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.T;
import com.alnevio.sj.activity.R;

import java.io.File;
import java.util.List;

public class ImgAdapter extends BaseAdapter
{
	
	/**
	 * Static and overwritten by createNewPicture and getView, so it holds the last bitmap touched
	 * by any instance.
	 */
	public static Bitmap bm = null;
	private Context context;
	private String imgFailFlag = null;  //图片加载失败标志
	private int rotatePosition = -1; //下发上传图片位置
	private boolean isZheng = true;   //下发上传图片旋转标志
	private List<String> listItems;
	private LinearLayout parentGallery;
	private LayoutInflater inflater;

	

	// 本地上传图片等
	public ImgAdapter(Context context, List<String> list)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		listItems = list;
		createNewPicture(listItems);
	}
	// 本地上传图片等
	public ImgAdapter(Context context, List<String> list,LinearLayout parentGallery)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		listItems = list;
		this.parentGallery = parentGallery;    //分类里使用
		createNewPicture(listItems);
	}
	  //下发上传图片倒转
	public ImgAdapter(Context context,List<String> list,int rotatePosition,boolean isZheng){
		this.context = context;
		inflater = LayoutInflater.from(context);
		listItems = list;
		this.rotatePosition = rotatePosition;
		this.isZheng = isZheng;
	}
	
	public ImgAdapter(Context context, List<String> list,String imgFailFlag)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		listItems = list;
		this.imgFailFlag = imgFailFlag;
	}
	

	/**
	 * For each path, a missing cache entry is decoded and cached, and a cached Bitmap that has
	 * been recycled is decoded again and replaces it. Any other entry is read back unchanged.
	 * Entries are keyed by the path string.
	 */
	public  static void createNewPicture(List<String> stringlist)
	{
    for(int i=0;i<stringlist.size();i++){
		String imgUrl = stringlist.get(i);
	    if(BitmapCache.getInstance().getBitmap(imgUrl)==null){
	    	bm = ImgUtil.getSmallBitmap(imgUrl);
	    	BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
	    }else{
	    	if(BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap){
	    		if(BitmapCache.getInstance().getBitmap(imgUrl).isRecycled()){
	    			bm = ImgUtil.getSmallBitmap(imgUrl);
	    			BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
	    		}else{
	    			bm = BitmapCache.getInstance().getBitmap(imgUrl);
	    		}
	    	}else{
	    		bm = BitmapCache.getInstance().getBitmap(imgUrl);
	    	}
	    }
    	
    }
		
	}

	/**
	 * Appends to the existing list rather than replacing it; no bitmaps are decoded for the new
	 * paths and no redraw is requested.
	 */
	public  void setList(List<String> data_new){
		listItems.addAll(data_new);
	}
	

	@Override
	public int getCount()
	{
		return listItems!=null?listItems.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return listItems.get(position);
	}

	//得到当前图片的位置
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		T.ViewHolder3 holder;
		if (convertView == null) {	
			holder = new T.ViewHolder3();	
			
			convertView = inflater.inflate(R.layout.pub_imgdel, null);	
			holder.img_iv = (ImageView) convertView.findViewById(R.id.pub_imgdel_iv);
			holder.img_del = (ImageView) convertView.findViewById(R.id.pub_imgdel_del);
			holder.img_zheng = (ImageButton) convertView.findViewById(R.id.button_zheng);  //下发正转
			holder.img_fan  = (ImageButton) convertView.findViewById(R.id.button_fan);   //下发反转
			convertView.setTag(holder);		
		}
		else 
		{
			holder = (T.ViewHolder3) convertView.getTag();			
		}
		
		   File file=new File("/mnt/sdcard/gskj/smallPic");
	    	if(!file.exists()) {  
	            file.mkdirs();
	    	}
	    	String imgUrl = listItems.get(position);
		   String s = "/mnt/sdcard/gskj/smallPic/small_"+imgUrl.substring(imgUrl.lastIndexOf("/")+1);
		   
		   // Reads only the cache, so a path never put there yields a null bitmap and an empty
		   // image view.
		   bm = BitmapCache.getInstance().getBitmap(imgUrl);
	 								
		   holder.img_iv.setImageBitmap(bm);
		   holder.img_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		   // Only the exact text "true" hides the delete control; any other value, including null,
		   // leaves its visibility untouched.
		   if("true".equals(imgFailFlag)){   //来自打开打开失败的分类
			   holder.img_del.setVisibility(View.GONE);
		   }
				   
		holder.img_del.setTag(R.id.tag_view, holder.img_iv);
		holder.img_del.setTag(R.id.tag_del, position);      //位置
		holder.img_del.setTag(R.id.tag_view, parentGallery);
		holder.img_del.setScaleType(ImageView.ScaleType.FIT_XY);
		
		holder.img_zheng.setTag(imgUrl);
		holder.img_zheng.setTag(R.id.tag_del, holder.img_iv);
		holder.img_zheng.setTag(R.id.tag_view, bm);
		// Each rotate button holds the other under its own id, so a handler for one button can
		// reach its partner.
		holder.img_zheng.setTag(R.id.button_zheng,holder.img_fan);  //正转传反转ImageButton
		
		holder.img_fan.setTag(imgUrl);
		holder.img_fan.setTag(R.id.tag_del,holder.img_iv);
		holder.img_fan.setTag(R.id.tag_view, bm);
		holder.img_fan.setTag(R.id.button_fan,holder.img_zheng); // 反转传正转ImageButton
	
		// The context must implement View.OnTouchListener, or this cast and the two below throw
		// ClassCastException.
		holder.img_del.setOnTouchListener((View.OnTouchListener) context);
		
		holder.img_zheng.setOnTouchListener((View.OnTouchListener)context);
		holder.img_fan.setOnTouchListener((View.OnTouchListener)context);
		
	    
		return convertView;
	}
	


	
}
