/*
 * Opens the MyEstablishment card for one enterprise the way the review list does and waits until
 * the enterprise's name appears. It then presses approve or reject and checks the toast, the
 * screen started next and the INI_SJSQ_QY row on the test server's database. Rejection goes
 * through ShenHeBoHui, which refuses an empty reason before it saves a typed one. Enterprise 302
 * is still waiting and enterprise 2 is already reviewed, and that decides whether the buttons are
 * shown.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The enterprise review card (MyEstablishment): approve, or reject with a reason (ShenHeBoHui). */
public class MyEstablishmentTest extends AppTestBase {
	/**
	 * Set by open(); each test calls open before it touches the screen.
	 */
	private MyEstablishment screen;

	@Before
	public void signInAsAdmin() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "JHXT_GISGLY");
		// A static flag on ShenHeZhuangTaiActivity, cleared so that no earlier test's value
		// carries over.
		ShenHeZhuangTaiActivity.isClick = false;
	}

	/** Opens the card of an enterprise as the review list would, with lssj_qyid and n_roleid. */
	private void open(String qyid, String name) throws Exception {
		Intent intent = new Intent(app(), MyEstablishment.class);
		intent.putExtra("lssj_qyid", qyid);
		intent.putExtra("n_roleid", "JHXT_GISGLY");
		screen = Robolectric.buildActivity(MyEstablishment.class, intent).setup().get();
		// The card loads its data asynchronously; the name appearing marks the load as done.
		waitFor(() -> name.equals(text(R.id.qy_name)));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String one(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			// The first column of the first row, or null when the query finds no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void approvingAWaitingEnterpriseReturnsToTheReviewList() throws Exception {
		open("302", "王府井小吃有限公司");
		assertEquals("010-66660300", text(R.id.qy_tel));
		assertEquals("北京市东城区王府井大街20号", text(R.id.qy_dizhi));
		assertEquals("2026-03-02 10:00:00", text(R.id.qy_sqsj));
		assertEquals("小吃、饮品", text(R.id.qy_scfw));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_shenhe).getVisibility());

		screen.findViewById(R.id.btn_shenhe).performClick();
		waitFor(() -> "审核成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Approval starts ShenHeZhuangTaiActivity and finishes the card.
		assertEquals(ShenHeZhuangTaiActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("审核通过", one("SELECT N_SQZTID FROM INI_SJSQ_QY WHERE N_QYID = 302"));
	}

	@Test
	public void reviewedEnterpriseShowsNoButtons() throws Exception {
		open("2", "绿箭侠餐饮有限公司");
		// The buttons are hidden with INVISIBLE, not GONE, so they still take up space.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_shenhe).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_bohui).getVisibility());
	}

	@Test
	public void rejectingAsksForAReasonAndStoresIt() throws Exception {
		open("302", "王府井小吃有限公司");
		screen.findViewById(R.id.btn_bohui).performClick();
		Intent reject = nextStarted();
		assertEquals(ShenHeBoHui.class.getName(), reject.getComponent().getClassName());
		assertEquals("302", reject.getStringExtra("lssj_qyid"));

		ShenHeBoHui bohui = Robolectric.buildActivity(ShenHeBoHui.class, reject).setup().get();
		bohui.findViewById(R.id.bohui_submit).performClick();
		// An empty reason only gives this toast; the reason is typed afterwards.
		assertEquals("请输入驳回原因", ShadowToast.getTextOfLatestToast());
		((EditText) bohui.findViewById(R.id.bohui_reason)).setText("营业执照不清晰");
		bohui.findViewById(R.id.bohui_submit).performClick();
		waitFor(bohui::isFinishing);
		assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
		// Rejection stores both the status text and the typed reason on the same row.
		assertEquals("未通过", one("SELECT N_SQZTID FROM INI_SJSQ_QY WHERE N_QYID = 302"));
		assertEquals("营业执照不清晰", one("SELECT V_REASON FROM INI_SJSQ_QY WHERE N_QYID = 302"));
	}
}
