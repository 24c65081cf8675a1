/*
 * Uploads locally stored log-info records for the signed-in seller and clears them once the server
 * accepts them. Each start reads the stored seller_id and runs LogInfoLoadTask only when it is
 * positive; the task loads records from LogInfoDao in the background and hands them back in
 * onPostExecute. With records and a network connection, uploadLogTask wraps them in an
 * UploadRequest, serializes it to JSON and sends it. The response callback deletes exactly the
 * sent records on a "0000" code and then stops the service.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.entry.LogInfoEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.Logger;

import java.io.Serializable;
import java.util.List;

public class UploadLogInfoService extends SuperService {
	
	private String tag = getClass().getSimpleName();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info(tag, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		Logger.info(tag, "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Logger.info(tag, "onStartCommand");
		
		// A missing preference yields 0, which the check below treats as no seller, so nothing is
		// loaded or sent.
		int seller_id = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
		
		if(seller_id > 0){
			new LogInfoLoadTask().execute();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	class LogInfoLoadTask extends AsyncTask<String, Integer, List<LogInfoEntity>>{

		@Override
		protected List<LogInfoEntity> doInBackground(String... params) {
			return loadLogs(params);
		}
		
		@Override
		protected void onPostExecute(List<LogInfoEntity> result) {
			handleLogs(result);
		}
		
		protected List<LogInfoEntity> loadLogs(String... params) {
			LogInfoDao dao = LogInfoDao.getInstance();
			return dao.findLogInfos();
		}
		
		protected void handleLogs(List<LogInfoEntity> data) {
			// Both exits stop the service so it does not keep running with nothing to send;
			// records kept in the database are retried on a later start.
			if(data == null || data.size() == 0){
				stopSelf();
				return;
			}
			if(!AppUtils.isNetworkConnected()){
				stopSelf();
				return;
			}
			uploadLogTask(data);
		}

		
	}
	
	private void uploadLogTask(final List<LogInfoEntity> data){
		try {
			UploadRequest request = new UploadRequest();
			request.content = data;
			String jsonData = GsonUtils.toJson2(request);
			
			AsyncHttpUtils.sendRequest(jsonData, ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener(){
				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					BaseResponse response = GsonUtils.fromJson3(content, BaseResponse.class);
					// Any other outcome, including a body that does not parse, leaves the records
					// in place; the service stops either way.
					if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
						LogInfoDao.getInstance().deleteLogInfos(data);
					}
					stopSelf();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UploadRequest implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<LogInfoEntity> content;
		public String sellerAction = "seller_set_infologs";
		/**
		 * Read when the request is built, so it carries the seller id stored at upload time rather
		 * than at service start.
		 */
		public int seller_id = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
	}

}
