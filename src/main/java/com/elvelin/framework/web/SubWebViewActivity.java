/*
 * Web page screen for one goods item that adds a share button to the inherited browser layout. It
 * reuses the parent's web view, progress bar and refresh frame, and installs its own page client
 * that drives the progress bar, ends the refresh, cancels loads on SSL errors and sends tel: links
 * to the dialer. A Tencent QQ instance is placed on the application singleton so that a QQ share
 * result returned through onActivityResult can be passed back to the SDK.
 */
package com.elvelin.framework.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.DialogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class SubWebViewActivity extends SuperWebViewActivity implements View.OnClickListener {
    /**
     * Goods record read from the "GoodsEntity" extra; the share button reads its id, image, link,
     * name and description.
     */
    private GoodsEntity goodsEntity;
    private int shareType = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent sets the content view and assigns webView, progressBar and
        // mPtrFrame, which are used below.
        super.onCreate(savedInstanceState);

        this.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        this.findViewById(R.id.option_text).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.option_text)).setText("分享");

        this.goodsEntity = (GoodsEntity) this.getIntent().getSerializableExtra("GoodsEntity");

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull-to-refresh animation that a reload from the parent's refresh
                // handler started.
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Blank or whitespace-only URLs are swallowed by returning true, so nothing is
                // loaded.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim()))
                    return true;

                // Telephone links go to the dialer helper instead of the web view; the string is
                // trimmed before the test and the parse, so leading spaces do not hide the scheme.
                if (url.trim().startsWith("tel:")) {
                    CommonUtils.dialUri(getApplicationContext(), Uri.parse(url.trim()));
                    return true;
                }

                view.loadUrl(url);
                return false;
            }
        });

        this.webView.loadUrl(getIntent().getStringExtra("url"));
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // UserInfo is built from the token of the Tencent instance created on the line above, so
        // these two lines must stay in this order.
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.option_text){
            // Stores the goods id as a string under "sub_findid" before the share panel opens.
            AppPreferences.getInstance().putString("sub_findid",""+goodsEntity.Id);
            new BountyShareLauncher(this, goodsEntity.share_imgurl, MaisidiApplication.getInstance().api,
                    goodsEntity.link_url, goodsEntity.name, goodsEntity.desc, shareType,"2","0").show(findViewById(R.id.webview_parent));
        }
        // Passes every click on to the parent so the action bar back button keeps working.
        super.onClick(v);
    }
	
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        // A QQ share result goes to the SDK only when the activity reports OK, and the method
	        // returns either way so it is never treated as a file pick.
	        if (requestCode == Constants.REQUEST_QQ_SHARE) {
	            if (resultCode == Constants.ACTIVITY_OK) {
	                Tencent.handleResultData(data, this.qqShareListener);
	            }
	            return;
	        } 
	      // Request code 0 with an OK result and a data Uri is handled as a file chosen by the
	      // user.
	      if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
                DialogUtils.handleSelectedFile(this,data.getData());
            }
	    }
		
		/**
		 * Listener that receives QQ share results from Tencent.handleResultData.
		 */
		IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };
}
