/*
 * Robolectric tests for the coupon list and coupon detail screens, checked against the backend
 * server's database. The @Before hook stores user 1, department 100 and role 3. Each test opens a
 * screen, finds the published or unpublished page, acts through list clicks and dialog buttons,
 * and checks rows, toasts, started intents and SQL results.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's coupons (YouHuiActivity) and one coupon's detail (YouHuiDetialActivity). */
public class YouHuiActivityTest extends AppTestBase {
	private YouHuiActivity screen;

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
	}

	/** The list of page 0 (published) or 1 (not published), once loaded. */
	private ListView open(int page) throws Exception {
		screen = Robolectric.buildActivity(YouHuiActivity.class).setup().get();
		ListView published = pageList(0);
		// The lists fill after setup() returns, so each page is awaited until its adapter has more
		// than two entries.
		waitFor(() -> published.getAdapter() != null && published.getAdapter().getCount() > 2);
		if (page == 1) {
			screen.findViewById(R.id.history_youhui).performClick();
			waitFor(() -> pageList(1).getAdapter() != null && pageList(1).getAdapter().getCount() > 2);
		}
		return pageList(page);
	}

	/** The list of a page, told apart by its "none" text. */
	private ListView pageList(int page) {
		// Pages are found by their placeholder text rather than by child index, so the lookup does
		// not rest on the order in which the pager added them. A page that has not been created
		// yet gives an AssertionError.
		ViewGroup pager = screen.findViewById(R.id.youhui_viewPager);
		String none = page == 0 ? "暂无已发布优惠信息" : "暂无未发布优惠信息";
		for (int i = 0; i < pager.getChildCount(); i++) {
			View view = pager.getChildAt(i);
			if (none.equals(((TextView) view.findViewById(R.id.zanwu_sell)).getText().toString())) {
				return view.findViewById(R.id.dingDanList_sell);
			}
		}
		throw new AssertionError("no page " + page);
	}

	/** The text of view id in data row i (after the list's header). */
	private static String rowText(ListView list, int i, int id) {
		// Adapter position 0 is the header, so data row 0 is read from position 1.
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
	}

	private String one(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void listsPublishedAndUnpublishedCoupons() throws Exception {
		ListView published = open(0);
		assertEquals(3, published.getAdapter().getCount());
		assertEquals("满30减5", rowText(published, 0, R.id.youhui_yxname));
		assertEquals("满30可用", rowText(published, 0, R.id.tv_tiaojian));
		// The first published coupon shows its name, its spending condition and a claimed share of
		// 0%.
		assertEquals("已经领取了0%", rowText(published, 0, R.id.yhJinDu));
		screen.findViewById(R.id.history_youhui).performClick();
		ListView unpublished = pageList(1);
		waitFor(() -> unpublished.getAdapter() != null);
		assertEquals("新店立减3元", rowText(unpublished, 0, R.id.youhui_yxname));
	}

	@Test
	public void publishesAnUnpublishedCoupon() throws Exception {
		ListView unpublished = open(1);
		// Position 1 is the first coupon after the header. The click opens its dialog, whose
		// xiugaimingcheng button publishes it.
		unpublished.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		// The placeholder sits in the list's parent page. When it turns visible, the unpublished
		// page is empty, and the database then marks coupon 2 published.
		View none = ((View) unpublished.getParent()).findViewById(R.id.zanwu_sell);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无未发布优惠信息", ((TextView) none).getText().toString());
		assertEquals("1", one("SELECT N_FBZT FROM TBL_YHQ WHERE N_YHID = 2"));
	}

	@Test
	public void deletesOnlyAnEndedUnclaimedCoupon() throws Exception {
		// First round: a far-future end time means the coupon has not ended, so deletion is
		// refused with a toast.
		server.getDatabase().createStatement().execute("UPDATE TBL_YHQ SET V_ENDTIME = '2099-12-31' WHERE N_YHID = 1");
		ListView published = open(0);
		published.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		waitFor(() -> "优惠券未过期或已有用户领取！".equals(ShadowToast.getTextOfLatestToast()));

		// Second round: the coupon has ended but N_USED is 3, so deletion is still refused. The
		// toast is reset first, so the wait needs a new toast rather than the old one.
		server.getDatabase().createStatement().execute("UPDATE TBL_YHQ SET V_ENDTIME = '2020-12-31', N_USED = 3 WHERE N_YHID = 1");
		ShadowToast.reset();
		published.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		waitFor(() -> "优惠券未过期或已有用户领取！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", one("SELECT COUNT(*) FROM TBL_YHQ WHERE N_YHID = 1"));

		// Third round: the coupon has ended and is unclaimed, so deletion goes through, and the
		// list drops from three entries to two.
		server.getDatabase().createStatement().execute("UPDATE TBL_YHQ SET N_USED = 0 WHERE N_YHID = 1");
		published.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		waitFor(() -> published.getAdapter().getCount() == 2);
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_YHQ WHERE N_YHID = 1"));
	}

	@Test
	public void addOpensTheCouponForm() throws Exception {
		open(0);
		screen.findViewById(R.id.add_youhui).performClick();
		Intent add = nextStarted();
		assertEquals(TableAdd.class.getName(), add.getComponent().getClassName());
		assertEquals("88", add.getStringExtra("OP_ID"));
		assertEquals("yhq", add.getAction());
	}

	@Test
	public void detailShowsTheCouponAndRetriesOnATap() throws Exception {
		// The server is stopped before the screen opens, so the first load fails and the wait
		// layer shows the tap-to-retry message.
		server.stop();
		Intent intent = new Intent(app(), YouHuiDetialActivity.class).putExtra("N_YHID", "1");
		YouHuiDetialActivity detail = Robolectric.buildActivity(YouHuiDetialActivity.class, intent).setup().get();
		TextView wait = detail.findViewById(R.id.wait_text);
		waitFor(() -> "加载失败，点击屏幕重新加载".equals(wait.getText().toString()));

		// A new server replaces the old one. Its port is written to http.proxyPort so the retry
		// reaches it.
		server = new BackendServer(0);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Tapping the wait layer retries. The layer hides once coupon 1 loads, and then its fields
		// are checked.
		detail.findViewById(R.id.wait_lay).performClick();
		waitFor(() -> detail.findViewById(R.id.wait_lay).getVisibility() == View.GONE);
		assertEquals("满30减5", ((TextView) detail.findViewById(R.id.text1)).getText().toString());
		assertEquals("2026-01-01 至 2027-12-31", ((TextView) detail.findViewById(R.id.text2)).getText().toString());
		assertEquals("消费满 30 元使用", ((TextView) detail.findViewById(R.id.text3)).getText().toString());
		assertEquals("5 元", ((TextView) detail.findViewById(R.id.text4)).getText().toString());
		assertEquals("全店通用", ((TextView) detail.findViewById(R.id.text5)).getText().toString());
	}
}
