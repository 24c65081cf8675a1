/*
 * Shows the seller's withdrawal accounts fetched from the server, one row per account, and lets
 * the user bind or rebind Alipay or WeChat, or, when opened with the "selectable" extra, pick a
 * bound account to return to the caller. onCreate starts the first load through
 * get_seller_accountbase(false), and its response callback rebuilds the rows in content. An Alipay
 * bind goes through AlipayAuthTask and setAlipayId; a WeChat bind goes through weixin() and, once
 * user info reaches onWeiXinUserInfo, WechatAuthTask. Both end by calling
 * get_seller_accountbase(true), whose true flag also sends the bind-refresh broadcast.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.AlipayAuthTask;
import com.elvelin.framework.http.task.WechatAuthTask;
import com.elvelin.framework.myself.guide.entry.AccountEntity;
import com.elvelin.framework.myself.guide.response.AccountBaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UrlDecoder;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class MySelfGuideAccountActivity extends WxAuthActivity implements View.OnClickListener {
    private String WeiId = null;
    private String BankId = null;
    /**
     * Row container, emptied and refilled on each successful load that returns at least one
     * account.
     */
    private LinearLayout content;
    private TextView desc;
    /**
     * Read once in onCreate, and read again by every row built after that to decide whether
     * tapping a row returns the account.
     */
    private boolean selectable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_guideaccount);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // MATCH_PARENT in both directions with CENTER gravity makes the custom view fill the whole
        // action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);// 填充自定义的actionbar样式
        customView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customView, layoutParams);
        // Passing only DISPLAY_SHOW_CUSTOM turns off the default title and home options, so only
        // the inflated view is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView titleTxtv = (TextView) findViewById(R.id.actionbar_title);
        titleTxtv.setText(R.string.myset_cashaccound);
        // The back arrow goes to this activity's onClick, which finishes the screen.
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        content = (LinearLayout) findViewById(R.id.content);
        desc = (TextView) findViewById(R.id.desc);

        // Defaults to false when the extra is absent, so rows then get no click listener and only
        // their arrows respond.
        selectable = getIntent().getBooleanExtra("selectable", false);

        // The first load passes false, so no refresh broadcast is sent on open.
        get_seller_accountbase(false);
    }

    @Override
    protected void onWeiXinUserInfo(WeiXinUserEntity entity) {
        // On a successful WeChat bind the list reloads with refresh set, so the new binding shows
        // and the broadcast goes out; no failure callback is given, so a failed bind leaves the
        // list as it was.
        new WechatAuthTask(MySelfGuideAccountActivity.this, new WechatAuthTask.OnWechatAuthListener() {
            @Override
            public void onAuthSuccess() {
                get_seller_accountbase(true);
            }
        }).bindWeixin(entity);
    }

    /**
     * Posts the get_seller_accountbase action with the current seller id; refresh only decides
     * whether the broadcast is sent once the reply arrives.
     */
    private void get_seller_accountbase(final boolean refresh) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "get_seller_accountbase");
        jsonObject.addProperty("seller_id", UserSessionHelper.getUser().getSeller_id());

        // Only the body (arg1) is used; the status code and throwable are ignored. Any exception
        // thrown while handling the reply is caught and printed, so a failure partway through the
        // loop leaves only the rows added before it.
        AsyncHttpUtils.postJson(jsonObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int arg0, String arg1, Throwable arg2) {
                try {
                    onAccountBaseResponse(arg1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void onAccountBaseResponse(String reponse) {
                // Hidden first so the dialog closes on every path, including the early returns
                // below.
                hideProgressDialog();
                if (refresh) {
                    // Sent before the reply is parsed, so a refresh broadcast goes out even when
                    // the request failed.
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_BIND_REFRESH"));
                }
                AccountBaseResponse resp = GsonUtils.fromJson(reponse, AccountBaseResponse.class);

                // Failure is a null parse, an empty Code or isSuccess() false; the server Message
                // is shown if present, otherwise a generic error.
                if (resp == null || TextUtils.isEmpty(resp.Code) || !resp.isSuccess()) {
                    if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                        showToast(resp.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                // A null or empty list returns before removeAllViews, so rows from an earlier load
                // stay on screen.
                if (resp.Data.acount == null || resp.Data.acount.size() == 0) {
                    return;
                }

                // Cleared only now, so a reload replaces the rows instead of adding duplicates.
                content.removeAllViews();
                for (int i = 0; i < resp.Data.acount.size(); i++) {
                    final AccountEntity entity = resp.Data.acount.get(i);
                    View itemView = getLayoutInflater().inflate(R.layout.activity_myself_guideaccount_item, null);
                    ImageView logo = (ImageView) itemView.findViewById(R.id.logo);
                    TextView type = (TextView) itemView.findViewById(R.id.type);
                    TextView name = (TextView) itemView.findViewById(R.id.name);
                    TextView bindTime = (TextView) itemView.findViewById(R.id.bind_time);
                    TextView state = (TextView) itemView.findViewById(R.id.state);
                    LinearLayout llytArrow = (LinearLayout) itemView.findViewById(R.id.llyt_arrow);
                    itemView.setTag(entity);
                    int isBind = entity.is_bind;
                    // Type 2 is shown as Alipay and type 3 as WeChat; any other type keeps the
                    // item layout's default logo and label.
                    if (entity.type == 2) {
                        logo.setImageResource(R.drawable.alipay_committed_140px);
                        type.setText("支付宝");
                    } else if (entity.type == 3) {
                        logo.setImageResource(R.drawable.wechat_committed_140px);
                        type.setText("微信");
                    }
                    // Only bound accounts (is_bind 1) show a name, a bind date and the switch
                    // hint; any other value shows just the bind hint.
                    if (isBind == 1) {
                        if (!TextUtils.isEmpty(entity.name)) {
                            // The stored name is URL-encoded and is decoded as UTF-8 before
                            // display.
                            name.setText(UrlDecoder.decodeUrl(entity.name, "utf-8"));
                        }
                        // For example, "(1500000000000)" yields the substring 1500000000000, which
                        // is parsed as a long and formatted as yyyy-MM-dd HH:mm:ss. If either
                        // parenthesis is missing, substring throws and the outer catch stops
                        // building the remaining rows.
                        if (!TextUtils.isEmpty(entity.bind_time)) {
                            // bind_time carries the epoch milliseconds between the parentheses
                            bindTime.setText("授权日期: " + DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                                    Long.valueOf(entity.bind_time.substring(entity.bind_time.indexOf("(") + 1, entity.bind_time.lastIndexOf(")")))));
                        }
                        state.setText(R.string.arrow_clickswitch);
                    } else {
                        state.setText(R.string.arrow_clickbind);
                    }

                    // Left null when not selectable, so setOnClickListener(null) gives the row no
                    // tap action.
                    OnClickListener listener = null;
                    if (selectable) {
                        listener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only bound accounts can be picked; an unbound one shows a tip
                                // and the screen stays open.
                                if (entity.is_bind != 1) {
                                    showToast(R.string.selectaccount_tip2);
                                    return;
                                }
                                // Returns the tapped account to the caller under "entity" with
                                // RESULT_OK, then closes.
                                Intent intent = new Intent();
                                intent.putExtra("entity", entity);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        };
                    }
                    itemView.setOnClickListener(listener);
                    // The arrow is wired whether or not the screen is selectable, so binding is
                    // always reachable; entity.type picks the flow.
                    llytArrow.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.type == 3) {
                                // Starts the inherited WeChat flow; the bind itself happens later
                                // in onWeiXinUserInfo.
                                weixin(MySelfGuideAccountActivity.class);
                            } else if (entity.type == 2) {
                                // The Alipay account id from a successful authorisation is handed
                                // to setAlipayId to store on the server.
                                new AlipayAuthTask(MySelfGuideAccountActivity.this, new AlipayAuthTask.OnAlipayAuthListener() {
                                    @Override
                                    public void onAuthSuccess(String accountId) {
                                        setAlipayId(accountId);
                                    }
                                }).requestAuth();
                            }
                        }
                    });
                    content.addView(itemView);
                }
            }
        });
    }

    /**
     * 绑定支付宝
     */
    private void setAlipayId(String AlipayId) {
        // Posts SetAlipayId with seller_id and ali_userid to the seller service, a different
        // endpoint from the one the list is loaded from.
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "SetAlipayId");
        jsonObject.addProperty("seller_id", UserSessionHelper.getUser().seller_id);
        jsonObject.addProperty("ali_userid", AlipayId);

        AsyncHttpUtils.postJson(jsonObject.toString(), ApiConstants.getSellerInfoMethod, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int arg0, String arg1, Throwable arg2) {
                try {
                    onSetAlipayIdResponse(arg1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            private void onSetAlipayIdResponse(String reponse) {
                hideProgressDialog();
                BaseResponse resp = GsonUtils.fromJson(reponse, BaseResponse.class);
                // Uses the same failure test and toast fallback as the list load.
                if (resp == null || TextUtils.isEmpty(resp.Code) || !resp.isSuccess()) {
                    if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                        showToast(resp.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                // Reloads with refresh set, so the new Alipay binding appears and the broadcast is
                // sent.
                get_seller_accountbase(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen. The bank entry opens the bank detail screen when BankId is
        // non-null and the bind-card screen otherwise; both get the current user under
        // "UserEntity" and request code defaultTypeOne.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.llmyself_guidebank:
                if (BankId != null) {
                    Intent intent = new Intent(getApplicationContext(), MySelfGuideBankActivity.class);
                    intent.putExtra("UserEntity", UserSessionHelper.getUser());
                    intent.putExtra("BankId", BankId);
                    startActivityForResult(intent, ApiConstants.defaultTypeOne);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MySelfGuideBindBankCardActivity.class);
                    intent.putExtra("UserEntity", UserSessionHelper.getUser());
                    startActivityForResult(intent, ApiConstants.defaultTypeOne);
                }
                break;

            default:
                break;
        }
    }
}
