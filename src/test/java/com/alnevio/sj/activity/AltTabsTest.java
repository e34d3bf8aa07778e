/*
 * Robolectric tests for the alternative tab fragments and screens, each run against the test
 * server's database. signIn stores a signed-in shop user and the load flags before every test.
 * host adds a fragment to a bare FragmentActivity, layout gives views a fixed size so lists create
 * their rows, rows waits for a list to fill, and text reads the first data row. The tests check
 * shown text, the intents that clicks start, and the database rows that button presses change; the
 * store-tab tests first wait for head_url to become non-empty.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.common.ConnectionResult;
import com.gs.Fragment.BaiduMapFragment;
import com.gs.Fragment.GoogleMap;
import com.gs.Fragment.GoogleMapFragment;
import com.gs.Fragment.MainMap1;
import com.gs.Fragment.MainBoCui_new;
import com.gs.Fragment.MainHuiYi;
import com.gs.Fragment.MainXiaoShouTongJi;
import com.gs.Fragment.MainXiaoXi;
import com.gs.Fragment.MainXiaoXi2;
import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The alternative tabs, each hosted as its own screen: incubator messages (MainXiaoXi, MainXiaoXi2)
 * and answering one (DataDetailPage_XiaoXi), sales statistics (MainXiaoShouTongJi), the store tabs
 * MainBoCui_new and MainHuiYi with the incubator entries, the Google map tab and the switchable map tab.
 */
public class AltTabsTest extends AppTestBase {

	@Before
	public void signIn() {
		// Every test starts signed in as user 1 of department 100 with role 3.
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		// as MainTabActivity_NEW flags its tabs to load
		UtilTool.storeString(app(), "isRefresh_dingdan", "true");
		UtilTool.storeString(app(), "isRefresh_money", "true");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		// Empty on purpose, so storeTab can wait for it to change.
		UtilTool.storeUser(app(), "head_url", "");
		UtilTool.storeString(app(), "isLoginorNotSJ", "true");
		MainXiaoXi.OP_ID = "101"; // as a new process starts (the tab last shown is kept in a static)
	}

	/** Hosts the fragment in a plain support FragmentActivity, as MainDingDan2 hosts MainDingDan. */
	private static View host(Fragment fragment) {
		// executePendingTransactions applies the commit at once, so getView is no longer null when
		// it is laid out.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		layout(fragment.getView());
		return fragment.getView();
	}

