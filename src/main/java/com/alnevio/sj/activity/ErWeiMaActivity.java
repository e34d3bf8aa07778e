/*
 * Shows a QR code for the current user's download link with the user's avatar drawn at its centre,
 * and saves that image to external storage on request. initData builds the link from the user id
 * and has createQRImage render it with ZXing into the shared bitmap field. addAvatar then scales
 * the avatar to one eighth of the code's width and paints it in place onto that same bitmap. The
 * avatar comes either from a bundled drawable, handled at once, or from a background download
 * whose completion repeats the overlay step. saveBitmap holds the finished image, and
 * onActivityResult writes it as a JPEG after the popup started by the scan button returns result
 * code 1234.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class ErWeiMaActivity extends Activity implements View.OnClickListener {

	private TextView tv_name_value;
	private ImageView iv_erweima;
	private ImageView iv_erweima_touxiang;
	private Button btn_saoyisao;

	/**
	 * QR image created by createQRImage; addAvatar draws on it directly, so after the overlay this
	 * is the composed picture, not a plain code.
	 */
	private Bitmap bitmap;
	private String name_value;
	private Bitmap saveBitmap;
	private Bitmap headbitmap;
	private String ImgUrl;
	private String head_url;
	private ImageView ewm_iv_back;
	private static String SDCardRoot;
	private String user_id;

	private String url = "http://www.download.example/" + MapApps.XIANGMU
			+ "/turnToDownLoadPage.jsp";
	/**
	 * touxiang centres the avatar using QR_WIDTH for both axes, so it relies on width and height
	 * being equal.
	 */
	private int QR_WIDTH = 500;
	private int QR_HEIGHT = 500;

	private int color = 0x0ff00000;
	private int curColor = 0;

	private String type = "2";
	/**
	 * Set when the intent gives no usable avatar URL; initData then overlays the bundled head
	 * image synchronously instead of downloading one.
	 */
	private boolean isUrlNull=false;;
	private void initData() {

		Intent i = getIntent();

		 ImgUrl = i.getStringExtra("bitmap");// 头像的网络地址
		// Only a cache lookup; before any overlay uses this value it is replaced, either by the
		// download result or by the bundled drawable below.
		headbitmap = BitmapCache.getInstance().getBitmap(ImgUrl);

		if (ImgUrl == null || ImgUrl.equals("") || ImgUrl.equals("null") ||ImgUrl.equals("default")) {
			isUrlNull=true;
		} else {
			new CurrencyTask(null, null, null, ErWeiMaActivity.this) {

				@Override
				protected Map<String, Object> doInBackground(Void... params) {

					String isYuMing = UtilTool.getString(context,
							"ISYUMING");
					// On download failure the bundled nopic image is cached under the URL, so
					// later lookups get a placeholder rather than null.
					Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
					if(bitMap==null){
						Variable.imageMap.put(ImgUrl, "nopic");
						bitMap =  BitmapFactory.decodeResource(context.getResources(),R.drawable.nopic);
						BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
					}else{
						Variable.imageMap.put(ImgUrl, bitMap);
						BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
					}
					currencyMap.put("pic", bitMap);
					
					return currencyMap;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					// Runs after the download and draws onto bitmap, which createQRImage fills
					// later in initData, so this relies on the QR bitmap already existing when the
					// task completes.
					headbitmap = (Bitmap) currencyMap.get("pic");
					if (headbitmap != null && !headbitmap.equals("") && !headbitmap.equals("null")) {
						addAvatar(bitmap);
						saveBitmap = bitmap;
						iv_erweima.setImageBitmap(bitmap);
					} 
					
				}

			}.execute();
		}

		// user_id starts null, so on a fresh activity it is always read from the intent; when the
		// intent lacks it, the value stored by an earlier launch is used below.
		if (user_id == null || user_id.length() == 0) {
			user_id = i.getStringExtra("user_id");
		}

		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.myself_head_img);
		bd.getBitmap();

		if (user_id != null) {
			// 存用户的id
			UtilTool.storeUser(this, "eriweima_user_id", user_id);
		} else {
			user_id = UtilTool.getUserStr(this, "eriweima_user_id");
		}

		name_value = UtilTool.getUserStr(ErWeiMaActivity.this,
				"USER_NAME");
		tv_name_value.setText(name_value);

		int color = i.getIntExtra("color", 0);

		// Example: user_id 42 gives the base page URL followed by ?userid=42&type=2, which is the
		// text the QR code encodes.
		url = url + "?userid=" + user_id + "&type=" + type;
		// This must run before addAvatar, because addAvatar draws onto the bitmap created here.
		createQRImage(url, color);
		if(isUrlNull){
			headbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.myself_head_img);
			addAvatar(bitmap);
			saveBitmap = bitmap;
			iv_erweima.setImageBitmap(bitmap);
		}

	}

	private void initUI() {

		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		iv_erweima_touxiang = (ImageView) findViewById(R.id.iv_erweimatouxiang);
		btn_saoyisao = (Button) findViewById(R.id.btn_saoyisao);
		tv_name_value = (TextView) findViewById(R.id.erweima_tv_name_value);
		ewm_iv_back = (ImageView) findViewById(R.id.ewm_iv_back);
		ewm_iv_back.setOnClickListener(this);
		btn_saoyisao.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_wei_ma);
		MapApps.addActivity(this);

		initUI();
		initData();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ewm_iv_back:
			finish();
			break;
		case R.id.btn_saoyisao:

			// Pop_erweima receives the avatar URL; when it finishes with result code 1234,
			// onActivityResult saves the current image.
			Intent intent = new Intent(this, Pop_erweima.class);
			intent.putExtra("bitmap", ImgUrl);
			startActivityForResult(intent, 1234);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.err.println("======1111111111");

		// Nothing is saved until a QR image exists, and the test is on resultCode 1234, not on the
		// request code.
		if (saveBitmap != null) {
			System.err.println("======222222");

			if (resultCode == 1234) {

				if (SDCardUtil.checkSDCardPresent()) {

					SDCardRoot = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
				try {
					File file = new File(SDCardRoot + MapApps.SD_ERWEIMA_0);
					if (!file.exists()) {
						file.mkdirs();
					}
					// 保存bitmap在SDCARD中
					String nameStr = new SimpleDateFormat("yyyyMMddhhmmss")
							.format(new Date());
					String fileName = SDCardRoot + MapApps.SD_ERWEIMA
							+ nameStr + ".jpg";
					File f = new File(fileName);
					FileOutputStream out;
					out = new FileOutputStream(f);

					saveBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					Toast.makeText(ErWeiMaActivity.this, "二维码保存成功",
							Toast.LENGTH_LONG).show();
					// Adds a copy to the system image store, then broadcasts a scan request so the
					// JPEG shows up in gallery apps.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							f.getAbsolutePath(), nameStr + ".jpg", null);

					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + fileName)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Asks the media scanner to index one file, given by path, through a file URI built from that
	 * path.
	 */
	public static void scanPhotos(String filePath, Context ctx) {
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		scanIntent.setData(uri);
		ctx.sendBroadcast(scanIntent);
	}

	/**
	 * 生成二维码
	 * 
	 * @param url
	 *            需要生成二维码的url
	 * @param color
	 *            二维码颜色
	 */
	public void createQRImage(String url, int color) {
		try {

			// Codes 1 to 6 from the intent pick fixed opaque ARGB values for dark modules; any
			// other code, including the default 0, falls back to opaque black 0xff000000.
			switch (color) {
			case 1:
				color = 0xffff7f00;
				break;
			case 2:
				color = 0xffff0000;
				break;
			case 3:
				color = 0xffffff00;
				break;
			case 4:
				color = 0xff00ff00;
				break;
			case 5:
				color = 0xff0000ff;
				break;
			case 6:
				color = 0xff871f78;
				break;
			default:
				color = 0xff000000;
			}
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			
			// Encodes with UTF-8 into a 500 by 500 matrix, one matrix cell per output pixel.
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			// 逐行扫描 生成二维码
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = color;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return;
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 将图片加到二维码上
	 */
	private void addAvatar(Bitmap bitmap) {

		// Without a head bitmap, the QR image is left unchanged.
		if (headbitmap != null) {
			// 头像矩阵缩放成合适大小
			Bitmap tmphead = scaleAvatar(bitmap, headbitmap);

			// 混合头像和二维码bimap
			touxiang(bitmap, tmphead);
		}

	}

	/**
	 * 压缩头像图片
	 * 
	 * @param bitmap
	 *            二维码
	 * @param tx
	 *            头像
	 * @return 缩放后的头像
	 */
	private Bitmap scaleAvatar(Bitmap bitmap, Bitmap tx) {
		// logo大小为二维码图像的1/8
		float w = bitmap.getWidth() / 8;
		float fw = w / tx.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(fw, fw);

		return Bitmap.createBitmap(tx, 0, 0, tx.getWidth(),
				tx.getHeight(), matrix, true);

	}

	/**
	 * 生成带有头像的二维码图像
	 */
	private void touxiang(Bitmap qr, Bitmap tx) {
		// 头像宽度高度
		int tx_w = tx.getWidth();
		int tx_h = tx.getHeight();

		// 把logo图片画到生成的二维码图片上，注意尺寸不要太大，否则有可能会影响识别
		int left = (QR_WIDTH - tx_w) / 2;
		int top = (QR_WIDTH - tx_h) / 2;
		int right = left + tx_w;
		int bottom = top + tx_h;
		Rect r1 = new Rect(left, top, right, bottom);
		Canvas canvas = new Canvas(qr);
		Rect r2 = new Rect(0, 0, tx_w, tx_h);

		// Copies the whole avatar into the centre rect of qr itself, changing the caller's bitmap
		// rather than returning a new one.
		canvas.drawBitmap(tx, r2, r1, null);
	}

}
