/*
 * Uploads every file in an AnnualMeeting folder beside the app's files directory, one request per
 * file, and deletes each file the server accepts. Test users skip the process; otherwise
 * onStartCommand caches seller_id and starts LogFileScanTask, which lists the folder in the
 * background and then starts a separate FileUploadTask for each existing file. Each FileUploadTask
 * sends the file's name and Base64 content through SoapClient in the background and parses the
 * reply on the main thread. Files whose upload fails stay in the folder for a later start.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.File;

import org.json.JSONObject;

public class UploadWriteLogService extends SuperService {
	
	/**
	 * Written in onStartCommand before any task starts, then read from the background step of each
	 * FileUploadTask.
	 */
	private int seller_id;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(TestAccountUtil.isTestUser())
			return super.onStartCommand(intent, flags, startId);
		seller_id = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
		new LogFileScanTask().execute();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private class LogFileScanTask extends AsyncTask<String, Integer, File[]>{// listFiles
		
		@Override
		protected File[] doInBackground(String... args) {
			return listLogFiles(args);
		}
		
		@Override
		protected void onPostExecute(File[] result) {
			uploadFiles(result);
		}
		
		
		protected File[] listLogFiles(String... args){
			try {
				File parent = MaisidiApplication.getInstance().getFilesDir().getParentFile();
				String path = parent.getPath() + File.separator + "AnnualMeeting" + File.separator;
				File directory = new File(path);
				// Creating the folder first means listFiles sees an existing directory even before
				// any log has been written.
				directory.mkdirs();
				return directory.listFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void uploadFiles(File[] files){
			try {
				startUploads(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void startUploads(File[] files){
			if(files == null || files.length == 0){
				return;
			}
			for (File file : files) {
				if(file == null || !file.exists()) continue;
				new FileUploadTask().execute(file);
			}
		}
		
	}
	
	private class FileUploadTask extends AsyncTask<File, Integer, String>{ // uploadFile
		
		/**
		 * Set in the background step and read in onPostExecute, so each task instance handles
		 * exactly one file.
		 */
		File logFile = null;
		
		@Override
		protected String doInBackground(File... args) {
			return postLogFile(args);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onUploadResult(result);
		}
		
		protected String postLogFile(File... args){
			try {
				logFile = args[0];
				JSONObject json = new JSONObject();
				json.put("AnnualMeetingAction", "upload_annualmeeting_log");
				json.put("seller_id", seller_id);
				json.put("logname", logFile.getName());
				json.put("logdata", AppUtils.decodeImageFileToBase64(logFile.getPath()));
				String result = SoapClient.requestSoap(json.toString(), 
						ApiConstants.annualMeetingMainMethod, 
						ApiConstants.annualMeetingServiceUrl);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		protected void onUploadResult(String result) {
			try {
				handleResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		private void handleResponse(String content){
			BaseResponse response = GsonUtils.fromJson3(content, BaseResponse.class);
			// Only a parsed "0000" code deletes the file; any other reply, and any exception
			// caught around this call, leaves it for the next scan.
			if(response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")){
				return;
			} 
			logFile.delete();
		}
		
	}

}