	/**
	 * Exact 480 by 1600 specs make lists create their child views; without a layout, getChildAt
	 * returns null.
	 */
	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 1600);
	}

	/** Waits for the first row of the list and lays the list out. */
	private static ListView rows(View root, int listId) throws Exception {
		ListView list = (ListView) root.findViewById(listId);
		// The adapter counts a header and a footer (see the count of 4 below), so a count above
		// two means at least one data row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		layout(root);
		layout(list);
		return list;
	}

	private static String text(ListView list, int id) {
		// Child 0 is the header, so child 1 is the first data row.
		return ((TextView) list.getChildAt(1).findViewById(id)).getText().toString();
	}

	private String column(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void projectTalkRequestListedOpenedAndAgreed() throws Exception {
		ListView list = rows(host(new MainXiaoXi()), R.id.dingDanList_sell);
		assertEquals("创客空间", text(list, R.id.tv_mj_order_date));
		assertEquals("想了解项目", text(list, R.id.tv_mj_order_time));
		assertEquals("约谈中", text(list, R.id.tv_mj_order_status));

		// Position 1 is the first data row; the intent it starts carries FID 501.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals("501", open.getStringExtra("FID"));
		DataDetailPage_XiaoXi detail = Robolectric.buildActivity(DataDetailPage_XiaoXi.class, open).setup().get();
		assertEquals("同意约谈", ((TextView) detail.findViewById(R.id.btn_shenhe)).getText().toString());
		// Agreeing hides btn_shenhe and sets N_YTZTID of appointment 541 to 2.
		detail.findViewById(R.id.btn_shenhe).performClick();
		waitFor(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.findViewById(R.id.btn_shenhe).isShown());
		assertEquals("2", column("SELECT N_YTZTID FROM TBL_YUETAN WHERE N_YTID = 541"));
	}

	@Test
	public void meetingSignUpsOnTheThirdTabAndRefused() throws Exception {
		View root = host(new MainXiaoXi());
		rows(root, R.id.dingDanList_sell);
		((ViewPager) root.findViewById(R.id.vp_mj_order)).setCurrentItem(2);
		layout(root);
		ListView list = rows(root, R.id.dingDanList_sell2);
		assertEquals("创客空间", text(list, R.id.tv_mj_order_date));
		assertEquals("报名中", text(list, R.id.tv_mj_order_status));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals("521", open.getStringExtra("FID"));
		DataDetailPage_XiaoXi detail = Robolectric.buildActivity(DataDetailPage_XiaoXi.class, open).setup().get();
		// Refusing the sign-up sets N_HYBMZT of 551 to 3.
		detail.findViewById(R.id.btn_bohui).performClick();
		waitFor(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", column("SELECT N_HYBMZT FROM TBL_HYBM WHERE N_HYBMID = 551"));
	}

	@Test
	public void messagePageOpensWithoutWaitingForItsPicture() throws Exception {
		Intent open = new Intent(app(), DataDetailPage_XiaoXi.class).setAction("huiyi").putExtra("OP_ID", "105")
				.putExtra("FID", "521").putExtra("KEY_ID", "551").putExtra("N_YIZTID", "2").putExtra("tableName", "TBL_CYHY")
				.putExtra("layerCode", "false").putExtra("picture", MapApps.PIC_PATH + "?name=meeting.jpg");
		// Setup is timed while the network stays silent; with a picture extra set it must still
		// finish in under 5000 ms.
		long millis = millisWithSilentNetwork(() -> Robolectric.buildActivity(DataDetailPage_XiaoXi.class, open).setup());
		assertTrue(millis + " ms", millis < 5000);
	}

	@Test
	public void answeredSignUpsMeetingIsEditedFromItsPage() throws Exception {
		// SJSHZT, myself_flag "true" and showdetailFlag "yes" are all set before the page is
		// built, and the edit entry is expected to be visible.
		UtilTool.storeUser(app(), "SJSHZT", "审核通过");
		// as the meetings tab of MainXiaoXi opens a sign-up that was agreed
		Intent open = new Intent(app(), DataDetailPage_XiaoXi.class).setAction("huiyi").putExtra("OP_ID", "105")
				.putExtra("FID", "521").putExtra("KEY_ID", "551").putExtra("N_YIZTID", "2").putExtra("tableName", "TBL_CYHY")
				.putExtra("layerCode", "false").putExtra("showdetailFlag", "yes").putExtra("myself_flag", "true");
		DataDetailPage_XiaoXi detail = Robolectric.buildActivity(DataDetailPage_XiaoXi.class, open).setup().get();
		View edit = detail.findViewById(R.id.maintop_myself_denglu);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] form = new Intent[1];
		waitFor(() -> (form[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(TableUpdate.class.getName(), form[0].getComponent().getClassName());
		assertEquals("521", form[0].getStringExtra("FID"));
	}

	@Test
	public void myMessagesScreenShowsMeetingSignUpsAsSignUps() throws Exception {
		// opened from MainHuiYi's 我的消息 while the tabs are flagged to load (isRefresh_dingdan, set above)
		MainXiaoXi2 screen = Robolectric.buildActivity(MainXiaoXi2.class).setup().get();
		View root = screen.getWindow().getDecorView();
		layout(root);
		((ViewPager) root.findViewById(R.id.vp_mj_order)).setCurrentItem(2);
		layout(root);
		ListView list = rows(root, R.id.dingDanList_sell2);
		assertEquals("报名中", text(list, R.id.tv_mj_order_status));
		// 5 + 11 = 16, the length of a yyyy-MM-dd HH:mm time.
		assertEquals(5 + 11, text(list, R.id.tv_mj_order_time).length()); // V_BMSJ "yyyy-MM-dd HH:mm"
	}

	@Test
	public void messagesReloadedOnResumeStayOnTheTabShown() throws Exception {
		// The controller is kept so the screen can be paused and resumed later.
		org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric
				.buildActivity(FragmentActivity.class).setup();
		MainXiaoXi messages = new MainXiaoXi();
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commit();
		screen.get().getSupportFragmentManager().executePendingTransactions();
		View root = messages.getView();
		layout(root);
		rows(root, R.id.dingDanList_sell);
		((ViewPager) root.findViewById(R.id.vp_mj_order)).setCurrentItem(2);
		layout(root);
		ListView list = rows(root, R.id.dingDanList_sell2);
		// a new sign-up, and the tabs flagged to load again, as MainTabActivity_NEW does
		server.getDatabase().createStatement().execute("INSERT INTO TBL_HYBM (N_HYBMID, N_HYID, DEPT_ID, N_HYBMZT)"
				+ " VALUES (552, 522, '200', '1')");
		UtilTool.storeString(app(), "isRefresh_dingdan", "true");
		// With the flag set true again, pause and resume must reload the third page rather than
		// the first.
		screen.pause().resume();
		// Waits until 552 appears as the second data row; 551 must stay first, with four entries
		// in total.
		waitFor(() -> list.getAdapter().getCount() > 3
				&& "552".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(2)).get("N_HYBMID")));
		assertEquals("551", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("N_HYBMID"));
		assertEquals(4, list.getAdapter().getCount()); // header, the two sign-ups, footer
	}

	@Test
	public void myMessagesScreenOpenedAgainLoadsTheTabSwitchedTo() throws Exception {
		// the tabs' load flag was used up by an earlier visit
		UtilTool.storeString(app(), "isRefresh_dingdan", "false");
		MainXiaoXi2 screen = Robolectric.buildActivity(MainXiaoXi2.class).setup().get();
		View root = screen.getWindow().getDecorView();
		layout(root);
		((ViewPager) root.findViewById(R.id.vp_mj_order)).setCurrentItem(2);
		layout(root);
		ListView list = rows(root, R.id.dingDanList_sell2);
		assertEquals("报名中", text(list, R.id.tv_mj_order_status));
	}

	@Test
	public void salesStatisticsShowEachShopsAcceptedOrders() throws Exception {
		ListView list = rows(host(new MainXiaoShouTongJi()), R.id.dingDanList_sell);
		assertEquals("绿箭侠一号店", text(list, R.id.tv_shangjianame));
		assertEquals("销售额：33元", text(list, R.id.tv_orderPrice)); // orders 2 and 3, not the new order 1
		assertEquals("销售订单：2笔", text(list, R.id.tv_acceptNum));
	}

	@Test
	public void consumptionStatisticsShowEachBuyer() throws Exception {
		View root = host(new MainXiaoShouTongJi());
		rows(root, R.id.dingDanList_sell);
		((ViewPager) root.findViewById(R.id.vp_mj_order)).setCurrentItem(1);
		layout(root);
		ListView list = rows(root, R.id.dingDanList_sell1);
		assertEquals("李顾客", text(list, R.id.tv_user_name));
		assertEquals("消费金额：18元", text(list, R.id.tv_singleorderprice));
		assertEquals("购买订单：1笔", text(list, R.id.tv_acceptnum));
		assertEquals("积分：0", text(list, R.id.tv_dqjf));
	}

	@Test
	public void reviewsTabShowsReviewsAndTakesTheShopsReply() throws Exception {
		// hosted as in hometabhost, whose root the reply popup is shown over
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		android.widget.FrameLayout container = new android.widget.FrameLayout(a);
		container.setId(R.id.main_tab_container);
		a.setContentView(container);
		MainXiaoShouTongJi tab = new MainXiaoShouTongJi();
		a.getSupportFragmentManager().beginTransaction().add(R.id.main_tab_container, tab).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		View root = tab.getView();
		layout(root);
		rows(root, R.id.dingDanList_sell);
		((ViewPager) root.findViewById(R.id.vp_mj_order)).setCurrentItem(2);
		layout(root);
		ListView list = rows(root, R.id.dingDanList_sell2);
		assertEquals("牛肉面", text(list, R.id.shangpin_name));
		list.getChildAt(1).findViewById(258).performClick(); // 评论 under the review without a reply
		// Idling the main looper lets the popup show before getLatestPopupWindow reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		((android.widget.EditText) popup.findViewById(R.id.pinglunneirong)).setText("谢谢惠顾");
		popup.findViewById(R.id.pl_add_tiJiao).performClick();
		// column throws a checked exception, which the lambda wraps so the waitFor condition can
		// call it.
		waitFor(() -> {
			try {
				return "谢谢惠顾".equals(column("SELECT V_SJHFPJNR FROM TBL_PINGJIA WHERE N_PJID = 1"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static View storeTab(Fragment tab) throws Exception {
		View v = host(tab);
		waitFor(() -> !"".equals(UtilTool.getUserStr(app(), "head_url"))); // status, then the avatar
		return v;
	}

	@Test
	public void newStoreTabLoadsTheAccountStatus() throws Exception {
		View v = storeTab(new MainBoCui_new());
		assertEquals("shop01", ((TextView) v.findViewById(R.id.my_name)).getText().toString());
		assertEquals("您的商家信息审核已通过，买家可直接下单交易", ((TextView) v.findViewById(R.id.tv_bohuiyuanying)).getText().toString());
	}

	@Test
	public void incubatorStoreTabOpensTheIncubatorScreens() throws Exception {
		View v = storeTab(new MainHuiYi());
		// Parallel arrays: clicking entry i must start screen i.
		int[] entries = { R.id.my_xiangmu, R.id.my_myxiaoxi, R.id.my_tuandui, R.id.my_huiyi, R.id.my_fuhuaqi, R.id.my_youziren };
		Class<?>[] screens = { MyXiangMuActivity.class, MainXiaoXi2.class, MyTuanDuiActivity.class, MyHuiYiActivity.class,
				MyFuHuaQiActivity.class, DataDetailPage.class };
		for (int i = 0; i < entries.length; i++) {
			v.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		}
		// 我的投资人 opens investor 24
		v.findViewById(R.id.my_youziren).performClick();
		Intent investor = shadowOf(app()).getNextStartedActivity();
		assertEquals("24", investor.getStringExtra("FID"));
		assertEquals("touziren", investor.getAction());
	}

	@Test
	public void googleMapTabMarksTodaysOrders() throws Exception {
		// The refresh flag and the coordinates are stored before the tab is added.
		UtilTool.storeString(app(), "isRefresh_map", "true");
		UtilTool.storeString(app(), "G_latitude", "39.930");
		UtilTool.storeString(app(), "G_longitude", "116.404");
		UtilTool.storeString(app(), "G_address", "北京市东城区景山前街");
		// the host holds the Google map fragment (R.id.map_google) the tab looks up
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The SupportMapFragment is placed under R.id.map_google before GoogleMap is added, since
		// the tab looks it up there.
		android.widget.FrameLayout mapBox = new android.widget.FrameLayout(a);
		mapBox.setId(R.id.map_google);
		a.setContentView(mapBox);
		a.getSupportFragmentManager().beginTransaction().add(R.id.map_google, new SupportMapFragment()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		SupportMapFragment map = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_google);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GoogleMap()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// Reads a field named markers of the map class by reflection; it waits for at least two
		// and then requires exactly two.
		java.lang.reflect.Field markers = com.google.android.gms.maps.GoogleMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		waitFor(() -> {
			try {
				return ((List<?>) markers.get(map.getMap())).size() >= 2;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(2, ((List<?>) markers.get(map.getMap())).size()); // today's orders 1 and 2
	}

	@Test
	@Config(shadows = MapLabelTest.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
	public void switchableMapTabChangesBetweenBaiduAndGoogle() throws Exception {
		// The shadow's status is set to SUCCESS before the tab is hosted.
		MapLabelTest.PlayServices.status = ConnectionResult.SUCCESS;
		UtilTool.storeString(app(), "G_latitude", "39.930");
		UtilTool.storeString(app(), "G_longitude", "116.404");
		MainMap1 tab = new MainMap1();
		View v = host(tab);
		// The tab first shows BaiduMapFragment in map_relativelayout.
		assertEquals(BaiduMapFragment.class, tab.getChildFragmentManager().findFragmentById(R.id.map_relativelayout).getClass());
		v.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		// Applies the child transaction the dialog choice committed, so the check sees the new map
		// fragment.
		tab.getChildFragmentManager().executePendingTransactions();
		assertEquals(GoogleMapFragment.class, tab.getChildFragmentManager().findFragmentById(R.id.map_relativelayout).getClass());
		v.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_bdmap).performClick();
		tab.getChildFragmentManager().executePendingTransactions();
		assertEquals(BaiduMapFragment.class, tab.getChildFragmentManager().findFragmentById(R.id.map_relativelayout).getClass());
	}
}
