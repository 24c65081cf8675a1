/*
 * Hosts a VIP web page in a WebView and turns some in-page links into native actions. onCreate
 * builds a custom action bar, ties the progress bar and title to the page, registers a local
 * broadcast receiver, then loads the URL from the "url" extra. Links whose "jumptype" query
 * parameter matches a known value open VipManageActivity, a goods detail, a material popup, a
 * share panel or the non-VIP entry page. The material and share cases post a JSON request after
 * showing a loading dialog, which the response callback hides. The receiver saves images sent by
 * WwqPopupWindow's download button until onDestroy unregisters it.
 */
package com.elvelin.framework.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.http.task.SaveImagesTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.response.WwqResponse;
import com.elvelin.framework.web.WebViewHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class VipWebActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container around the WebView; its handler reloads the page when a refresh
     * begins.
     */
    private PtrFrameLayout mPtrFrame;
    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    /**
     * Current user, read once in onCreate; its seller id goes into both JSON requests and the
     * rebanckvip URL, so it is expected to be non-null.
     */
    private UserEntity userEntity;
    /**
     * WeChat API handle created in onCreate and passed to SharePanel when a product is shared.
     */
    private IWXAPI api;
    /**
     * Passed unchanged to SharePanel; nothing in this class changes it.
     */
    private int shareType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionBarView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(actionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // The handler below reads webView only when a refresh starts, which is after the field is
        // assigned further down.
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false tells the frame the content cannot be refreshed, so a pull
                // gesture does not reach onRefreshBegin.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
        userEntity = UserSessionHelper.getUser();

        // Listens for the download broadcast from WwqPopupWindow; this registration pairs with the
        // unregister in onDestroy, so the receiver lives as long as the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        WebViewHelper.initSettings(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and is copied straight to the bar, which
                // onPageStarted shows and onPageFinished hides.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the WebView reports replaces the action bar title.
                TextView tv_actionbar_title = (TextView) findViewById(R.id.actionbar_title);
                tv_actionbar_title.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with an invalid certificate is
                // not shown.
                handler.cancel();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null, empty or whitespace-only URL is consumed with true, so nothing is
                // loaded.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return true;
                if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    String jumpType = uri.getQueryParameter("jumptype");
                    if (!TextUtils.isEmpty(jumpType) && (jumpType.trim().equals("openvip") || jumpType.trim().equals("renew"))) {
                        startActivity(new Intent(VipWebActivity.this, VipManageActivity.class)
                                .putExtra("isContinue", jumpType.trim().equals("renew")));
                        return true;
                    } else if (!TextUtils.isEmpty(jumpType) && jumpType.trim().equals("wwq")) {
                        String wwqId = uri.getQueryParameter("wwq");
                        // The dialog stays up until getWwqInfo's response callback hides it.
                        showProgressDialog(R.string.loading);
                        getWwqInfo(wwqId);
                        return true;
                    } else if (!TextUtils.isEmpty(jumpType) && jumpType.trim().equals("gabuy")) {
                        String good_id = uri.getQueryParameter("shopid");
                        // "gabuy" hands the shopid parameter to CommonTask, which opens the goods
                        // detail.
                        new CommonTask(VipWebActivity.this).openGoodsDetail(good_id);
                        return true;
                    } else if (!TextUtils.isEmpty(jumpType) && jumpType.trim().equals("share")) {
                        String good_id = uri.getQueryParameter("shopid");
                        showProgressDialog(R.string.loading);
                        // "share" fetches the product model first; the share panel appears only
                        // once getGoodShowModel's callback has the data.
                        getGoodShowModel(good_id);
                        return true;
                    } else if (!TextUtils.isEmpty(jumpType) && jumpType.trim().equals("rebanckvip")) {
                        // Loads the non-VIP entry page with vip=1 and the current user's seller id
                        // instead of the clicked link.
                        view.loadUrl(ApiConstants.getWebUrl() + "/vip/entry_no_vip.html?vip=1&seller_id=" + userEntity.getSeller_id());
                        return true;
                    }
                }
                // Anything not matched above, including non-http schemes, is loaded into this same
                // WebView.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the system back key and the action bar back button come here: the WebView's history is
     * walked back first, and the activity closes only when there is no earlier page.
     */
    private void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            back();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent, or a missing, null or empty "list" extra, is ignored.
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_VIP_WWQ_DOWNLOAD")) {
                List<ImgEntity> list = null;
                if (intent.hasExtra("list")) {
                    // The list is the adapter's image list sent by WwqPopupWindow's download
                    // button.
                    list = (List<ImgEntity>) intent.getSerializableExtra("list");
                }
                if (list == null || list.size() == 0) return;
                // Saving needs mounted external storage; otherwise a toast is shown and nothing is
                // written.
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    showToast(R.string.mounted_error);
                    return;
                }
                // The whole list is handed to SaveImagesTask in one call.
                new SaveImagesTask().execute(list);
            }
        }
    };

    /**
     * Posts a get_wwq_info request for the given material id on behalf of the current seller and
     * shows the result in a WwqPopupWindow at the bottom of webview_parent. Errors while building
     * the JSON are only printed.
     */
    private void getWwqInfo(String wwq_id) {
        try {
            JSONObject json = new JSONObject();
            json.put("sellerAction", "get_wwq_info");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("wwq_id", wwq_id);
            AsyncHttpUtils.postJson(json.toString(), ApiConstants.sellerMainAltMethod,
                    ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String errorMsg, Throwable error) {
                    // The response body arrives in the parameter named errorMsg; the dialog is
                    // hidden before parsing so it closes on success and on failure.
                    hideProgressDialog();
                    WwqResponse response = GsonUtils.fromJson3(errorMsg, WwqResponse.class);
                    // Code "0000" is the only success value; any other result shows the server's
                    // Message, or a generic request error when there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) &&
                            response.Code.equals("0000")) {
                        new WwqPopupWindow(VipWebActivity.this, response.Data)
                                .showAtLocation((View) findViewById(R.id.webview_parent), Gravity.BOTTOM, 0, 0);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a get_good_showmodel request for one product and, when the reply passes the checks
     * below, opens a share panel for it. Exceptions thrown while handling the reply are caught and
     * printed inside the callback.
     */
    public void getGoodShowModel(String good_id) {
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_good_showmodel");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("good_id", good_id);
            AsyncHttpUtils.postJson(json.toString(), ApiConstants.getMainShowGoodsMethod,
                    ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String errorMsg, Throwable error) {
                    try {
                        handleResponse(errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String responeStr) throws Exception {
                    // Hidden first so the loading dialog closes even when a check below returns
                    // early.
                    hideProgressDialog();
                    if (TextUtils.isEmpty(responeStr)) return;
                    JSONObject responeJson = new JSONObject(responeStr);
                    if (responeJson == null) return;
                    // A missing, empty or non-"0000" Code ends handling; the server Message is
                    // toasted only if it is present and non-empty.
                    if (!responeJson.has("Code") || TextUtils.isEmpty(responeJson.getString("Code"))
                            || !responeJson.getString("Code").trim().equals("0000")) {
                        if (!responeJson.has("Message") || TextUtils.isEmpty(responeJson.getString("Message"))) return;
                        showToast(responeJson.getString("Message"));
                        return;
                    }
                    // The share link is the stored "producturl" prefix plus good_id; with no
                    // prefix saved, no panel is shown.
                    String orderurl = AppPreferences.getInstance().getPreferences().getString("producturl", null);
                    if (TextUtils.isEmpty(orderurl)) return;
                    JSONObject goodModelJson = responeJson.getJSONObject("Data").getJSONObject("good_model");
                    // Only good_type 0 is shared; other types end without any message.
                    if (responeJson.getJSONObject("Data").getInt("good_type") == 0) {
                        GoodsEntity entity = GsonUtils.fromJson3(goodModelJson.toString(), GoodsEntity.class);
                        if (entity != null) {
                            // The description is the name, a line break, the special-price label
                            // only when zis_special_price is 1, then the money string and the
                            // formatted sell_price; e.g. name "Tea" with zis_special_price 0 gives
                            // "Tea", a newline, then money and price.
                            String desp = entity.good_name + "\n" + (entity.zis_special_price == 1 ? (getString(R.string.goods_detail_special_price) + "：") : "")
                                    + getString(R.string.money) + CommonUtils.formatPrice(entity.sell_price);
                            // The panel gets the product image, the WeChat handle, the link, the
                            // app name as title, the description, shareType, the id and a fixed
                            // "1", and is anchored to webview_parent.
                            new SharePanel(VipWebActivity.this, entity.img_url, api, orderurl
                                    + good_id, getString(com.umeng.umzid.R.string.app_name), desp, shareType, good_id, "1")
                                    .show(findViewById(R.id.webview_parent));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
