/*
 * While the service lives, it receives the system's once-a-minute time tick. At 12:00 it starts
 * AlarmNotificationService with a shake reminder when sub_shake is the string false. On every tick
 * it reads two JSON maps of coupon reminder times from preferences. Entries due within three
 * minutes move from noticeMap to notifiedMap after a broadcast and a notification are fired.
 * notifiedMap entries whose time has passed are dropped, and both maps are written back.
 */
package com.elvelin.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.Gson;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 时间刷新通知
 */
public class TimeTickService extends SuperService {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
			// If the receiver cannot be registered, the service stops itself.
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Caught because unregistering a receiver that is not registered throws.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				long millis = calendar.getTimeInMillis();

				// 摇一摇
				String timeStr = String.valueOf(hour + ":" + minute);
				// Minutes are not zero-padded, so noon reads "12:0". This matches only the tick at
				// exactly 12:00.
				if (timeStr.equals("12:0")) {
					String sub_shake = AppPreferences.getInstance().getPreferences().getString("sub_shake", null);
					// A missing preference sends nothing. Only the literal value false triggers
					// the reminder.
					if (!TextUtils.isEmpty(sub_shake) && sub_shake.equals("false")) {
						// 推送
						MaisidiApplication.getInstance().startService(new Intent(context, AlarmNotificationService.class)
								.putExtra("title", "摇一摇提醒")
								.putExtra("text", "啦啦啦，摇到大红包，今日您摇了吗？")
								.putExtra("tabNum", 3));
					}
				}

				// 优惠券领取提醒
				String noticeMapStr = AppPreferences.getInstance().getPreferences().getString("noticeMap", "");
				String notifiedMapStr = AppPreferences.getInstance().getPreferences().getString("notifiedMap", "");
				Gson gson = GsonUtils.getGson();
				Map<Object, Object> noticeMap = new HashMap<Object, Object>();
				Map<Object, Object> notifiedMap = new HashMap<Object, Object>();
				if (!TextUtils.isEmpty(noticeMapStr)) {
					noticeMap = gson.fromJson(noticeMapStr, noticeMap.getClass());
				}
				if (!TextUtils.isEmpty(notifiedMapStr)) {
					notifiedMap = gson.fromJson(notifiedMapStr, notifiedMap.getClass());
				}
				Iterator<Map.Entry<Object, Object>> iterator = noticeMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Object, Object> entry = iterator.next();
					// An entry is due when its time is at most three minutes away, past times
					// included. A coupon at millis+120000 fires now; one at millis+240000 waits
					// for a later tick.
					if ((Long.parseLong(entry.getValue().toString()) - millis) <= 3 * 60 * 1000) {
						sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_COUPONCENTER_DIALOG"));
						MaisidiApplication.getInstance().startService(new Intent(context, AlarmNotificationService.class)
								.putExtra("title", "优惠券")
								.putExtra("text", "您有1张设置提醒的优惠券马上开抢，go>")
								.putExtra("tabNum", 36));
						// Moving the entry to notifiedMap and removing it through the iterator
						// makes each reminder fire once and avoids
						// ConcurrentModificationException.
						notifiedMap.put(entry.getKey(), entry.getValue());
						iterator.remove();
					}
				}
				Iterator<Map.Entry<Object, Object>> iterator2 = notifiedMap.entrySet().iterator();
				while (iterator2.hasNext()) {
					Map.Entry<Object, Object> entry = iterator2.next();
					// Entries whose time has arrived are dropped, so notifiedMap keeps only
					// reminders that have fired but not yet started.
					if ((Long.parseLong(entry.getValue().toString()) - millis) <= 0) {
						iterator2.remove();
					}
				}
				// Both maps are rewritten on every tick, even when nothing changed.
				AppPreferences.getInstance().putString("noticeMap", gson.toJson(noticeMap));
				AppPreferences.getInstance().putString("notifiedMap", gson.toJson(notifiedMap));
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
