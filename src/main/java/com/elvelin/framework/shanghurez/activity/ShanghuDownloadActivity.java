/*
 * Shows the invite-merchant screen and lets the user share the merchant app's download link. The
 * intent extra "downUrl" carries a JSON string, and initView reads its downUrl, text, title and
 * logo fields once. The share button later hands these values to BountyShareLauncher. QQ share
 * results come back through onActivityResult to qqShareListener, and an image picked under request
 * code 0 goes to ImageUtils.
 */
package com.elvelin.framework.shanghurez.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.util.ImageUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家app下载页面
 */
public class ShanghuDownloadActivity extends SuperActivity implements View.OnClickListener {

	private String tag = getClass().getSimpleName();
	private Button shanghu_download_btn;
	private UserEntity userEntity;
	private String downurl;
	private String title;
	private String text;
	private String logo;
	private  String data;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_shanghu_resgin_download);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The custom view fills the action bar; its back button and title are then looked up from
		// the activity's view tree.
		View view = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("邀请商户");
		initView();
		initEvent();
	}

	private void initEvent() {
		shanghu_download_btn.setOnClickListener(this);
	}

	private void initView() {

		userEntity = UserSessionHelper.getUser();
		data = getIntent().getStringExtra("downUrl");
		shanghu_download_btn = (Button) findViewById(R.id.shanghu_download_btn);
		// Without the extra, nothing is parsed and all four share fields stay null.
		if(!TextUtils.isEmpty(data))
		{
			try {
				JSONObject json=new JSONObject(data);
				// Fields are read in this order, and getString throws on a missing key. A missing
				// text therefore also leaves title and logo null; the failure is only printed.
				downurl=json.getString("downUrl");//下载地址
				text=json.getString("text");//描述
				title=json.getString("title");//标题
				logo=json.getString("logo");//图标
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
		case R.id.actionbar_back:
			this.finish();
			break;
			case R.id.shanghu_download_btn:
			  // Passes the parsed fields with shareType 1 and the fixed flags "2" and "0", and
			  // anchors the dialog on the shanghu_down view.
			  BountyShareLauncher shareDialog=new BountyShareLauncher(ShanghuDownloadActivity.this, logo, MaisidiApplication.getInstance().api, downurl, title, text, shareType, "2", "0");
		        shareDialog.show(findViewById(R.id.shanghu_down));
				break;
		}
	}
	

	/**
	 * Field initialisers run at construction, so shareType is already 1 before any click can read
	 * it.
	 */
	private int shareType = 1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// QQ share results are handled only when the result is OK. The method returns either way,
		// so those results never reach the image branch below.
		if (requestCode == Constants.REQUEST_QQ_SHARE) { // QQ分享
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
			return;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (data != null && data.getData() != null) {
					Uri selectedImage = data.getData();
					ImageUtils.handlePickedImage(this, selectedImage);
				}
			}
		}
	}

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {

			}
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}
	};
	
	}
