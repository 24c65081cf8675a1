/*
 * Shows a seller's share page. On creation a background task requests share details (link, title,
 * text, logos) for the seller from a SOAP address service and stores them in fields when the
 * reply's Code is "0000". The share button hands those fields to BountyShareLauncher, so whatever
 * the last successful reply stored is what gets shared. onCreate also puts a new Tencent instance
 * and UserInfo on the application object. onActivityResult passes Tencent share results to a
 * listener and picked images to DialogUtils.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMakeMoneyActivity extends SuperActivity implements View.OnClickListener{

	private String tcontent;
	private String titleimg;
	private String img_url;
	private Button bountymoney_sharebtn;
	
	private WebView mWebView;
	ListView listView;
	UserEntity userEntity;

	private String Bountyid;// id
	private String Bountytype_id;// 类型
	private String Bountytask_name;// 标题
	/**
	 * Passed as the share type to BountyShareLauncher and never changed here.
	 */
	private int shareType=1;
	private String urltype;
	private String tname;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_makemoney);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.myself_moenyapp);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// Set before initView, because the task started there reads its seller id.
		userEntity= (UserEntity) getIntent().getSerializableExtra("UserEntity");
		
		initView();
		initEvent();
		
		// Stored on the application singleton, replacing any earlier instance each time this
		// screen is created.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this,MaisidiApplication.getInstance().mTencent.getQQToken());
	}
	

	
	
	private void initEvent(){
		bountymoney_sharebtn.setOnClickListener(this);
	}


	private void initView() {
		 mWebView = (WebView) findViewById(R.id.webview);
		 bountymoney_sharebtn = (Button)findViewById(R.id.bountymoney_sharebtn);
		 // The task starts before the dialog is shown, but onPostExecute runs later on the main
		 // thread, so the hide in parseShareInfo always follows this show.
		 new LoadShareUrlTask().execute();
		 showProgressDialog(R.string.loading);

	}

	public class LoadShareUrlTask extends AsyncTask<String, Void, String> {

		private String responseBody = null;

		@Override
		protected String doInBackground(String... params) {
			return fetchShareUrl(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onShareUrlLoaded(result);
		}

		/**
		 * Only JSONException is caught here; a null reply from SoapClient is returned as null.
		 */
		protected String fetchShareUrl(String... params) {
			try {
				JSONObject js1 = new JSONObject();
				js1.put("addressAction", "get_share_url");
				js1.put("seller_id", userEntity.getSeller_id());

				responseBody = SoapClient.requestSoap(js1.toString(),
						ApiConstants.mainAddressMethod,
						ApiConstants.addressServiceUrl);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return responseBody;
		}

		protected void onShareUrlLoaded(String respo) {
				parseShareInfo(respo);
		}

		/**
		 * Hides the dialog whatever the outcome; a null reply changes nothing else.
		 */
		private void parseShareInfo(String respo) {

			hideProgressDialog();

			if (null != respo) {
				try {
					JSONObject js1 = new JSONObject(respo);
					String Code = js1.getString("Code");
					String Message = js1.getString("Message");
					if (Code.equals("0000")) {

						// Data is read as a string and parsed again; a missing key throws, so the
						// fields assigned before it keep their new values and later ones stay
						// unchanged.
						JSONObject js2 = new JSONObject(js1.getString("Data"));

						urltype = js2.getString("url");// 链接
						tname = js2.getString("title");// 标题
						tcontent = js2.getString("txt");// 内容
						titleimg  = js2.getString("logo");// 标题Logo
						img_url = js2.getString("img_url");// -分享Logo
						
					}else
					{
						ToastUtil.showToast(Message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	

	/**
	 * Its callbacks are empty, so Tencent results handed to it have no further effect here.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
            finish();
			break;
		case R.id.bountymoney_sharebtn:
			// Uses the values stored by the last "0000" reply; until one arrives, these fields are
			// null.
			BountyShareLauncher mBountyShareLauncher = new BountyShareLauncher(this, titleimg,
					MaisidiApplication.getInstance().api, urltype, tname, tcontent, shareType,"1","1");
			mBountyShareLauncher.show(findViewById(R.id.bounty_main_rl));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of a Tencent share request
		if (requestCode == Constants.REQUEST_QQ_SHARE) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}else if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null && data.getData() != null){
				DialogUtils.handlePickedImage(this, data.getData());
			}
		}
	}
}
