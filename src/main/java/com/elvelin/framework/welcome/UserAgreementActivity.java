/*
 * Shows the policy page from ApiConstants.policyUrl in a WebView under a custom action bar whose
 * back button closes the activity. Links stay inside the WebView, and a page with an SSL error is
 * cancelled instead of shown.
 */
package com.elvelin.framework.welcome;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.web.WebViewHelper;
import com.selberix.b2bapp.R;

public class UserAgreementActivity extends SuperActivity implements View.OnClickListener{

	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		android.support.v7.app.ActionBar.LayoutParams lp=new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View view=this.getLayoutInflater().inflate(R.layout.actionbar_view,null);
		this.getSupportActionBar().setCustomView(view,lp);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		TextView title=(TextView)findViewById(R.id.actionbar_title);
		title.setText(R.string.usershowchick);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		readHtmlFormAssets();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with a click action here.
		if(v.getId()==R.id.actionbar_back){
			this.finish();
			return;
		}
	}
	
	private void readHtmlFormAssets() {
		// The helper configures the WebView before the first load starts.
		WebViewHelper.configure(mWebView);
		mWebView.loadUrl(ApiConstants.policyUrl);
		// The client is attached right after loadUrl and applies to the initial page and every
		// link after it.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps each link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load, so a page with any certificate error is never shown.
				handler.cancel();
			};
		});
	}

}
