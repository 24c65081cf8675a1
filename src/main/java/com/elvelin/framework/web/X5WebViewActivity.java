/*
 * Base screen for pages shown in the X5 WebView: it builds the toolbar with a marquee title, finds
 * the progress bar, sets storage paths through WebSettingsHelper, and installs a chrome client. It
 * loads no URL itself, and its WebView, title and user fields are protected for extending classes.
 * The chrome client feeds progress to the bar and shows the page title only when the title field
 * is empty. For fullscreen video it swaps the WebView for the supplied view inside mFrameLayout,
 * forces landscape and hides the action bar, then reverses all of this on exit.
 */
package com.elvelin.framework.web;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.selberix.b2bapp.R;

public class X5WebViewActivity extends SuperActivity implements View.OnClickListener {

    protected UserEntity userEntity;
    protected X5WebView mWebView;
    protected ContentLoadingProgressBar progressBar;
    protected AlwaysMarqueeTextView titleView;
    /**
     * When non-empty, page titles reported by the WebView do not overwrite the toolbar text.
     */
    protected String title;
    private FrameLayout mFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_x5webview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View cutomActionView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        cutomActionView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(cutomActionView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        titleView = (AlwaysMarqueeTextView) this.findViewById(R.id.actionbar_title);
        mFrameLayout=(FrameLayout) this.findViewById(R.id.mFrameLayout);
        mWebView = (X5WebView) this.findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) this.findViewById(R.id.progressbar);
        userEntity = UserSessionHelper.getUser();

        // Storage paths are set before the chrome client is installed, on the WebView's own
        // settings.
        WebSettingsHelper.configureStoragePaths(this, mWebView);
        mWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {

            // Shared by onShowCustomView and onHideCustomView; a non-null customView means
            // fullscreen is active.
            IX5WebChromeClient.CustomViewCallback customViewCallback;
            View customView;
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView arg0, String arg1) {
                super.onReceivedTitle(arg0, arg1);
                if(TextUtils.isEmpty(title)){//如果没有设置title，就直接显示网页的title
                    titleView.setText(arg1);
                }
            }
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback t) {//全屏状态
                super.onShowCustomView(view, t);
                // A second fullscreen request while one is showing is dismissed at once through
                // its own callback.
                if (customView != null) {
                    t.onCustomViewHidden();
                    return;
                } else {
                    customView = view;
                    mFrameLayout.addView(customView);
                    customViewCallback = t;
                    mWebView.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getSupportActionBar().hide();
                }
            }

            @Override
            public void onHideCustomView() {//退出全屏状态
                // The WebView is made visible even when no custom view is showing, so an unmatched
                // hide call still restores it.
                mWebView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                mFrameLayout.removeView(customView);
                // The engine is told the view is gone, and customView is cleared so the next
                // fullscreen request is accepted.
                customViewCallback.onCustomViewHidden();
                customView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
                getSupportActionBar().show();
            }
        });
    }

    /**
     * Walks WebView history first; with no history it falls to onBackPressed, which this class
     * does not override.
     */
    protected void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            onBackPressed();
        }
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
