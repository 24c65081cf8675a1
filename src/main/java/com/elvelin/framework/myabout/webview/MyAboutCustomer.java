/*
 * Shows the page at ApiConstants.afterSaleAgreementUrl in a WebView below a custom action bar
 * titled with the aboutcustomerservice string. The only interaction is the bar's back view, which
 * finishes the activity.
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

public class MyAboutCustomer extends SuperActivity implements View.OnClickListener {
    private WebView mWebView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_useragreement);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Not null here, because setSupportActionBar has just installed the layout's toolbar as
        // the action bar.
        getSupportActionBar().show();
        // The values -1, -1 and 17 are MATCH_PARENT width, MATCH_PARENT height and Gravity.CENTER,
        // so the inflated bar view fills the bar.
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(-1, -1, 17);
        View inflate = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(inflate, layoutParams);
        // 16 is DISPLAY_SHOW_CUSTOM; setting it alone clears the other display flags, so only the
        // custom view is shown.
        getSupportActionBar().setDisplayOptions(16);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.aboutcustomerservice);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        mWebView = findViewById(R.id.webview);
        AppUtils.loadUrlInWebView(mWebView, ApiConstants.afterSaleAgreementUrl);
    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener, and clicks from any other id are
        // ignored.
        if (view.getId() == R.id.actionbar_back) {
            finish();
        }
    }
}
