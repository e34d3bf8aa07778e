/*
 * Plays the push service by sending PushReceiver its broadcasts: action 10001 carries a JSON
 * payload as UTF-8 bytes and action 10002 carries a client id. The tests then check spoken text,
 * notifications, stored preferences, refresh broadcasts and started activities. signIn resets the
 * static tab state, stores user 1 of department 100 with one pending order, and registers a
 * receiver that collects every com.refresh.do and com.refresh.myself broadcast in order. Spoken
 * text is read from the synthesizer's private list, which grows across tests, so each test
 * compares only the entries added after its own count.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gs.Fragment.MainDingDan;
import com.gs.getui.PushReceiver;
import com.gs.net.InitService;
import com.gs.util.UtilTool;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push messages (PushReceiver): the test plays the push server by sending its broadcasts. */
public class PushReceiverTest extends AppTestBase {
	/**
	 * Holds the refresh broadcasts in arrival order; a new list is made for each test instance.
	 */
	private final List<Intent> broadcasts = new ArrayList<>();

	@Before
	public void signIn() {
		// Static fields the push handling and the main screen read and change, reset so that no
		// earlier test's values carry over.
		MainTabActivity_NEW.biaoQian = 0;
		MainTabActivity_NEW.dcfs = "";
		MainDingDan.fragmentNO = 2;
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "my_user_name", "shop01");
		UtilTool.storeString(app(), "WCLDDSL", "1");
		BroadcastReceiver listener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		};
		IntentFilter filter = new IntentFilter("com.refresh.do");
		filter.addAction("com.refresh.myself");
		app().registerReceiver(listener, filter);
	}

	@After
	public void stopVoiceLoop() {
		// the new-order voice loop stops once nothing is pending
		UtilTool.storeString(app(), "WCLDDSL", "0");
	}

	private void push(String json) {
		// The explicit component delivers the broadcast straight to PushReceiver; the payload goes
		// as bytes, not as a string.
		app().sendBroadcast(new Intent(app(), PushReceiver.class).putExtra("action", 10001)
				.putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
	}

	@SuppressWarnings("unchecked")
	private static List<String> spoken() {
		try {
			// Looks the field up on the synthesizer's runtime class, and returns the live list,
			// not a copy.
			Field f = MapApps.mSpeechSynthesizer.getClass().getDeclaredField("spoken");
			f.setAccessible(true);
			return (List<String>) f.get(MapApps.mSpeechSynthesizer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void newOrderIsAnnouncedAndOpensTheOrdersTab() throws Exception {
		// With role 3 and the box marked, the splash stores pushmarker 3, which the wait below
		// needs before any push is sent.
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		waitFor(() -> "3".equals(UtilTool.getString(app(), "pushmarker")));
		int before = spoken().size();
		push("{\"status\":\"Success\",\"title\":\"新订单\",\"content\":\"您有一条新订单，请及时处理\",\"dcfs\":\"1\","
				+ "\"N_TABLENUMBER\":\"\"}");
		// ddState becomes "0" once the new-order push has been handled.
		waitFor(() -> "0".equals(UtilTool.getString(app(), "ddState")));
		waitFor(() -> spoken().subList(before, spoken().size()).contains("您有一条新订单"));
		Notification n = notifications().get(0);
		assertEquals("您有一条新订单，请及时处理", shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainTabActivity_NEW.class.getName(), tap.getComponent().getClassName());
		// Tapping the notification opens the main screen on index 2, the orders tab.
		assertEquals("2", tap.getStringExtra("currentIndex"));
		waitFor(() -> !broadcasts.isEmpty());
		assertEquals("update", broadcasts.get(0).getStringExtra("Refresh"));

		// the main screen opens on the orders tab, which loads the takeaway orders
		Intent open = nextStarted();
		assertEquals(MainTabActivity_NEW.class.getName(), open.getComponent().getClassName());
		// The receiver starts the main screen itself, outside any activity, so the Intent carries
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		MainTabActivity_NEW main = Robolectric.buildActivity(MainTabActivity_NEW.class, open).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.radio_two)).isChecked());
		TextView pending = (TextView) main.getSupportFragmentManager().findFragmentById(R.id.fragement_dingdan)
				.getView().findViewById(R.id.radio_xz);
		// The pending tab shows the one unhandled order loaded for this user.
		waitFor(() -> pending.getText().toString().equals("未处理(1)"));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_mj_order)).getCurrentItem());
		// Opening the main screen leaves the static tab state at its reset values.
		assertEquals(0, MainTabActivity_NEW.biaoQian);
		assertEquals("", MainTabActivity_NEW.dcfs);
	}

	@Test
	public void reviewNoticeIsSpoken() throws Exception {
		int before = spoken().size();
		// A verify notice is only spoken: no notification is posted and the tab index stays 0.
		push("{\"status\":\"Success\",\"verify\":\"2\"}");
		waitFor(() -> spoken().subList(before, spoken().size()).contains("您有一条修改后的审核信息请注意查看"));
		// Runs any work still queued so that a late notification would be caught.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());
		assertEquals(0, MainTabActivity_NEW.biaoQian);
	}

	@Test
	public void signedInElsewhereSignsOut() throws Exception {
		// A Token status signs the user out: the stored user fields and pending count are cleared,
		// com.refresh.myself is sent and a notification shows the content.
		push("{\"status\":\"Token\",\"title\":\"下线通知\",\"content\":\"你的账号已在其他设备上登陆\"}");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("你的账号已在其他设备上登陆", ShadowToast.getTextOfLatestToast());
		assertEquals("", UtilTool.getUserStr(app(), "USER_ID"));
		assertEquals("", UtilTool.getUserStr(app(), "DEPT_ID"));
		assertEquals("", UtilTool.getUserStr(app(), "my_user_name"));
		assertEquals("0", UtilTool.getString(app(), "WCLDDSL"));
		assertEquals("com.refresh.myself", broadcasts.get(0).getAction());
		assertEquals("你的账号已在其他设备上登陆", shadowOf(notifications().get(0)).getContentText().toString());
	}

	@Test
	public void clientIdIsKeptForGetuiOnly() throws Exception {
		String cid = "0123456789abcdef0123456789abcdef";
		// With pushmarker 1 the client id is stored under MapApps.CID, and InitService is stopped.
		UtilTool.storeString(app(), "pushmarker", "1");
		app().sendBroadcast(new Intent(app(), PushReceiver.class).putExtra("action", 10002).putExtra("clientid", cid));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cid, UtilTool.getString(app(), MapApps.CID));
		assertEquals(InitService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

		// With pushmarker 3 a new client id is ignored and the first one stays stored, though
		// InitService is still stopped.
		UtilTool.storeString(app(), "pushmarker", "3");
		app().sendBroadcast(new Intent(app(), PushReceiver.class).putExtra("action", 10002)
				.putExtra("clientid", "ffffffffffffffffffffffffffffffff"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cid, UtilTool.getString(app(), MapApps.CID));
		assertEquals(InitService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void clientIdMarksTheSignedInUserOnline() throws Exception {
		String cid = "0123456789abcdef0123456789abcdef";
		UtilTool.storeString(app(), "pushmarker", "1");
		app().sendBroadcast(new Intent(app(), PushReceiver.class).putExtra("action", 10002).putExtra("clientid", cid));
		// The server marks user 1 online with the client id as token; this happens asynchronously,
		// so the query is polled.
		waitFor(() -> {
			try (ResultSet rs = server.getDatabase().createStatement()
					.executeQuery("SELECT V_TOKEN FROM TBL_USER WHERE N_USERID = 1 AND N_ISONLINE = 1")) {
				return rs.next() && cid.equals(rs.getString(1));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
