/*
 * Drives the merchant's ad application screen for goods 2 against the test database and checks the
 * TBL_AE and SYS_IMAGE rows it inserts, updates and deletes. open must run before any other
 * helper, because they all read the screen it builds. pickTime and pickPicture play the dialog and
 * popup flows a user goes through, and insertAd seeds an existing ad so that the screen opens in
 * its edit or read-only state. Both pickTime overloads press the dialog's negative button, which
 * is the one that fills the field here, and then idle the main looper so that work posted by the
 * click runs before the next check.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gs.util.UtilTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A merchant's application for a goods ad (ShenQingGuangGaoYe_Activity, from CaiDanLieBiao). */
public class ShenQingGuangGaoYeActivityTest extends AppTestBase {
	private ShenQingGuangGaoYe_Activity screen;

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
	}

	/** Opens the screen as CaiDanLieBiao does for goods 2 (炸酱面); hadAENumber 1 = it has an ad. */
	private void open(String hadAENumber) {
		Intent intent = new Intent(app(), ShenQingGuangGaoYe_Activity.class);
		intent.putExtra("FID", "2");
		intent.putExtra("TYPE_NUMBER", "2");
		intent.putExtra("TYPE_HADAENumber", hadAENumber);
		screen = Robolectric.buildActivity(ShenQingGuangGaoYe_Activity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks the time shown now for the start (or end) field. */
	private void pickTime(int field) {
		screen.findViewById(field).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the field update posted by the click take effect before the caller reads the
		// text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks today at hour:minute for the start (or end) field. */
	private void pickTime(int field, int hour, int minute) {
		screen.findViewById(field).performClick();
		TimePicker picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timepicker);
		picker.setHour(hour);
		picker.setMinute(minute);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the picture and answers the album pick with a new JPEG. */
	private void pickPicture() throws Exception {
		screen.findViewById(R.id.add_image).performClick();
		// The popup item with id women opens the album here; in the approved state the same item
		// reads as a delete action instead.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.women).performClick();
		// The album is started for a result, so its intent is taken from the started-for-result
		// queue and answered below with that same intent.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		File jpeg = File.createTempFile("adpic", ".jpg");
		jpeg.deleteOnExit();
		// A 64 by 32 all-black RGB image is written as a real JPEG so that the screen has a
		// decodable picture; the temp file is removed when the JVM exits.
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
	}

	private String one(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private void insertAd(String canUse) throws Exception {
		// Seeds an ad on goods 2 for dept 100 with fixed start and end times; canUse "0" makes it
		// a pending application and "1" an approved one.
		server.getDatabase().createStatement().execute("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE, V_ADDRESSID,"
				+ " D_START, D_END, N_CANUSE) VALUES (2, 100, '2', '2', '2026-05-01 08:00:00', '2026-06-01 08:00:00', '" + canUse + "')");
	}

	@Test
	public void appliesWithAPictureAndTimes() throws Exception {
		open("0");
		pickTime(R.id.tv_kaishishijian);
		pickTime(R.id.tv_jieshushijian);
		// Both times are set but no picture has been chosen yet, so the click is refused with a
		// toast and nothing is written.
		screen.findViewById(R.id.add_guanggaoshenqing).performClick();
		assertEquals("请先选择广告图片再进行申请", ShadowToast.getTextOfLatestToast());

		pickPicture();

		screen.findViewById(R.id.add_guanggaoshenqing).performClick();
		// The row is waited for rather than read once. SQL errors are rethrown unchecked because
		// the condition lambda cannot throw checked exceptions.
		waitFor(() -> {
			try {
				return "1".equals(one("SELECT COUNT(*) FROM TBL_AE WHERE N_ADDRESS_TYPE = '2' AND V_ADDRESSID = '2'"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("100", one("SELECT TO_CHAR(DEPT_ID) FROM TBL_AE WHERE V_ADDRESSID = '2'"));
		// A new application is stored with N_CANUSE "0", and its D_START holds exactly the text
		// shown in the start field.
		assertEquals("0", one("SELECT N_CANUSE FROM TBL_AE WHERE V_ADDRESSID = '2'"));
		assertEquals(text(R.id.tv_kaishishijian), one("SELECT D_START FROM TBL_AE WHERE V_ADDRESSID = '2'"));
		waitFor(screen::isFinishing);
		assertEquals(54321, shadowOf(screen).getResultCode());
		// The uploaded picture is recorded in SYS_IMAGE under OP_ID 118, with RECORD_ID equal to
		// the ad's N_PICID as text, so the join finds exactly one row.
		assertEquals("1", one("SELECT COUNT(*) FROM SYS_IMAGE I JOIN TBL_AE A ON I.RECORD_ID = TO_CHAR(A.N_PICID)"
				+ " WHERE I.OP_ID = 118 AND A.V_ADDRESSID = '2'"));
	}

	@Test
	public void refusesAnAfternoonStartAfterAMorningEnd() throws Exception {
		open("0");
		pickPicture();
		// Setting 12:30 as the start against a 10:00 end on the same day puts the start after the
		// end, so the submit is refused and no row is added.
		pickTime(R.id.tv_jieshushijian, 10, 0);
		pickTime(R.id.tv_kaishishijian, 12, 30);
		screen.findViewById(R.id.add_guanggaoshenqing).performClick();
		assertEquals("您输入的开始时间大于停止时间", ShadowToast.getTextOfLatestToast());
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_AE WHERE V_ADDRESSID = '2'"));
	}

	@Test
	public void pendingApplicationTakesNewTimesButNotAStartAfterTheEnd() throws Exception {
		insertAd("0");
		open("1");
		// With an existing ad, the stored times are loaded into the fields, so the test waits for
		// the start text before checking the rest. The apply area stays visible because the stored
		// ad is still pending.
		waitFor(() -> "2026-05-01 08:00:00".equals(text(R.id.tv_kaishishijian)));
		assertEquals("2026-06-01 08:00:00", text(R.id.tv_jieshushijian));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_shenqing).getVisibility());

		// Only the start is moved to the current time while the stored end stays, and the submit
		// is refused because the start is after the end.
		pickTime(R.id.tv_kaishishijian);
		screen.findViewById(R.id.add_guanggaoshenqing).performClick();
		assertEquals("您输入的开始时间大于停止时间", ShadowToast.getTextOfLatestToast());
		// Picking the end at the current time as well makes it no earlier than the start, so this
		// submit goes through.
		pickTime(R.id.tv_jieshushijian);
		pickPicture();
		screen.findViewById(R.id.add_guanggaoshenqing).performClick();
		String end = text(R.id.tv_jieshushijian);
		waitFor(() -> {
			try {
				// The row with N_PICID 2 is the one read back, and it carries the end and start
				// times now shown on screen.
				return end.equals(one("SELECT D_END FROM TBL_AE WHERE N_PICID = 2"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(text(R.id.tv_kaishishijian), one("SELECT D_START FROM TBL_AE WHERE N_PICID = 2"));
		waitFor(() -> {
			try {
				// The new picture is recorded against RECORD_ID '2', which is the seeded N_PICID.
				return "1".equals(one("SELECT COUNT(*) FROM SYS_IMAGE WHERE OP_ID = 118 AND RECORD_ID = '2'"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void approvedAdIsReadOnlyAndCanBeDeleted() throws Exception {
		insertAd("1");
		open("1");
		waitFor(() -> "2026-05-01 08:00:00".equals(text(R.id.tv_kaishishijian)));
		// An approved ad hides both apply areas.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_shenqing).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.relat_shenqing).getVisibility());

		screen.findViewById(R.id.add_image).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// In this state the popup item reads as the delete action; tapping it removes the TBL_AE
		// row and finishes the screen.
		assertEquals("删除图片", ((TextView) popup.getContentView().findViewById(R.id.women)).getText().toString());
		popup.getContentView().findViewById(R.id.women).performClick();
		waitFor(screen::isFinishing);
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_AE WHERE N_PICID = 2"));
	}
}
