/*
 * Displays the page at ApiConstants.useAgreementUrl in a WebView under a custom action bar whose
 * title is the aboutresgin string and whose back view ends the activity.
 */
package com.elvelin.framework.myabout.webview;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class MyAboutResginService extends SuperActivity implements View.OnClickListener {
    private WebView mWebView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_useragreement);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Cannot be null here because the toolbar was installed as the support action bar on the
        // line above.
        getSupportActionBar().show();
        // MATCH_PARENT (-1) for both sizes with Gravity.CENTER (17) makes the custom view fill the
        // action bar.
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(-1, -1, 17);
        View inflate = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(inflate, layoutParams);
        // Passing 16, DISPLAY_SHOW_CUSTOM, as the whole flag set hides the default title and home
        // views so only the inflated view appears.
        getSupportActionBar().setDisplayOptions(16);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.aboutresgin);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        mWebView = findViewById(R.id.webview);
        AppUtils.loadUrlInWebView(mWebView, ApiConstants.useAgreementUrl);
    }

    @Override
    public void onClick(View view) {
        // Only the back view uses this listener, so ids other than the back view are simply
        // ignored.
        if (view.getId() == R.id.actionbar_back) {
            finish();
        }
    }
}
