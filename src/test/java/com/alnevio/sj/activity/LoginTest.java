/*
 * Checks that Login refuses bad input without signing anyone in. login fills both fields of a
 * fresh Login and clicks the button.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.gs.util.UtilTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	private Login login(String account, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void wrongPasswordSignsNobodyIn() throws Exception {
		Login login = login("shop01", "654321");
		// This toast comes only after an answer, so the test waits for it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
		assertEquals("", UtilTool.getUserStr(app(), "USER_ID"));
	}

	@Test
	public void emptyFieldIsToldAndNothingIsSent() {
		// A one-space password counts as empty; these toasts appear at once, with no wait.
		Login login = login("shop01", " ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login("", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
	}
}
