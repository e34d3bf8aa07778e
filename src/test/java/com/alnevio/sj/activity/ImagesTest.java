package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.json.JsonService;
import com.gs.util.UtilTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pictures of records: taking and uploading them, the picture menu of the edit form, the image screens. */
public class ImagesTest extends AppTestBase {

	/** The image screens write thumbnails under /mnt/sdcard; where it is a folder of this machine it is removed again. */
	private static final File CARD = new File("/mnt/sdcard");
	private boolean cardWasThere;

	@After
	public void removeCard() throws Exception {
		if (!cardWasThere && CARD.exists()) {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(CARD.toPath())) {
				files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	@Before
	public void signIn() {
		cardWasThere = CARD.exists();
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
		// a phone with its card mounted: photos and the form cache go there
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** A web method of the stand-in, called as CurrencyTask calls it; args are "Type:value". */
	private List<Map<String, Object>> call(String method, String... args) throws Exception {
		StringBuilder body = new StringBuilder("method=").append(method);
		for (String arg : args) {
			body.append("&arg=").append(URLEncoder.encode(arg, "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/o2oljx/MobileCommonServlet").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return JsonService.JsontoListMaps(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** GET of an image address as the app fetches it; null when there is none. */
	private byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace("www.server.example",
				"127.0.0.1:" + server.getPort())).openConnection();
		if (c.getResponseCode() != 200) {
			return null;
		}
		return c.getInputStream().readAllBytes();
	}

	private int count(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static TableRow row(Activity activity, int tableId, String cname) {
		TableLayout form = (TableLayout) activity.findViewById(tableId);
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			if (child instanceof TableRow && ((TableRow) child).getChildAt(0) instanceof TextView
					&& (cname + ":").equals(((TextView) ((TableRow) child).getChildAt(0)).getText().toString())) {
				return (TableRow) child;
			}
		}
		throw new AssertionError("no row " + cname);
	}

	/**
	 * The image receiver of a screen (field myReceiver_img), taken off Robolectric's delivery: a
	 * phone hands a receiver its Activity as context, which these receivers cast and build adapters
	 * with, while Robolectric hands them its ContextImpl. deliver() gives them the broadcast as a
	 * phone does.
	 */
	private static android.content.BroadcastReceiver receiver(Activity screen) throws Exception {
		java.lang.reflect.Field own = screen.getClass().getDeclaredField("myReceiver_img");
		own.setAccessible(true);
		android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver) own.get(screen);
		screen.unregisterReceiver(receiver);
		return receiver;
	}

	/** The last broadcast, received by the screen's image receiver with the screen as context. */
	private static void deliver(Activity screen, android.content.BroadcastReceiver receiver) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		receiver.onReceive(screen, sent.get(sent.size() - 1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera (Camera) returns a photo it wrote where the system camera was told to. */
	private static void takePhoto(Activity camera) throws Exception {
		receiver(camera);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream photo = new FileOutputStream(new File(out.getPath()))) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
		}
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoFromTheCameraIsUploadedWithTheNewGoods() throws Exception {
		Intent intent = new Intent(app(), TableAdd.class).putExtra("OP_ID", "9").putExtra("tableName", "TBL_CAIDAN")
				.putExtra("layerCode", "false").putExtra("caiDanLieBiao", "yes").putExtra("N_MBID", "1");
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null);
		((EditText) row(add, R.id.tl, "商品名称").getChildAt(1)).setText("凉皮");
		((EditText) row(add, R.id.tl, "原价").getChildAt(1)).setText("12");
		((EditText) row(add, R.id.tl, "现价").getChildAt(1)).setText("10");
		// the category is needed to save: chosen as its dropdown reply offers it
		android.widget.Spinner category = (android.widget.Spinner) ((LinearLayout) row(add, R.id.tl, "商品分类")
				.getChildAt(1)).getChildAt(0);
		category.setAdapter(new com.gs.adapter.TextAdapter2(add, call("getDownListInfo", "Integer:115",
				"String:1", "String:100", "String", "String")));
		category.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		android.content.BroadcastReceiver photos = receiver(add);
		row(add, R.id.tl, "商品图片").getChildAt(1).performClick();
		Activity camera = Robolectric.buildActivity(Camera.class, new Intent(app(), Camera.class)
				.putExtra("FLAG_BROADCAST", "FLAG_IMAGE_INSERT").putExtra("picCname", "商品图片")).setup().get();
		takePhoto(camera);
		assertTrue(camera.isFinishing());
		deliver(add, photos);
		TextView chosen = (TextView) add.findViewById(R.id.pub_gallery_textview);
		assertEquals("您已选择 1 张商品图片" + MapApps.MOST, chosen.getText().toString());

		add.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
		assertEquals(789, shadowOf(add).getResultCode());
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT I.NAME FROM SYS_IMAGE I"
				+ " JOIN TBL_CAIDAN C ON TO_CHAR(C.ID) = I.RECORD_ID WHERE C.CAIMING = '凉皮' AND I.OP_ID = 9"
				+ " AND I.FIELD = 'V_SPXQ'")) {
			assertTrue(rs.next());
			assertTrue(fetch(MapApps.PIC_PATH + "?name=" + rs.getString(1)).length > 0);
		}
	}

	/** The goods' edit form as the menu list opens it. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private TableUpdate editGoods() throws Exception {
		ArrayList listMap = new ArrayList();
		listMap.add(call("getDetailInformation", "String:1", "Integer:9", "String:3", "Integer:150"));
		listMap.add(call("getTableFormation", "Integer:9", "String:3"));
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list_map", listMap);
		bundle.putString("FID", "1");
		bundle.putString("OP_ID", "9");
		bundle.putString("tableName", "TBL_CAIDAN");
		bundle.putString("layerCode", "false");
		bundle.putString("caiDanLieBiao", "yes");
		bundle.putString("isCaiDanLieBiao", "isCaiDanLieBiao");
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, new Intent(app(), TableUpdate.class)
				.putExtras(bundle)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return update;
	}

	/** No web method is running and the main looper has handled every reply. */
	private static boolean settled() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		boolean done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	/** Taps 图片操作 of the goods' pictures and waits for their list. */
	private static Dialog pictureMenu(TableUpdate update) throws Exception {
		row(update, R.id.update_tl, "商品图片").getChildAt(1).performClick();
		waitFor(ImagesTest::settled);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void pictureMenuHandsTheRecordsImagesToTheImageScreens() throws Exception {
		TableUpdate update = editGoods();
		pictureMenu(update).findViewById(R.id.pri_update_img1_btn5).performClick();
		Intent operate = nextStarted();
		assertEquals(Image_Operation.class.getName(), operate.getComponent().getClassName());
		List<?> data = operate.getExtras().getParcelableArrayList("list_imgAll");
		assertEquals(2, ((List<?>) data.get(0)).size());
		assertEquals(MapApps.PIC_PATH + "?name=2_niurou1.jpg", ((Map<?, ?>) ((List<?>) data.get(0)).get(0)).get("PICNAME0"));
		assertEquals(List.of("2", "3"), data.get(1));

		pictureMenu(update).findViewById(R.id.pri_update_img1_btn2).performClick();
		Intent delete = nextStarted();
		assertEquals(DeleteImages.class.getName(), delete.getComponent().getClassName());
		DeleteImages deleteImages = Robolectric.buildActivity(DeleteImages.class, delete).setup().get();
		GridView grid = (GridView) deleteImages.findViewById(R.id.deleteimages_grid);
		grid.performItemClick(null, 1, 1);
		deleteImages.findViewById(R.id.deleteimages_btn).performClick();
		waitFor(deleteImages::isFinishing);
		assertEquals("删除照片成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 3"));
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 2"));
	}

	/** A menu item of the screen's bottom menu (PopMenu), opened with the menu key. */
	private static View menuItem(Activity screen, int id) {
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_MENU,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		menu.layout(0, 0, 720, menu.getMeasuredHeight());
		return menu.findViewById(id);
	}

	@Test
	public void imageScreenDeletesTheCheckedPicture() throws Exception {
		TableUpdate update = editGoods();
		pictureMenu(update).findViewById(R.id.pri_update_img1_btn5).performClick();
		Image_Operation operate = Robolectric.buildActivity(Image_Operation.class, nextStarted()).setup().get();
		menuItem(operate, R.id.radio_button0).performClick();
		GridView grid = (GridView) operate.findViewById(R.id.gridView1);
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		((android.widget.CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
		menuItem(operate, 1001).performClick();
		waitFor(operate::isFinishing);
		assertEquals("删除照片  成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 2"));
		assertEquals(1, count("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 3"));
	}

	@Test
	public void goodsDescriptionShowsItsPicturesAndText() throws Exception {
		server.getDatabase().createStatement().execute("UPDATE TBL_CAIDAN SET V_SPXX = '手工拉面&&"
				+ MapApps.PIC_PATH + "?name=2_niurou1.jpg@@汤底熬八小时' WHERE ID = 1");
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent(app(), GoodsDetailsActivity.class).putExtra("OP_ID", "9").putExtra("FID", "1")).setup().get();
		LinearLayout images = (LinearLayout) details.findViewById(R.id.imageLayout);
		waitFor(() -> settled() && images.getChildCount() >= 5);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < images.getChildCount(); i++) {
			if (images.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) images.getChildAt(i)).getText().toString());
			}
		}
		// the goods' two pictures, then the description: text, its picture, text
		assertEquals(List.of("手工拉面", "汤底熬八小时"), texts);
		assertEquals(View.GONE, details.findViewById(R.id.zanwu).getVisibility());
	}

	@Test
	public void allPicturesOpenTheTappedOneFullScreen() throws Exception {
		ArrayList<String> urls = new ArrayList<>();
		for (Map<String, Object> image : call("downloadImg_new", "String:1", "String:9", "Integer:150", "String:V_SPXQ")) {
			urls.add((String) image.get("PICNAME0"));
		}
		ArrayList<List<String>> lists = new ArrayList<>();
		lists.add(urls);
		lists.add(urls);
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", "9");
		bundle.putString("FID", "1");
		bundle.putParcelableArrayList("listSmallImgUrl", (ArrayList) lists);
		MoreImage more = Robolectric.buildActivity(MoreImage.class, new Intent(app(), MoreImage.class).putExtras(bundle))
				.setup().get();
		GridView grid = (GridView) more.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		waitFor(() -> settled() && grid.getChildAt(1) != null
				&& ((ViewGroup) grid.getChildAt(1)).getChildAt(0).getVisibility() != View.VISIBLE);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pager = nextStarted();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		ViewPagerActivity big = Robolectric.buildActivity(ViewPagerActivity.class, pager).setup().get();
		android.support.v4.view.ViewPager view = (android.support.v4.view.ViewPager) big.findViewById(R.id.viewpager_big);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals(1, view.getCurrentItem());
	}

	@Test
	public void goodsDescriptionWithAPhotoIsStoredWithTheNewGoods() throws Exception {
		Intent intent = new Intent(app(), TableAdd.class).putExtra("OP_ID", "9").putExtra("tableName", "TBL_CAIDAN")
				.putExtra("layerCode", "false").putExtra("caiDanLieBiao", "yes").putExtra("N_MBID", "1");
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null);
		add.findViewById(258).performClick();
		Intent compose = nextStarted();
		assertEquals(ShangPinMiaoShuActivity.class.getName(), compose.getComponent().getClassName());

		ShangPinMiaoShuActivity description = Robolectric.buildActivity(ShangPinMiaoShuActivity.class, compose)
				.setup().get();
		description.findViewById(R.id.btn_tianjiatupian).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.men)
				.performClick();
		Intent capture = shadowOf(description).getNextStartedActivityForResult().intent;
		Uri out = capture.getParcelableExtra("output");
		try (FileOutputStream photo = new FileOutputStream(new File(out.getPath()))) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
		}
		shadowOf(description).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// the paragraphs around the photo
		LinearLayout paragraphs = (LinearLayout) description.findViewById(R.id.imageLayout);
		((EditText) paragraphs.findViewWithTag(0)).setText("手工凉皮");
		((EditText) paragraphs.getChildAt(2)).setText("配黄瓜丝");
		description.findViewById(R.id.btn_wancheng).performClick();
		assertTrue(description.isFinishing());

		((EditText) row(add, R.id.tl, "商品名称").getChildAt(1)).setText("凉皮");
		((EditText) row(add, R.id.tl, "原价").getChildAt(1)).setText("12");
		((EditText) row(add, R.id.tl, "现价").getChildAt(1)).setText("10");
		android.widget.Spinner category = (android.widget.Spinner) ((LinearLayout) row(add, R.id.tl, "商品分类")
				.getChildAt(1)).getChildAt(0);
		category.setAdapter(new com.gs.adapter.TextAdapter2(add, call("getDownListInfo", "Integer:115",
				"String:1", "String:100", "String", "String")));
		category.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		add.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitFor(add::isFinishing);

		assertEquals(789, shadowOf(add).getResultCode());
		assertEquals("商品信息上传成功！", ShadowToast.getTextOfLatestToast());
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT V_SPXX FROM TBL_CAIDAN WHERE CAIMING = '凉皮'")) {
			assertTrue(rs.next());
			String[] parts = rs.getString(1).split("&&|@@", -1);
			assertEquals("手工凉皮", parts[0]);
			assertTrue(parts[1], parts[1].startsWith(MapApps.PIC_PATH + "?name="));
			assertTrue(fetch(parts[1]).length > 0);
			assertEquals("配黄瓜丝", parts[2]);
		}
	}
}
