/*
 * Shows stores in two lists, with districts on the left and stores on the right. The left list is
 * a fixed all-districts entry followed by the keys of VisitSQL's site data. The right list shows
 * either every store grouped under letter headings (ContentAdapter) or the store names of one
 * chosen district (TextAdapter5). The VisitSQL arrives in the launching intent or, when absent, is
 * loaded here. SideBar letter touches scroll the grouped list through ContentAdapter's section
 * lookup, and tapping a store in either mode opens ShenHeZhuangTaiActivity with the name as NAME.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.TextAdapter4;
import com.gs.adapter.TextAdapter5;
import com.gs.util.UtilTool;
import com.gs.util.VisitSQL;
import com.gs.view.SideBar;
import com.gs.view.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MoreHotStore extends Activity implements OnClickListener,
		OnTouchingLetterChangedListener,OnItemClickListener,OnTouchListener{
	private LinearLayout linear,btnBack,btnSearch;
	private SideBar sb;
	private ListView lv1,lv2;
	private Intent i;
	private HashMap<Character, ArrayList<String>> hm; // 查询结果展示
	private TextAdapter4 ta;
	/**
	 * Non-null only while a single district is shown, so onItemClick uses it to tell which mode
	 * the right list is in.
	 */
	private TextAdapter5 tba;
	private TextView ctv;
	private ContentAdapter ca;
	/**
	 * Maps each district name to a map whose keys are that district's store names; the Integer
	 * values are not read in this class.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> m;
	private VisitSQL vs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_hot_store);
		// 将当前Activity添加到列表
		MapApps.addActivity(this);
		
		btnBack = (LinearLayout) this.findViewById(R.id.moreHotStoreBack);
		btnSearch = (LinearLayout) this.findViewById(R.id.moreHotStoreSearch);
		btnBack.setOnTouchListener(this);
		btnSearch.setOnClickListener(this);

		linear = (LinearLayout) this.findViewById(R.id.sidebar);
		// The sidebar is built in code and placed into the layout's sidebar container; letter
		// touches call back onTouchingLetterChanged.
		sb = new SideBar(this, "MoreHotStore");
		linear.addView(sb);
		sb.setOnTouchingLetterChangedListener(this);

		lv1 = (ListView) this.findViewById(R.id.xianContentList);
		lv2 = (ListView) this.findViewById(R.id.contentList);

		i = getIntent();
		vs = (VisitSQL)i.getSerializableExtra("VISIT_DATA");
		// With no data passed in, categories and then the stores for the saved shiId are loaded
		// locally.
		if(vs == null){
			vs = new VisitSQL();
			vs.initCategoryData(this);
			String shiId = UtilTool.getString(this, "shiId");
			vs.initStoreData(shiId, this);
		}
		m = vs.getSiteData();
		hm = vs.getHm();
		ca = new ContentAdapter(hm);

		ArrayList<String> alist = new ArrayList<String>();
		alist.add("全部商区");
		// LinkedHashMap keeps insertion order, so districts appear as VisitSQL added them;
		// position 0 is the all entry, so district k sits at position k+1.
		alist.addAll(VisitSQL.changeSetToList(m.keySet()));
		ta = new TextAdapter4(this, alist, 0);
		lv1.setAdapter(ta);
		lv1.setOnItemClickListener(this);

		lv2.setAdapter(ca);
	}

	@Override
	public void onClick(View v) {
		// Store rows built by ContentAdapter carry their name as tag, so a non-null tag means a
		// store tap; a null tag with any other id, such as the search button, does nothing.
		String name = (String) v.getTag();
		if (name == null) {
			switch (v.getId()) {
			case R.id.moreHotStoreBack:
				finish();
				break;
			}
		} else {
			i = new Intent(this,ShenHeZhuangTaiActivity.class);
			System.out.println("======="+"name"+name);
			i.setAction("ShenHeZhuangTaiActivity");
			i.putExtra("NAME",name);
        	startActivity(i);
		}
	}

	// 拼音检索
	@Override
	public void onTouchingLetterChanged(String c) {
		// Uses ContentAdapter's letter arithmetic, e.g. touching "C" selects row 2; a letter
		// outside the adapter's range yields -1.
		lv2.setSelection(ca.getPositionForSection(c.charAt(0)));
	}
	// ListView itemClick
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String clickedItemName;
		switch (parent.getId()) {
		case R.id.xianContentList: {
			// Moves the highlight to the tapped district and redraws the left list.
			ta.setSelectPosition(position);
			ta.notifyDataSetChanged();// 手动刷新
			String xianName = (String) ta.getItem(position);
			if (xianName.equals("全部商区")) {
				// Going back to all districts restores the grouped adapter and the sidebar;
				// clearing tba makes contentList clicks ignored below, because grouped rows handle
				// their own clicks through onClick.
				lv2.setAdapter(ca);
				tba = null;
				lv2.setTag(xianName);
				sb.setVisibility(View.VISIBLE);
			} else {
				// Letter lookup only fits the grouped adapter, so the sidebar is hidden while one
				// district is listed.
				sb.setVisibility(View.INVISIBLE);
				tba = new TextAdapter5(this, VisitSQL.changeSetToList(m.get(xianName).keySet()), null);
				lv2.setAdapter(tba);
				lv2.setTag(xianName);
				// The right list gets an item listener only here, after a district is chosen.
				lv2.setOnItemClickListener(this);
			}
			break;
		}
		case R.id.contentList:
			if (tba != null) {
				clickedItemName = (String) tba.getItem(position);
				// Placeholder entries containing this marker text are only shown as a toast and
				// open nothing.
				if (clickedItemName.contains("目前没有热点")) {
					Toast.makeText(this, clickedItemName, Toast.LENGTH_SHORT).show();
					return;
				}
				i = new Intent();
				i.setClass(this, ShenHeZhuangTaiActivity.class);
				i.setAction("ShenHeZhuangTaiActivity");
				i.putExtra("NAME", clickedItemName);
				System.out.println("========clickedItemName:"+clickedItemName);
				this.startActivity(i);
				// Unlike a tap in grouped mode, opening a store from a single district also closes
				// this screen.
				this.finish();
			} 
			break;
		}
	}
	
	/**
	 * Position p stands for letter 'A'+p, and getCount is the number of letter keys, so rows cover
	 * the first getCount letters starting at 'A'.
	 */
	class ContentAdapter extends BaseAdapter implements SectionIndexer {
		private HashMap<Character, ArrayList<String>> hm1;

		public ContentAdapter(HashMap<Character, ArrayList<String>> hm) {
			this.hm1 = hm;
		}
		@Override
		public int getCount() {
			return hm1.keySet().size();
		}
		@Override
		public Object getItem(int position) {
			return hm1.get((char) ('A' + position));
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 布局转换，便于动态呈现数据内容
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is one letter heading followed by one clickable TextView per store under
			// that letter; taps reach the activity's onClick with the store name as tag.
			char c = (char) ('A' + position);
			TextView tv = new TextView(MoreHotStore.this);
			tv.setPadding(10, 0, 0, 0);
			tv.setText(new StringBuilder().append((char) ('A' + position))
					.toString());
			tv.setBackgroundResource(R.color.letterBackground);
			tv.setClickable(false);
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(MoreHotStore.this);
				ll.setOrientation(LinearLayout.VERTICAL);
				convertView = ll;
				ll.addView(tv);
				ArrayList<String> al = hm1.get(c);
				for (String string : al) {
					ctv = new TextView(MoreHotStore.this);
					ctv.setPadding(10, 5, 0, 5);
					ctv.setTextColor(Color.BLACK);
					ctv.setText(string);
					ctv.setTag(string);
					ctv.setBackgroundResource(R.drawable.search_clicked_background);
					ctv.setOnClickListener(MoreHotStore.this);
					ll.addView(ctv);
				}
				return convertView;
			} else {
				// A recycled row still holds another letter's children, so it is emptied before
				// being refilled.
				LinearLayout ll = (LinearLayout) convertView;
				ll.removeAllViews();
				ll.addView(tv);
				ArrayList<String> al = hm1.get(c);
				for (String string : al) {
					ctv = new TextView(MoreHotStore.this);
					ctv.setPadding(10, 5, 0, 5);
					ctv.setTextColor(Color.BLACK);
					ctv.setText(string);
					ctv.setTag(string);
					ctv.setBackgroundResource(R.drawable.search_clicked_background);
					ctv.setOnClickListener(MoreHotStore.this);
					ll.addView(ctv);
				}
				return convertView;
			}
		}
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				if (section == 'A' + i)
					return i;
			}
			return -1;
		}
		@Override
		public Object[] getSections() {
			return null;
		}
		@Override
		public int getSectionForPosition(int position) {
			// Inverse of the position mapping: position 2 gives 'C'.
			return 'A' + position;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The back button swaps to the pressed image while the finger is inside, finishes on
		// release inside, and resets the image when the finger moves out; returning true consumes
		// the touch so later events of the gesture keep arriving.
		switch (v.getId()) {
		case R.id.moreHotStoreBack: {
			Rect r = new Rect();
			v.getLocalVisibleRect(r);
			// 触点在按钮内时切换按下效果，抬起时返回
			if (r.contains((int) event.getX(), (int) event.getY())) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.findViewById(R.id.btn_fanhui).setBackgroundResource(R.drawable.zc_fanhui);
				} else {
					v.findViewById(R.id.btn_fanhui).setBackgroundResource(R.drawable.zc_fanhui_selected);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
			} else {
				v.findViewById(R.id.btn_fanhui).setBackgroundResource(R.drawable.zc_fanhui);
			}
			break;
		}
		}
		return true;
	}
	
	
	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate, so the shared activity list drops this
		// screen.
		super.onDestroy();
		// 将Activity从容器中清除
		MapApps.removeActivity(this);

	}
}
