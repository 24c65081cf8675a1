/*
 * Shows HTML from the intent extra content under the title from extra title, with a back arrow and
 * an optional agree button. The agree button is shown only when the boolean extra agree is true;
 * tapping it returns RESULT_OK with no data and closes the screen, while back only leaves the
 * screen.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.web.WebViewHelper;
import com.selberix.b2bapp.R;

public class AgreeActivity extends SuperActivity implements View.OnClickListener{

    /**
     * Configured through WebViewHelper before any content is loaded.
     */
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_agree);

        //标题
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view,
                null);
        mTitleView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(mTitleView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        WebViewHelper.configure(mWebView);

        // Missing extras give null; a null title leaves the title text empty.
        String content = getIntent().hasExtra("content") ? getIntent().getStringExtra("content") : null;
        String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : null;

        ((TextView) findViewById(R.id.actionbar_title)).setText(title);
        // Loaded with a base URL so '#' and '%' in the content are kept as text, not read as URL
        // syntax.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        // Defaults to false, so the agree button stays hidden unless the caller asks for it.
        boolean showAgree = getIntent().getBooleanExtra("agree",false);
        findViewById(R.id.agree).setVisibility(showAgree ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.agree:
                // RESULT_OK with no data Intent tells the caller the agree button was pressed.
                setResult(RESULT_OK,null);
                finish();
                break;
        }
    }
}
