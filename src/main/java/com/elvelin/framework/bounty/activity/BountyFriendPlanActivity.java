/*
 * Shows one bounty task's page and lets the user share it. onCreate reads the task id, title and
 * UserEntity from the intent, sets a custom action-bar title and starts LoadPlanTask. The task
 * fetches the task detail over SOAP on a background thread and stores the link, share URL, name,
 * image and description in fields. It saves the task Id to preferences and loads the link into the
 * WebView. The share button builds a BountyShareLauncher from those fields. onActivityResult
 * routes QQ share results to a listener and passes picked images to DialogUtils.
 */
package com.elvelin.framework.bounty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BountyFriendPlanActivity extends SuperActivity implements View.OnClickListener {
    private Button Bounty_friendPlanbtn;

    /**
     * Never changed in this class, so every launcher built here receives share type 1.
     */
    private int shareType = 1;
    /**
     * Must be non-null when the task runs; otherwise requestDetail's dereference throws, the catch
     * returns null, and a data-error toast is shown.
     */
    UserEntity userEntity;
    private String bountyid;
    private String Bountytask_name;
    private String linkurl;
    private String name;
    private String imgurl;
    private String share_url;
    private String descrip;
    private WebView mWebView;
    private String linkurlsid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bountyfriendplan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // 去掉logo左上角的返回键
        ActionBar.LayoutParams actionbarLP = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, actionbarLP);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // 接收榜型ID
        bountyid = getIntent().getStringExtra("bountyid");
        // The task name only fills the action-bar title.
        Bountytask_name = getIntent().getStringExtra("Bountytask_name");

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(Bountytask_name);

        // 接收用户数据
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // initView starts the network request, so the intent extras must be read before this call.
        initView();
        initEvent();

        // Replaces the application-wide Tencent and UserInfo instances with ones bound to this
        // activity, and later readers of MaisidiApplication see these.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
    }

    private void initEvent() {
        Bounty_friendPlanbtn.setOnClickListener(this);
    }

    private void initView() {
        Bounty_friendPlanbtn = (Button) findViewById(R.id.bounty_friendPlanbtn);
        Bounty_friendPlanbtn.setVisibility(View.VISIBLE);

        // execute returns immediately, so the progress dialog is shown before onPostExecute can
        // hide it on the main thread.
        new LoadPlanTask().execute(bountyid);
        showProgressDialog(R.string.loading);
    }

    public class LoadPlanTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestDetail(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showDetail(result);
        }

        /**
         * Returns null when there is no network, after a toast, or when building the request or
         * calling the service throws.
         */
        protected String requestDetail(String... params) {

            String result = null;
            try {
                if (!AppUtils.isNetworkConnected()) {
                    ToastUtil.showToastRes(R.string.networkerr);
                    return result;
                }

                JSONObject jo = new JSONObject();
                jo.put("ActivityAction", "get_wealth_detail_task");// 接口名称
                jo.put("seller_id", userEntity.getSeller_id());
                // params[0] is the bountyid extra, passed in by initView.
                jo.put("wealthTask_id", params[0]);

                result = SoapClient.requestSoap(jo.toString(), ApiConstants.activityMainMethod,
                        ApiConstants.activityServiceUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void showDetail(String result) {
            parseDetail(result);
        }

        private void parseDetail(String result) {
            // The dialog is hidden before any check, so it closes on every outcome.
            hideProgressDialog();
            if (result == null) {
                showToast(R.string.data_error);
                return;
            }
            try {
                JSONObject m = new JSONObject(result);
                String code = m.getString("Code");
                // Any code other than "0000" ends here with no message; the page and share fields
                // stay empty.
                if (code.equals("0000")) {
                    try {
                        // Data is a string holding a JSON array, and only its first element is
                        // used.
                        JSONArray list = new JSONArray(m.getString("Data"));
                        JSONObject mO = list.getJSONObject(0);
                        linkurl = mO.getString("linkurl");
                        share_url = mO.getString("share_url");
                        String id = mO.getString("Id");
                        // The task Id is kept in preferences under "bounty_id" for other screens
                        // to read.
                        AppPreferences.getInstance().putString("bounty_id", id);
                        name = mO.getString("name");
                        imgurl = mO.getString("imgurl");
                        descrip = mO.getString("descrip");

                    } catch (JSONException e) {
                        // A missing key stops the reads at that point, so later fields keep their
                        // previous values, but the WebView below is still shown and loaded with
                        // linkurl.
                        e.printStackTrace();
                    }
                    mWebView = (WebView) findViewById(R.id.webview);
                    mWebView.setVisibility(View.VISIBLE);
                    AppUtils.loadUrlInWebView(mWebView, linkurl);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bounty_friendPlanbtn:
                BountyShareLauncher launcher;
                // Before the task has filled share_url, it is null, isEmpty returns true, and the
                // launcher falls back to linkurl.
                if (TextUtils.isEmpty(share_url)) {
                    launcher = new BountyShareLauncher(BountyFriendPlanActivity.this, imgurl,
                            MaisidiApplication.getInstance().api, linkurl, name, descrip, shareType, "3", "0");
                } else {
                    launcher = new BountyShareLauncher(BountyFriendPlanActivity.this, imgurl,
                            MaisidiApplication.getInstance().api, share_url, name, descrip, shareType, "3", "0");
                }
                // The share UI is anchored to the bounty_plan_rl view.
                launcher.show(findViewById(R.id.bounty_plan_rl));
                break;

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

        // QQ share results are passed to the SDK only on RESULT_OK.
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

    /**
     * All three QQ share outcomes are ignored here.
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

}
