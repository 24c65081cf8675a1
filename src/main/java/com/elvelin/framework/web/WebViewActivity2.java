/*
 * Shows a web page in the web view inherited from SuperWebViewActivity and turns app-specific
 * links into native screens. Intent extras set the title, an optional title-bar action or share
 * button, pull-to-refresh and the starting URL, and onNewIntent loads a new URL into the same
 * screen. Each link the page follows passes through shouldOverrideUrlLoading. It reads the jumpto
 * query parameter, and failing that the pid parameter, to open payment, share, goods, message,
 * recharge and other screens, and otherwise loads the URL in place. A long press on an image
 * offers to save it through DownloadManager. One receiver, registered in onCreate and unregistered
 * in onDestroy, reports finished downloads and reloads the page on an app broadcast.
 */
package com.elvelin.framework.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.response.ShareResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.message.response.MsgInfoResponse;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.elvelin.framework.red_bag.RedBagActivity;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.action.ClickListenerFactory;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

import java.io.File;

/**
 * webView, mPtrFrame, progressBar, titleView, title and userEntity are not declared here, so they
 * come from the base class, as do back(), the dialog and toast helpers, and the onClick this class
 * extends.
 */
public class WebViewActivity2 extends SuperWebViewActivity implements View.OnClickListener {

    /**
     * Holds the id that DownloadManager.enqueue returned for the most recent image save; each new
     * save replaces it.
     */
    private long downloadID;
    private ShareInfo shareInfo;//分享信息

    private int shareType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hideTitle defaults to false, so the action bar stays visible unless the caller asks to
        // hide it.
        if (getIntent().getBooleanExtra("hideTitle", false)) {
            getSupportActionBar().hide();
        }

        boolean pullToRefresh = getIntent().getBooleanExtra("pullToRefresh", false);
        // Pull-to-refresh is disabled unless the launching intent sets pullToRefresh to true.
        mPtrFrame.setEnabled(pullToRefresh);

        // Without a title extra the title is null, and the title view is given null text.
        title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : null;
        titleView.setText(title);

        String titleOption = getIntent().getStringExtra("titleOption");
        if (!TextUtils.isEmpty(titleOption)) {
            TextView option_view = (TextView) findViewById(R.id.option_text);
            option_view.setText(titleOption);
            // titleOptionActionId defaults to 0 when absent, and the factory builds the listener
            // from that id alone, with both remaining arguments null.
            option_view.setOnClickListener(ClickListenerFactory.create(this, getIntent().getIntExtra("titleOptionActionId", 0), null, null));
            option_view.setVisibility(View.VISIBLE);
        }

