/*
 * Annual-meeting web page built on X5WebViewActivity. A custom client shows a progress bar while
 * loading, takes the title from the finished page, cancels on SSL errors and turns certain links
 * into native screens. Links carrying stepType, stepTypeDetail, beginTime, endTime and bImg open
 * ShakeActivity for stepType 1 or GoldActivity for 2, with request code 1014. The start URL is
 * kept in AppPreferences under ANNUAL_URL while the activity lives, and returning from either
 * screen reloads it from there.
 */
package com.elvelin.framework.annualmeeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.web.X5WebViewActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selberix.b2bapp.R;

public class AnnualWebViewActivity extends X5WebViewActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // option_icon is shown and tied to onBackPressed through onClick.
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setOnClickListener(this);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                progressBar.setVisibility(View.GONE);
                titleView.setText(webView.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling stops the load on any certificate problem instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empty or blank URLs are swallowed: returning true stops the WebView from loading
                // them.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return true;
                }
                if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    final String name = uri.getQueryParameter("name");
                    final String title = uri.getQueryParameter("title");
                    String stepType = uri.getQueryParameter("stepType");//1:摇一摇  2:砸金蛋
                    String stepTypeDetail = uri.getQueryParameter("stepTypeDetail");//会议Id
                    String beginTime = uri.getQueryParameter("beginTime");
                    String endTime = uri.getQueryParameter("endTime");
                    String bImg = uri.getQueryParameter("bImg");
                    // Only links carrying all five parameters go to a native screen; a link
                    // missing any of them is loaded normally. Name and title may be absent and are
                    // then passed as null.
                    boolean condition = TextUtils.isEmpty(stepType) || TextUtils.isEmpty(stepTypeDetail) || TextUtils.isEmpty(beginTime)
                            || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(bImg);
                    if (condition) {
                        view.loadUrl(url);
                        return false;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("title", title);
                        // The meeting id and times are parsed as numbers. For example,
                        // stepType=2&stepTypeDetail=7&beginTime=100&endTime=200&bImg=a gives
                        // meeting_id 7, beginTime 100L and endTime 200L, and opens GoldActivity.
                        intent.putExtra("meeting_id", Integer.parseInt(stepTypeDetail));
                        intent.putExtra("beginTime", TextUtils.isEmpty(beginTime) ? 0L : Long.parseLong(beginTime));
                        intent.putExtra("endTime", TextUtils.isEmpty(endTime) ? 0L : Long.parseLong(endTime));
                        intent.putExtra("bImg", bImg);
                        if (!TextUtils.isEmpty(stepType) && stepType.trim().equals("1")) {
                            intent.setClass(AnnualWebViewActivity.this, ShakeActivity.class);
                        } else if (!TextUtils.isEmpty(stepType) && stepType.trim().equals("2")) {
                            intent.setClass(AnnualWebViewActivity.this, GoldActivity.class);
                        } else {
                            // A stepType other than 1 or 2 falls back to loading the page.
                            view.loadUrl(url);
                            return false;
                        }
                        // Request code 1014 is matched in onActivityResult to reload this page
                        // when the native screen returns.
                        startActivityForResult(intent, 1014);
                        return true;
                    }
                }
                view.loadUrl(url);
                return false;
            }
        });

        Intent intent = getIntent();
        if (!intent.hasExtra("url"))
            return;

        String url = intent.getStringExtra("url");
        // The start URL is saved so reload can restore it after the history is cleared. Without a
        // url extra, nothing is loaded.
        AppPreferences.getInstance().putString("ANNUAL_URL", url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Clearing the stored URL ties its lifetime to this activity.
        AppPreferences.getInstance().putString("ANNUAL_URL", "");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                back();
                break;
            case R.id.option_icon:
                onBackPressed();
                break;
        }
    }

    private void reload() {
        try {
            // Cache and history are cleared so the page is fetched afresh and back cannot return
            // to pages seen before the native screen. Failures are only logged.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            String url = AppPreferences.getInstance().getPreferences().getString("ANNUAL_URL", "");
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for 1014 triggers a reload, including a cancelled return.
        if (requestCode == 1014) {
            reload();
        }
    }
}
