/*
 * Shows a web page with a custom action bar, a load progress bar and pull-to-refresh reload.
 * Navigations are intercepted: tel: links and http/https links with certain query parameters are
 * turned into native actions. These actions are dialing, login, an external view, goods detail,
 * bargain creation, the coupon list, a share dialog, finishing, and order details. Every page the
 * activity loads itself goes through loadUrl, which records it in urlList. back() combines that
 * list with the WebView's history to choose how far to step back or whether to finish. A title
 * passed in the intent takes priority over titles reported by pages.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.ShareResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class KanjiaWebViewActivity extends SuperActivity implements View.OnClickListener {
	private WebView webView;
	private ContentLoadingProgressBar progressBar;

	/**
	 * The title from the launching intent. When it is non-empty, titles reported by pages do not
	 * replace it.
	 */
	private String title;
	private TextView titleView;
	private PtrFrameLayout mPtrFrame;
	private UserEntity userEntity;
	/**
	 * The URLs passed to loadUrl, in order. back() removes entries from the end as it steps the
	 * WebView back.
	 */
	private List<String> urlList = new ArrayList<String>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The action bar shows this inflated custom view in place of the default title, because of
		// DISPLAY_SHOW_CUSTOM below.
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionbarView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(actionbarView, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_new_title);
		// option_text becomes a "return to activity" button that finishes the activity directly,
		// skipping back()'s history handling.
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText("返回活动");
        findViewById(R.id.option_text).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.actionbar_title);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pulling down reloads the current page; onPageFinished calls refreshComplete to
				// end the pull state.
				webView.reload();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
		WebViewHelper.configure(webView);
		userEntity = UserSessionHelper.getUser();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String _title) {
				super.onReceivedTitle(view, _title);
				// Uses the title field, which is set from the intent before the first load, so an
				// intent title is never overwritten.
				if (TextUtils.isEmpty(title)) {
					titleView.setText(_title);
				}
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(android.view.View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPtrFrame.refreshComplete();
				progressBar.setVisibility(android.view.View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so the page is not shown.
				handler.cancel();
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Blank or whitespace-only URLs skip every branch and return true, so the WebView
				// does not load them.
				if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
					if(url.trim().startsWith("tel:")) {
						CommonUtils.dialUri(getApplicationContext(), Uri.parse(url.trim()));
						return true;
					}
					else if(url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
						// For http/https links the query parameters are checked in a fixed order,
						// and the first match wins: isLogin=0, then a non-blank jumptbUrl, then a
						// non-blank jumpto, then method.
						Uri uri = Uri.parse(url);
						String isLogin = uri.getQueryParameter("isLogin");
						if(!TextUtils.isEmpty(isLogin) && isLogin.equals("0")) {
							AppUtils2.jumpToLogin(KanjiaWebViewActivity.this);
							return true;
						}
						String jumptbUrl = uri.getQueryParameter("jumptbUrl");
						if(!TextUtils.isEmpty(jumptbUrl) && !TextUtils.isEmpty(jumptbUrl.trim())) {
							startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(jumptbUrl)));
							return true;
						}
						String jumpto = uri.getQueryParameter("jumpto");
						if(!TextUtils.isEmpty(jumpto) && !TextUtils.isEmpty(jumpto.trim())) {
							if(jumpto.trim().equals("pickproduct")) {
								String pid = uri.getQueryParameter("pid");
								if(!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(pid.trim())) {
									// isstaging defaults to 0 when it is absent or not an integer,
									// because parseInt throws and the exception is swallowed. For
									// example, ?jumpto=pickproduct&pid=12 opens goods detail with
									// ("12", 0, null).
									int isStaging = 0;
									try {
										isStaging = Integer.parseInt(uri.getQueryParameter("isstaging"));
									} catch(Exception e) {
									}
									new CommonTask(KanjiaWebViewActivity.this).openGoodsDetail(pid, isStaging, null);
								}
							}
							// Any non-blank jumpto consumes the navigation, even when it is not
							// pickproduct or pid is missing.
							return true;
						}

						String method = uri.getQueryParameter("method");
						if(!TextUtils.isEmpty(method) && method.equals("createbargain")) {
							//check if its a test account
							if (TestAccountUtil.isTestUser()) {
								AppUtils2.jumpToLogin(KanjiaWebViewActivity.this);
								return true;
							}

							// Builds the bargain-creation URL from the stored "euserName" and
							// "epwd" preferences (empty if unset), the seller id, and the clicked
							// link's bargain_id, goods_id and goods_price. A missing parameter is
							// appended as the text "null", for example &bargain_id=null.
							StringBuffer sb = new StringBuffer("https://web.store.example/zt/bargain/inter_change.html?type=create");
							sb.append("&phone=").append(AppPreferences.getInstance().getPreferences().getString("euserName", "")).append("&password=")
									.append(AppPreferences.getInstance().getPreferences().getString("epwd", "")).append("&seller_id=")
									.append(userEntity.seller_id).append("&bargain_id=").append(uri.getQueryParameter("bargain_id")).append("&goods_id=")
									.append(uri.getQueryParameter("goods_id")).append("&goods_price=").append(uri.getQueryParameter("goods_price")).append("&service=").append("beta");
							// Loading through loadUrl records this URL, and back() looks for it to
							// skip over it.
							loadUrl(sb.toString());

							return true;
						} else if(!TextUtils.isEmpty(method) && method.equals("returnindex")) {
							startActivity(new Intent(KanjiaWebViewActivity.this, MyCouPonActivity.class));
							return true;
						} else if(!TextUtils.isEmpty(method) && method.equals("return1111")) {
							finish();
							return true;
						} else if(!TextUtils.isEmpty(method) && method.equals("sharepage")) {
							String bargainId = uri.getQueryParameter("bargain_id");
							String orderId = uri.getQueryParameter("order_id");

							// Share data is fetched asynchronously, and the dialog appears only
							// after the server replies.
							getBargainGoodsShare(bargainId, orderId);
							return true;
						} else if(!TextUtils.isEmpty(method) && method.equals("pickproduct")) {
							String pid = uri.getQueryParameter("pid");
							if(!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(pid.trim())) {
								new CommonTask(KanjiaWebViewActivity.this).openGoodsDetail(pid);
							}
							// Besides opening goods detail, the link is loaded and recorded
							// through loadUrl, and false is returned.
							loadUrl(url);
							return false;
						} else if(!TextUtils.isEmpty(method) && method.equals("goorderdetails")) {
							String orderNo = uri.getQueryParameter("order_no");
							startActivity(new Intent(KanjiaWebViewActivity.this, OrderManagerDetailActivity.class).putExtra("order_no", orderNo));
							return true;
						}

					}
					// Links that no branch handled are recorded through loadUrl, and false is
					// returned.
					loadUrl(url);
					return false;
				}
				return true;}

		});

		// The title is read before the first loadUrl, so onReceivedTitle already sees it for the
		// first page.
		title = getIntent().getStringExtra("title");
		titleView.setText(title);
		loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Posts JSON naming the get_bargain_goods_share action with the seller, bargain and order ids.
	 * A reply with Code "0000" fills a ShareItem from the returned entity and opens the share
	 * dialog. Any other reply shows the server's Message, or the generic request error when there
	 * is no message.
	 */
	private void getBargainGoodsShare(String bargainId, String orderId) {
		showProgressDialog(R.string.loading);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("GoodsBargainAction", "get_bargain_goods_share");
		jsonObject.addProperty("seller_id", userEntity.getSeller_id());
		jsonObject.addProperty("bargain_id", bargainId);
		jsonObject.addProperty("order_id", orderId);
		AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.goodsBargainMainActionMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {

			@Override
			public void onResponse(int statusCode, String responseString, Throwable error) {
				// The progress dialog is hidden whatever the outcome. response is null-checked
				// before use because the body may not parse.
				hideProgressDialog();
				ShareResponse response = GsonUtils.fromJson3(responseString, ShareResponse.class);
				if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
					ShareEntity entity = response.Data;
					ShareHelper.showShareDialog(new ShareItem(entity.Contents, entity.Title, entity.Url, entity.user_name, entity.password_path, entity.logourl, 0), getSupportFragmentManager());
				} else {
					if(response != null && !TextUtils.isEmpty(response.Message)) {
						showToast(response.Message);
					} else {
						showToast(R.string.requesterror);
					}
				}
			}
		});
	}

	/**
	 * Every page the activity loads itself passes through here, so urlList stays in step with the
	 * loads back() steps over.
	 */
	private void loadUrl(String url) {
		urlList.add(url);
		webView.loadUrl(url);
	}

	/**
	 * Example: urlList [A, C, P], where C contains the bargain-creation URL. Length 3 > 2 and the
	 * second-to-last entry is C, so P and C are removed and the WebView steps back two entries, to
	 * A. With only [C, P] the activity finishes. In any other case one entry is dropped and the
	 * WebView goes back one page.
	 */
	private void back() {
		int length = urlList.size();
		// If the WebView has no history or nothing was recorded, the activity finishes.
		if(webView.canGoBack() && length > 0) {
			if(length > 2 && urlList.get(length - 2).contains("https://web.store.example/zt/bargain/inter_change.html?type=create")) {
				urlList.remove(length - 1);
				urlList.remove(length - 2);
				webView.goBackOrForward(-2);
			} else if(length == 2 && urlList.get(length - 2).contains("https://web.store.example/zt/bargain/inter_change.html?type=create")) {
				finish();
			} else {
				urlList.remove(length - 1);
				webView.goBack();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.actionbar_back:
				back();
				break;
			case R.id.option_text:
				finish();
				break;
		}
	}
}
