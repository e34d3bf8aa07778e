/*
 * Exercises CaiDanTianJiaZhongLei, the category list of dept 100, against the local backend. Tests
 * open it with the dept in Zhonglei_dept_id, wait for an expected number of categories, and check
 * both the list and the TBL_DIC_CAITYPE rows. Adding must refuse a name already in the list and
 * trim the input; deleting must refuse a category that goods still use.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The goods categories (CaiDanTianJiaZhongLei, from the goods form's 添加种类). */
public class CaiDanTianJiaZhongLeiTest extends AppTestBase {
	private CaiDanTianJiaZhongLei screen;
	private ListView list;

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
	}

	/** Opens the screen as TableAdd does and waits for the given number of categories. */
	private void open(int categories) throws InterruptedException {
		Intent open = new Intent(app(), CaiDanTianJiaZhongLei.class);
		open.putExtra("Zhonglei_dept_id", "100");
		screen = Robolectric.buildActivity(CaiDanTianJiaZhongLei.class, open).setup().get();
		list = screen.findViewById(R.id.list_zhonglei);
		// The caller passes the expected count, because a test may insert a category before
		// opening. The starting data has two.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == categories);
	}

	private String name(int i) {
		// Inflates a fresh row view from the adapter's current data on each call.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_zhonglei)).getText().toString();
	}

	private String db(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void addsCategoryUnlessTheNameIsTaken() throws Exception {
		open(2);
		assertEquals("主食", name(0));
		EditText input = screen.findViewById(R.id.et_zhonglei);
		input.setText("主食");
		screen.findViewById(R.id.btn_tijiao).performClick();
		// The toast is read without waiting, so the duplicate check has to run on the loaded list
		// before any request is sent.
		assertEquals("您添加的商品分类名称已存在", ShadowToast.getTextOfLatestToast());

		// The surrounding spaces are trimmed before saving. A successful add clears the input and
		// stores exactly one matching row.
		input.setText(" 小吃 ");
		screen.findViewById(R.id.btn_tijiao).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("小吃", name(2));
		assertEquals("", input.getText().toString());
		assertEquals("1", db("SELECT COUNT(*) FROM TBL_DIC_CAITYPE WHERE DEPT_ID = 100 AND FKVALUE = '小吃'"));
	}

	@Test
	public void deletesOnlyCategoriesNoGoodsBelongTo() throws Exception {
		server.getDatabase().createStatement().execute("INSERT INTO TBL_DIC_CAITYPE VALUES (3, 100, '小吃')");
		open(3);
		// Row 0 is used by existing goods, so its delete is refused. Row 2, the inserted PKID 3,
		// has no goods and is removed.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ib_close).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("此分类已被使用无法删除！", ShadowToast.getTextOfLatestToast());

		list.getAdapter().getView(2, null, list).findViewById(R.id.ib_close).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("饮品", name(1));
		assertEquals("0", db("SELECT COUNT(*) FROM TBL_DIC_CAITYPE WHERE PKID = 3"));
		assertEquals("2", db("SELECT COUNT(*) FROM TBL_DIC_CAITYPE"));
	}
}
