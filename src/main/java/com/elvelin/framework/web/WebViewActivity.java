/*
 * Host screen that shows a WebViewFragment built from the launching Intent's extras and tells the
 * user where finished downloads were saved. initData turns the extras into a WebInitConfig and
 * rewrites one kind of URL along the way. onNewIntent loads a new url into the existing fragment,
 * and back presses go to the fragment. A download-complete receiver is registered in onCreate and
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.elvelin.framework.web;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class WebViewActivity extends ImagePickActivity {
    public static final int RESULT_LOAD_URL = 10;
    WebViewFragment webViewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        // After recreation the fragment manager has already restored the fragment under this tag,
        // so a new one is added only when none is found, which avoids two stacked copies.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(initData());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, webViewFragment, WebViewFragment.class.getName());
            ft.commit();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }

    public WebInitConfig initData() {
        boolean hideTitle = getIntent().getBooleanExtra("hideTitle", false);
        boolean hideBack = getIntent().getBooleanExtra("hideBack", false);
        boolean pullToRefresh = getIntent().getBooleanExtra("pullToRefresh", false);
        String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : null;
        int titlePicResId = getIntent().getIntExtra("titlePicResId", 0);

        String titleOption = getIntent().getStringExtra("titleOption");
        int titleOptionActionId = getIntent().getIntExtra("titleOptionActionId", 0);
        // Unlike the other boolean flags, showClose defaults to true.
        boolean showClose = getIntent().getBooleanExtra("showClose", true);
        ArrayList nativeActions = getIntent().getParcelableArrayListExtra("titleOptionActions");
        ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url) && url.toLowerCase(Locale.CHINA).contains("cmcc_exchange")) {
            Uri uri = Uri.parse(url);
            // Read before the query is cut off below; getQueryParameter returns the value already
            // decoded.
            String userInfo = uri.getQueryParameter("userInfo");
            int end = url.indexOf("?");
            if (end >= 0) {
                url = url.substring(0, end);
            }
            StringBuilder builder = new StringBuilder();
            builder.append(url).append(url.contains("?") ? "&is_app=1" : "?is_app=1");
            if (!TextUtils.isEmpty(userInfo)) {
                builder.append("&userInfo=").append(userInfo);
            }
            url = builder.toString();
        }

        boolean hasTitlePic = titlePicResId != 0;
        WebInitConfig config = null;
        // The constructor is picked by two tests: whether an action list or the single
        // titleOptionActionId is used, and whether a title picture or the text title is used; e.g.
        // a non-null list with titlePicResId 0 takes the text title together with the list.
        if (nativeActions != null && !hasTitlePic) {
            config = new WebInitConfig(hideTitle, hideBack, title, pullToRefresh, nativeActions, shareInfo, url, showClose);
        } else if (nativeActions != null && hasTitlePic) {
            config = new WebInitConfig(hideTitle, hideBack, titlePicResId, pullToRefresh, nativeActions, shareInfo, url, showClose);
        } else if (!hasTitlePic) {
            config = new WebInitConfig(hideTitle, hideBack, title, pullToRefresh, titleOptionActionId, shareInfo, url, showClose);
        } else {
            config = new WebInitConfig(hideTitle, hideBack, titlePicResId, pullToRefresh, titleOptionActionId, shareInfo, url, showClose);
        }

        return config;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            String url = null;
            // A missing or empty url leaves the current page as it is.
            if (intent.hasExtra("url")) {
                url = intent.getStringExtra("url");
            }
            if (webViewFragment != null) {
                if (!TextUtils.isEmpty(url)) {
                    webViewFragment.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment decides whether to step back in its page history or leave; finish is
        // reached only when no fragment is held.
        if (webViewFragment != null) {
            webViewFragment.back();
        } else {
            finish();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only download-complete broadcasts produce a message.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                String defaultDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                // The message puts the public Downloads directory path into the
                // save_success_to_dir format string.
                showToast(String.format(getString(R.string.save_success_to_dir), defaultDirPath));
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate before the base teardown runs.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
