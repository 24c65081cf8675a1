/*
 * Shows a message notification whose icon and alert style depend on a numeric message type. The
 * type is recorded under message_type until the service is destroyed; then it resets to 0 and the
 * notification is removed. A start needs title and text extras plus either a serialized
 * MessageEntity or an int type. Alerts that come within ten seconds of the previous one only flash
 * the lights. Otherwise the notification_sound and notification_vibrate preferences decide sound
 * and vibration. Tapping opens MessageNewActivity.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.R;

/**
 * 消息通知栏
 */
@SuppressWarnings("deprecation")
public class NotificationService extends SuperService {

	private String tag = getClass().getSimpleName();
	private NotificationManager mNotificationManager;
	/**
	 * Notifications posted since this instance was created, shown as content info.
	 */
	private int count;
	/**
	 * Time of the previous notification. It starts at 0, so the first notification is never
	 * throttled.
	 */
	private long lastTimeMillis;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.warn(tag, "onCreate()");
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.warn(tag, "onStartCommand()");
		if (null != intent && intent.hasExtra("title") && intent.hasExtra("text")) {
			// The message extra takes precedence over type. With neither extra nothing is shown.
			if (intent.hasExtra("message")) {
				MessageEntity message = (MessageEntity) intent.getSerializableExtra("message");
				showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), message.type);
			} else if (intent.hasExtra("type")) {
				// A missing type extra gives 0, which keeps the logo icon.
				int type = intent.getIntExtra("type", 0);
				showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), type);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String text, int type) {
		count++;
		NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
		notification.setSmallIcon(R.drawable.stat_notify_chat);
		// Saved on every call, even where the icon branch is skipped. onDestroy resets it to 0.
		AppPreferences.getInstance().putInt("message_type", type);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			int iconRes = R.drawable.logo;
			// Types 1 to 5 pick a category icon. Any other value keeps the logo.
			switch (type) {
			case 1:
				iconRes = R.drawable.message_icon_school;
				break;
			case 2:
				iconRes = R.drawable.message_icon_system;
				break;
			case 3:
				iconRes = R.drawable.message_icon_newproduct;
				break;
			case 4:
				iconRes = R.drawable.message_icon_order;
				break;
			case 5:
				iconRes = R.drawable.message_icon_account;
				break;
			}
			notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), iconRes));
			notification.setTicker(title);
		}
		notification.setContentInfo(String.valueOf(count));
		notification.setContentTitle(title);
		notification.setContentText(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.setPriority(Notification.PRIORITY_HIGH);
		}
		long time = System.currentTimeMillis();
		// Example: a message 4 s after the previous one gets lights only. lastTimeMillis is still
		// updated, so messages arriving every 9 s all stay silent after the first.
		if (time - lastTimeMillis < 10000) {
			// 上次时间和本次时间相差小于10000毫秒
			notification.setDefaults(Notification.DEFAULT_LIGHTS);
		} else if (AppPreferences.getInstance().getPreferences().getBoolean("notification_sound", false)
				&& AppPreferences.getInstance().getPreferences().getBoolean("notification_vibrate", false)) {
			// Sound and vibration are both on. The sound comes from setSound rather than
			// DEFAULT_SOUND, so type 5 can use its own tone.
			notification.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			// 通知声音
			setSound(type, notification);
		} else if (AppPreferences.getInstance().getPreferences().getBoolean("notification_sound", false)
				&& !AppPreferences.getInstance().getPreferences().getBoolean("notification_vibrate", false)) {
			notification.setDefaults(Notification.DEFAULT_LIGHTS);
			// 通知声音
			setSound(type, notification);
		} else if (!AppPreferences.getInstance().getPreferences().getBoolean("notification_sound", false)
				&& AppPreferences.getInstance().getPreferences().getBoolean("notification_vibrate", false)) {
			notification.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
		} else {
			// 静音
			notification.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		// Updated even when throttled, so the ten-second window restarts from every notification.
		lastTimeMillis = time;
		notification.setAutoCancel(true);
		// Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MessageNewActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pendingIntent);
		// A fixed id, so each new message replaces the shown notification. cancelNotification uses
		// the same id.
		mNotificationManager.notify(com.umeng.umzid.R.string.app_name, notification.build());
	}

	/**
	 * 通知声音
	 */
	private void setSound(int type, NotificationCompat.Builder notification) {
		// Type 5 plays a sound packaged in the app, addressed through an android.resource URI with
		// a numeric resource id. Every other type uses the system default notification sound.
		if (type == 5) {
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131623941");
			notification.setSound(uri);
		} else {
			notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
	}

	@Override
	public void onDestroy() {
		AppPreferences.getInstance().putInt("message_type", 0);
		cancelNotification();
		super.onDestroy();
	}

	private void cancelNotification() {
		mNotificationManager.cancel(com.umeng.umzid.R.string.app_name);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
