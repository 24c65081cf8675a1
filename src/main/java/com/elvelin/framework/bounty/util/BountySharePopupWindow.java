/*
 * Bottom popup offering share options and a QR code of erWeimaUrl. The constructor picks a layout,
 * hides entries by popupType, attaches the caller's listener to every entry, and starts
 * ImageDownloadTask for the logo stored under myUser_logo. A Runnable posted for one second later
 * reads mBitmap as it then stands, falling back to R.drawable.logo. It scales that image and draws
 * the QR code with the logo into bounty_img.
 */
package com.elvelin.framework.bounty.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.widget.WBShareItemView;
import com.google.zxing.WriterException;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BountySharePopupWindow extends PopupWindow {
	/**
	 * Set by onBitmapLoaded and read once by the delayed Runnable; a download finishing after that
	 * run replaces it without redrawing the QR image.
	 */
	Bitmap mBitmap;
	private View mMenuView;

	@SuppressLint("InflateParams")
	public BountySharePopupWindow(final Activity activity, View.OnClickListener listener, String erWeimaUrl, String popupType) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// "1" selects the quick-share layout and any other value the bounty layout; both must
		// contain every id looked up below.
		if(popupType.equals("1")){
			mMenuView = inflater.inflate(R.layout.quick_share_popupwindow,null);
		} else {
			mMenuView = inflater.inflate(R.layout.bounty_share_popupwindow,null);
		}
		
		//二维码图片
		ImageView bountyImage = (ImageView) mMenuView.findViewById(R.id.bounty_img);

		LinearLayout weixin = (LinearLayout) mMenuView.findViewById(R.id.weixin);
		LinearLayout weixinfriend = (LinearLayout) mMenuView.findViewById(R.id.weixinfriend);
		LinearLayout qq = (LinearLayout) mMenuView.findViewById(R.id.qq);
		LinearLayout qzoneshare = (LinearLayout) mMenuView.findViewById(R.id.qzoneshare);
		LinearLayout xinlang = (LinearLayout)mMenuView.findViewById(R.id.xinlang);
		LinearLayout dunxin = (LinearLayout) mMenuView.findViewById(R.id.dunxin);
		LinearLayout lianjie = (LinearLayout) mMenuView.findViewById(R.id.lianjie);
		LinearLayout checkerweima = (LinearLayout) mMenuView.findViewById(R.id.checkerweima);
		
		// "1" and "3" hide QR saving, copy-link and SMS with INVISIBLE, which keeps their space,
		// and drop the QR image with GONE. "2" drops only the image, and other values change
		// nothing.
		if(popupType.equals("1")){
			//快速邀请
			checkerweima.setVisibility(View.INVISIBLE);
			lianjie.setVisibility(View.INVISIBLE);
			dunxin.setVisibility(View.INVISIBLE);
			bountyImage.setVisibility(View.GONE);
		} else if(popupType.equals("2")){
			//邀请好友
			bountyImage.setVisibility(View.GONE);
		} else if(popupType.equals("3")){
			//邀请客户
			checkerweima.setVisibility(View.INVISIBLE);
			lianjie.setVisibility(View.INVISIBLE);
			dunxin.setVisibility(View.INVISIBLE);
			bountyImage.setVisibility(View.GONE);
		}
		
		
		// 微博
		WBShareItemView item_webpage = (WBShareItemView) mMenuView.findViewById(R.id.share_webpage_view);

		item_webpage.initWithRes(R.drawable.logo, R.string.weibosdk_demo_share_webpage_title, R.string.weibosdk_demo_share_webpage_desc, R.string.weibosdk_demo_share_webpage_desc);

		 //获取logo头像
		 ImageDownloadTask task = new ImageDownloadTask();
		 // A null or malformed logo URL makes the download return null, so the Runnable uses the
		 // bundled logo.
		 task.execute(new String[] { AppPreferences.getInstance().getPreferences().getString("myUser_logo", null) });
		 Handler handler = new Handler();
		 // A fixed 1000 ms wait, not a task callback: a download done in time supplies the logo,
		 // while a slower one is ignored for this QR image.
		 handler.postDelayed(new Runnable() {
		 	
		 	@Override
		 	public void run() {
		 		if (mBitmap == null) {
		 			mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
		 		}
		 		/** 设置二维码中间图标大小 */
		 		int LOGO_WIDTH = 40;
		 		/** 用于处理小时大时的处理及图片大小 */
		 		Matrix matrix = new Matrix();
		 		// Each axis scales to 80 px on its own, so a 200 x 100 logo gets factors 0.4 and
		 		// 0.8 and ends 80 x 80.
		 		matrix.setScale(2 * LOGO_WIDTH / (float) mBitmap.getWidth(), 2 * LOGO_WIDTH / (float) mBitmap.getHeight());
		
		 		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
		
		 		try {
					AppUtils.showQrCodeWithLogo(mBitmap, erWeimaUrl, bountyImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
		 	}
		 }, 1000);

		//微信好友分享
		weixin.setOnClickListener(listener);
		//微信朋友圈分享
		weixinfriend.setOnClickListener(listener);
		//分享到QQ
		qq.setOnClickListener(listener);
		//分享到QQ空间
		qzoneshare.setOnClickListener(listener);
		//分享到新浪微博
		xinlang.setOnClickListener(listener);
		//短信邮箱编辑+邀请
		dunxin.setOnClickListener(listener);
		//复制链接
		lianjie.setOnClickListener(listener);
		//保存二维码
		checkerweima.setOnClickListener(listener);
		//分享文章
		item_webpage.setOnClickListener(listener);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

					// Returns true for every event so touches stop here; only a release above the
					// top edge of share_popupWindow dismisses the popup.
					public boolean onTouch(View v, MotionEvent event) {

						int height = mMenuView.findViewById(R.id.share_popupWindow).getTop();
						int y=(int) event.getY();
						if(event.getAction()==MotionEvent.ACTION_UP){
							if(y<height){
								dismiss();
							}
						}				
						return true;
					}
				});

	}

	/**
	 * 获取远程图片的 Task
	 * 
	 */
	class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

		/**
		 * Runs on a worker thread; onPostExecute then runs on the UI thread, so mBitmap is
		 * assigned there and not during the download.
		 */
		protected Bitmap doInBackground(String... param) {
			return downloadBitmap(param);
		}

		protected void onPostExecute(Bitmap result) {
			onBitmapLoaded(result);

		}

		/**
		 * 将远程图片转换成 bitmap
		 */
		protected Bitmap downloadBitmap(String... param) {
			// Same scheme as the launcher's download: buffer the full body in 1 KB reads, decode,
			// and return null on any exception or undecodable data.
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

		protected void onBitmapLoaded(Bitmap result) {
			super.onPostExecute(result);
			// Stores the result even when null; only the Runnable's single check handles that
			// case.
			mBitmap = result;
		}
	}

}