        // Replaces the application-wide Tencent instance and its UserInfo every time this screen
        // is created, so both are bound to the newest instance of this activity.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);//初始化Tencent
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());//初始化UserInfo

        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");//分享信息
        // A non-empty share URL is required. When there is one, the same option view becomes a
        // share button whose clicks go to onClick, and it overrides any titleOption label and
        // listener set above.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.share_url)) {
            findViewById(R.id.option_text).setVisibility(View.VISIBLE);
            findViewById(R.id.option_text).setOnClickListener(this);
            ((TextView) findViewById(R.id.option_text)).setText("分享");
        }


        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // getHitTestResult can return null, and returning false then leaves the long press
                // unconsumed.
                final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                if (null == hitTestResult) {
                    return false;
                }

                int type = hitTestResult.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) return false;
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE://当前点击的是一张图片
                        final String extra = hitTestResult.getExtra();
                        // A blank image URL leaves the long press unconsumed, so no save dialog
                        // appears.
                        if (TextUtils.isEmpty(extra) || TextUtils.isEmpty(extra.trim())) {
                            return false;
                        }

                        SaveDialogFragment dialogFragment = new SaveDialogFragment();
                        dialogFragment.setOnClickListener(new SaveDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.text) {
                                    Uri uri = Uri.parse(extra);
                                    String scheme = uri.getScheme();
                                    // Only http and https URLs are handed to DownloadManager; any
                                    // other scheme makes the save button do nothing.
                                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                                        return;
                                    }
                                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.allowScanningByMediaScanner();
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    // Completion arrives later as ACTION_DOWNLOAD_COMPLETE, which
                                    // superReceiver handles.
                                    downloadID = downloadManager.enqueue(request);
                                }
                            }
                        });
                        dialogFragment.show(getSupportFragmentManager(), SaveDialogFragment.class.getName());
                        return true;
                    default:
                        break;
                }
                // Every hit type other than UNKNOWN_TYPE consumes the long press, even when no
                // dialog is shown.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is hidden again in onPageFinished, which also ends any
                // pull-to-refresh in progress.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for a blank URL means the web view loads nothing.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return true;
                }

                // tel: links go to the dialer helper and are never loaded in the web view.
                if (url.trim().startsWith("tel:")) {
                    CommonUtils.dialUri(getApplicationContext(), Uri.parse(url.trim()));
                    return true;
                }

                // Any URL without an http or https prefix is loaded in place and never checked for
                // jumpto.
                if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
                    view.loadUrl(url);
                    return false;
                }

                Uri uri = Uri.parse(url);
                // Routing depends on jumpto, compared after trimming and case-sensitively. The
                // checks run in order and the first match wins.
                String jumpto = uri.getQueryParameter("jumpto");

                // Without a jumpto value the URL is treated as an ordinary page.
                if (TextUtils.isEmpty(jumpto) || TextUtils.isEmpty(jumpto.trim())) {
                    view.loadUrl(url);
                    return false;
                }

                if (jumpto.trim().equals("back")) {
                    finish();
                    return true;
                }

                // Both payId and pay_amount must be non-blank, or the link is consumed with no
                // action. For example, ?jumpto=pay&payId=A1&pay_amount=12.50 opens PayActivity
                // with orderNo A1, ordertype 9 and the amount parsed to 12.5.
                if (jumpto.trim().equals("pay")) {

                    String payId = uri.getQueryParameter("payId");
                    String pay_amount = uri.getQueryParameter("pay_amount");
                    if (!TextUtils.isEmpty(payId)
                            && !TextUtils.isEmpty(payId.trim())
                            && !TextUtils.isEmpty(pay_amount)
                            && !TextUtils.isEmpty(pay_amount.trim())) {

                        Intent intent = new Intent(WebViewActivity2.this, PayActivity.class)
                                .putExtra("orderNo", payId)
                                .putExtra("ordertype", 9)
                                .putExtra("pay_amount", DoubleParser.parseDoubleSafe(pay_amount));

                        startActivity(intent);
                    }

                    return true;
                }

                if (jumpto.trim().equals("share")) {
                    String order_id = uri.getQueryParameter("order_id");
                    // order_id is passed on even when the link lacks it, in which case it is null.
                    getGoldShare(order_id);
                    return true;
                }

                if (jumpto.trim().equals("shop")) {
                    String shopId = uri.getQueryParameter("shop_id");
                    // The shop branch takes its id from shop_id, while the final fallback below
                    // uses pid.
                    new CommonTask(WebViewActivity2.this).openGoodsDetail(shopId);
                    return true;
                }


                if (jumpto.trim().equals("message")) {
                    String gid = uri.getQueryParameter("gid");
                    String type = uri.getQueryParameter("type");
                    // A message link needs both gid and type. The progress dialog shown next is
                    // dismissed in MsgInfoTask.showMsgInfo once the request returns.
                    if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(type)) {
                        return true;
                    }
                    showProgressDialog(R.string.loading);
                    new MsgInfoTask().execute(gid, type);
                    return true;
                }

                if (jumpto.trim().equals("rechange")) {
                    startActivity(new Intent(WebViewActivity2.this, RechargeRecordActivity.class));
                    return true;
                }

                if (jumpto.trim().equals("redpacket")) {
                    startActivity(new Intent(WebViewActivity2.this, RedBagActivity.class));
                    return true;
                }

                if (jumpto.trim().equals("golden")) {
                    startActivity(new Intent(WebViewActivity2.this, GoldTicketActivity.class));
                    return true;
                }

                // flow and phone behave the same way: both show the loading dialog and open
                // recharge through CommonTask.
                if (jumpto.trim().equals("flow")) {
                    LoadingDialogUtil.show(WebViewActivity2.this, getString(R.string.loading));
                    new CommonTask(WebViewActivity2.this).openRecharge();
                    return true;
                }

                if (jumpto.trim().equals("phone")) {
                    LoadingDialogUtil.show(WebViewActivity2.this, getString(R.string.loading));
                    new CommonTask(WebViewActivity2.this).openRecharge();
                    return true;
                }


                if (jumpto.trim().equals("tmall")) {
                    String productId = uri.getQueryParameter("productId");
                    return true;
                }

                // Reached when jumpto names no known action. For example, ?jumpto=other&pid=88
                // opens goods detail 88, while the same link without pid loads as a normal page.
                String pid = uri.getQueryParameter("pid");
                if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(pid.trim())) {
                    view.loadUrl(url);
                    return false;
                }

                new CommonTask(WebViewActivity2.this).openGoodsDetail(pid);

                return true;
            }
        });

        // Goes through loadUrl below, so the back/forward list is cleared before the first page
        // loads.
        loadUrl(getIntent().getStringExtra("url"));

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The same receiver is registered twice. The reload action is accepted only from senders
        // holding BroadcastActions.appBroadcastPermission, while download completion needs no
        // permission.
        registerReceiver(superReceiver, filter);
        registerReceiver(superReceiver, new IntentFilter("com.selberix.b2bapp.ACTION_WEBVIEW_RELOAD"), BroadcastActions.appBroadcastPermission, null);
    }

    /**
     * Clears the back/forward list and then loads the URL; both onCreate and onNewIntent use it.
     */
    private void loadUrl(String url) {
        webView.clearHistory();
        webView.loadUrl(url);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the url extra of the new intent is read; the title, share and refresh settings from
        // onCreate stay as they were.
        loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Handles both registered actions; the action string decides which branch runs.
     */
    private BroadcastReceiver superReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The message shows the public Downloads folder path, inserted into the
                // save_success_to_dir format string.
                showToast(String.format(getString(R.string.save_success_to_dir), downloadPath.getPath()));
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_WEBVIEW_RELOAD")) {
                String url = intent.getStringExtra("url");
                // Loads the broadcast URL without clearing history, unlike the private loadUrl.
                webView.loadUrl(url);
            }
        }
    };


    @Override
    public void onDestroy() {

        // One unregister call removes both registrations made in onCreate.
        unregisterReceiver(superReceiver);

        super.onDestroy();
    }


    /**
     * Posts a get_gold_share request with the seller id as user_id and the given order_id. The
     * progress dialog shown first is hidden when any response arrives.
     */
    private void getGoldShare(String order_id) {
        showProgressDialog(R.string.loading);
        try {
            JSONObject json = new JSONObject();
            json.put("ActivityAction", "get_gold_share");
            json.put("user_id", userEntity.getSeller_id());
            json.put("order_id", order_id);
            AsyncHttpUtils.postJson(json.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    hideProgressDialog();
                    ShareResponse response = GsonUtils.fromJson3(s, ShareResponse.class);
                    // A Code of "0000" shows a share dialog built from Data. Otherwise the server
                    // Message is shown as a toast, or requesterror when there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        ShareEntity data2 = response.Data;
                        ShareItem item = new ShareItem(data2.Contents, data2.Title, data2.Url, data2.user_name, data2.password_path, data2.logourl, 0);
                        ShareHelper.showShareDialog(item, getSupportFragmentManager());
                        return;
                    }
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * doInBackground runs the SOAP request on a worker thread, and onPostExecute handles the reply
     * on the main thread. The parameters are gid followed by type.
     */
    private class MsgInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
           return requestMsgInfo(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResponse(s);
        }

        protected String requestMsgInfo(String... params) {
            String result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("FAction", "GetMsgInfo");
                json.put("gid", params[0]);
                json.put("type", params[1]);

                // A failure while building or sending the request is printed, and result stays
                // null, which handleResponse receives.
                result = SoapClient.requestSoap(json.toString(), "IchatMain", ApiConstants.icatMessageServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void handleResponse(String response) {
            try {
                // Any exception from showMsgInfo is printed and the screen stays as it is.
                showMsgInfo(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void showMsgInfo(String response) {
            // Hides the dialog shown before the task was executed, whatever the outcome.
            hideProgressDialog();
            // Success requires Code "0000" and non-null Data, and the message type then chooses
            // the screen. A null or failed response falls back to the server Message, then to
            // requesterror.
            MsgInfoResponse msgInfoResponse = GsonUtils.fromJson3(response, MsgInfoResponse.class);
            if (msgInfoResponse != null && !TextUtils.isEmpty(msgInfoResponse.Code) && msgInfoResponse.Code.equals("0000")) {
                if (msgInfoResponse.Data == null) {
                    showToast(R.string.data_error);
                    return;
                }
                //消息类型 1：链接 2：商品 3：订单 4:钱包
                switch (msgInfoResponse.Data.stype) {
                    case 1://打开网页
                        // Opens another instance of this activity with link_url as its only extra.
                        startActivity(new Intent(WebViewActivity2.this, WebViewActivity2.class).putExtra("url", msgInfoResponse.Data.link_url));
                        break;
                    case 2://打开商品
                        // An empty goods id ends the handling without any message.
                        if (TextUtils.isEmpty(msgInfoResponse.Data.goods_id))
                            return;
                        new CommonTask(WebViewActivity2.this).openGoodsDetail(msgInfoResponse.Data.goods_id);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(msgInfoResponse.Data.order_no))
                            return;
                        // The order detail screen receives the current user entity along with the
                        // order number.
                        startActivity(new Intent(WebViewActivity2.this, OrderManagerDetailActivity.class).putExtra("UserEntity", userEntity).putExtra("order_no", msgInfoResponse.Data.order_no));
                        break;
                    case 4:
                        startActivity(new Intent(WebViewActivity2.this, MyWalletActivity.class));
                        break;
                }
                return;
            }
            if (msgInfoResponse != null && !TextUtils.isEmpty(msgInfoResponse.Message)) {
                showToast(msgInfoResponse.Message);
                return;
            }
            showToast(R.string.requesterror);
        }
    }


    /**
     * Given to Tencent.handleResultData in onActivityResult to receive a share outcome.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
            switch (shareType) {
                case 1:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Reached only through the listener set in onCreate when shareInfo has a share URL, so
        // shareInfo is non-null here.
        if (v.getId() == R.id.option_text) {
            ShareHelper.showShareDialog(new ShareItem(shareInfo.note, shareInfo.title, shareInfo.share_url, shareInfo.user_name,
                    shareInfo.password_path, shareInfo.share_img, 0), getSupportFragmentManager());
        }
        // Every click, including the share button, is also passed to the base class.
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ share result
        if (requestCode == 10103) {
            // Request code 10103 is the share result, and it is passed to the Tencent SDK only
            // when the result is RESULT_OK.
            if (Activity.RESULT_OK != resultCode) return;
            Tencent.handleResultData(data, qqShareListener);
            return;
        }

        // Other results are ignored unless RESULT_OK.
        if (Activity.RESULT_OK != resultCode) return;

        switch (requestCode) {
            case 0:
                // Request code 0 passes the selected content URI to DialogUtils.handleSelectedUri
                // and skips null data or a null URI.
                if (data != null && data.getData() != null) {
                    DialogUtils.handleSelectedUri(this, data.getData());
                }
                break;
            default:
                break;
        }
    }
}
