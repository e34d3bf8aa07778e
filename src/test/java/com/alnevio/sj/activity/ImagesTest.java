/*
 * Drives picture flows of the goods form, the description composer and the image screens against
 * the server and database behind server. Camera results are made by hand: photo writes a small
 * JPEG to the capture's EXTRA_OUTPUT and returns RESULT_OK. Image broadcasts go through receiver
 * and deliver, so a screen's receiver gets them with the screen as context. call and fetch talk
 * HTTP to the same server, so adapters use real replies and uploads can be read back. /mnt/sdcard
 * is removed after a test that created it.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.adapter.TextAdapter2;
import com.gs.json.JsonService;
import com.gs.util.UtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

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
	/**
	 * Whether the card folder existed before the test; only a folder the test created is deleted.
	 */
	private boolean cardWasThere;

	@After
	public void removeCard() throws Exception {
		if (!cardWasThere && CARD.exists()) {
			try (Stream<Path> files = Files.walk(CARD.toPath())) {
				// Reverse order lists children before their folders, so every folder is empty by
				// the time File.delete reaches it.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@Before
	public void signIn() {
		// Recorded before anything in the test can create the folder.
		cardWasThere = CARD.exists();
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		// These MapApps addresses are static and shared by all screens, so they are set before any
		// activity is built.
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
		// a phone with its card mounted: photos and the form cache go there
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** A web method of the stand-in, called as CurrencyTask calls it; args are "Type:value". */
	private List<Map<String, Object>> call(String method, String... args) throws Exception {
		// The form body is method plus one URL-encoded arg per argument, e.g. "Integer:115" is
		// sent as arg=Integer%3A115.
		StringBuilder body = new StringBuilder("method=").append(method);
		for (String arg : args) {
			body.append("&arg=").append(URLEncoder.encode(arg, "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/o2oljx/MobileCommonServlet").openConnection();
		// setDoOutput makes the request a POST carrying the body written next.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// Reading the input stream sends the request; the JSON reply becomes one map per row.
		return JsonService.JsontoListMaps(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** GET of an image address as the app fetches it; null when there is none. */
	private byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace("www.server.example",
				"127.0.0.1:" + server.getPort())).openConnection();
		// Any status other than 200 yields null instead of an exception, so callers then fail on
		// length.
		if (c.getResponseCode() != 200) {
			return null;
		}
		return c.getInputStream().readAllBytes();
	}

	/**
	 * Finds a form row by its label: the first cell must be a TextView with the column name plus a
	 * colon, e.g. "原价:". No match throws, so a changed label fails at once.
	 */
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
	private static BroadcastReceiver receiver(Activity screen) throws Exception {
		Field own = screen.getClass().getDeclaredField("myReceiver_img");
		own.setAccessible(true);
		BroadcastReceiver receiver = (BroadcastReceiver) own.get(screen);
		// Once unregistered, the receiver is reached only through deliver, so each broadcast is
		// handled once.
		screen.unregisterReceiver(receiver);
		return receiver;
	}

	/** The last broadcast, received by the screen's image receiver with the screen as context. */
	private static void deliver(Activity screen, BroadcastReceiver receiver) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is delivered, so deliver must follow the action that sent it
		// and come before any other broadcast.
		receiver.onReceive(screen, sent.get(sent.size() - 1));
		// Runs what onReceive posted before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera (Camera) returns a photo it wrote where the system camera was told to. */
	private static void takePhoto(Activity camera) throws Exception {
		// The camera's own receiver is taken off delivery and its return value dropped.
		receiver(camera);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		photo(camera, capture);
	}

	/** Fills the goods form with a name, prices and the category 主食 (from its dropdown reply). */
	private void fillGoods(TableAdd add, String name) throws Exception {
		((EditText) row(add, R.id.tl, "商品名称").getChildAt(1)).setText(name);
		((EditText) row(add, R.id.tl, "原价").getChildAt(1)).setText("12");
		((EditText) row(add, R.id.tl, "现价").getChildAt(1)).setText("10");
		// The dropdown is the first child of the row's LinearLayout.
		Spinner category = (Spinner) ((LinearLayout) row(add, R.id.tl, "商品分类").getChildAt(1)).getChildAt(0);
		// Filled from the server's getDownListInfo reply. setSelection(1) picks 主食, and idling the
		// looper lets the selection handling run.
		category.setAdapter(new TextAdapter2(add, call("getDownListInfo", "Integer:115", "String:1", "String:100",
				"String", "String")));
		category.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** TableAdd as the menu list opens it to add goods. */
	private static TableAdd addGoods() throws Exception {
		// Extras as the menu list passes them: table TBL_CAIDAN with OP_ID 9, inside template 1.
		Intent intent = new Intent(app(), TableAdd.class).putExtra("OP_ID", "9").putExtra("tableName", "TBL_CAIDAN")
				.putExtra("layerCode", "false").putExtra("caiDanLieBiao", "yes").putExtra("N_MBID", "1");
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		// The form is built from server replies; the view with id 12345 exists only once it is
		// built, so it marks the form as ready.
		waitFor(() -> add.findViewById(12345) != null);
		return add;
	}

	/** Writes a photo where a camera was told to (EXTRA_OUTPUT) and returns it to the screen. */
	private static void photo(Activity screen, Intent capture) throws Exception {
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream photo = new FileOutputStream(new File(out.getPath()))) {
			// An 8x8 bitmap compressed to JPEG at quality 90 is enough for a readable photo. The
			// result Intent stays empty because the photo sits at the path the screen chose.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps 提交 and confirms. */
	private static void submit(Activity form) {
		form.findViewById(R.id.btn_save).performClick();
		// The confirm dialog must be the latest dialog shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
	}

	@Test
	public void photoFromTheCameraIsUploadedWithTheNewGoods() throws Exception {
		TableAdd add = addGoods();
		fillGoods(add, "凉皮");
		// Taken before the camera runs, so the form gets the photo broadcast only through deliver.
		BroadcastReceiver photos = receiver(add);
		row(add, R.id.tl, "商品图片").getChildAt(1).performClick();
		// Camera gets the extras that the form's picture row passes: the broadcast flag and the
		// column label.
		Activity camera = Robolectric.buildActivity(Camera.class, new Intent(app(), Camera.class)
				.putExtra("FLAG_BROADCAST", "FLAG_IMAGE_INSERT").putExtra("picCname", "商品图片")).setup().get();
		takePhoto(camera);
		assertTrue(camera.isFinishing());
		deliver(add, photos);
		TextView chosen = (TextView) add.findViewById(R.id.pub_gallery_textview);
		// The count text names the column and ends with MapApps.MOST.
		assertEquals("您已选择 1 张商品图片" + MapApps.MOST, chosen.getText().toString());

		submit(add);
		waitFor(add::isFinishing);
		assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
		// A successful save finishes the form with result code 789.
		assertEquals(789, shadowOf(add).getResultCode());
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT I.NAME FROM SYS_IMAGE I"
				+ " JOIN TBL_CAIDAN C ON TO_CHAR(C.ID) = I.RECORD_ID WHERE C.CAIMING = '凉皮' AND I.OP_ID = 9"
				+ " AND I.FIELD = 'V_SPXQ'")) {
			assertTrue(rs.next());
			// The stored image name must fetch non-empty bytes through PIC_PATH, so the upload
			// reached the server.
			assertTrue(fetch(MapApps.PIC_PATH + "?name=" + rs.getString(1)).length > 0);
		}
	}

	/** No web method is running and the main looper has handled every reply. */
	private static boolean settled() {
		// AsyncTask's shared pool is cast to read its active and queued counts.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		boolean done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		// The counts are taken before idling, so replies posted by tasks that just ended are
		// handled now and checked on the next poll.
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	@Test
	public void goodsDescriptionShowsItsPicturesAndText() throws Exception {
		// V_SPXX holds text, &&, a picture address, @@, text: here one picture between two
		// paragraphs.
		server.getDatabase().createStatement().execute("UPDATE TBL_CAIDAN SET V_SPXX = '手工拉面&&"
				+ MapApps.PIC_PATH + "?name=2_niurou1.jpg@@汤底熬八小时' WHERE ID = 1");
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent(app(), GoodsDetailsActivity.class).putExtra("OP_ID", "9").putExtra("FID", "1")).setup().get();
		LinearLayout images = (LinearLayout) details.findViewById(R.id.imageLayout);
		// At least five children: the goods' two pictures, then text, picture, text from the
		// description.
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
		// Picture addresses come from the downloadImg_new reply, one PICNAME0 per image of goods
		// 1.
		for (Map<String, Object> image : call("downloadImg_new", "String:1", "String:9", "Integer:150", "String:V_SPXQ")) {
			urls.add((String) image.get("PICNAME0"));
		}
		ArrayList<List<String>> lists = new ArrayList<>();
		lists.add(urls);
		lists.add(urls);
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", "9");
		bundle.putString("FID", "1");
		// The same address list goes in twice; the raw cast lets a list of lists pass
		// putParcelableArrayList.
		bundle.putParcelableArrayList("listSmallImgUrl", (ArrayList) lists);
		MoreImage more = Robolectric.buildActivity(MoreImage.class, new Intent(app(), MoreImage.class).putExtras(bundle))
				.setup().get();
		GridView grid = (GridView) more.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Laid out at 720 by 1280 so getChildAt returns cells. The wait ends once the second
		// cell's first child is no longer visible.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		waitFor(() -> settled() && grid.getChildAt(1) != null
				&& ((ViewGroup) grid.getChildAt(1)).getChildAt(0).getVisibility() != View.VISIBLE);
		// Clicking position 1 opens the pager on that index, page 1 of 2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pager = nextStarted();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		ViewPagerActivity big = Robolectric.buildActivity(ViewPagerActivity.class, pager).setup().get();
		ViewPager view = (ViewPager) big.findViewById(R.id.viewpager_big);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals(1, view.getCurrentItem());
	}

	@Test
	public void goodsDescriptionWithAPhotoIsStoredWithTheNewGoods() throws Exception {
		TableAdd add = addGoods();
		// The view with id 258 opens the description composer.
		add.findViewById(258).performClick();
		Intent compose = nextStarted();
		assertEquals(ShangPinMiaoShuActivity.class.getName(), compose.getComponent().getClassName());

		ShangPinMiaoShuActivity description = Robolectric.buildActivity(ShangPinMiaoShuActivity.class, compose)
				.setup().get();
		description.findViewById(R.id.btn_tianjiatupian).performClick();
		// men in the add-picture popup starts the capture that photo answers.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.men)
				.performClick();
		photo(description, shadowOf(description).getNextStartedActivityForResult().intent);
		// the paragraphs around the photo
		LinearLayout paragraphs = (LinearLayout) description.findViewById(R.id.imageLayout);
		((EditText) paragraphs.findViewWithTag(0)).setText("手工凉皮");
		((EditText) paragraphs.getChildAt(2)).setText("配黄瓜丝");
		description.findViewById(R.id.btn_wancheng).performClick();
		assertTrue(description.isFinishing());

		fillGoods(add, "凉皮");
		submit(add);
		waitFor(add::isFinishing);

		assertEquals(789, shadowOf(add).getResultCode());
		assertEquals("商品信息上传成功！", ShadowToast.getTextOfLatestToast());
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT V_SPXX FROM TBL_CAIDAN WHERE CAIMING = '凉皮'")) {
			assertTrue(rs.next());
			// Splitting on && and @@ with limit -1 keeps empty pieces, giving text, picture
			// address, text.
			String[] parts = rs.getString(1).split("&&|@@", -1);
			assertEquals("手工凉皮", parts[0]);
			assertTrue(parts[1], parts[1].startsWith(MapApps.PIC_PATH + "?name="));
			assertTrue(fetch(parts[1]).length > 0);
			assertEquals("配黄瓜丝", parts[2]);
		}
	}

	@Test
	public void goodsDescriptionTypedAboveThePhotoIsKept() throws Exception {
		// as TableAdd's 商品描述 button opens it
		Intent compose = new Intent(app(), ShangPinMiaoShuActivity.class).putExtra("OP_ID", "9").setAction("ShangPinMiaoShu");
		ShangPinMiaoShuActivity description = Robolectric.buildActivity(ShangPinMiaoShuActivity.class, compose)
				.setup().get();
		((EditText) description.findViewById(R.id.tv_miaoshuwenzi)).setText("手工凉皮");
		description.findViewById(R.id.btn_tianjiatupian).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.men)
				.performClick();
		photo(description, shadowOf(description).getNextStartedActivityForResult().intent);
		description.findViewById(R.id.btn_wancheng).performClick();
		assertTrue(description.isFinishing());
		// The composer keeps its text in the local miaoshu table. The first row must still hold
		// what was typed before the photo.
		assertEquals("手工凉皮", com.gs.db.DBUtils.selectAllms("miaoshu", app()).get(0).get("list_item_inputvalue"));
	}
}
