/*
 * Uploads every stored application log entry in one request and empties the log table once the
 * server reports success. Each start runs LogLoadTask with no further check; it reads all entries
 * from LogDao in the background and, on the main thread, either stops the service (no entries or
 * no network) or calls uploadLogTask. That method wraps the list in UploadRequest, posts it as
 * JSON, and the response callback clears the logs only on a "0000" code before stopping the
 * service.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.db.LogDao;
import com.elvelin.framework.entry.LogEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.Logger;

import java.io.Serializable;
import java.util.List;

public class UploadLogService extends SuperService {
	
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
		
		// Unlike UploadLogInfoService, no seller_id check gates this upload.
		new LogLoadTask().execute();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	class LogLoadTask extends AsyncTask<String, Integer, List<LogEntity>>{

		@Override
		protected List<LogEntity> doInBackground(String... params) {
			return loadLogs(params);
		}
		
		@Override
		protected void onPostExecute(List<LogEntity> result) {
			handleLogs(result);
		}
		
		protected List<LogEntity> loadLogs(String... params) {
			LogDao dao = LogDao.getInstance();
			return dao.findLogs();
		}
		
		protected void handleLogs(List<LogEntity> data) {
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
	
	private void uploadLogTask(List<LogEntity> data){
		try {
			UploadRequest request = new UploadRequest();
			request.data = data;
			String jsonData = GsonUtils.toJson2(request);
			
			AsyncHttpUtils.sendRequest(jsonData, ApiConstants.uploadAppErrorMethod, ApiConstants.uploadServiceAlt2Url, new AsyncHttpUtils.OnResponseListener(){
				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					BaseResponse response = GsonUtils.fromJson3(content, BaseResponse.class);
					// On a failed or unparsable response the entries stay in the table for the
					// next start, but the service still stops.
					if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
						LogDao.getInstance().deleteAllLogs();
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
		/**
		 * Sent as the request body's data field and holds the whole list that LogLoadTask loaded.
		 */
		public List<LogEntity> data;
	}

}
