/*
 * Gathers a snapshot of device, account and location data into a LogInfoEntity and passes it to
 * LogInfoDao.saveLog on the background thread. Nothing is recorded when the user is not logged in,
 * and the task result is null in every case. The page name must be given as the first execute
 * argument.
 */
package com.elvelin.framework.bounty.adapter;

import android.os.AsyncTask;
import android.os.Build;

import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.entry.LogInfoEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.TimeZone;

public class LogUploadTask extends AsyncTask<String, Object, String> {


	@Override
	protected String doInBackground(String... params) {
		return uploadLog(params);
	}

	protected String uploadLog(String... params) {
		if (!AppUtils2.isLoggedIn()) {
			return null;
		}
		LogInfoEntity entity = new LogInfoEntity();
		// Reads the numeric "seller_id" preference, so a missing value is stored as the text "0";
		// the other tasks take the seller from the separate "euserId" string key.
		entity.seller_id = String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
		entity.mobile_model = android.os.Build.MODEL;
		entity.sreen_size = AppPreferences.getInstance().getPreferences().getString("phone_wh", "");
		entity.imei = AppUtils.getEmptyValue();
		entity.apk_version = PackageInfoUtil.getVersionCode();
		entity.os_version = android.os.Build.VERSION.RELEASE;
		entity.network_type = String.valueOf(AppUtils.getNetworkType());
		entity.service_providers_name = AppUtils.getSimOperatorName();
		CityLocation location = MaisidiApplication.getGlobalData().getLocationData().getValue();
		// Without a known location the district field is left null rather than empty.
		entity.location = location != null ? location.district : null;
		entity.key = "";
		entity.value = "";
		entity.task_type = "1";
		entity.task_id = AppPreferences.getInstance().getPreferences().getString("task_id", "");
		entity.logon_time = System.currentTimeMillis();
		// Passing false asks for the standard-time short name even while daylight saving applies.
		entity.time_zone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		entity.up_seller_id = AppPreferences.getInstance().getPreferences().getString("up_sell_id", "");
		entity.brand = android.os.Build.BRAND;
		entity.mac_address = AppUtils.getEmptyPlaceholder();
		entity.android_id = AppUtils.getAndroidId();
		entity.simSerialNumber = AppUtils.getSimSerialNumber2();
		// Calling execute() with no arguments makes this index throw, ending the task before
		// saveLog.
		entity.page = params[0];

		LogInfoDao.getInstance().saveLog(entity);
		return null;
	}
}
