/*
 * Shows a fixed promotional image in a WebView and fetches share data for the seller. onCreate
 * reads the ids, title and UserEntity from the intent, sets the action-bar title and starts
 * LoadShareUrlTask. The task requests get_share_url over SOAP and, on code "0000", stores the url,
 * title, text and logo in fields. Clicks go to onClick, which acts only on the back button. QQ
 * share results reach a listener that shows a toast for each outcome.
 */
package com.elvelin.framework.bounty.activity;

import android.app.Activity;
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
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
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

public class BountyMoneyToMoneyActivity extends SuperActivity implements View.OnClickListener {
    private Button bountymoney_sharebtn;

    /**
     * Stays 1 in this class, so the cancel toast in the QQ listener is always shown.
     */
    private int shareType = 1;
    UserEntity userEntity;
    /**
     * urltype, tname, tcontent and titleimg are filled only by a successful share-url response.
     */
    private String urltype;
    private String tname;
    private String tcontent;
    private String titleimg;
    private String Bountyid;
    private String Bountytask_name;
    private String Bountytype_id;

    ListView listView;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bounty_sharemoney);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // 去掉logo左上角的返回键
        ActionBar.LayoutParams actionbarLP = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, actionbarLP);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Back closes the activity through onClick.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // 接收榜型ID
        Bountyid = getIntent().getStringExtra("Bountyid");
        // Both ids are read, but the request below sends only the seller id.
        Bountytype_id = getIntent().getStringExtra("Bountytype_id");

        Bountytask_name = getIntent().getStringExtra("Bountytask_name");

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(Bountytask_name);

        // 接收用户数据
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");

        // Extras must be read before initView, because the background task reads userEntity.
        initView();
        initEvent();

        // Overwrites the application-wide Tencent and UserInfo instances with ones bound to this
        // activity.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
    }

    private void initEvent() {
        bountymoney_sharebtn.setOnClickListener(this);
    }

    private void initView() {

        mWebView = (WebView) findViewById(R.id.webview);
        String imgurl = "http://shop.example/functions/201506/qdd/imgs/qdd201506_b.png";
        // The page content is a fixed image address rather than data from the share request.
        AppUtils.loadUrlInWebView(mWebView, imgurl);

        bountymoney_sharebtn = (Button) findViewById(R.id.bountymoney_sharebtn);

        // The dialog is shown right after execute and hidden in parseShareUrl once the result is
        // back.
        new LoadShareUrlTask().execute();
        showProgressDialog(R.string.loading);
    }

    public class LoadShareUrlTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            return requestShareUrl(params);
        }

        @Override
        protected void onPostExecute(String result) {

            showShareUrl(result);
        }

        /**
         * Kept on the task instance; it stays null if building the request throws JSONException.
         */
        private String resultUrl = null;

        /**
         * Only JSONException is caught here, so an unchecked exception, such as from a null
         * userEntity, escapes doInBackground.
         */
        protected String requestShareUrl(String... params) {

            try {
                JSONObject jo = new JSONObject();
                jo.put("addressAction", "get_share_url");// 接口名称
                jo.put("seller_id", userEntity.getSeller_id());

                resultUrl = SoapClient.requestSoap(jo.toString(), ApiConstants.mainAddressMethod,
                        ApiConstants.addressServiceUrl);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultUrl;
        }

        protected void showShareUrl(String result) {
            parseShareUrl(result);
        }

        private void parseShareUrl(String result) {
            // Hidden before the null check, so the dialog closes even when no result arrived, and
            // that case returns without any message.
            hideProgressDialog();
            if (result == null) {

                return;
            }

            try {
                JSONObject m = new JSONObject(result);
                String code = m.getString("Code");
                // Message is read before Code is checked, so a reply without Message throws and
                // skips even a "0000" success.
                String Message = m.getString("Message");
                if (code.equals("0000")) {

                    // Data is a string holding a JSON object.
                    JSONObject jo = new JSONObject(m.getString("Data"));
                    urltype = jo.getString("url");
                    tname = jo.getString("title");
                    tcontent = jo.getString("txt");
                    titleimg = jo.getString("logo");
                } else {
                    // For a failure code, the server's message is shown as is.
                    ToastUtil.showToast(Message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ share results are handed to the SDK only on RESULT_OK.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {// QQ空间和QQ分享回调
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0 && null != data
                && data.getData() != null) // 选择图片返回
        {
            DialogUtils.handlePickedImage(this, data.getData());
        }
    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // No toast is shown only when shareType is 5; with its value of 1 here, cancelling
            // always shows it.
            if (shareType != 5) {

                showToast("QQonCancelBounty: ");
            }

        }

        @Override
        public void onComplete(Object response) {
            showToast("QQonCompleteBounty");
        }

        @Override
        public void onError(UiError e) {
            showToast("QQonErrorBounty");
        }
    };

}
