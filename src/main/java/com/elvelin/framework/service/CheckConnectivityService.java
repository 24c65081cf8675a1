/*
 * Each handled intent pings a fixed server host once by running a shell process on an AsyncTask. A
 * nonzero exit code, or any failure to run the command, sends the connectivity-alert broadcast;
 * exit code 0 sends nothing.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.elvelin.framework.base.SuperIntentService;

/**
 * Connectivity Checker Service
 */
public class CheckConnectivityService extends SuperIntentService {

	private static String tag = CheckConnectivityService.class.getSimpleName();
	
	public CheckConnectivityService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		// The intent's contents are ignored, so each start fires one independent ping.
		new PingTask().execute();
	}

	class PingTask extends AsyncTask<String, Integer, Integer>{
		private String tag = getClass().getSimpleName();
		@Override
		protected Integer doInBackground(String... params) {
			return doPing(params);
		}
		
        protected void onPostExecute(Integer result) {
        	onPingResult(result);
        }
		
		protected Integer doPing(String... params) {
			try {
				Process process = Runtime.getRuntime().exec("ping -c 1 " + "server.shop.example");
				// waitFor blocks the background thread and returns the ping exit status, which is
				// 0 when the single reply arrived.
				return process.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
				// Returning -1 makes any exception count as unreachable in onPingResult.
				return -1;
			}
		}
		
		protected void onPingResult(Integer result) {
			if(result != 0){
				startConnectivityAlertService();
			}
		}
	}
	
	private void startConnectivityAlertService(){
		sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_CONNECTVITY_ALERT"));
	}
}
