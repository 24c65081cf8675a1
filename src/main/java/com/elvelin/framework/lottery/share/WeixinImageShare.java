/*
 * Shares a bitmap to WeChat as soon as it is constructed. The constructor stores its arguments,
 * sends the image at once, then saves the calling activity's class name under
 * "bounty_activityname" in preferences. sendImage builds an image message with a thumbnail and
 * sends it to the timeline when the flag is 1, or to a chat otherwise. It then starts two task
 * requests, and any error is printed and swallowed.
 */
package com.elvelin.framework.lottery.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;

import com.elvelin.framework.bounty.adapter.ApplyNewerTaskTask;
import com.elvelin.framework.bounty.adapter.TaskFinishTask;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeixinImageShare {
	Activity activity;
	String url;
	IWXAPI api;
	String description;
	String title;
	String timelineTitle;
	int scene;
	Bitmap image;

	@SuppressLint("NewApi")
	public WeixinImageShare(Activity activity, String url, IWXAPI api,
			String description, String title, String timelineTitle,
			int scene, Bitmap image) {
		this.activity = activity;
		this.url = url;
		this.api = api;
		this.description = description;
		this.title = title;
		this.timelineTitle = timelineTitle;
		this.scene = scene;
		this.image = image;
		// Sending happens before the preference write; sendImage catches its own exceptions, so
		// the write still runs after a failed send.
		this.sendImage(image, scene);
		AppPreferences.getInstance().putString("bounty_activityname",
				activity.getClass().getName());

	}

	/**
	 * A view_flag of 1 picks the timeline scene and timelineTitle; any other value picks the chat
	 * session and title.
	 */
	public void sendImage(Bitmap send_bitmap, int view_flag) {
		try {
			WXImageObject imageObject = new WXImageObject(send_bitmap);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObject;
			msg.thumbData = AppUtils2.compressToSmallPng(send_bitmap);

			// 1 表示分享到朋友圈
			if (view_flag == 1) {
				msg.title = this.timelineTitle;
			} else {
				msg.title = this.title;
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("");
			req.message = msg;
			req.scene = view_flag == 1 ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);
			
			//分享任务
			new TaskFinishTask().execute(new String[0]);
			new ApplyNewerTaskTask().execute(new String[0]);
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal that sharing did not start.
			e.printStackTrace();
		}
	}

	/**
	 * A null type yields only the current milliseconds; otherwise the type is prefixed, so "img"
	 * at 1000 ms gives "img1000", a time-based transaction id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
