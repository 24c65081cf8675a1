/*
 * Shows a web page for an authorisation flow and, when it closes, opens one of two setup screens
 * depending on how far the flow got. It builds its own toolbar, pull-to-refresh and web view,
 * shows the page title in the custom action bar and tracks load progress. onPageStarted compares
 * each new URL with the successUrl and callbackUrl extras to set the callback flag, and reaching
 * callbackUrl leaves at once. back() is called by the back key, the action-bar button and the
 * callback URL. It opens NewWXAccountActivity after success and MySelfGuideActivity otherwise,
 * then finishes.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.guide.activity.NewWXAccountActivity;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WebViewAuthActivity extends SuperActivity implements View.OnClickListener {
    private PtrFrameLayout mPtrFrame;

    private ContentLoadingProgressBar progressBar;
    private WebView webView;
    private UserEntity userEntity;
    private String url;
    private String tag = this.getClass().getSimpleName();
    private String successUrl, callbackUrl;
    /**
     * True while the most recently started page began with successUrl or callbackUrl. Any other
     * page resets it, so navigating away after success clears it.
     */
    private boolean callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionBarCustomView = this.getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(actionBarCustomView, p);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        final AlwaysMarqueeTextView titleText = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down reloads the current page, and onPageFinished ends the refresh.
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        userEntity = UserSessionHelper.getUser();
        WebViewHelper.configure(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info(tag, "shouldOverrideUrlLoading()>>" + url);

                // An empty URL is swallowed; any other URL is loaded in place.
                if (TextUtils.isEmpty(url)) return true;

                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return;
                }

                if (url.startsWith(successUrl)) {
                    callback = true;
                } else if (url.startsWith(callbackUrl)) {
                    // The flag is set before back() runs, so reaching the callback URL leads to
                    // the account screen.
                    callback = true;
                    back();
                } else {
                    callback = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }
        });

        url = getIntent().getStringExtra("url");
        // Both extras are read before loadUrl, so they are set when the first onPageStarted
        // compares against them.
        successUrl = getIntent().getStringExtra("successUrl");
        callbackUrl = getIntent().getStringExtra("callbackUrl");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (callback) {
            // Only the success path sets RESULT_OK. Otherwise no result is set, which Android
            // reports as RESULT_CANCELED.
            setResult(RESULT_OK);
            startActivity(new Intent(this, NewWXAccountActivity.class).putExtra("UserEntity", userEntity));
        } else {
            startActivity(new Intent(this, MySelfGuideActivity.class).putExtra("UserEntity", userEntity));
        }

        // Both paths start their next screen and then finish this one.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            back();
        }
    }
}
