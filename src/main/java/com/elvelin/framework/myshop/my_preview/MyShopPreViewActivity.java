/*
 * Sets a fixed title, a back button that closes the screen and a JavaScript-enabled WebView, which
 * loads its page once in onCreate.
 */
package com.elvelin.framework.myshop.my_preview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 * 店铺预览: shows the shop page given as the "PreViewUrl" extra.
 */
public class MyShopPreViewActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺预览");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        // Enabled so script-driven parts of the page run; without it they stay inert.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links followed inside the page load in this WebView instead
        // of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("PreViewUrl"));
    }
}
