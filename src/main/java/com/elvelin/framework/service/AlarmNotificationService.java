/*
 * Posts a high-priority notification each time the service is started with both "title" and "text"
 * extras. Tapping it opens TabActivity on the tab named by the "tabNum" extra, which defaults to
 * 2. Every post reuses one notification id, so a new notification replaces the one on screen while
 * the count shown as content info keeps growing. Destroying the service removes the notification.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperService;
import com.selberix.b2bapp.R;

/**
 * 闹钟信息通知Service
 */
public class AlarmNotificationService extends SuperService{
	private NotificationManager mNotificationManager;
	/**
	 * Notifications posted by this service instance, shown as content info: the first post shows
	 * "1", the second "2". It returns to zero only when the service is created again.
	 */
	private int count;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			// Both extras must be present; a start without them posts nothing but still goes
			// through the superclass.
			if(intent.hasExtra("title") && intent.hasExtra("text")){
				showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getIntExtra("tabNum",2));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String content, int tabNum) {
		count += 1;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.stat_notify_chat);
		// Below Lollipop the logo is added as the large icon and the title as ticker text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
			mBuilder.setTicker(title);
		}
		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		}

		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);

		Intent resultIntent = new Intent();
		// NEW_TASK is required because the activity is started from a service context; CLEAR_TOP
		// brings an existing TabActivity forward instead of stacking another.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("tabNum",tabNum);
		resultIntent.setClass(this, TabActivity.class);

		// Request code 0 with FLAG_UPDATE_CURRENT keeps one shared PendingIntent whose extras are
		// replaced, so the latest tabNum applies.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		Notification notification = mBuilder.build();
		// The string resource id only serves as a fixed notification id; cancelNotification must
		// use the same value.
		mNotificationManager.notify(R.string.action_settings, notification);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		cancelNotification();
		super.onDestroy();
	}
	private void cancelNotification(){
		mNotificationManager.cancel(R.string.action_settings);
	}
}
