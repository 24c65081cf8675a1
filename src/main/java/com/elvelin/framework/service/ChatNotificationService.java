/*
 * Posts chat message notifications. A start carrying "title", "text" and "message" extras posts a
 * notification at once with the given title. It also runs ChatNotifyTask, which looks up a seller
 * whose id equals the title in the local database and posts again on the main thread with that
 * seller's nickname, or the raw id if none is found. Both posts share one notification id, so the
 * second replaces the first and the counter rises twice. The message sender is saved under
 * "message_chat" in preferences, and that value is cleared when the service is destroyed.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.Logger;
import com.elvelin.push.http.entity.SellerInfoEntity;
import com.selberix.b2bapp.R;

/**
 * Instant Message Notification Service
 */
public class ChatNotificationService extends SuperService{

	private NotificationManager mNotificationManager;
	/**
	 * Shared by the direct post and the task's repost, so one incoming message adds up to 2.
	 */
	private int count;
	private String tag = getClass().getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.warn(tag, "onCreate()");
		mNotificationManager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.warn(tag, "onStartCommand()");
		if(intent != null){
			if(intent.hasExtra("title") && intent.hasExtra("text")
					&& intent.hasExtra("message")){
				// The task starts first, but its onPostExecute runs on the main thread only after
				// this method returns, so the post with the raw title always comes first.
				new ChatNotifyTask().execute(intent.getStringExtra("title"),
						intent.getStringExtra("text"),
						intent.getSerializableExtra("message"));
				showNotification(intent.getStringExtra("title"),
						intent.getStringExtra("text"),
						(MessageEntity)intent.getSerializableExtra("message"));
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String content, MessageEntity message) {
		count += 1;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.stat_notify_chat);

		// Requires a non-null message; the sender is stored before the notification is built.
		AppPreferences.getInstance().putString("message_chat",message.sender);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_avatar));
			mBuilder.setTicker(title);
		}
		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		}

		// Within 10 seconds of the last notification only the lights are used
		long currentTime = System.currentTimeMillis();
		// lastTimeMillis starts at 0, so the first post gets full sound and vibration. If the
		// nickname lookup finishes within 10 seconds, the replacing post only flashes the lights.
		// Example: a post at 0 s followed by one at 4 s gives lights only for the second.
		if(currentTime - lastTimeMillis < 10 * 1000){
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		}else{
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		}
		// Updated on every post, so messages arriving less than 10 seconds apart keep only the
		// lights.
		lastTimeMillis = currentTime;
		mBuilder.setAutoCancel(true);

		Notification notification = mBuilder.build();
		mNotificationManager.notify(R.string.hello_world, notification);	
	}
	
	/**
	 * Parameters arrive as title, text, message; the title is the value looked up as the seller
	 * id.
	 */
	class ChatNotifyTask extends AsyncTask<Object, Integer, String>{
		String sellerId;
		String content;
		MessageEntity message;
		@Override
		protected String doInBackground(Object... params) {
			return loadNickName(params);
		}
		
		protected String loadNickName(Object... params) {
			try {
				sellerId = (String)params[0];
				content = (String)params[1];
				message = (MessageEntity)params[2];
				SellerInfoEntity sellerInfo = DbManager.getInstanceUnsync().findSellerInfoById(sellerId);
				// Keeps the raw id when no seller record exists; if a cast or the lookup throws,
				// whatever was already assigned is returned.
				sellerId = (sellerInfo == null) ? sellerId : sellerInfo.nick_name;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sellerId;
		}
		
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// An empty or whitespace-only name skips the repost, leaving only the direct
        	// notification.
        	if(!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result.trim())){
				showNotification(result, content, message);
			}
        }
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		AppPreferences.getInstance().putString("message_chat","");
		cancelNotification();
		super.onDestroy();
	}
	/**
	 * Time of the previous post in milliseconds; zero until the first post.
	 */
	private long lastTimeMillis;
	private void cancelNotification(){
		mNotificationManager.cancel(R.string.hello_world);
	}
}
