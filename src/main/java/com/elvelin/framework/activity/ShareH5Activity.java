/*
 * Loads a task page in a WebView and adds a title-bar button that opens SharePanel for a separate
 * share address. Every input comes from the launching Intent's extras, read once in onCreate.
 * link_url is the page to load; share_url, title and icon feed the panel; userEntiy supplies the
 * seller id; share_id goes into a static field that outlives the activity.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

/**
 * 分享任务: shows the task page (link_url) and shares share_url from the title bar. The id of the
 * task being shared is kept so the share-state report (ShareStateTask) can name it.
 */
public class ShareH5Activity extends SuperActivity {

    /**
     * Static, so every instance shares it and it survives finish(). Opening another task
     * overwrites it, and it is null when the share_id extra is absent.
     */
    private static String shareId;

    /**
     * The share_id of the task opened last.
     */
    public static String ShareId() {
        return shareId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        final String linkUrl = intent.getStringExtra("link_url");
        final String shareUrl = intent.getStringExtra("share_url");
        final String title = intent.getStringExtra("title");
        final String icon = intent.getStringExtra("icon");
        final UserEntity userEntity = (UserEntity) intent.getSerializableExtra("userEntiy");
        shareId = intent.getStringExtra("share_id");

        ((TextView) findViewById(R.id.actionbar_title)).setText(title);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView share = (TextView) findViewById(R.id.option_text);
        share.setText("分享");
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // title fills two of the panel's arguments. With no userEntiy extra, the seller id
                // is passed as null. The panel is shown against the view that was tapped.
                new SharePanel(ShareH5Activity.this, icon, MaisidiApplication.getInstance().api, shareUrl, title, title, 1,
                        userEntity == null ? null : userEntity.getSeller_id(), "0").show(v);
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(linkUrl);
    }
}
