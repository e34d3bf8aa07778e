/*
 * Starts the system camera as soon as it is created, telling it to write to a timestamped JPEG
 * under external storage. When the camera returns, it broadcasts the collected paths under the
 * action named by the caller's "FLAG_BROADCAST" extra and then finishes, including when the camera
 * was cancelled. It also registers a receiver for that same action in onCreate and unregisters it
 * in onDestroy. getPath converts content and file URIs into file-system paths.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/***
 * 使用原生的相机来拍照的
 * **/
public class Camera extends Activity implements View.OnClickListener {

	private final static int RESULT_CAPTURE_IMAGE = 1;
	private static final int GET_IMAGE_VIA_CAMERA = 0;

	private String strImgPath;

	private ImageView imageView;
	private Button button_top_back;

	private Intent intent;

	private LinearLayout camera_l2;
	private TextView textView_top;

	/**
	 * Registered for the action in type, so it also hears the broadcast this activity sends
	 * itself. It finishes the activity only for the two flag actions, and skips that if the
	 * activity is already finishing.
	 */
	private BroadcastReceiver myReceiver_img = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("FLAG_IMAGE_INSERT".equals(type)) {
				if (!((Activity) context).isFinishing()) {
					Camera.this.finish();
				}
			} else if ("FLAG_IMAGE_UPDATE".equals(type)) {
				if (!((Activity) context).isFinishing()) {
					Camera.this.finish();
				}
			}
		};
	};

	private Button rotate_btn1, rotate_btn2, ok_picture, openCamera;
	private Bitmap fistBitmap;
	private String cameraDir = "";
	private String fileName = null;
	private String type = null;
	private InputStream iStream;
	private int degree = 0;
	private FileOutputStream out = null;
	private int count = 0;
	/**
	 * Newest path first; each instance takes one photo, so the list holds at most one entry.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private IntentFilter filter = null;

	private Uri cameraUri = null;
	/**
	 * Number of photos the caller already has; added to pathList's size when checking against
	 * MapApps.MOST_NUM.
	 */
	private int currentPhotoCounts = 0;
	private String picCname = "图片";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MapApps.addActivity(this);
		intent = getIntent();

		type = intent.getStringExtra("FLAG_BROADCAST");

		currentPhotoCounts = intent.getIntExtra("currentPhotoCounts", 0);

		picCname = intent.getStringExtra("picCname");

		filter = new IntentFilter();
		filter.addAction(type);
		registerReceiver(myReceiver_img, filter);
		cameraMethod();
	}

	private void cameraMethod() {
		Intent intent = null;
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		ContentValues values = new ContentValues();
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The path is built by plain concatenation, so the constant must end with a separator for
		// the file to land inside cameraDir.
		cameraDir = Environment.getExternalStorageDirectory().toString()
				+ MapApps.SD_CAMERAIMG_0;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		// The name has one-second resolution, so two captures within the same second would get the
		// same file name.
		fileName = formatter.format(date) + ".jpg";
		File file = new File(cameraDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		strImgPath = cameraDir + fileName;
		File photoPath = new File(strImgPath);
		cameraUri = Uri.fromFile(photoPath);
		// With EXTRA_OUTPUT set, the camera writes to strImgPath, and the returned data intent is
		// not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			@SuppressWarnings("hiding") Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			// If storage is unmounted, the method returns without broadcasting or finishing, so
			// the activity stays open.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}

			switch (requestCode) {
			case GET_IMAGE_VIA_CAMERA: {

					File f = new File(cameraDir);
					// This checks only that the directory exists, not the photo file.
					if (f.exists()) {

						pathList.add(0, strImgPath);
						// The check is equality, so it warns only on reaching the limit exactly.
						// For example, with 2 photos already and a limit of 3, this photo triggers
						// the toast but is still sent.
						if (pathList.size() + currentPhotoCounts == MapApps.MOST_NUM) {
							Toast.makeText(
									this,
									"最多可上传" + MapApps.MOST_NUM + "张", Toast.LENGTH_LONG)
									.show();
						}
						Intent intent = new Intent();
						intent.setAction(type);
						intent.putStringArrayListExtra(
								type,
								pathList.size() != 0 ? pathList : null);
						sendBroadcast(intent);

						finish();

					} else {
						Toast.makeText(this, "网络信号不佳,获取图片失败", Toast.LENGTH_LONG).show();
					}
			}
				
			}
		} else {
			// pathList is initialised on creation and never set to null, so a cancel always
			// broadcasts (with a null extra while the list is empty) and finishes. The caller is
			// told that nothing was added.
			if (pathList != null) {
				Intent intent = new Intent();
				intent.setAction(type);
				intent.putStringArrayListExtra(
						type,
						pathList.size() != 0 ? pathList : null);
				sendBroadcast(intent);
				finish();
			}
		}
	}

	public String getPath(Uri uri) {
		String strPath = null;
		if (uri != null) {
			if (uri.getScheme().toString().compareTo("content") == 0) {
				Cursor cursor = Camera.this.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						strPath = cursor.getString(column_index);
						if (!strPath.startsWith("/storage")
								&& !strPath.startsWith("/mnt")) {
							strPath = "/mnt" + strPath;
						}
						cursor.close();
					}
				}
			} else if (uri.getScheme().compareTo("file") == 0) {

				strPath = uri.toString().replace("file://", "");

				int sdcardIndex = strPath.indexOf("/sdcard");

				if (sdcardIndex != -1) {
					strPath = strPath.substring(sdcardIndex);
				}

				if (!strPath.startsWith("/mnt")) {

					strPath = "/mnt" + strPath;

				}

			}

		}

		return strPath;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration and the addActivity call in onCreate. Skipping it would
		// leave the receiver registered after the activity is gone.
		unregisterReceiver(myReceiver_img);
		MapApps.removeActivity(this);
		super.onDestroy();
	}
}
