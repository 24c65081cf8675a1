/*
 * Runs an instalment-payment web flow in a WebView and hands control to native screens when the
 * page navigates to marked URLs. onCreate reads the order fields and a WebpayUrlEntity from the
 * intent, finishes at once if that entity is absent, and otherwise loads its webpay_url. A URL
 * containing downpay_url opens PayActivity with the order fields, and one containing back_url runs
 * parseBack. parseBack either returns RESULT_OK to the caller when isActivate is set, or fetches
 * the order detail and routes to PayResultActivity or the order list by its status fields. File
 * inputs on the page are served by the inherited image picker, whose result is passed back through
 * the stored callback.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.PayResultActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.FileUriUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 *  负责分期支付
 * 分期WebView
 */
public class WebViewStagePayActivity extends ImagePickActivity implements View.OnClickListener {
	private UserEntity userEntity;
	private String pay_orderId;
	private String orderNo;
	private double pay_amount;
	private int ordertype;
	private double downpay;
	/**
	 * Supplies the first page (webpay_url) and the two interception markers (downpay_url,
	 * back_url), and is forwarded to the payment and result screens.
	 */
	private SubmitEntity.WebpayUrlEntity urlEntity;

	private WebView webView;
	private ContentLoadingProgressBar progressBar;
	private String tag = getClass().getSimpleName();
	private PtrFrameLayout mPtrFrame;
	/**
	 * Holds the page's file-chooser callback from onShowFileChooser until onGotPickImageData
	 * answers it.
	 */
	private ValueCallback<Uri[]> callback;

