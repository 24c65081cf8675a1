/*
 * Posts one high-priority notification from the title and text extras of each start command and
 * removes it when the service is destroyed. onCreate must run first, because showing and
 * cancelling both use the NotificationManager it fetches. Tapping the notification opens
 * TabActivity with a flick flag and the platform extra.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperService;
import com.selberix.b2bapp.R;

/**
 * 摇一摇通知栏
 */
@SuppressWarnings("deprecation")
public class FlickNotificationService extends SuperService {

	private NotificationManager mNotificationManager;
	/**
	 * Number of notifications posted by this instance, shown as content info, so the third start
	 * shows 3. It resets to 0 when the service is recreated.
	 */
	private int count;

	public FlickNotificationService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Title and text are both required. Platform is optional and is passed on as null when
		// absent.
		if (null != intent && intent.hasExtra("title") && intent.hasExtra("text")) {
			showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getStringExtra("platform"));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String text, String platform) {
		count++;
		NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
		notification.setSmallIcon(R.drawable.stat_notify_chat);
		// Below Lollipop the logo large icon and the ticker text are set. Newer versions get
		// neither.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
			notification.setTicker(title);
		}
		notification.setContentInfo(String.valueOf(count));
		notification.setContentTitle(title);
		notification.setContentText(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.setPriority(Notification.PRIORITY_HIGH);
		}
		// DEFAULT_ALL asks for the system's default sound, vibration and lights together.
		notification.setDefaults(Notification.DEFAULT_ALL);
		notification.setAutoCancel(true);

		Intent intent = new Intent();
		// NEW_TASK is required to start an activity from a service context. CLEAR_TOP reuses an
		// existing TabActivity instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("flick", true);
		intent.putExtra("platform", platform);
		intent.setClass(this, TabActivity.class);

		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent whose extras are
		// replaced by this call's platform value.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pendingIntent);
		// The id is the same on every call, so each notification replaces the previous one.
		// cancelNotification removes it with the same id.
		mNotificationManager.notify(R.string.loading, notification.build());
	}

	@Override
	public void onDestroy() {
		cancelNotification();
		super.onDestroy();
	}

	private void cancelNotification() {
		mNotificationManager.cancel(R.string.loading);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
