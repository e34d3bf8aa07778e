/*
 * Exercises the ads screen against the seeded TBL_AE ad of department 100. Two @Before methods
 * sign in and push that ad's end date far ahead so it counts as running. The empty-list test later
 * moves the date into the past. open builds the screen and waits until the list has an adapter.
 * Rows are reached through getView or, when a click must hit a laid-out child, through rowImage,
 * which measures and lays out the list first. The add or replace flows end in an album pick, which
 * pickPicture answers with a real JPEG file.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gs.util.UtilTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The merchant's home-page ads (GuangGaoGanLiActivity): list, add, delete, sort. */
public class GuangGaoGanLiActivityTest extends AppTestBase {
	private GuangGaoGanLiActivity screen;
	private ListView list;

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
	}

	/** Keeps the starting ad running whatever the day. */
	@Before
	public void adRunsOn() throws Exception {
		// Runs before each test, so a test that needs an ended ad must change D_END after this.
		server.getDatabase().createStatement().execute("UPDATE TBL_AE SET D_END = '2099-12-31' WHERE N_PICID = 1");
	}

	private void open() throws Exception {
		screen = Robolectric.buildActivity(GuangGaoGanLiActivity.class).setup().get();
		list = screen.findViewById(R.id.gggl_lv);
		// The adapter appears once the ad query has answered, in the empty case as well, so its
		// presence marks the end of loading.
		waitFor(() -> list.getAdapter() != null);
	}

	private String one(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Taps a button of the screen's shared popup (item / men / women). */
	private void popup(int id) {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// Fails if the popup did not open, so a missing step shows up here and not as a click on
		// an old window.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
	}

	/** The tapped ad image of row i. */
	private View rowImage(int i) {
		// getChildAt returns views only after layout, so the list is measured and laid out at 480
		// by 800 first. The image is then found by the view id 11119.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i).findViewById(11119);
	}

	@Test
	public void listsTheDeptsRunningAdsOrSaysNone() throws Exception {
		open();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.gggl_tv_zanzu).getVisibility());

		// An end date in the past drops the only ad, so on reopening the screen shows the empty
		// text and hides the list.
		server.getDatabase().createStatement().execute("UPDATE TBL_AE SET D_END = '2020-12-31' WHERE N_PICID = 1");
		open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.gggl_tv_zanzu).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Answers the album pick that the screen has just started with a new JPEG. */
	private void pickPicture() throws Exception {
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 64x32 JPEG is written so that the returned Uri points at an image that can be
		// decoded. deleteOnExit removes it after the run.
		File jpeg = File.createTempFile("adpic", ".jpg");
		jpeg.deleteOnExit();
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The result is tied to the Intent the screen started, so the screen takes it as its album
		// reply.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
	}

	@Test
	public void addsAPictureFromTheAlbum() throws Exception {
		open();
		screen.findViewById(R.id.gggl_btn_add).performClick();
		// In the add popup, R.id.women starts the album pick that pickPicture answers.
		popup(R.id.women);
		pickPicture();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("2", one("SELECT COUNT(*) FROM TBL_AE WHERE DEPT_ID = 100 AND N_CANUSE = '1'"));
		// The added ad's row is found as N_PICID >= 1000. MAX(N_ADDRESS_TYPE) being "0" means
		// every added row has type 0.
		assertEquals("0", one("SELECT MAX(N_ADDRESS_TYPE) FROM TBL_AE WHERE N_PICID >= 1000"));
		assertEquals("V_PICTURE", one("SELECT I.FIELD FROM SYS_IMAGE I JOIN TBL_AE A ON I.RECORD_ID = TO_CHAR(A.N_PICID)"
				+ " WHERE I.OP_ID = 118 AND A.N_PICID >= 1000"));
	}

	@Test
	public void newAdPointsAtTheShopWithId1000() throws Exception {
		// Moving the shop to FID 1000 shows that the new ad's V_ADDRESSID follows the shop's id,
		// giving "1000" instead of the seeded "1".
		server.getDatabase().createStatement().execute("UPDATE TBL_MEISHI SET FID = 1000 WHERE FID = 1");
		open();
		screen.findViewById(R.id.gggl_btn_add).performClick();
		popup(R.id.women);
		pickPicture();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("1000", one("SELECT V_ADDRESSID FROM TBL_AE WHERE N_PICID >= 1000"));
	}

	@Test
	public void replacesATappedAdsPicture() throws Exception {
		open();
		rowImage(0).performClick();
		// On a tapped ad, men leads to a second popup whose women button starts the album pick.
		// Replacing the picture leaves exactly one V_PICTURE image for ad 1.
		popup(R.id.men);
		popup(R.id.women);
		pickPicture();
		assertEquals("1", one("SELECT COUNT(*) FROM SYS_IMAGE WHERE OP_ID = 118 AND FIELD = 'V_PICTURE' AND RECORD_ID = '1'"));
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnPicture() throws Exception {
		open();
		View row = list.getAdapter().getView(0, null, list);
		// Passing the first row back as convertView checks that rebinding does not add a second
		// image to the image layout.
		View reused = list.getAdapter().getView(0, row, list);
		assertEquals(1, ((ViewGroup) reused.findViewById(R.id.layout_image_guanggao)).getChildCount());
	}

	@Test
	public void deletesATappedAd() throws Exception {
		open();
		rowImage(0).performClick();
		// On a tapped ad, women deletes it straight away, without an album pick.
		popup(R.id.women);
		waitFor(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_AE WHERE N_PICID = 1"));
	}

	@Test
	public void sortOpensWithTheListAndSavesTheDraggedOrder() throws Exception {
		// A second running ad with N_ORDER 2 gives the sort screen two rows to swap.
		server.getDatabase().createStatement().execute("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE,"
				+ " V_ADDRESSID, N_CANUSE, N_ORDER) VALUES (2, 100, '0', '1', '1', 2)");
		open();
		waitFor(() -> list.getAdapter().getCount() == 2);
		screen.findViewById(R.id.gggl_btn_paixu).performClick();
		Intent sort = nextStarted();
		assertEquals(GuangGaPaiXuActivity.class.getName(), sort.getComponent().getClassName());
		// The sort screen receives ADMIN "0" and the ad list as a serializable extra.
		assertEquals("0", sort.getStringExtra("ADMIN"));
		assertEquals(2, ((List<Map<String, Object>>) sort.getSerializableExtra("lists")).size());

		GuangGaPaiXuActivity paiXu = Robolectric.buildActivity(GuangGaPaiXuActivity.class, sort).setup().get();
		ListView drag = paiXu.findViewById(R.id.ggpx_dl);
		drag.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		drag.layout(0, 0, 480, 800);
		View first = drag.getChildAt(0), handle = first.findViewById(R.id.drag_list_image);
		// The drag starts at the centre of the first row's handle. It ends at the centre of the
		// second row: that row's top plus half a row height.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		float y2 = drag.getChildAt(1).getTop() + first.getHeight() / 2f;
		// Down, move and up with rising event times (0, 10, 20) replay one drag through
		// dispatchTouchEvent, as a finger on the list would.
		drag.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		drag.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, y2, 0));
		drag.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x, y2, 0));
		paiXu.findViewById(R.id.btn_tupian).performClick();
		waitFor(paiXu::isFinishing);
		// After the swap and save, ad 1 is second and ad 2 is first.
		assertEquals("2", one("SELECT N_ORDER FROM TBL_AE WHERE N_PICID = 1"));
		assertEquals("1", one("SELECT N_ORDER FROM TBL_AE WHERE N_PICID = 2"));
	}
}
