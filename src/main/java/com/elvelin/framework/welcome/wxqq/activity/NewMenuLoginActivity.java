/*
 * Shows a prompt screen whose "go look" button opens the destination chosen by the page_id intent
 * extra, then closes. A title is shown once when page_id equals the stored is_tourist_login
 * preference, which is then overwritten with "false". The close button just finishes the screen.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.http.task.PlayEarnInfoTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

public class NewMenuLoginActivity extends SuperActivity implements OnClickListener {

	private LinearLayout linear_close;
	private TextView new_tourist_show, new_tourist_titile, band_phone;
	/**
	 * Destination key from the intent; it must be present, since equals is called on it in
	 * initView and onClick.
	 */
	private String page_id = "";
	private UserEntity userEntity = new UserEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqis_activity);
		initView();
		initEvent();
	}

	private void initEvent() {
		band_phone.setOnClickListener(this);
		linear_close.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		userEntity = UserSessionHelper.getUser();
		page_id = getIntent().getStringExtra("page_id");
		linear_close = (LinearLayout) findViewById(R.id.linear_close);
		String is_tourist_login = AppPreferences.getInstance().getPreferences().getString("is_tourist_login", "");
		String new_tourist_login = AppPreferences.getInstance().getPreferences().getString("New_Tourist_login", "");
		new_tourist_show = (TextView) findViewById(R.id.new_tourist_show);
		new_tourist_show.setText(new_tourist_login);
		new_tourist_titile = (TextView) findViewById(R.id.new_tourist_titile);
		band_phone = (TextView) findViewById(R.id.band_phone);
		band_phone.setText(R.string.new_golook);
		// E.g. a stored "15" and page_id "15" show the title and store "false", so later visits
		// hide it.
		if (page_id.equals(is_tourist_login)) {
			AppPreferences.getInstance().putString("is_tourist_login", "false");
			new_tourist_titile.setVisibility(View.VISIBLE);
		} else {
			new_tourist_titile.setVisibility(View.GONE);
		}
		((LinearLayout) findViewById(R.id.band_last)).setVisibility(View.GONE);
		// Closes any loading dialog held by LoadingDialogUtil once the screen is ready.
		LoadingDialogUtil.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_close:
			finish();
			break;
		case R.id.band_phone:
			// The item id, used only for page 18.
			final String pid = getIntent().getStringExtra("pid");
			// 赏金任务详情
			if (page_id.equals("15")) {
				startActivity(new Intent(this, BountyTaskAndLaunchActivity.class));
				// 赏金任务共赚列表
			} else if (page_id.equals("17")) {
				startActivity(new Intent(this, BountyTaskAndLaunchActivity.class).putExtra("right", true));
				// 邮乐趣赚列表
			} else if (page_id.equals("18")) {
				if (!TextUtils.isEmpty(pid)) {
					showProgressDialog(R.string.loading);
					// Page 18 with an empty pid opens nothing and only closes this screen.
					new PlayEarnInfoTask().execute(this, pid);
				}
				// 一元夺宝
			} else if (page_id.equals("21")) {
				String url = getIntent().getStringExtra("duobaoUrl");
				startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url).putExtra("hideTitle", true));
				// 积分商城
			} else if (page_id.equals("6")) {
				startActivity(new Intent(this, ScoreShoppingActivity.class));
				// 私人派单
			} else if (page_id.equals("3")) {
				startActivity(new Intent(this, PrivateMoneyActivity.class).putExtra("UserEntity", userEntity));
			}
			// Runs after every branch, so an unmatched page_id simply closes the screen.
			finish();
			break;
		default:
			break;
		}
	}

}
