/*
 * Shows the lottery rules page. It inflates the layout and replaces the toolbar's default title
 * with a custom centred view whose title comes from a string resource. The back button in that
 * view closes the screen, and a fixed rules page is then loaded into a WebView. If the WebView
 * hits an SSL error it cancels the load, and links keep loading inside the same view.
 */
package com.elvelin.framework.lottery.activity;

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

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.web.WebViewHelper;
import com.selberix.b2bapp.R;

public class LotteryRuleActivity extends SuperActivity implements View.OnClickListener {
	private WebView mWebView;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_useragreement);
		
		this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = this.getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(v, params);
		// DISPLAY_SHOW_CUSTOM alone hides the default title and home views, so only the inflated
		// custom view shows.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		
		// actionbar_title and actionbar_back live in the inflated actionbar_view, so they can only
		// be found after setCustomView has attached it.
		TextView txt  = (TextView) this.findViewById(R.id.actionbar_title);
		txt.setText(R.string.lottery_rule);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		mWebView = (WebView) this.findViewById(R.id.webview);
		
		readHtmlFormAssets();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}

	}

	private void readHtmlFormAssets() {
		// Settings are applied before loadUrl so the first request already uses them.
		WebViewHelper.configure(this.mWebView);  
        mWebView.loadUrl("https://www.shop.example/functions/lotterydish/lotterydish_intro_20150724.html"); 
        
        mWebView.setWebViewClient(new WebViewClient() {  
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // 证书无效时不继续加载
                handler.cancel();  
            }  
              
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);   
                return true;  
            }  
        });  

	}
}
