/*
 * Base browser screen that builds the action bar with a custom centered title view and a back
 * button, wires a pull-to-refresh frame that reloads the web view, and drives the progress bar and
 * title from the page's chrome callbacks. Subclasses call onCreate first and then use the
 * protected webView, progressBar, mPtrFrame and titleView. The back button walks the web history
 * before it leaves the screen.
 */
package com.elvelin.framework.web;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class SuperWebViewActivity extends SuperActivity implements View.OnClickListener {
    protected WebView webView;
    /**
     * When non-empty, titles reported by the page are not shown, so the title view keeps whatever
     * text it already holds.
     */
    protected String title;

    protected AlwaysMarqueeTextView titleView;

    /**
     * Current user, read once from the session helper in onCreate.
     */
    protected UserEntity userEntity;


    protected ContentLoadingProgressBar progressBar;

    protected PtrFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        View mView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        mView.setBackgroundResource(R.drawable.dot_line_bottom);
        // The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM replaces the default title
        // with it.
        this.getSupportActionBar().setCustomView(mView, params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        this.findViewById(R.id.actionbar_back).setOnClickListener(this);

        mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content view cannot scroll further up, so pulling
                // inside a scrolled page scrolls it instead of reloading.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) this.mPtrFrame).init(this.mPtrFrame.getContext());

        this.titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);

        this.webView = (WebView) findViewById(R.id.webview);
        this.progressBar = (ContentLoadingProgressBar) this.findViewById(R.id.progressbar);

        this.userEntity = UserSessionHelper.getUser();

        WebViewHelper.configure(this.webView);

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress arrives as 0 to 100 and is copied straight to the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(SuperWebViewActivity.this.title))
                    titleView.setText(title);
            }
        });
    }

    /**
     * Steps back through the web view's history first; it falls through to the normal back
     * handling only when no history is left.
     */
    protected void back() {
        if (this.webView.canGoBack())
            this.webView.goBack();
        else
            this.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the action bar back button is handled here; subclasses forward their clicks to this
        // method.
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.back();
                break;
         }
    }
}
