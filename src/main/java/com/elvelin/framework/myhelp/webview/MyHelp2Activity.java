/*
 * Displays a single help page in a WebView, reusing the user-agreement layout. onCreate swaps the
 * toolbar's content for a centered custom bar with a title and a back control, then hands the
 * WebView and a fixed help address to AppUtils for loading. Tapping back finishes the activity.
 */
package com.elvelin.framework.myhelp.webview;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

/**
 * 帮助说明2
 */
public class MyHelp2Activity extends SuperActivity implements OnClickListener {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams LayoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbar, LayoutParams);
		// With only the custom-view flag set, the stock title and home icon stay hidden, leaving
		// the custom bar as the whole action bar.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = findViewById(R.id.actionbar_title);
		title.setText(R.string.help2);
		// The title and back control are found after the custom view is attached, because they
		// belong to the inflated bar.
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.webview);
		AppUtils.loadUrlInWebView(mWebView, ApiConstants.helpManageProductUrl);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Other clicks are ignored; back is the only view registered with this listener.
		if (id == R.id.actionbar_back) {
			finish();
		}
	}
}
