/*
 * Tests the store tab MainBoCui by storing the user fields Login would store straight through
 * UtilTool, then building the main screen and reading the tab's view. open first clears head_url
 * and, for a signed-in user, waits until the tab stores a new one, so the account has loaded
 * before any check. Database rows are changed through sql between opens, and each open builds a
 * fresh screen, so every account state is read from a new load. Started screens are taken one at a
 * time through next, which consumes each Intent.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.Fragment.MainBoCui;
import com.gs.Fragment.MainDingDan2;
import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store tab MainBoCui: account status, its menu entries, logout and forced logout. */
public class MainBoCuiTest extends AppTestBase {

	/** Signs the user in as Login stores it, opens the main screen (store tab first) and waits for the status and avatar. */
	private View open(String userId, String deptId, String role, String userName) throws Exception {
		// Only these user fields and the login flag are stored; nothing else, such as a project,
		// is set here.
		UtilTool.storeUser(app(), "USER_ID", userId);
		UtilTool.storeUser(app(), "DEPT_ID", deptId);
		UtilTool.storeUser(app(), "N_ROLEID", role);
		UtilTool.storeUser(app(), "USER_NAME", userName);
		// Cleared so that the wait below can end only on a value stored by this load.
		UtilTool.storeUser(app(), "head_url", "");
		UtilTool.storeString(app(), "isLoginorNotSJ", "true");
		MainTabActivity_NEW main = Robolectric.buildActivity(MainTabActivity_NEW.class).setup().get();
		MainBoCui tab = (MainBoCui) main.getSupportFragmentManager().findFragmentById(R.id.fragement_bocui);
		// A signed-out open returns at once, with no wait.
		if (!"".equals(userId)) {
			waitFor(() -> !"".equals(UtilTool.getUserStr(app(), "head_url")));
		}
		return tab.getView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a menu entry the user sees and returns the screen it starts. */
	private static Intent click(View v, int id) {
		// performClick fires on hidden views too, so visibility is asserted first, with the
		// resource name in the message.
		assertTrue("shown: " + v.getResources().getResourceEntryName(id), v.findViewById(id).isShown());
		v.findViewById(id).performClick();
		return next();
	}

	/** Takes the next screen started. */
	private static Intent next() {
		// Null when nothing was started.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private void sql(String sql) throws Exception {
		// try-with-resources closes the statement after each change.
		try (Statement st = server.getDatabase().createStatement()) {
			st.execute(sql);
		}
	}

	@Test
	public void approvedShopOwnerSeesStatusStarsAndAvatar() throws Exception {
		View v = open("1", "100", "3", "shop01");
		assertEquals("shop01", text(v, R.id.my_name));
		assertEquals("您的商家信息审核已通过，买家可直接下单交易", text(v, R.id.tv_bohuiyuanying));
		assertTrue(v.findViewById(R.id.rel_shenghe).isShown());
		assertEquals("我的店铺", text(v, R.id.shanghu_text));
		assertEquals("我的商品", text(v, R.id.shangpin_text));
		ImageView stars = (ImageView) v.findViewById(R.id.commit_start);
		assertTrue(stars.isShown());
		// The stars are checked by the drawable resource they were made from, start4.
		assertEquals(R.drawable.start4, shadowOf(stars.getDrawable()).getCreatedFromResId());
		assertTrue(v.findViewById(R.id.my_youhuiquan).isShown());
		assertFalse(v.findViewById(R.id.sjsh).isShown());
		// open never stored head_url or HASSHOP, so these values come from the load.
		assertEquals("http://www.server.example/o2oljx/ImageHTTPClient?name=head_1.png", UtilTool.getUserStr(app(), "head_url"));
		assertEquals("true", UtilTool.getUserStr(app(), "HASSHOP"));
		assertEquals("3", UtilTool.getUserStr(app(), "N_ROLEID"));
		assertTrue(v.findViewById(R.id.save_right_btn).isShown());
	}

	@Test
	public void reviewStateOfTheShopDecidesBannerAndShopEntry() throws Exception {
		sql("INSERT INTO TBL_DEPT (N_DEPTID, V_DEPTNAME) VALUES (501, '新开小店')");
		sql("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, N_DEPTID, N_ROLEID) VALUES (501, 'shop02', '1', 501, '2')");
		// A second shop user in department 501, whose shop row has N_SHZT '0'.
		sql("INSERT INTO TBL_MEISHI (FID, DEPT_ID, USER_ID, FNAME, N_SHZT) VALUES (501, 501, 501, '新开小店', '0')");
		View v = open("501", "501", "2", "shop02");
		// N_SHZT '0' gives the waiting banner, turns the goods entry into 添加商品 and hides the
		// coupons.
		assertEquals("您的商家信息正在等待审核", text(v, R.id.tv_bohuiyuanying));
		assertEquals("我的店铺", text(v, R.id.shanghu_text));
		assertEquals("添加商品", text(v, R.id.shangpin_text));
		assertFalse(v.findViewById(R.id.my_youhuiquan).isShown());
		assertEquals("2", UtilTool.getUserStr(app(), "N_ROLEID"));

		// N_SHZT '2' puts V_BHYY into the banner after 原因:.
		sql("UPDATE TBL_MEISHI SET N_SHZT = '2', V_BHYY = '营业执照不清晰' WHERE FID = 501");
		v = open("501", "501", "2", "shop02");
		assertEquals("您的商家信息审核未通过，原因:营业执照不清晰", text(v, R.id.tv_bohuiyuanying));

		// With no shop row, the shop entry starts TableAdd for TBL_MEISHI with FLAG_ADD "true".
		sql("DELETE FROM TBL_MEISHI WHERE FID = 501");
		v = open("501", "501", "2", "shop02");
		assertEquals("请您点击我要开店，进行商家信息审核申请", text(v, R.id.tv_bohuiyuanying));
		assertEquals("我要开店", text(v, R.id.shanghu_text));
		Intent add = click(v, R.id.my_add_shanghu);
		assertEquals(TableAdd.class.getName(), started(add));
		assertEquals("1", add.getStringExtra("OP_ID"));
		assertEquals("TBL_MEISHI", add.getStringExtra("tableName"));
		assertEquals("A00002", add.getStringExtra("layerCode"));
		assertEquals("true", add.getStringExtra("FLAG_ADD"));

		// N_SFYX '0' on shop01's own row, FID 1, gives the delisted banner even though its review
		// passed.
		sql("UPDATE TBL_MEISHI SET N_SFYX = '0' WHERE FID = 1");
		v = open("1", "100", "3", "shop01");
		assertEquals("您当前处于下架状态，若要正常营业请联系平台", text(v, R.id.tv_bohuiyuanying));
	}

	@Test
	public void merchantMenuEntriesOpenTheirScreens() throws Exception {
		View v = open("1", "100", "3", "shop01");
		Intent personal = click(v, R.id.head_lays);
		assertEquals(PersonalDataActivity.class.getName(), started(personal));
		assertEquals("1", personal.getStringExtra("id"));
		assertEquals("3", personal.getStringExtra("n_id"));
		assertEquals("100", personal.getStringExtra("d_id"));
		assertEquals(MainDingDan2.class.getName(), started(click(v, R.id.my_mydingdan)));
		assertEquals(GuanLiCaiDan.class.getName(), started(click(v, R.id.my_add_shangpin)));
		// With a shop row, the same entry opens DataListPage with EXTRA "extra" instead of the add
		// form.
		Intent shop = click(v, R.id.my_add_shanghu);
		assertEquals(DataListPage.class.getName(), started(shop));
		assertEquals("1", shop.getStringExtra("OP_ID"));
		assertEquals("TBL_MEISHI", shop.getStringExtra("tableName"));
		assertEquals("A00002", shop.getStringExtra("layerCode"));
		assertEquals("extra", shop.getStringExtra("EXTRA"));
		assertEquals(GuanLiFenDian.class.getName(), started(click(v, R.id.my_add_fendiangl)));
		assertEquals(YouHuiActivity.class.getName(), started(click(v, R.id.my_youhuiquan)));
		assertEquals(ZaiXianTongJi.class.getName(), started(click(v, R.id.zxtj_relativeLayout)));
		assertEquals(SongHuoRenGuanLiActivity.class.getName(), started(click(v, R.id.my_add_songhuoren)));
		assertEquals(CountManagerActivity.class.getName(), started(click(v, R.id.my_count_manager)));
		assertEquals(GuangGaoGanLiActivity.class.getName(), started(click(v, R.id.my_guanggao_manager)));
		assertEquals(MoreActivity.class.getName(), started(click(v, R.id.my_add_more)));
		// open stores no project, unlike the sign-in through Login in IncubatorTest, so this entry
		// starts the add form.
		Intent project = click(v, R.id.my_xiangmu); // no project yet: the add form
		assertEquals(TableAdd.class.getName(), started(project));
		assertEquals("101", project.getStringExtra("OP_ID"));
		assertEquals(MyTuanDuiActivity.class.getName(), started(click(v, R.id.my_tuandui)));
		assertEquals(MyHuiYiActivity.class.getName(), started(click(v, R.id.my_huiyi)));
		assertEquals(MyFuHuaQiActivity.class.getName(), started(click(v, R.id.my_fuhuaqi)));
		Intent investor = click(v, R.id.my_youziren);
		assertEquals(DataDetailPage.class.getName(), started(investor));
		assertEquals("104", investor.getStringExtra("OP_ID"));
		assertEquals("touziren", investor.getAction());
		// 合伙人审核 is hidden for every role; its click only tells it is not open yet
		v.findViewById(R.id.hhrsh).performClick();
		assertEquals("暂未开启！", ShadowToast.getTextOfLatestToast());
		// next returning null shows that the click started nothing.
		assertNull(next());
	}

	@Test
	public void adminSeesReviewNewUsersAndAdminAds() throws Exception {
		// The admin role is the string JHXT_GISGLY, and the user has no department.
		sql("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, N_ROLEID) VALUES (601, 'admin01', '1', 'JHXT_GISGLY')");
		View v = open("601", "", "JHXT_GISGLY", "admin01");
		assertEquals("我的店铺", text(v, R.id.shanghu_text));
		assertFalse(v.findViewById(R.id.my_mydingdan).isShown());
		Intent review = click(v, R.id.sjsh);
		assertEquals(ShenHeZhuangTaiActivity.class.getName(), started(review));
		assertEquals("JHXT_GISGLY", review.getStringExtra("n_roleid"));
		assertEquals(NewPersonActivity.class.getName(), started(click(v, R.id.my_count_newperson)));
		// For this role the ad entry opens AdminGuangGaoWeiHu rather than the merchant's
		// GuangGaoGanLiActivity.
		assertEquals(AdminGuangGaoWeiHu.class.getName(), started(click(v, R.id.my_guanggao_manager)));
	}

	@Test
	public void branchUserAppliesAndSeesWhyTheApplicationFailed() throws Exception {
		// Role 4 with no INI_SJSQ_QY row: the entry reads 分店申请 and starts the application form.
		View v = open("411", "410", "4", "fendian01");
		assertEquals("分店申请", text(v, R.id.qy_text));
		assertFalse(v.findViewById(R.id.my_add_fendiangl).isShown());
		Intent apply = click(v, R.id.my_qiyesq);
		assertEquals(TableAdd.class.getName(), started(apply));
		assertEquals("sqqy", apply.getAction());
		assertEquals("20", apply.getStringExtra("OP_ID"));
		assertEquals("INI_SJSQ_QY", apply.getStringExtra("tableName"));
		// the goods entry is hidden for branches; its click refuses them
		v.findViewById(R.id.my_add_shangpin).performClick();
		assertEquals("分店用户不可以操作此功能", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		// N_SQZTID '未通过' with a V_REASON makes the entry read 审核未通过, and its click shows the
		// reason in a dialog.
		sql("INSERT INTO INI_SJSQ_QY (N_QYID, DEPT_ID, USER_ID, V_QYMC, N_SQZTID, V_REASON)"
				+ " VALUES (411, 410, 411, '二号店', '未通过', '缺少授权书')");
		v = open("411", "410", "4", "fendian01");
		assertEquals("审核未通过", text(v, R.id.qy_text));
		v.findViewById(R.id.my_qiyesq).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("缺少授权书", ((TextView) dialog.findViewById(R.id.tv_yuanying)).getText().toString());
		// pay_qinding starts a new review, passing the application id as lssj_qyid, and closes the
		// dialog.
		dialog.findViewById(R.id.pay_qinding).performClick();
		Intent again = next();
		assertEquals(DataDetailPage.class.getName(), started(again));
		assertEquals("chongxinshenhe", again.getAction());
		assertEquals("411", again.getStringExtra("lssj_qyid"));
		assertEquals("4", again.getStringExtra("n_roleid"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void branchUserWhoAppliedOpensTheStoredApplication() throws Exception {
		// An application with no status reads 等待审核, and its click opens the stored record by FID.
		sql("INSERT INTO INI_SJSQ_QY (N_QYID, DEPT_ID, USER_ID, V_QYMC) VALUES (411, 410, 411, '二号店')");
		View v = open("411", "410", "4", "fendian01");
		assertEquals("等待审核", text(v, R.id.qy_text));
		Intent stored = click(v, R.id.my_qiyesq);
		assertEquals(DataDetailPage.class.getName(), started(stored));
		assertEquals("qiye", stored.getAction());
		assertEquals("411", stored.getStringExtra("FID"));
		assertEquals("20", stored.getStringExtra("OP_ID"));
	}

	@Test
	public void logoutTakesTheUserOfflineAndShowsTheLoggedOutMenu() throws Exception {
		// The token and online flag are set first, so the poll below passes only once logout has
		// cleared them.
		sql("UPDATE TBL_USER SET V_TOKEN = 'device-token', N_ISONLINE = 1 WHERE N_USERID = 1");
		View v = open("1", "100", "3", "shop01");
		v.findViewById(R.id.save_right_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The leading spaces are part of the expected text.
		assertEquals("        确认退出当前用户吗？", ((TextView) confirm.findViewById(R.id.tv_payment)).getText().toString());
		confirm.findViewById(R.id.pay_yes).performClick();
		// Polls the database; SQL errors are wrapped because the condition lambda cannot throw
		// checked exceptions.
		waitFor(() -> {
			try (ResultSet rs = server.getDatabase().createStatement()
					.executeQuery("SELECT 1 FROM TBL_USER WHERE N_USERID = 1 AND V_TOKEN IS NULL AND N_ISONLINE = 0")) {
				return rs.next();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("您还没有登录，请先登录", text(v, R.id.my_name));
		assertTrue(v.findViewById(R.id.login_right_btn).isShown());
		assertFalse(v.findViewById(R.id.save_right_btn).isShown());
		assertFalse(v.findViewById(R.id.my_count_manager).isShown());
		assertEquals("", UtilTool.getUserStr(app(), "USER_ID"));
		assertEquals("false", UtilTool.getString(app(), "isLoginorNotSJ"));
		assertEquals("true", UtilTool.getString(app(), "login_click_dingdan"));
		assertEquals(Login.class.getName(), started(click(v, R.id.login_right_btn)));
	}

	@Test
	public void accountUsedElsewhereLogsOutAndLeadsToLogin() throws Exception {
		View v = open("1", "100", "3", "shop01");
		// The com.refresh.myself broadcast forces the logout, and the wait ends once USER_ID is
		// emptied.
		app().sendBroadcast(new Intent("com.refresh.myself"));
		waitFor(() -> "".equals(UtilTool.getUserStr(app(), "USER_ID")));
		assertEquals("您还没有登录，请先登录", text(v, R.id.my_name));
		assertTrue(v.findViewById(R.id.login_right_btn).isShown());
		assertFalse(v.findViewById(R.id.my_youhuiquan).isShown());
		assertEquals(Login.class.getName(), started(click(v, R.id.head_lays)));

		// An empty user id makes open skip the head_url wait.
		View loggedOut = open("", "", "", "");
		assertEquals("您还没有登录，请先登录", text(loggedOut, R.id.my_name));
		// Signed out, the count manager entry is refused with a toast.
		loggedOut.findViewById(R.id.my_count_manager).performClick();
		assertEquals("请先登录，再来操作哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), started(click(loggedOut, R.id.login_right_btn)));
	}
}
