/*
 * Lists six help topics as tappable rows and opens the matching help screen for a tapped row; the
 * back control in the custom title bar closes the list. onCreate sets up the bar first, then
 * initView finds the six rows and initEvent registers this activity as their click listener, so
 * initView must run before initEvent or the listener calls would hit null fields. All clicks go to
 * the one onClick, which tells them apart by view id.
 */
package com.elvelin.framework.myhelp.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 *设置常见问题
 */
public class MySetHelpActivity extends SuperActivity implements OnClickListener {

	private LinearLayout llyt_help1;
	private LinearLayout llyt_help2;
	private LinearLayout llyt_help3;
	private LinearLayout llyt_help4;
	private LinearLayout llyt_help5;
	private LinearLayout llyt_help6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myset_help);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams LayoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbar, LayoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Back is registered before the rows, but all seven views share the same listener method.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView title = findViewById(R.id.actionbar_title);
		title.setText(R.string.myset_help);
		initView();
		initEvent();
	}

	/**
	 * Relies on initView having already filled the row fields.
	 */
	private void initEvent() {
		llyt_help1.setOnClickListener(this);
		llyt_help2.setOnClickListener(this);
		llyt_help3.setOnClickListener(this);
		llyt_help4.setOnClickListener(this);
		llyt_help5.setOnClickListener(this);
		llyt_help6.setOnClickListener(this);
	}

	/**
	 * The layout must contain all six row ids; a missing one leaves its field null and initEvent
	 * would throw.
	 */
	private void initView() {
		llyt_help1 = (LinearLayout) findViewById(R.id.llyt_help1);
		llyt_help2 = (LinearLayout) findViewById(R.id.llyt_help2);
		llyt_help3 = (LinearLayout) findViewById(R.id.llyt_help3);
		llyt_help4 = (LinearLayout) findViewById(R.id.llyt_help4);
		llyt_help5 = (LinearLayout) findViewById(R.id.llyt_help5);
		llyt_help6 = (LinearLayout) findViewById(R.id.llyt_help6);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back is handled first and returns at once, so the row switch only ever sees row ids.
		if (id == R.id.actionbar_back) {
			finish();
			return;
		}
		switch (id) {
			case R.id.llyt_help1:
				// Rows map to screens by number: llyt_help4, for example, starts MyHelp4Activity,
				// and adding a row means adding a case here and a field in initView and initEvent.
				startActivity(new Intent(getApplicationContext(), MyHelp1Activity.class));
				break;
			case R.id.llyt_help2:
				startActivity(new Intent(getApplicationContext(), MyHelp2Activity.class));
				break;
			case R.id.llyt_help3:
				startActivity(new Intent(getApplicationContext(), MyHelp3Activity.class));
				break;
			case R.id.llyt_help4:
				startActivity(new Intent(getApplicationContext(), MyHelp4Activity.class));
				break;
			case R.id.llyt_help5:
				startActivity(new Intent(getApplicationContext(), MyHelp5Activity.class));
				break;
			case R.id.llyt_help6:
				startActivity(new Intent(getApplicationContext(), MyHelp6Activity.class));
				break;
			// Any other id falls through silently; only the six rows and back are registered with
			// this listener.
			default:
				break;
		}
	}
}
