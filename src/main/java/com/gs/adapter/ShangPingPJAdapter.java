/*
 * Builds list rows that show a product at the top and, below it, a block assembled in code for
 * every review in the row's map. Each review block holds an avatar, a name, a star image, the
 * review text, an optional picture gallery, and either the reply text or a button. Rows are maps.
 * The "sp" key holds a list whose first map supplies the product name, price and picture. The "pj"
 * key holds the list of review maps. The review button writes the row and review index into static
 * fields of MainXiaoShouTongJi and then sends an empty message to the handler, so the indices
 * travel through those fields rather than in the message.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.Fragment.MainXiaoShouTongJi;
import com.gs.custom_ui.MyGallery;
import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.gs.view.CircleImageView;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangPingPJAdapter extends BaseAdapter {
	// 加载数据
	Context context;
	List<Map<String, Object>> listMap;
	String mmlx = "";
	private AsyncImageLoader asyncImageLoader;
	// 默认头像
	private Bitmap defaultBmp;
	// 加载页面
	private LayoutInflater mInflater;
	// 控件监听

	Handler handler;
	/**
	 * Leaves listMap null, so getCount reports 0 until setListMap supplies data; the handler kept
	 * here is used only by the review buttons built in getView.
	 */
	public ShangPingPJAdapter(Context context, String mmlx, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.mmlx = mmlx;
	}

	public ShangPingPJAdapter(Context context, String mmlx,
			List<Map<String, Object>> listMap) {
		this.context = context;
		this.listMap = listMap;
		this.mmlx = mmlx;
	}

	/**
	 * Replaces the rows and asks the attached list to redraw, then creates the image loader, the
	 * default head bitmap and the inflater; those three fields stay null until this method has run
	 * once.
	 */
	public void setListMap(List<Map<String, Object>> listMap) {
		this.listMap = listMap;
		this.notifyDataSetChanged( );

		// 异步加载图片
		asyncImageLoader = new AsyncImageLoader();

		// The cast requires myself_head_img to resolve to a BitmapDrawable; any other drawable
		// type throws ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.myself_head_img);
		defaultBmp = bd.getBitmap();

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is shown before data arrives.
		return listMap != null ? listMap.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map for the row; position must be inside the current list.
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.shangpingpj_item, null);
		viewHolder.im_diandantupian = (ImageView) view.findViewById(R.id.im_diandantupian);
		viewHolder.shangpin_name = (TextView) view.findViewById(R.id.shangpin_name);
		viewHolder.shangpin_price = (TextView) view.findViewById(R.id.shangpin_price);
		viewHolder.im_user_picture = (ImageView) view.findViewById(R.id.im_user_picture);
		viewHolder.pinglun_name = (TextView) view.findViewById(R.id.pinglun_name);
		viewHolder.pinglun_xjpj = (ImageView) view.findViewById(R.id.pinglun_xjpj);
		viewHolder.pinglun_context = (TextView) view.findViewById(R.id.pinglun_context);
		viewHolder.shangpin_gallery = (LinearLayout) view.findViewById(R.id.shangpin_gallery);
		viewHolder.tv_huifucontext = (TextView) view.findViewById(R.id.tv_huifucontext);
		viewHolder.et_huifucountext = (EditText) view.findViewById(R.id.et_huifucountext);
		viewHolder.layout_rel = (LinearLayout) view.findViewById(R.id.layout_rel);
		viewHolder.rel_pinglun = (RelativeLayout) view.findViewById(R.id.rel_pinglun);
		viewHolder.rel_shangpin_item = (LinearLayout) view.findViewById(R.id.rel_shangpin_item);
		view.setTag(viewHolder);
		// The tag is read straight back after being set, so viewHolder1 is the same object as
		// viewHolder.
		ViewHolder viewHolder1 = (ViewHolder) view.getTag();
		//这里绑定数据
		if(listMap.get(position).containsKey("sp") ){	
			List spxinxi = (List) listMap.get(position).get("sp");
			HashMap<String, Object> sp = (HashMap<String, Object>) spxinxi.get(0);
			String n_caijia = sp.get("N_CAIJIA").toString();
			String v_caiming = sp.get("V_CAIMING").toString();
			viewHolder1.shangpin_name.setText(v_caiming);
			viewHolder1.shangpin_price.setText(n_caijia);
			String path = sp.get("sp_PICPATH").toString();
			ImgUtil.img(path, viewHolder1.im_diandantupian);

		}
		// One params object is shared by the reply label, name, star image, review text and reply
		// text: wrap content with a 10dp right margin converted to pixels, e.g. density 2.0 gives
		// 20px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		float scale = context.getResources().getDisplayMetrics().density;
		lp.setMargins(0, 0, (int) (10 * scale), 0);

		// For each review map, layout1 receives four children in order: the avatar row with a name
		// and star column, the review text, the gallery holder, and the reply row.
		if(listMap.get(position).containsKey("pj") ){	
			List sjxinxi = (List) listMap.get(position).get("pj");
			LinearLayout layout1 = new LinearLayout(context);
			layout1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			layout1.setOrientation(LinearLayout.VERTICAL);
			for(int i =0;i<sjxinxi.size();i++){
				HashMap<String, Object> sj = (HashMap<String, Object>) sjxinxi.get(i);
		    LinearLayout layout2 = new LinearLayout(context);
			layout2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			 LinearLayout layout3 = new LinearLayout(context);
				layout3.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout3.setOrientation(LinearLayout.VERTICAL);
			 LinearLayout layout4 = new LinearLayout(context);
				layout4.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			 LinearLayout layout5 = new LinearLayout(context);
					layout5.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	   LinearLayout layout6 = new LinearLayout(context);
		layout6.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout6.setOrientation(LinearLayout.HORIZONTAL);//添加横向的布局
			TextView tv_texthuifu = new TextView(context);
			tv_texthuifu.setLayoutParams(lp);
			tv_texthuifu.setText("回复：");
			layout6.addView(tv_texthuifu);
			
			CircleImageView image = new CircleImageView(context);
			// The avatar size is a fixed 80 by 80 pixels and is not scaled by density.
			image.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
			String userPicture = sj.get("userPicture").toString();
			ImgUtil.img(userPicture, image);
			TextView tv_name = new TextView(context);
			tv_name.setLayoutParams(lp);
			tv_name.setText(sj.get("userName").toString());
			ImageView plxj = new ImageView(context);
			plxj.setLayoutParams(lp);
			
			// N_XJPJ selects the star image: -1 hides it, 0 to 5 pick start0 to start5, and any
			// other number, an empty value or the text "null" leaves the ImageView empty. A
			// non-integer value makes parseInt throw NumberFormatException.
			String starts1 = sj.get("N_XJPJ").toString();
			if (starts1 == null || starts1.equals("")
					|| starts1.equals("null")) {
			} else {
				switch (Integer.parseInt(starts1)) {
				case -1:
					plxj.setVisibility(View.GONE);
					break;
				case 0:
					plxj.setImageResource(R.drawable.start0);
					break;
				case 1:
					plxj.setImageResource(R.drawable.start1);
					break;
				case 2:
					plxj.setImageResource(R.drawable.start2);
					break;
				case 3:
					plxj.setImageResource(R.drawable.start3);
					break;
				case 4:
					plxj.setImageResource(R.drawable.start4);
					break;
				case 5:
					plxj.setImageResource(R.drawable.start5);
					break;
				default:
					break;
				}
			}
			TextView pinglun_context = new TextView(context);
			pinglun_context.setLayoutParams(lp);
			pinglun_context.setText(sj.get("V_PJNR").toString());
			// picture holds several URLs joined by "###"; empty pieces are dropped, e.g.
			// "a.jpg######b.jpg" splits into "a.jpg", "" and "b.jpg" and keeps two URLs for the
			// gallery. With no picture, layout5 is still added but stays empty.
			String pinglunpicture = sj.get("picture").toString();
			if (pinglunpicture == null || pinglunpicture.equals("")
					|| pinglunpicture.equals("null")) {
			} else {
				String[] tp = pinglunpicture.split("###");
				ArrayList<String> picUrls = new ArrayList<String>();
				for (int j = 0; j < tp.length; j++) {
					if (tp[j] == null || "".equals(tp[j])) {
					} else {
						picUrls.add(tp[j]);
					}
				}
				MyGallery mGallery = new MyGallery(context);
				PjAdapter_Image gga = new PjAdapter_Image(context,
						picUrls);
				mGallery.setAdapter(gga);
				mGallery.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				mGallery.setSpacing(1);
				layout5.addView(mGallery);
			}
			
			
			 // With no V_SJHFPJNR reply, a button follows the reply label; otherwise the reply
			 // text follows it.
			 String v_SjHfpjnr = sj.get("V_SJHFPJNR").toString();
			if (v_SjHfpjnr == null || v_SjHfpjnr.equals("")
					|| v_SjHfpjnr.equals("null")) {
				// The loop index is copied to a final local so the anonymous listener captures
				// this review's index.
				final int gg = i;

				Button btn = new Button(context);
				btn.setLayoutParams(new LinearLayout.LayoutParams(100, 50));
				btn.setId(258);
				btn.setText("评论");
				btn.setPadding(0, 5, 0, 5);
				btn.setBackgroundResource(R.drawable.delect_dingdan);
				btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The static fields are written before the message is sent, because
							// message 111 itself carries no data.
							MainXiaoShouTongJi.pos = position;
							MainXiaoShouTongJi.indexs = gg ;
							handler.sendEmptyMessage(111);
						}
					});
				layout6.addView(btn);
			}else {
				TextView tv_text = new TextView(context);
				tv_text.setLayoutParams(lp);
				tv_text.setText(sj.get("V_SJHFPJNR").toString());
				layout6.addView(tv_text);
			}
			// Children are attached from the innermost layouts outward before layout1 gets the
			// blocks for this review.
			layout4.addView(pinglun_context);
			layout3.addView(tv_name);
			layout3.addView(plxj);
			layout2.addView(image);
			layout2.addView(layout3);
			layout1.addView(layout2);
			
			layout1.addView(layout4);
			layout1.addView(layout5);
			layout1.addView(layout6);
			}
			// All review blocks for the row go into rel_shangpin_item as a single vertical child.
			viewHolder1.rel_shangpin_item.addView(layout1);
		}
		return view;
	}

	/**
	 * Caches the views found in shangpingpj_item for the row being built.
	 */
	class ViewHolder {
		ImageView im_diandantupian, im_user_picture, pinglun_xjpj;

		EditText et_huifucountext;
		LinearLayout shangpin_gallery, layout_rel,rel_shangpin_item;
		RelativeLayout rel_pinglun;
		TextView shangpin_name, shangpin_price, pinglun_name, pinglun_context,
				tv_huifucontext;
	}
}
