/*
 * Runs the settings screen. Each row's click goes through onClick, which opens another screen,
 * starts a service, clears the cache or logs out. On every resume, and after each clear, a
 * background task reads the cache size text and writes it into the screen. A receiver registered
 * in onCreate and unregistered in onDestroy listens for the app-update broadcast. A successful
 * result with a download URL opens an update dialog, and its confirm button starts DownloadTask.
 * That task buffers the package in memory, writes it to a file, keeps it only if its signatures
 * match the installed app's, and then asks the system to open it.
 */
package com.elvelin.framework.myself.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.myhelp.webview.MySetHelpActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.CheckUpdateService;
import com.elvelin.framework.service.FlickNotificationService;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.CacheManager;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.WeiboTokenStore;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.MySelfSwitchButton;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

public class MySetActivity extends SuperActivity implements View.OnClickListener {
	private Button mLogout;
	private LinearLayout mLlyt_setting_pushset, mLlyt_setting_about, mLlyt_setting_sug, mLlyt_setting_version, llyt_setting_help, llyt_setting_phone;
	/**
	 * Replaced in initView by the extra from the starting intent, and passed on unchanged to the
	 * feedback screen.
	 */
	UserEntity userEntity = new UserEntity();
	private MySelfSwitchButton timeswitch_btn;
	/**
	 * progressView and progressDialog are created only when an update is confirmed. DownloadTask
	 * then fills the progress widgets inside progressView and dismisses the dialog when it
	 * finishes.
	 */
	private View progressView;
	private AppCompatDialog progressDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mActionBar.setCustomView(mCustomView, lp);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_set);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// Only senders holding the app broadcast permission can deliver this action. The
		// registration must stay paired with the unregisterReceiver call in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_APP_UPDATE");
		registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);

        initView();
        initEvent();
	}

	private void initEvent() {
		mLogout.setOnClickListener(this);
		mLlyt_setting_pushset.setOnClickListener(this);
		mLlyt_setting_about.setOnClickListener(this);
		mLlyt_setting_sug.setOnClickListener(this);
		mLlyt_setting_version.setOnClickListener(this);
		llyt_setting_help.setOnClickListener(this);
		llyt_setting_phone.setOnClickListener(this);
		findViewById(R.id.llyt_setting_clearcache).setOnClickListener(this);
	}

	private void initView() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		mLogout = (Button) findViewById(R.id.ll_setting_logout);
		mLlyt_setting_pushset = (LinearLayout) findViewById(R.id.llyt_setting_pushset);
		mLlyt_setting_about = (LinearLayout) findViewById(R.id.llyt_setting_about);
		mLlyt_setting_sug = (LinearLayout) findViewById(R.id.llyt_setting_sug);
		mLlyt_setting_version = (LinearLayout) findViewById(R.id.llyt_setting_version);
		llyt_setting_help = (LinearLayout) findViewById(R.id.llyt_setting_help);
		llyt_setting_phone = (LinearLayout) findViewById(R.id.llyt_setting_phone);
		timeswitch_btn = (MySelfSwitchButton) findViewById(R.id.timeswitch_btn);
		// The switch state is kept in preferences as the string "true" or "false". When the value
		// is missing, "true" is stored and the switch keeps its layout default.
		String sign_timetick = AppPreferences.getInstance().getPreferences().getString("sign_timetick", null);
		if (sign_timetick != null && !TextUtils.isEmpty("sign_timetick")) {
			if (sign_timetick.equals("true")) {
				timeswitch_btn.setChecked(true);
			} else {
				timeswitch_btn.setChecked(false);
			}
		} else {
			AppPreferences.getInstance().putString("sign_timetick", "true");
		}
		// Every toggle writes the new state straight back, so leaving the screen needs no save
		// step.
		timeswitch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					AppPreferences.getInstance().putString("sign_timetick", "true");
				} else {
					AppPreferences.getInstance().putString("sign_timetick", "false");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every resume, so coming back from another screen refreshes the size shown.
		new CacheSizeTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.ll_setting_logout:
			// Logout ends the third-party sessions, stops the three notification services and
			// blanks the stored identity before going to login. The Tencent logout runs only when
			// the application reports it is ready.
			if(MaisidiApplication.ready(getApplicationContext())){
                MaisidiApplication.getInstance().mTencent.logout(getApplicationContext());
            }
			WeiboTokenStore.clearToken(getApplicationContext());
			this.stopService(new Intent(this,NotificationService.class));
			this.stopService(new Intent(this, AlarmNotificationService.class));
			this.stopService(new Intent(this, FlickNotificationService.class));
			// Identity keys are overwritten with empty strings and 0 rather than removed, so later
			// reads get these values instead of a missing key.
			AppPreferences.getInstance().putString("userid", "");
			AppPreferences.getInstance().putString("euserName", "");
			AppPreferences.getInstance().putString("euserId", "");
			AppPreferences.getInstance().putString("openid", "");
			AppPreferences.getInstance().putString("epwd", "");
			AppPreferences.getInstance().putInt("seller_id", 0);
			MaisidiApplication.getGlobalData().setUserId("");
			AppUtils2.gotoLogin(this);
			break;
		case R.id.llyt_setting_pushset:
			startActivity(new Intent(getApplicationContext(), MySetPushActivity.class));
			break;
		case R.id.llyt_setting_about:
			startActivity(new Intent(getApplicationContext(), MySetAboutActivity.class));
			break;
		case R.id.llyt_setting_sug:
			Intent sugint = new Intent(getApplicationContext(), MySetAdviceActivity.class);
			sugint.putExtra("UserEntity", userEntity);
			startActivity(sugint);
			break;
		case R.id.llyt_setting_version:
			// Nothing is returned here; this screen sees update results only through receiver.
			this.startService(new Intent(this, CheckUpdateService.class));
			break;
		case R.id.llyt_setting_help:
			Intent helpint = new Intent(getApplicationContext(), MySetHelpActivity.class);
			startActivity(helpint);
			break;
		case R.id.llyt_setting_phone:
			Intent phoneint = new Intent(getApplicationContext(), WebViewActivity.class);
            phoneint.putExtra("url", "https://www.shop.example/contact/index.html");
			startActivity(phoneint);
			break;
		case R.id.llyt_setting_clearcache:
			// Clearing runs off the main thread, and ClearCacheTask refreshes the size text itself
			// when it finishes.
			new ClearCacheTask().execute();
			break;

		default:
			break;
		}
	}



	@Override
	public void onDestroy() {
		// Balances the registerReceiver call in onCreate; a receiver that is still registered when
		// the activity is destroyed is reported as leaked.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Acts only on a response whose Code is "0000". If Data has no url but has a describe text,
	 * that text is shown as a toast and nothing more happens. If Data has a url, the update dialog
	 * opens. Example: Code "0000" with an empty url and describe "latest" gives only a "latest"
	 * toast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_APP_UPDATE")) {
				UpdateResponse response = null;
				if (intent.hasExtra("response")) {
					response = (UpdateResponse) intent.getSerializableExtra("response");
				}
				if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000"))
					return;
				if (response.Data != null && TextUtils.isEmpty(response.Data.url) && !TextUtils.isEmpty(response.Data.describe)) {
					showToast(response.Data.describe);
					return;
				}
				if (response.Data != null && !TextUtils.isEmpty(response.Data.url))
					showUpdateDialog(response.Data);
			}
		}
	};

	/**
	 * Builds a dialog that back and outside touches cannot dismiss. isupdate 0 adds a cancel
	 * button that just closes it; any other value leaves confirm as the only way out.
	 */
	private void showUpdateDialog(final UpdateResponse.UpdateEntity update) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.create();
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.app_update_title);
		if (!TextUtils.isEmpty(update.describe))
			alertDialog.setMessage(update.describe);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.app_update_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final DownloadTask downloadTask = new DownloadTask(MySetActivity.this);
						progressDialog = new AppCompatDialog(MySetActivity.this);
						progressDialog.setTitle(R.string.app_update_downloading);
						progressDialog.setCancelable(false);
						progressView = getLayoutInflater().inflate(R.layout.dialog_update, null);
						progressDialog.setContentView(progressView);
						// isdown 0 shows a cancel button that dismisses the progress dialog and
						// cancels the task; any other value hides it, so the download cannot be
						// stopped.
						progressView.findViewById(R.id.dialog_update_cancel).setVisibility(
								update.isdown == 0 ? View.VISIBLE : View.GONE);
						progressView.findViewById(R.id.dialog_update_cancel).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								progressDialog.dismiss();
								downloadTask.cancel(true);
							}
						});
						progressDialog.show();
						// The two parameters are the package URL and the subdirectory name used
						// under the external files directory.
						downloadTask.execute(update.url, "Update");
					}
				});
		if (update.isupdate == 0) {
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		alertDialog.show();
	}

	/**
	 * downloadedSize adds up the values passed to publishProgress. totalSize is the response's
	 * Content-Length, and sizeText is its formatted form, shown after the slash in the progress
	 * text.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private int downloadedSize;
		private int totalSize;
		private String sizeText;

		public DownloadTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Below 1 MiB the size is shown in whole K using integer division, so 5000 becomes "4K".
		 * Above 1 MiB it is shown in megabytes with up to two decimals, so 1572864 becomes "1.5M".
		 * A size of 0 or less (including -1 for an unknown length), or exactly 1048576, matches
		 * neither branch and returns null.
		 */
		private String formatSize(int size) {
			String result = null;
			if (size > 0 && size < 1024 * 1024)
				result = (size / 1024) + "K";
			else if (size > 1024 * 1024) {
				result = new DecimalFormat(".##").format((double) size / (1024.0 * 1024)) + "M";
			}
			return result;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String types = params[1];
			String localPath = null;
			try {
				URL myURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				// Only the connection wait is bounded, to 10 seconds; reads use the connection's
				// default timeout.
				conn.setConnectTimeout(10 * 1000);
				conn.connect();
				int respCode = conn.getResponseCode();
				// Any status other than 200 skips the download and returns null, which
				// onPostExecute reports as an error.
				if (respCode == HttpURLConnection.HTTP_OK) {
					totalSize = conn.getContentLength();
					sizeText = formatSize(totalSize);
					ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar);
					progressBar.setMax(totalSize);
					InputStream in = conn.getInputStream();

					// The local path is the URL's getFile part (path plus query) appended to a
					// base directory. The base is the external files directory when storage is
					// mounted, a hand-built app-specific path when getExternalFilesDir returns
					// null, and internal files otherwise.
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						if (context.getExternalFilesDir(types) != null)
							localPath = context.getExternalFilesDir(types).getPath() + myURL.getFile();
						else
							localPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
									+ MaisidiApplication.getInstance().getPackageName() + "/files/" + types
									+ myURL.getFile();
					} else {
						localPath = MySetActivity.this.getFilesDir().getPath() + myURL.getFile();
					}
					File file = new File(localPath);
					// Parent directories are created first because the URL path can hold several
					// segments.
					File dlDir = new File(file.getParent());
					dlDir.mkdirs();
					file.createNewFile();

					// The whole body is buffered in memory and written to the file in one go after
					// the stream ends.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] tmp = new byte[1024];
					while (true) {
						int len = in.read(tmp);
						// Each read count is published to onProgressUpdate before the end check,
						// including the final -1.
						publishProgress(len);
						if (len == -1) {
							break;
						}
						bos.write(tmp, 0, len);
					}
					bos.close();
					in.close();
					byte[] datas = bos.toByteArray();

					FileOutputStream outFile = new FileOutputStream(file);
					outFile.write(datas);
					outFile.close();

					// An archive whose package name or signature set differs from the installed
					// app's is deleted, and null is returned. Only a matching package is handed to
					// the installer.
					if (!hasInstalledSignature(localPath)) {
						file.delete();
						localPath = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				localPath = null;
			}
			return localPath;
		}

		/**
		 * Compares signatures as sets, so order and duplicates are ignored. Returns false if the
		 * archive cannot be parsed, has no signatures, or names a different package.
		 */
		private boolean hasInstalledSignature(String path) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| !context.getPackageName().equals(archive.packageName))
					return false;
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				if (installed.signatures == null)
					return false;
				return new HashSet<Signature>(Arrays.asList(archive.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			downloadedSize += values[0];
			int percent = (int) (((double) downloadedSize / totalSize) * 100.0);
			ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar);
			progressBar.setProgress(downloadedSize);
			TextView textPercent = (TextView) progressView.findViewById(R.id.dialog_update_percent);
			textPercent.setText(percent + "%");
			TextView textSize = (TextView) progressView.findViewById(R.id.dialog_update_size);
			textSize.setText(formatSize(downloadedSize) + "/" + sizeText);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (TextUtils.isEmpty(result)) {
				ToastUtil.showToastRes(R.string.app_update_download_error);
			} else {
				File file = new File(result);
				if (file != null && file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String uri = "file://" + result;
					intent.setDataAndType(Uri.parse(uri),
							"application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Reads the size text from CacheManager in the background, then writes it into
	 * setting_cachesize on the main thread.
	 */
	public class CacheSizeTask extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			return CacheManager.getInstance().getCacheSizeText();
		}

		protected void onPostExecute(String result) {
			showCacheSize(result);
		}

		protected void showCacheSize(String sizeText) {
			TextView setting_cachesize = (TextView) findViewById(R.id.setting_cachesize);
			setting_cachesize.setText(sizeText);
		}
	}

	/**
	 * The Boolean from clearCache chooses the toast. A fresh CacheSizeTask then runs so the
	 * displayed size follows the clear.
	 */
	public class ClearCacheTask extends AsyncTask<String, Integer, Boolean> {

		protected Boolean doInBackground(String... params) {
			return CacheManager.getInstance().clearCache();
		}

		protected void onPostExecute(Boolean result) {
			onClearFinished(result);
		}

		protected void onClearFinished(Boolean result) {
			if (result) {
				showToast("清除成功");
			} else {
				showToast("清除出现异常");
			}
			new CacheSizeTask().execute();
		}
	}
}