	/**
	 * When true, leaving the flow reports RESULT_OK to the caller instead of querying the order.
	 */
	private boolean isActivate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		LayoutInflater layoutInflater = getLayoutInflater();
		View cutomActionView = layoutInflater.inflate(R.layout.actionbar_view2, null);
		cutomActionView.setBackgroundResource(R.drawable.dot_line_bottom);
		getSupportActionBar().setCustomView(cutomActionView, params);
		getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_close);
		findViewById(R.id.option_icon).setOnClickListener(this);

		//
		mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				webView.reload();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
		// The refresh handler is wired up, but the frame is disabled right after, so this screen
		// does not offer pull-to-refresh.
		mPtrFrame.setEnabled(false);
		//
		webView = (WebView) this.findViewById(R.id.webview);
		progressBar = (ContentLoadingProgressBar) this.findViewById(R.id.progressbar);
		WebViewHelper.configure(webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				((AlwaysMarqueeTextView) WebViewStagePayActivity.this.findViewById(R.id.actionbar_title)).setText(title);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				// The callback is stored before the picker opens with request code 1000. Returning
				// true tells the WebView the app will answer that callback itself.
				callback = valueCallback;
				pickImage(1000);
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPtrFrame.refreshComplete();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Logger.info(tag, "shouldOverrideUrlLoading()>>"+url);
				if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(url.trim())){
					if(url.trim().startsWith("http://")||url.trim().startsWith("https://")){
						Uri uri=Uri.parse(url);
						if(uri==null){
							return true;
						}
						// Matching uses contains, not a prefix, and empty markers are skipped.
						// downpay_url is checked before back_url, so a URL containing both goes to
						// payment. Both matches return true so the WebView does not load the
						// marked page.
						if(!TextUtils.isEmpty(urlEntity.downpay_url)&&url.trim().contains(urlEntity.downpay_url)){
							toPay();
							return true;
						}else if(!TextUtils.isEmpty(urlEntity.back_url)&&url.trim().contains(urlEntity.back_url)){
							parseBack();
							return true;
						}
					}
				}else{
					// Blank URLs are consumed without loading anything.
					return true;
				}
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();//reject invalid certificates
			}

		});
		Intent intent=getIntent();
		// hasExtra leaves missing string extras null, while the numeric extras fall back to 0 and
		// isActivate to false.
		pay_orderId = intent.hasExtra("pay_orderId")?intent.getStringExtra("pay_orderId"):null;
		orderNo = intent.hasExtra("orderNo")?intent.getStringExtra("orderNo"):null;
		ordertype = intent.getIntExtra("ordertype", 0);
		pay_amount = intent.getDoubleExtra("pay_amount", 0.00);
		downpay = getIntent().getDoubleExtra("downpay", 0.00);
		urlEntity = (SubmitEntity.WebpayUrlEntity) (getIntent().hasExtra("urlEntity") ? getIntent().getSerializableExtra("urlEntity") : null);
		isActivate=getIntent().getBooleanExtra("isActivate", false);
		// Without urlEntity there is no start page and no markers, so the activity closes, and the
		// early return skips loading and the user lookup.
		if ( urlEntity == null ) {
			finish();
			return;
		}

		String url = urlEntity.webpay_url;
		// The session user supplies seller_id for the order-detail request made by getOrderDetail.
		userEntity = UserSessionHelper.getUser();
		webView.loadUrl(url);
	}

	@Override
	protected void onGotPickImageData(List<String> pickedImageList) {
		// Each path answers the callback once. It passes null for an empty or null list, a blank
		// path, or a file that does not exist, and otherwise passes a single URI from FileUriUtil.
		// Only the first picked image is used.
		if(pickedImageList!=null&&pickedImageList.size()>0){
			String picPath =pickedImageList.get(0);
			if ( TextUtils.isEmpty(picPath) ) {
				callback.onReceiveValue( null );
				return;
			}
			File file = new File( picPath );
			if ( !file.exists() ) {
				callback.onReceiveValue( null );
				return;
			}
			Uri uri = FileUriUtil.getFileUri(this, file);
			callback.onReceiveValue(new Uri[] {uri});
		}else{
			callback.onReceiveValue( null );
		}
	}

	/**
	 * Forwards the order fields to the native payment screen and finishes, so the web flow is not
	 * on the back stack. downpay and urlEntity are added only when urlEntity is set.
	 */
	private void toPay() {
		Intent intent = new Intent(WebViewStagePayActivity.this, PayActivity.class);
		intent.putExtra("pay_orderId", pay_orderId);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("ordertype", ordertype);
		intent.putExtra("pay_amount", pay_amount);
		if ( urlEntity != null ) {
			intent.putExtra("downpay", downpay);
			intent.putExtra("urlEntity", urlEntity);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the result screen with payState, for example BroadcastActions.successAction, plus the
	 * order fields, then finishes.
	 */
	private void toPayResult(String payState) {
		Intent intent = new Intent(WebViewStagePayActivity.this, PayResultActivity.class);
		intent.putExtra("payState", payState);
		intent.putExtra("ordertype", ordertype);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("pay_orderId", pay_orderId);
		intent.putExtra("pay_amount", pay_amount);
		if ( urlEntity != null ) {
			intent.putExtra("urlEntity", urlEntity);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Steps back through WebView history first; only on the first page does leaving go through
	 * parseBack.
	 */
	private void back() {
		if ( webView.canGoBack() ) {
			webView.goBack();
		} else {
			parseBack();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				back();
				break;

			// The close icon skips page history and leaves the flow directly.
			case R.id.option_icon:
				parseBack();
				break;
		}
	}


	private void parseBack() {
		if(isActivate){
			setResult(RESULT_OK);
			finish();
		}else{
			getOrderDetail();
		}
	}


	// 获取订单详情
	private void getOrderDetail() {
		try {
			this.showProgressDialog(R.string.loading);
			// Queries one order by order_no for the session seller, with an empty state filter and
			// zero dataFrom and dataLength.
			JSONObject req = new JSONObject();
			req.put("seller_id", userEntity.getSeller_id());
			req.put("state", "");
			req.put("order_no", orderNo);
			req.put("dataFrom", 0);
			req.put("dataLength", 0);
			AsyncHttpUtils.postXml(req.toString(), ApiConstants.getOrderInfoMethod,
					ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
						// The dialog is hidden on every response, and any exception while handling
						// the result is caught and printed, so a bad body only leaves the user on
						// this page.
						@Override
						public void onResponse(int iCode, String result, Throwable error) {
							hideProgressDialog();
							try {
								handleResponse(result);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						private void handleResponse(String result) {
							OrderManagerDetailResponse response =  GsonUtils.fromJson3(result,OrderManagerDetailResponse.class);
							// Code "0000" means success. The first Data entry then decides the
							// route: status 2, pay_status 1 and distribution_status 0 open the
							// success result screen, and any other combination goes to the order
							// list.
							if ( response != null
									&& !TextUtils.isEmpty(response.Code)
									&& response.Code.equals("0000") ) {
								if ( response.Data.get(0).status == 2 && response.Data.get(0).pay_status == 1
										&& response.Data.get(0).distribution_status == 0 ) {
									toPayResult(BroadcastActions.successAction);
								} else {
									// 订单列表页面
									ActivityStackManager.getInstance().navigateToActivity(WebViewStagePayActivity.this,  OrderManagementFragmentActivity.class,new Intent(WebViewStagePayActivity.this,  OrderManagementFragmentActivity.class));
								}
							} else {
								// On failure the server's Message is shown when present, otherwise
								// a generic request-error string.
								if ( response != null && !TextUtils.isEmpty(response.Message) ) {
									WebViewStagePayActivity.this.showToast( response.Message);
								} else {
									WebViewStagePayActivity.this.showToast(R.string.requesterror);
								}
							}
						}

					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
