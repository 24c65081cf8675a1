/*
 * Shows a non-cancelable dialog with retry and exit buttons above other windows while connectivity
 * is lost. Retry shows a progress bar for half a second, then, if the network is connected, starts
 * CheckConnectivityService again and stops this service; onDestroy then dismisses the dialog.
 * Exit, or releasing Back, stops the service and kills the whole app through ActivityStackManager.
 * One dialog is built in onCreate and reused by every start command.
 */
package com.elvelin.framework.service;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

/**
 * Connectivity Alert Service
 */
public class ConnectivityAlertService extends SuperService{
	
	private AlertDialog dialog;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance and given a new content view on each start.
		dialog = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert).create();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showDialog();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@SuppressLint("InflateParams")
	private void showDialog(){
		if(!AppUtils.isAppInForeground()){
			stopSelf();
		}
		
		dialog.setCancelable(false);
		// A fresh view is inflated on each start and replaces the previous one through setView.
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_connectivity, null);
		dialogView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.findViewById(R.id.retry_layout).setVisibility(View.INVISIBLE);
				dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.VISIBLE);
				// After 500 ms the retry button comes back; if the network is still down the
				// dialog stays up so the user can retry again.
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						dialogView.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
						dialogView.findViewById(R.id.retry_progressbar).setVisibility(View.INVISIBLE);
						if(AppUtils.isNetworkConnected()){
							// Starting a fresh ping confirms the server itself is reachable; if
							// that ping fails, it broadcasts the alert again.
							MaisidiApplication.getInstance().startService(new Intent(ConnectivityAlertService.this,CheckConnectivityService.class));
							stopSelf();
						}
					}
				}.sendEmptyMessageDelayed(0, 500L);
			}
		});

		dialogView.findViewById(R.id.retry_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});

		dialog.setView(dialogView);
		// A system-alert window type lets a dialog owned by a service, which has no activity
		// window, appear above other apps.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acting only on key up makes one Back press trigger stop once; returning false
				// leaves the event to the dialog's own handling.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					stop();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void stop() {
		stopSelf();
		// Exits the entire app, not only this dialog.
		ActivityStackManager.getInstance().killApp();
	}
	
	@Override
	public void onDestroy() {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
}
