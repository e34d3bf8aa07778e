/*
 * Checks the platform administrator's ad upkeep screen. Before each test, the setup signs in with
 * an administrator role, adjusts TBL_AE so two ads are running, starts the screen and waits for
 * its list adapter. It then lays the list out at a fixed size so row views exist for getChildAt.
 * The tests read row texts, drive the long-press dialog to delete an ad or replace its picture,
 * and confirm the effect in TBL_AE or SYS_IMAGE. They also follow the two buttons to the sorting
 * and review screens.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The platform's ad upkeep (AdminGuangGaoWeiHu): every running ad, delete, sort, review. */
public class AdminGuangGaoWeiHuTest extends AppTestBase {
	/**
	 * Recreated by signInAsAdmin before every test, so no test sees another's screen.
	 */
	private AdminGuangGaoWeiHu screen;
	private ListView list;

	@Before
	public void signInAsAdmin() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		// The role here is a text code rather than the numeric role used by the store tests.
		UtilTool.storeUser(app(), "N_ROLEID", "JHXT_GISGLY");
		// two running ads of two shops (the starting one kept running whatever the day), one application
		server.getDatabase().createStatement().execute("UPDATE TBL_AE SET D_END = '2099-12-31' WHERE N_PICID = 1;"
				+ " INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE, V_ADDRESSID, D_START, D_END, N_CANUSE, N_ORDER)"
				+ " VALUES (2, 300, '1', '300', '2026-04-01', '2099-12-31', '1', 2)");
		// Started only after the rows exist; the list is filled asynchronously, hence the wait on
		// the adapter.
		screen = Robolectric.buildActivity(AdminGuangGaoWeiHu.class).setup().get();
		list = screen.findViewById(R.id.lv_date_item);
		waitFor(() -> list.getAdapter() != null);
		// A ListView creates child views only when measured and laid out. At 480x800 both ad rows
		// exist as children 0 and 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * row is a child index. It equals the adapter position because the list is never scrolled.
	 */
	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsEveryRunningAdWithItsShopTypeAndTimes() {
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("绿箭侠一号店", text(0, R.id.tv_name));
		assertEquals("商品广告", text(0, R.id.tv_type));
		assertEquals("王府井小吃店", text(1, R.id.tv_name));
		assertEquals("商家广告", text(1, R.id.tv_type));
		assertEquals("2026-04-01", text(1, R.id.tv_kaishi));
		assertEquals("2099-12-31", text(1, R.id.tv_jieshu));
	}

	@Test
	public void longPressDeletesTheAd() throws Exception {
		// Calls the long-click listener directly for position 1 with id 1, the inserted ad, which
		// opens the action dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The ad with picture id 2 must be gone from TBL_AE.
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT COUNT(*) FROM TBL_AE WHERE N_PICID = 2")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void longPressReplacesThePicture() throws Exception {
		replacePictureOfRow1();
		// One upload is recorded as one SYS_IMAGE row for field V_PICTURE of record 2.
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT COUNT(*) FROM SYS_IMAGE"
				+ " WHERE OP_ID = 118 AND FIELD = 'V_PICTURE' AND RECORD_ID = '2'")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void aSecondReplacementInTheSameVisitUploadsToo() throws Exception {
		replacePictureOfRow1();
		replacePictureOfRow1();
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT COUNT(*) FROM SYS_IMAGE"
				+ " WHERE OP_ID = 118 AND FIELD = 'V_PICTURE' AND RECORD_ID = '2'")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		}
	}

	private void replacePictureOfRow1() throws Exception {
		// Long-presses row 1, then picks xiugaimingcheng in the dialog and women in the popup.
		// This starts an image picker for a result.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.women).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		File jpeg = File.createTempFile("adpic", ".jpg");
		jpeg.deleteOnExit();
		// Writes a real 64x32 JPEG so the Uri returned to the screen points at readable image
		// data.
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// Answers the picker as a successful pick of that file.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
	}

	@Test
	public void opensSortingAndReview() {
		screen.findViewById(R.id.btn_paixu).performClick();
		Intent sort = nextStarted();
		assertEquals(GuangGaPaiXuActivity.class.getName(), sort.getComponent().getClassName());
		// The sorting screen is opened in admin mode, marked by the ADMIN extra "1".
		assertEquals("1", sort.getStringExtra("ADMIN"));
		screen.findViewById(R.id.btn_shenheguanggaoye).performClick();
		assertEquals(ShenHeGuangGaoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
