/*
 * Lets a seller replace the shop avatar: it shows the current image from the launch intent, then
 * offers a camera photo (after a camera permission grant) or a gallery pick. Either image goes to
 * the system crop activity for a 250x250 square. The cropped bitmap is shown, saved to a fixed
 * file and encoded into imgbase. Pressing the Done option uploads imgbase over SOAP in a
 * background task. A reply code of "0000" updates the local database and finishes with RESULT_OK.
 * The camera step and its result handling share the static picFileFullName path.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyshopSetShopImg extends SuperActivity implements View.OnClickListener{

	SimpleDraweeView shopImgImg;
	String shopImgUrl;
	MyShopEntity myShopEntity;
	RelativeLayout take_photo_rl,pick_photo_rl;
	UserEntity userEntity;
	/**
	 * Holds the string that AppUtils.decodeImageFileToBase64 returns for the cropped file. It is
	 * set only after a successful crop, and onClick uploads only when it is non-empty and not the
	 * text "null".
	 */
	String imgbase;

	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * These three codes chain the camera or gallery step into the crop step; onActivityResult
	 * switches on them to decide the next action.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * ALBUM_PATH plus IMAGENAME is one fixed path, so each crop overwrites the same file before it
	 * is encoded.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_photo/";
	private static final String IMAGENAME = "shopheaderimg.jpg";


	/**
	 * This is static, so it is shared by every instance in the process. takePicture sets it, and
	 * the capture result reads it back to locate the photo.
	 */
	private static String picFileFullName;
	private String realPath = null;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_shopimg);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		@SuppressLint("InflateParams")
		View mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mCustomView, layoutParams);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.actionbar_title)).setText("店铺头像设置");
		((TextView)findViewById(R.id.option_text)).setText("完成");

		// initView must run first, because getData loads into shopImgImg and addListener registers
		// on the two layouts it looks up.
		initView();
		getData();
		addListener();
	}

	private void getData(){
		Intent intent = getIntent();
		// The launch intent must carry extras, since getExtras() is dereferenced directly; an
		// empty ShopImgUrl just skips loading the current image.
		shopImgUrl = intent.getExtras().getString("ShopImgUrl");
		userEntity = (UserEntity)intent.getExtras().getSerializable("UserEntity");

		if(!TextUtils.isEmpty(shopImgUrl) && !"".equals(shopImgUrl)){
			ImageLoader2.loadImage(shopImgImg,shopImgUrl,140,140,true);
		}
	}
	private void initView(){
		shopImgImg = findViewById(R.id.myshop_set_shop_signboard_imageView);
		take_photo_rl = findViewById(R.id.myshop_set_shop_signboard_take_photo_RelativeLayout);
		pick_photo_rl = findViewById(R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout);
	}
	private void addListener(){
		take_photo_rl.setOnClickListener(this);
		pick_photo_rl.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.actionbar_back) {
			finish();
		} else if (id == R.id.myshop_set_shop_signboard_take_photo_RelativeLayout) {
			try {
				// The camera is not opened here. checkPermissions requests CAMERA, and only the
				// grant callback onPermissionsGrant goes on to takePicture.
				checkPermissions();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout) {
			try {
				openAlbum();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.option_text) {
			// With no cropped image, Done still finishes with RESULT_OK, but it shows the failure
			// toast instead of uploading.
			if (!TextUtils.isEmpty(imgbase) && !"".equals(imgbase) && !"null".equals(imgbase)) {
				// The upload runs on a worker thread, and getSubmitTaskData dismisses this loading
				// dialog when the reply arrives.
				new ShopImgUploadTask().execute();
				LoadingDialogUtil.show(MyshopSetShopImg.this, "正在上传，请稍候...");
			} else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				showToast("修改店铺头像失败");
			}
		}
	}

	/**
	 * doInBackground runs submitShopImg off the UI thread, and onPostExecute passes the SOAP reply
	 * to onSubmitResult on the UI thread.
	 */
	public class ShopImgUploadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return submitShopImg(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSubmitResult(result);
		}
	}
	protected String submitShopImg(String... params) {
		// This stays null when there is no network or the request throws; parsing null in
		// getSubmitTaskData then fails inside its catch, so the screen stays open.
		String soapResult = null;
		try {
			boolean isWifi = AppUtils.isWifiConnected();
			boolean isNet = AppUtils.isNetworkConnected();
			if (!isWifi && !isNet) {
				showToast("亲，没网络哦");
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("seller_id", userEntity.getSeller_id());
				// The name sent is always IMAGENAME, and the data is the encoded crop held in
				// imgbase.
				jsonObject.put("logoname", IMAGENAME);//图片名称
				jsonObject.put("logodata", imgbase);
				soapResult = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.uploadSellerImgMethod, ApiConstants.uploadServiceAltUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return soapResult;
	}

	protected void onSubmitResult(String result) {
		getSubmitTaskData(result);
	}

	//处理图片上传的返回结果
	private void getSubmitTaskData(String result) {
		hideProgressDialog();
		try {
			LoadingDialogUtil.dismiss();
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("Code");
			// Any code other than "0000" shows the server's Message and keeps the screen open so
			// the user can retry.
			if (!code.equals("0000")) {
				showToast(jsonObject.getString("Message"));
			} else {
				// On success a guide step is recorded in the local database before the activity
				// finishes with RESULT_OK.
				DbManager.getInstance().updateGuideByStep(2, 2, 1);

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				ToastUtil.showToast("上传图片成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//申请相机权限
	public void checkPermissions() {
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.CAMERA);
		checkPermissions(permissions, false);
	}

	@Override
	public void onPermissionsGrant(int requestCode) {
		super.onPermissionsGrant(requestCode);
		takePicture();
	}

	public void takePicture() {
		// A capture starts only when external storage is mounted; otherwise the user is asked to
		// check the SD card.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照
			File baseFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			// Naming the file by the current millisecond gives each capture a new file in the
			// public Pictures directory.
			File file = new File(baseFile, System.currentTimeMillis() + ".jpg");
			picFileFullName = file.getAbsolutePath();
			// The camera writes to this URI, so its result intent carries no image; the capture
			// case rebuilds the URI from picFileFullName.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(this, file));//将拍摄的照片保存到file文件中
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}

	public void openAlbum() { //打开相册
		Intent intent = new Intent(Intent.ACTION_PICK, null);//打开相册
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	public static void setImageView(String imgPath, ImageView imageView) {
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		int degree = readPictureDegree(imgPath);
		// A rotation is applied only for a positive EXIF angle. For example, ORIENTATION_ROTATE_90
		// gives 90, and the bitmap is redrawn through a matrix rotated 90 degrees.
		if (degree > 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Returns 90, 180 or 270 for the matching EXIF orientation. Normal or unrecognised values, or
	 * an IOException while reading the file, give 0.
	 */
	public static int readPictureDegree(String imgpath) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imgpath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 裁剪
	 *
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 250x250. Because return-data is
		// true, the bitmap comes back in the "data" extra, which the PHOTO_REQUEST_CUT case reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 这是将图片url转换为真是路径方法
	 *
	 * @param contentUri
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the MediaStore DATA column for the URI; any exception, such as a missing column,
		// falls back to the URI's own path.
		try {
			Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null,
					null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception E) {
			return contentUri.getPath();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// Request codes 1 and 11 are not started by this class; they restart
			// SellerBasicInfoService and show the loading dialog.
			case 1:
				startService(new Intent(this, SellerBasicInfoService.class));
				showProgressDialog(R.string.loading);
				break;
			case 2:
				if (intent != null) {
					String s = intent.getStringExtra("SellerName");
					if (!TextUtils.isEmpty(s)) {
					}
				}
				break;
			case 11:
				startService(new Intent(this, SellerBasicInfoService.class));
				showProgressDialog(R.string.loading);
				break;

			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE://拍摄图片后返回
				// A cancelled capture is ignored silently, while any other non-OK result shows the
				// capture-failed toast.
				if (resultCode == RESULT_OK) {
					crop(FileUriUtil.getFileUri(this, new File(picFileFullName)));
				} else if (resultCode != RESULT_CANCELED) {
					showToast("拍照失败");
				}
				break;
			case PICK_IMAGE_ACTIVITY_REQUEST_CODE://从相册选取图片后返回
				// A cancelled gallery pick does nothing; an OK result without a URI shows the
				// gallery-failed toast.
				if (resultCode == RESULT_OK) {
					Uri uri = intent.getData();
					if (uri != null) {
						crop(uri);
					} else {
						showToast("从相册获取图片失败");
					}
				}
				break;
			case PHOTO_REQUEST_CUT://裁剪完毕后返回
				if (resultCode == RESULT_OK) {
					// The bitmap is shown, saved to the fixed file and then encoded from that
					// file, so imgbase always matches what is on disk.
					Bitmap photo = intent.getParcelableExtra("data");
					shopImgImg.setImageBitmap(photo);
					AppUtils.saveBitmapToDir(photo, IMAGENAME, ALBUM_PATH);
					realPath = ALBUM_PATH + IMAGENAME;
					imgbase = AppUtils.decodeImageFileToBase64(realPath);
				}
				break;
		}
	}

}
