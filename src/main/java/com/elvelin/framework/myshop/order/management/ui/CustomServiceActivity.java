/*
 * Shows a web page in a WebView set up by WebViewHelper and loads the URL passed in the "url"
 * intent extra. The action bar uses a custom view whose back button closes the screen. Whenever
 * the page reports a title, the bar shows a fixed contact text instead of that title. tel: links
 * are handed to the phone dialer, and an SSL error stops the load.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.web.WebViewHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.b2bapp.R;

public class CustomServiceActivity extends SuperActivity implements View.OnClickListener{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// The custom bar layout supplies the back button and title view that are looked up below,
		// so it must be set before those lookups.
		View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		final AlwaysMarqueeTextView titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
		WebView webView = (WebView) findViewById(R.id.webview);
		WebViewHelper.configure(webView);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title is ignored; the same fixed text is set every time a title
				// arrives.
				titleView.setText("联系我们");
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error is not shown at all.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// An empty URL is reported as handled, so nothing loads.
				if(TextUtils.isEmpty(url)){
					return true;
				}

				// The URL is trimmed and lower-cased before the check, so "TEL:123" also opens the
				// dialer instead of loading in the WebView.
				if(url.trim().toLowerCase().startsWith("tel:")){
					// 打开电话
					CommonUtils.dialUri(CustomServiceActivity.this.getApplicationContext(), Uri.parse(url.trim()));
					return true;
				}else {
					view.loadUrl(url);
					return false;
				}
			}
		});
		String url = getIntent().getStringExtra("url");

		webView.loadUrl(url);

	}


	@Override
	public void onClick(View v) {
		// Only the custom back button is wired to this listener; tapping it closes the screen.
		if(v.getId() == R.id.actionbar_back){
			finish();
		}
	}
}
