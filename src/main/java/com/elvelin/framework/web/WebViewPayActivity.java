/*
 * Shows a payment page in a WebView and, when the screen closes, broadcasts an Intent whose action
 * string is the payment outcome. onCreate builds the custom action bar and wires pull-to-refresh
 * to reload the page. It installs clients that feed load progress and the page title into the
 * toolbar, then reads the url, successUrl and callbackUrl extras and loads url. Each non-blank
 * page start rewrites payResult by matching the URL against successUrl and callbackUrl. back()
 * broadcasts the latest payResult and finishes, and it is reached from the back key, the toolbar
 * back button, or reaching callbackUrl.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 支付页面WebView，关闭时广播支付结果
 */
public class WebViewPayActivity extends SuperActivity implements View.OnClickListener {

	private String tag = getClass().getSimpleName();
	private WebView webView;
	private ContentLoadingProgressBar progressBar;
	private String url;
	private PtrFrameLayout mPtrFrame;
	
	private String successUrl;
	private String callbackUrl;
	/**
	 * Starts as the cancel action, so closing before any non-blank page starts broadcasts cancel;
	 * after that the most recently started page decides the value.
	 */
	private String payResult = BroadcastActions.cancelAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		//
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View cutomActionView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(cutomActionView, params);
		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		final AlwaysMarqueeTextView titleView = (AlwaysMarqueeTextView) this.findViewById(R.id.actionbar_title);
		//
		mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-down reloads the current page; onPageFinished then calls refreshComplete
				// to retract the refresh header.
				webView.reload();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		//
		webView = (WebView) this.findViewById(R.id.webview);
		progressBar = (ContentLoadingProgressBar) this.findViewById(R.id.progressbar);
		WebViewHelper.configure(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(url.trim())){
					// successUrl is tested first, so a URL matching both prefixes records success
					// without closing. A callbackUrl match records success and closes at once
					// through back(). Any other page records fail, so success page, then some
					// other page, then close broadcasts fail.
					if(url.startsWith(successUrl)){
						payResult = BroadcastActions.successAction;
					}else if(url.startsWith(callbackUrl)){
						payResult = BroadcastActions.successAction;
						back();
					}else{
						payResult = BroadcastActions.failAction;
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPtrFrame.refreshComplete();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Logger.info(tag, "shouldOverrideUrlLoading()>>"+url);
				// Blank or whitespace-only URLs are consumed by returning true, so nothing is
				// loaded for them.
				if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(url.trim())){
					if(url.trim().startsWith("http://")||url.trim().startsWith("https://")){
						Uri uri=Uri.parse(url);
						if(uri!=null){
							// The param_type query parameter switches to native actions: "copy"
							// puts the mucfcName extra on the clipboard and "app" opens the
							// mucfcUrl extra with ACTION_VIEW. Both return true so the WebView
							// stays on its page; any other value falls through to a normal load.
							final String param_type=uri.getQueryParameter("param_type");
							if(!TextUtils.isEmpty(param_type)){
								if(param_type.equals("copy")){//复制
									String mucfcName=getIntent().getStringExtra("mucfcName");
									CommonUtils.copyText(WebViewPayActivity.this, mucfcName);
									return true;
								}else if(param_type.equals("app")){//打开外部链接
									String mucfcUrl=getIntent().getStringExtra("mucfcUrl");
									Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(mucfcUrl));
									startActivity(intent);
									return true;
								}
							}
						}
					}
				}else{
					return true;
				}
				
				// Every remaining URL, including non-http schemes, is loaded in this same WebView.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();//reject invalid certificates
			}

		});
		// The extras are read after the clients are installed but before loadUrl, so successUrl
		// and callbackUrl are set before the first onPageStarted can compare against them.
		url = this.getIntent().getStringExtra("url");
		successUrl=getIntent().getStringExtra("successUrl");
		callbackUrl=getIntent().getStringExtra("callbackUrl");
		webView.loadUrl(url);
	}
	private void back() {
		// The result travels only as the broadcast's action string; no extras are attached.
		sendBroadcast(new Intent(payResult));
		finish();
	}

	

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			back();
			break;
		}
	}
}
