/*
 * Robolectric tests of the account screens: changing the password, binding an e-mail address, the
 * personal data page, and showing and saving the QR code, plus the login check in MoreActivity.
 * login writes the same user entries Login stores, fromMore clicks an entry of MoreActivity and
 * returns the intent it starts, and userColumn reads user 1's row from the test server's database.
 * Each test checks the toast and the stored row together, so a screen that only shows success
 * fails the test.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gs.util.UtilTool;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account utilities: personal data, password, e-mail and QR code, reached from 更多 and the avatar. */
public class AccountTest extends AppTestBase {

	/** Signs shop01 in as Login stores it. */
	private void login() {
		// USER_ID "1" matches N_USERID = 1, the row userColumn reads.
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		UtilTool.storeUser(app(), "REAL_NAME", "张店长");
		UtilTool.storeUser(app(), "DEPT_NAME", "绿箭侠一号店");
	}

	/** Opens 更多 as the store tab does and clicks one of its entries; returns the screen it starts. */
	private Intent fromMore(int entry) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent(app(), MoreActivity.class)).setup().get();
		more.findViewById(entry).performClick();
		// Returns null when the click starts nothing, as moreAsksToLogInFirst checks.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String userColumn(String column) throws Exception {
		// The column name is inserted into the query text, so callers pass a bare column name
		// only.
		try (Statement st = server.getDatabase().createStatement();
				ResultSet rs = st.executeQuery("SELECT " + column + " FROM TBL_USER WHERE N_USERID = 1")) {
			// The result of next is not checked, so the row for user 1 must exist.
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void changesPasswordOnlyWithTheRightOldOne() throws Exception {
		login();
		Intent open = fromMore(R.id.more_update_pwd);
		assertEquals(UpdateUserPwdActivity.class.getName(), open.getComponent().getClassName());
		UpdateUserPwdActivity pwd = Robolectric.buildActivity(UpdateUserPwdActivity.class, open).setup().get();
		// The old password is correct but the two new entries differ. The toast is read at once,
		// with no waitFor, and the database is left alone.
		type(pwd, R.id.update_edt_ymm, "123456");
		type(pwd, R.id.update_edt_xmm, "654321");
		type(pwd, R.id.update_edt_qrmm, "654320");
		pwd.findViewById(R.id.update_btn_save).performClick();
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());

		// Now the confirmation matches but the old password is wrong. The stored password stays
		// "123456".
		type(pwd, R.id.update_edt_ymm, "111111");
		type(pwd, R.id.update_edt_qrmm, "654321");
		pwd.findViewById(R.id.update_btn_save).performClick();
		waitFor(() -> "原密码输入不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", userColumn("V_PASSWORD"));

		// The new entry and its confirmation keep their earlier values, so only the old password
		// changes here.
		type(pwd, R.id.update_edt_ymm, "123456");
		pwd.findViewById(R.id.update_btn_save).performClick();
		waitFor(() -> pwd.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", userColumn("V_PASSWORD"));
		// Success also updates the stored my_psw entry and starts Login with the action
		// "changePsw".
		assertEquals("654321", UtilTool.getUserStr(app(), "my_psw"));
		Intent toLogin = shadowOf(app()).getNextStartedActivity();
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("changePsw", toLogin.getAction());
	}

	@Test
	public void bindsAnEmailNotYetBoundToTheOwnAccount() throws Exception {
		login();
		try (Statement st = server.getDatabase().createStatement()) {
			// Gives user 401 an address that differs from the one tried later only in letter case,
			// so that attempt is rejected as already bound.
			st.execute("UPDATE TBL_USER SET V_EMAIL = 'wang@example.com' WHERE N_USERID = 401");
		}
		Intent open = fromMore(R.id.more_bind_email);
		assertEquals(BindEmailActivity.class.getName(), open.getComponent().getClassName());
		BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, open).setup().get();
		// A user name other than the signed-in one is refused with the "user does not exist"
		// toast.
		type(bind, R.id.bind_user_name, "songhuo01");
		type(bind, R.id.bind_email_num, "shop01@example.com");
		bind.findViewById(R.id.bind_btn).performClick();
		waitFor(() -> "该用户不存在！".equals(ShadowToast.getTextOfLatestToast()));

		type(bind, R.id.bind_user_name, "shop01");
		type(bind, R.id.bind_email_num, "Wang@example.com");
		bind.findViewById(R.id.bind_btn).performClick();
		waitFor(() -> "此邮箱已经被绑定！".equals(ShadowToast.getTextOfLatestToast()));
		// Neither rejected attempt writes anything: user 1's V_EMAIL is still null.
		assertNull(userColumn("V_EMAIL"));

		type(bind, R.id.bind_email_num, "shop01@example.com");
		bind.findViewById(R.id.bind_btn).performClick();
		waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("shop01@example.com", userColumn("V_EMAIL"));
	}

	@Test
	public void personalDataShowsTheAccountAndItsQrCodeIsSaved() throws Exception {
		login();
		// The extras repeat the id, role and department that login stored.
		Intent open = new Intent(app(), PersonalDataActivity.class);
		open.putExtra("id", "1");
		open.putExtra("n_id", "3");
		open.putExtra("d_id", "100");
		PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class, open).setup().get();
		// Waits on the phone number because it arrives after setup; the other fields are checked
		// once it is shown.
		waitFor(() -> "13900000001".equals(((TextView) personal.findViewById(R.id.personal_tel)).getText().toString()));
		assertEquals("shop01", ((TextView) personal.findViewById(R.id.personal_user_name)).getText().toString());
		assertEquals("张店长", ((TextView) personal.findViewById(R.id.personal_real_name)).getText().toString());
		assertEquals("绿箭侠一号店", ((TextView) personal.findViewById(R.id.personal_shop)).getText().toString());
		personal.findViewById(R.id.personal_update_pwd).performClick();
		assertEquals(UpdateUserPwdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		personal.findViewById(R.id.personal_erweima).performClick();
		Intent qr = shadowOf(app()).getNextStartedActivity();
		assertEquals(ErWeiMaActivity.class.getName(), qr.getComponent().getClassName());
		// The extra names user 1's avatar image on the picture server.
		assertEquals("http://www.server.example/o2oljx/ImageHTTPClient?name=head_1.png", qr.getStringExtra("bitmap"));
		// External storage must be mounted before ErWeiMaActivity is built, so the later save has
		// somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ErWeiMaActivity erweima = Robolectric.buildActivity(ErWeiMaActivity.class, qr).setup().get();
		ImageView code = (ImageView) erweima.findViewById(R.id.iv_erweima);
		waitFor(() -> code.getDrawable() != null);
		assertEquals("shop01", ((TextView) erweima.findViewById(R.id.erweima_tv_name_value)).getText().toString());
		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// Copies the bitmap's pixels into an int array for RGBLuminanceSource, then decodes with
		// TRY_HARDER.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
				bitmap.getWidth(), bitmap.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))
				.getText();
		// The code carries userid 1 and type 2.
		assertEquals("http://www.download.example/o2oljx/turnToDownLoadPage.jsp?userid=1&type=2", content);

		erweima.findViewById(R.id.btn_saoyisao).performClick();
		// btn_saoyisao starts Pop_erweima for a result rather than as a plain start.
		Intent menu = shadowOf(erweima).getNextStartedActivityForResult().intent;
		assertEquals(Pop_erweima.class.getName(), menu.getComponent().getClassName());
		Pop_erweima pop = Robolectric.buildActivity(Pop_erweima.class, menu).setup().get();
		pop.findViewById(R.id.pop_erweima_save).performClick();
		assertTrue(pop.isFinishing());
		// The save entry finishes the menu with result code 1234, which is then handed back to
		// ErWeiMaActivity.
		assertEquals(1234, shadowOf(pop).getResultCode());
		shadowOf(erweima).receiveResult(menu, shadowOf(pop).getResultCode(), null);
		assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
		// Exactly one non-empty .jpg must end up in the QR folder.
		File[] saved = new File(Environment.getExternalStorageDirectory(), MapApps.SD_ERWEIMA).listFiles();
		assertNotNull(saved);
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
	}

	@Test
	public void qrCodeThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory() + MapApps.SD_ERWEIMA_0);
		folder.getParentFile().mkdirs();
		// A plain file already takes the folder's path, so the folder cannot be created and the
		// save has to fail.
		assertTrue(folder.createNewFile()); // a file where the folder should be
		Intent open = new Intent(app(), ErWeiMaActivity.class).putExtra("bitmap", MapApps.PIC_PATH + "?name=head_1.png");
		ErWeiMaActivity erweima = Robolectric.buildActivity(ErWeiMaActivity.class, open).setup().get();
		waitFor(() -> ((ImageView) erweima.findViewById(R.id.iv_erweima)).getDrawable() != null);
		erweima.findViewById(R.id.btn_saoyisao).performClick();
		// Returns result code 1234 straight away, without building the menu activity.
		shadowOf(erweima).receiveResult(shadowOf(erweima).getNextStartedActivityForResult().intent, 1234, null);
		assertNotEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAsksToLogInFirst() {
		// No login call is made, so no user is stored: the toast appears, nothing is started and
		// MoreActivity stays open.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_erweima).performClick();
		assertEquals("请先登录，再来操作哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(more.isFinishing());
	}
}
