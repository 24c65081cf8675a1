/*
 * Shows the share popup and performs whichever option is tapped. show creates the popup with
 * clickListener, so a click can only arrive after show. Each click dismisses that popup, then
 * passes the stored title, link, description and image to the QQ, Qzone, WeChat, Weibo, SMS or
 * clipboard path. The QR option downloads the logo URL stored under myUser_logo on a worker
 * thread; on the UI thread it then builds a QR code for shareLink around that logo and saves it to
 * the gallery.
 */
package com.elvelin.framework.bounty.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.ShareHelper;
import com.elvelin.framework.pickshopping.util.WeiboShareHelper;
import com.elvelin.framework.pickshopping.util.WxShareHelper;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BountyShareLauncher {
	
	BountySharePopupWindow popupWindow;

	Activity activity;
	String shareTitle;
	IWXAPI wxApi;
	String shareLink;
	String shareDesc;
	String shareImageUrl;
	int shareType;
	String popupType;
	String inviteFlag;
	
	public BountyShareLauncher(Activity activity, String shareTitle, IWXAPI wxApi, String shareLink, String shareDesc, String shareImageUrl,int chatType, String popupType, String inviteFlag) {
		super();
		this.activity = activity;
		this.shareTitle = shareTitle;
		this.wxApi = wxApi;
		this.shareLink = shareLink;
		this.shareDesc = shareDesc;
		this.shareImageUrl = shareImageUrl;
		this.shareType = chatType;
		this.popupType = popupType;
		this.inviteFlag = inviteFlag;
		
	}

	/**
	 * Each call builds a new popup and replaces popupWindow, anchored at the bottom centre of
	 * parent's window.
	 */
	public void show(View parent) {
			popupWindow = new BountySharePopupWindow(this.activity, clickListener,shareLink,popupType);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Dismissal comes first, so every option closes the popup, including ids that have no
			// case below.
			popupWindow.dismiss();

			switch (arg0.getId()) {
			case R.id.qq:
				new ShareHelper(activity, shareTitle, shareLink, shareDesc, shareImageUrl, shareType).shareToQq();
				break;
			case R.id.weixin:
				// Checks install through the application's api object, not the wxApi field;
				// without WeChat only a toast appears.
				if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
					// Differs from the weixinfriend case only by the last argument, 0 here and 1
					// there; the helper is constructed and no method is called on it.
					new WxShareHelper(activity, shareTitle, wxApi, shareLink, shareDesc, shareImageUrl, 0);
				} else {
					ToastUtil.showToastRes(R.string.noweixin);
				}
				break;
			case R.id.weixinfriend:
				if(MaisidiApplication.getInstance().api.isWXAppInstalled())
				{
					new WxShareHelper(activity, shareTitle, wxApi, shareLink, shareDesc, shareImageUrl, 1);
				}
				else
					ToastUtil.showToastRes(R.string.noweixin);
				break;
			case R.id.qzoneshare:
				String format = shareLink;
				new ShareHelper(activity, shareTitle, format, shareDesc, shareImageUrl, shareType).shareToQzone();
				break;
			case R.id.xinlang:
					new WeiboShareHelper(activity, shareTitle, shareLink, shareDesc, shareImageUrl).share();
				
				break;
			case R.id.dunxin:
				// "1" sends the link followed by the fixed invitation sentence; any other value
				// sends the bare link.
				if(inviteFlag.equals("1")){
					sendSms(shareLink + "诚邀您一起来创业，一起赚钱！");
				} else {
					sendSms(shareLink);
				}
				
				break;
			case R.id.lianjie:
				CommonUtils.copyText(activity, shareLink);
				break;
			case R.id.checkerweima:
				// Read at tap time and passed to the task; with no stored logo the value is null,
				// which ends as the bundled logo.
				logoUrl = AppPreferences.getInstance().getPreferences().getString("myUser_logo", null);
				new ShareImageSaveTask().execute(new String[] { logoUrl });
				break;
			default:
				break;
			}


		}
	};
	
	String logoUrl;

	class ShareImageSaveTask extends AsyncTask<String, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			saveBitmap(result);
		}
		
		/**
		 * Buffers the whole body in 1 KB reads before decoding. Any exception, including one from
		 * a null or malformed URL, yields null, as does data that cannot be decoded.
		 */
		protected Bitmap downloadBitmap(String... param) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(param[0]);
				Logger.warn("------------->", "" + url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 转成Stream
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bs = new byte[1024];
				int len = 0;
				while ((len = is.read(bs)) != -1) {
					bos.write(bs, 0, len);
				}

				// 按实际读取的字节数解码，服务器未返回长度时也能解析
				byte[] data = bos.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				is.close();
			} catch (Exception e) {
			}
			return bitmap;
		}
		
		protected void saveBitmap(Bitmap result) {
			super.onPostExecute(result);
			File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (result == null) {
				result = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
			}
			/** 设置二维码中间图标大小 */
			int LOGO_WIDTH = 40;
			/** 用于处理小时大时的处理及图片大小 */
			Matrix matrix = new Matrix();
			// Scales each axis to 2 * LOGO_WIDTH = 80 px independently: a 160 x 120 logo gets 0.5
			// and about 0.667, ending 80 x 80.
			matrix.setScale(2 * LOGO_WIDTH / (float) result.getWidth(), 2 * LOGO_WIDTH / (float) result.getHeight());
			Bitmap mBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);

			try {
				Bitmap bitmap = AppUtils.createQrCodeWithLogo(mBitmap, shareLink);
				AppUtils.saveImageToGallery(activity, bitmap);
				// pictureDir is used only in this toast text; an exception from QR creation or
				// saving skips the toast and is only printed.
				ToastUtil.showToast("保存成功" + pictureDir + File.separator + "yng.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/*
	 * 发送短信邮箱
	 */
	private void sendSms(String shareLink) {
		
		// An smsto: URI without a number opens an SMS composer with no recipient, and the sms_body
		// extra prefills the text.
		Uri smsToUri = Uri.parse("smsto:");  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  

        intent.putExtra("sms_body", shareLink);  
        activity.startActivity(intent); 
        
	}

}
