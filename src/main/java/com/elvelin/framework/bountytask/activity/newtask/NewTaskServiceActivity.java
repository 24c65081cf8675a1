/*
 * Shows the reward-task service agreement in a WebView and then forwards the user to the task
 * description screen. onCreate sets up the custom action bar and configures the WebView through
 * WebViewHelper. It also ties a progress bar to page loading and loads the agreement page under
 * ApiConstants.getWebUrl(). A task entity, if the launching intent carries one, is held and handed
 * to NewTaskDescActivity on the agree click, after which this screen finishes.
 */
package com.elvelin.framework.bountytask.activity.newtask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.web.WebViewHelper;
import com.selberix.b2bapp.R;

public class NewTaskServiceActivity extends SuperActivity implements View.OnClickListener {

    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    private TextView agree;

    /**
     * Null when launched without an "entity" extra; this screen only forwards it and never reads
     * its fields.
     */
    private RewardTaskEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtask_service);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // Same custom action-bar setup as the other new-task screens: a full-width centred view
        // replaces the standard title.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_new_service_title);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
        agree = findViewById(R.id.agree);

        entity = getIntent().hasExtra("entity") ? (RewardTaskEntity) getIntent().getSerializableExtra("entity") : null;

        WebViewHelper.configure(webView);
        // Load progress arrives as 0 to 100 and is copied straight into the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // The bar is visible from page start to page finish, so it disappears once the agreement
        // has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // Cancelling the handler stops the load on any certificate error, leaving the page
            // unloaded instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // The agreement page path is appended to the base web URL returned by ApiConstants.
        webView.loadUrl(ApiConstants.getWebUrl() + "/agreement/shangjin_service_agreement.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.agree:
                Intent intent = new Intent(NewTaskServiceActivity.this, NewTaskDescActivity.class);
                // The extra is added only when present, so NewTaskDescActivity gets no "entity"
                // key at all rather than a null value.
                if (entity != null) {
                    intent.putExtra("entity", entity);
                }
                startActivity(intent);
                // Finishing removes the agreement from the back stack, so pressing back on the
                // description screen skips it.
                finish();
                break;
        }
    }
}
