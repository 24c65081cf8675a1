/*
 * Loads the signed-in seller's share information in the background, then shows a page in a WebView
 * and an image button that starts sharing. onCreate builds a custom action bar and reads the
 * session user, then initView starts ShareInfoTask and shows a progress dialog that applyShareInfo
 * hides once a response arrives. applyShareInfo fills one or two sets of share fields and sets
 * is_share. onClick reads that flag to either share the first entry directly or open a popup whose
 * listener shares entry one or two. Results of the QQ share request are handed to the Tencent SDK
 * in onActivityResult.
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
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.myself.activity.entiy.MakeMoneryEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToMakeMoneyActivity extends SuperActivity implements View.OnClickListener {
	private WebView mWebView;
	private SimpleDraweeView bountymoney_sharebtn;
	private String img_url;
	/**
	 * Never reassigned in the shown code, so every share launcher and the popup receive 1.
	 */
	private int  shareType=1;
	ListView listView;
	MakeMoneryPopupWindow moneryPopupWindow;
	/**
	 * Set only when the server returns two or more share entries, and then handed whole to the
	 * popup.
	 */
	List<MakeMoneryEnty.shareInfos> makeMoneryentry;
	/**
	 * Share fields for the first entry; title1 and desc1 repeat tname1 and tcontent1 for the
	 * popup.
	 */
	private String urltype1;
	private String tname1;
	private String tcontent1;
	private String titleimg1;
	private String title1;
	private String desc1;
	
	/**
	 * Share fields for the second entry, filled only when at least two entries arrive.
	 */
	private String urltype2;
	private String tname2;
	private String tcontent2;
	private String titleimg2;
	private String title2;
	private String desc2;
	/**
	 * Starts true and stays true for zero or one share entries; applyShareInfo sets it false only
	 * for two or more, which switches the button from direct sharing to the choice popup.
	 */
	boolean is_share=true;
	UserEntity userEntity;
	private String object;

	private String Bountyid;
	private String Bountytask_name;
	private String Bountytype_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_makemoney);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		ActionBar bar = this.getSupportActionBar();
		bar.show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View tm_ll = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		bar.setCustomView(tm_ll , lp);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.myself_moenyapp);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		// Must run before initView, because initView starts the task whose request reads this
		// user's seller id.
		userEntity=UserSessionHelper.getUser();
		initView();
		initEvent();

		// Creates the QQ SDK instance and its user-info object on the application singleton, where
		// the share code and Tencent.handleResultData in onActivityResult can reach them.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this,
				MaisidiApplication.getInstance().mTencent.getQQToken());
	}


	private void initEvent() {
		bountymoney_sharebtn.setOnClickListener(this);
	}

	private void initView() {
		mWebView=(WebView) findViewById(R.id.webview);
		bountymoney_sharebtn=(SimpleDraweeView) findViewById(R.id.bountymoney_sharebtn);
		// The empty String array travels through doInBackground into fetchShareInfo, which builds
		// its request without reading it.
		new ShareInfoTask().execute(new String[0]);
		// onPostExecute runs on the main thread only after this method returns, so the dialog is
		// always showing before applyShareInfo hides it.
		showProgressDialog(R.string.loading);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				T2Mactivity_back();
				break;
			case R.id.bountymoney_sharebtn:
				//分享
				if (is_share) {
					BountyShareLauncher shareTool=new BountyShareLauncher(ToMakeMoneyActivity.this, titleimg1, MaisidiApplication.getInstance().api, urltype1, tname1, tcontent1, shareType,"0","1");
					shareTool.show(findViewById(R.id.bounty_main_rl));
				}else {
					// The popup gets both titles and descriptions plus the full list, and its item
					// clicks go to itemsOnClick.
					moneryPopupWindow = new MakeMoneryPopupWindow(ToMakeMoneyActivity.this, itemsOnClick, title1, title2, desc1, desc2, makeMoneryentry, shareType);
					moneryPopupWindow.showAtLocation((View) findViewById(R.id.bounty_main_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			default:
				break;
		}
	}

	protected void T2Mactivity_back() {
		this.finish();
	}

	/**
	 * Receives the callbacks from Tencent.handleResultData; none of them changes any state of this
	 * activity.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			int currentType = shareType;
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10103: QQ share request
		if (requestCode == Constants.REQUEST_QQ_SHARE) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null && data.getData() != null) {
				DialogUtils.handleSelectedImage(this, data.getData());
			}
		}
	}

	/**
	 * 分享需要的信息
	 */
	public class ShareInfoTask extends AsyncTask {

		/**
		 * Stays null when building the JSON throws, and that null is then passed on to
		 * applyShareInfo.
		 */
		private String response = null;

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because execute received a String[]. A String[] is an Object[], so it
			// arrives as params unchanged.
			return fetchShareInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String) result);
		}

		protected String fetchShareInfo(String... requestData) {

			try
			{
				JSONObject jsonObject = new JSONObject();
				// The request body is a JSON object with the action name and the seller id as
				// text, for example "0" for a user with no id set.
				jsonObject.put("addressAction", "get_sharemitl_url");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				// Sends the JSON string through SoapClient to the address service method, and
				// keeps the reply text.
				response = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return response;
		}

		protected void handleResponse(String response) {
			applyShareInfo(response);

		}

		private void applyShareInfo(String response) {
			// Hides the dialog first, so it closes even when parsing yields null or the data is
			// missing.
			hideProgressDialog();
			// A null result or a missing Data object leaves every share field and is_share as they
			// were.
			MakeMoneryEnty moneryEnty = GsonUtils.fromJson3(response, MakeMoneryEnty.class);
			if (moneryEnty!=null&&moneryEnty.Data!=null) {
				img_url=moneryEnty.Data.img_url;
				AppUtils.loadUrlInWebView(mWebView, img_url);
				ImageLoader2.loadImage(bountymoney_sharebtn,moneryEnty.Data.img_btn);
				// Example: one entry sets is_share back to true and copies entry 0. Three entries
				// leave is_share false and copy only entries 0 and 1, though the popup still
				// receives all three.
				if (moneryEnty.Data.shareInfos.size()!=0) {
					is_share=false;
					if (moneryEnty.Data.shareInfos.size()==1) {
						is_share=true;
						String url=moneryEnty.Data.shareInfos.get(0).shareInfo.url;
						tname1=moneryEnty.Data.shareInfos.get(0).shareInfo.title;
						tcontent1=moneryEnty.Data.shareInfos.get(0).shareInfo.txt;
						titleimg1=moneryEnty.Data.shareInfos.get(0).shareInfo.logo;
						// Every '#' becomes '&', so "a?x=1#y=2" turns into "a?x=1&y=2".
						urltype1=url.replace("#","&");
					}else if (moneryEnty.Data.shareInfos.size()>1) {
						makeMoneryentry=moneryEnty.Data.shareInfos;
						String url1=moneryEnty.Data.shareInfos.get(0).shareInfo.url;
						tname1=moneryEnty.Data.shareInfos.get(0).shareInfo.title;
						tcontent1=moneryEnty.Data.shareInfos.get(0).shareInfo.txt;
						titleimg1=moneryEnty.Data.shareInfos.get(0).shareInfo.logo;
						urltype1=url1.replace("#","&");
						// Copies for the popup, which takes titles and descriptions as separate
						// arguments.
						title1=tname1;
						desc1=tcontent1;
						String url2=moneryEnty.Data.shareInfos.get(1).shareInfo.url;
						tname2=moneryEnty.Data.shareInfos.get(1).shareInfo.title;
						tcontent2=moneryEnty.Data.shareInfos.get(1).shareInfo.txt;
						titleimg2=moneryEnty.Data.shareInfos.get(1).shareInfo.logo;
						urltype2=url2.replace("#","&");
						title2=tname2;
						desc2=tcontent2;
					}
				}
			}
		}
	}


	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Dismissed before the switch, so the popup closes whichever item was tapped.
			moneryPopupWindow.dismiss();

			// LinearLayout1 shares the first entry's fields and LinearLayout2 the second's. Any
			// other id only closes the popup.
			switch (v.getId()) {
				case R.id.LinearLayout1:
					BountyShareLauncher shareTool=new BountyShareLauncher(ToMakeMoneyActivity.this, titleimg1, MaisidiApplication.getInstance().api, urltype1, tname1, tcontent1, shareType,"0","1");
					shareTool.show(findViewById(R.id.bounty_main_rl));
					break;
				case R.id.LinearLayout2:
					BountyShareLauncher shareTool2=new BountyShareLauncher(ToMakeMoneyActivity.this, titleimg2, MaisidiApplication.getInstance().api, urltype2, tname2, tcontent2, shareType,"0","1");
					shareTool2.show(findViewById(R.id.bounty_main_rl));
					break;
				default:
					break;
			}
		}

	};

}
