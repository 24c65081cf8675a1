/*
 * Shows a seller's withdrawable balance, wallet breakdown, real-name state and linked payout
 * accounts, and runs the gated path to the withdrawal screen. onCreate builds the toolbar,
 * registers a broadcast receiver and fires three loads: an overview request, a wallet LiveData
 * observer and an account-base request; pull-to-refresh repeats them. Network callbacks park
 * results in view tags (the formatted amount on mCan_total_amount, the setid string on
 * realname_state, the account list on guideaccount_icon), and the click handlers later read those
 * tags. Pressing withdraw checks in order: phone bound, WeChat authorised, real-name "1", at least
 * one account; only then does startQuickMoney open the next screen.
 */
package com.elvelin.framework.myself.guide.activity;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.entity.WalletEntity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.AccountEntity;
import com.elvelin.framework.myself.guide.response.AccountBaseResponse;
import com.elvelin.framework.myself.response.AuthResponse;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;
import com.elvelin.framework.order_new.cashier_v5.OrangeStateActivity;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches by view id for the back arrow, the records
 * link, the withdraw button, the expand/collapse rows and the two account rows.
 */
public class MySelfGuideActivity extends OrangeStateActivity implements View.OnClickListener {
    /**
     * One request code serves both the bind-phone and the bind-WeChat launches, so
     * onActivityResult cannot tell which finished; on RESULT_OK it reruns convertCash, which
     * checks both conditions again.
     */
    private static final int REQ_BIND_PHONE_WX_BEFORE_CONVERSATION = 3;
    private PtrFrameLayout mPtrFrame;
    private LinearLayout llyt_chose,shrink_dowm,shrink_up;
    private TextView butie_txt,privatemonery_txt,yshoy_txt,redwallet_txt;
    private LinearLayout mLlyt_realname,mLlyt_guideaccount;
    private Button mBtn_quickguide;
    private TextView mCan_total_amount;
    private TextView mMention_amount;
    private TextView mWithdrawal_amount;
    private TextView realname_state ,guideaccount_state ;
    private LinearLayout guideaccount_icon;
    /**
     * Filled in initView; every request reads seller_id from it, so initView must run before the
     * first request in onCreate or those calls would hit a null entity.
     */
    private UserEntity userEntity;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
     * exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // The close action finishes this screen; the bind-refresh action reloads only the
            // account base, which updates the real-name text and the account icons.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_CLOSE_GUIDE")) {
                finish();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_BIND_REFRESH")) {
                get_seller_accountbase();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_tixian);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // Full-size, centred parameters make the inflated custom view fill the whole action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View layout = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(layout, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView textView = findViewById(R.id.actionbar_title);
        textView.setText("提现");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_custom3)));
        textView.setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

        // The option text on the right of the bar opens the cash-records screen through onClick.
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.option_text)).setText(R.string.myself_detail);

        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        // A pull-down reloads the overview, asks the global wallet data to refresh and reloads the
        // account base. Only the overview callback calls refreshComplete, so the refresh header
        // closes when that response arrives.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                seller_get_overview();
                get_my_wallet(false);
				get_seller_accountbase();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        // register receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_CLOSE_GUIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_BIND_REFRESH");
        registerReceiver(receiver, intentFilter);

        // Views and the user entity must be bound before initEvent attaches listeners and before
        // the requests below, whose callbacks write into these fields.
        initView();
        initEvent();

        // 立即刷新
        seller_get_overview();
        // Passing true attaches the wallet observer once; later refreshes pass false, which only
        // triggers a reload and relies on this observer to display it. Calling with true again
        // would add a second observer.
        get_my_wallet(true);
		get_seller_accountbase();
    }

    private void initView() {
        userEntity = UserSessionHelper.getUser();
        mBtn_quickguide = (Button) findViewById(R.id.btn_quickguide);
        mCan_total_amount = (TextView) findViewById(R.id.can_total_amount);
        mMention_amount = (TextView) findViewById(R.id.mention_amount);
        mWithdrawal_amount = (TextView) findViewById(R.id.withdrawal_amount);

        yshoy_txt = (TextView) findViewById(R.id.yshoy_txt);
        butie_txt = (TextView) findViewById(R.id.butie_txt);
        privatemonery_txt = (TextView) findViewById(R.id.privatemonery_txt);
        redwallet_txt = (TextView) findViewById(R.id.redwallet_txt);

        shrink_dowm = (LinearLayout) findViewById(R.id.shrink_dowm);
        llyt_chose = (LinearLayout) findViewById(R.id.llyt_chose);
        shrink_up = (LinearLayout) findViewById(R.id.shrink_up);

        mLlyt_realname = (LinearLayout) findViewById(R.id.llyt_realname);
        mLlyt_guideaccount = (LinearLayout) findViewById(R.id.llyt_guideaccount);

        realname_state = (TextView) findViewById(R.id.realname_state);
        guideaccount_state = (TextView) findViewById(R.id.guideaccount_state);
        guideaccount_icon = (LinearLayout) findViewById(R.id.guideaccount_icon);
    }

    private void initEvent() {
        shrink_dowm.setOnClickListener(this);
        llyt_chose.setOnClickListener(this);
        shrink_up.setOnClickListener(this);

        mLlyt_realname.setOnClickListener(this);
        mLlyt_guideaccount.setOnClickListener(this);
        mBtn_quickguide.setOnClickListener(this);
    }

    /**
     * Posts a JSON request with sellerAction seller_get_overview; the callback fills the balance
     * texts, stores amounts in preferences and sets the withdraw button state.
     */
    private void seller_get_overview() {
        showProgressDialog();
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("sellerAction", "seller_get_overview");
        requestObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.postXml(requestObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int i, String content, Throwable e) {
                        try {
                            hideProgressDialog();
                            // Called on every response, including the first load, so a pull-down
                            // spinner never stays open after the overview returns.
                            mPtrFrame.refreshComplete();
                            MyGuideEntityResponse response = GsonUtils.fromJson3(content, MyGuideEntityResponse.class);
                            // A missing body or Data shows the dataerr toast; a body whose Code is
                            // not "0000" is dropped without any message.
                            if (response == null || response.Data == null) {
                                showToast(R.string.dataerr);
                                return;
                            }
                            if (response.Code.equals("0000")) {
                                privatemonery_txt.setText("¥"+AppUtils.formatDecimal(response.Data.can_virtual_amount, 2));
                                mCan_total_amount.setText(AppUtils.formatDecimal(response.Data.can_total_amount, 2));
                                // The tag keeps the same formatted string as the text;
                                // startQuickMoney reads the tag rather than the displayed text.
                                mCan_total_amount.setTag(AppUtils.formatDecimal(response.Data.can_total_amount, 2));
                                mMention_amount.setText(AppUtils.formatDecimal(response.Data.mention_amount, 2));
                                // Two preference keys: AllMoney receives the mention amount and
                                // quickMoney the withdrawable total. startQuickMoney writes
                                // quickMoney again just before it opens the next screen.
                                AppPreferences.getInstance().putString("AllMoney", AppUtils.formatDecimal(response.Data.mention_amount, 2));
                                AppPreferences.getInstance().putString("quickMoney", AppUtils.formatDecimal(response.Data.can_total_amount, 2));
                                mWithdrawal_amount.setText(AppUtils.formatDecimal(response.Data.withdrawal_amount, 2));


                                // Button state follows the pending withdrawal: "0.00" parses to 0
                                // and enables the blue withdraw-now button, "12.50" is above 0 and
                                // shows the disabled grey in-progress state. A null value leaves
                                // the button as it was.
                                if(response.Data.withdrawal_amount != null){
                                    Double val = DoubleParser.parseDoubleSafe(response.Data.withdrawal_amount.trim());

                                    if(val == 0){
                                        mBtn_quickguide.setEnabled(true);
                                        mBtn_quickguide.setText("立即提现");
                                        mBtn_quickguide.setBackgroundResource(R.drawable.shape_rectangle_corner4_blue_custom3_blue_custom3);
                                    }else if(val > 0){
                                        mBtn_quickguide.setEnabled(false);
                                        mBtn_quickguide.setText("提现中……");
                                        mBtn_quickguide.setBackgroundResource(R.drawable.shape_rectangle_corner4_gray_custom_gray_custom);
                                    }
                                }

                                DoubleParser.parseDoubleSafe(response.Data.giving_amount);
                                DoubleParser.parseDoubleSafe(response.Data.limit_amount);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取我的钱包.
     */
    private void get_my_wallet(boolean cached) {
        // With true, the wallet LiveData is observed under this activity's lifecycle, so values
        // arrive only while it is started and observation ends when it is destroyed. With false,
        // the global data is only asked to refresh, and the new value reaches the existing
        // observer.
        if (cached) {
            MaisidiApplication.getGlobalData().getWalletLiveData().observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    WalletEntity walletEntity = (WalletEntity) o;
                    showWalletBalances(walletEntity);
                }

                public void showWalletBalances(@Nullable WalletEntity walletEntity) {
                    // A null wallet leaves the three balance texts unchanged.
                    if (walletEntity == null) {
                        return;
                    }

                    // Appending "" turns each numeric field into a string for formatDecimal,
                    // giving two decimals after the yuan sign.
                    yshoy_txt.setText("¥"+AppUtils.formatDecimal(walletEntity.revenue_amount+"", 2));
                    butie_txt.setText("¥"+AppUtils.formatDecimal(walletEntity.subsidies_amount+"", 2));
                    redwallet_txt.setText("¥"+AppUtils.formatDecimal(walletEntity.red_amount+"", 2));
                }
            });
        } else {
            MaisidiApplication.getGlobalData().refreshWallet();
        }
    }

    private void get_auth_state() {
        showProgressDialog();
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("sellerAction", "get_auth_state");
        requestObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.postXml(requestObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int i, String content, Throwable e) {
                        try {
                            hideProgressDialog();
                            AuthResponse response = GsonUtils.fromJson3(content, AuthResponse.class);
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                                if (response.Data == null){
                                    return;
                                }
                                int authType = response.Data.attest_type;
                                realname_state.setTag(response.Data.flag);
                                switch (response.Data.flag){
                                    case 0:
                                        realname_state.setText("未认证");
                                        break;
                                    case 1:
                                        if (authType == 1){
                                            realname_state.setText("支付宝认证中");
                                        } else {
                                            realname_state.setText("银行卡认证中");
                                        }
                                        break;
                                    case 2:
                                        realname_state.setText("银行卡认证中");
                                        break;
                                    case 3:
                                        realname_state.setText("认证失败");
                                        break;
                                    case 4:
                                        realname_state.setText("完成认证");
                                        break;
                                }
                                return;
                            }
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts sellerAction get_seller_accountbase and uses the reply to set the real-name text and
     * tag and to rebuild the row of payout-account icons.
     */
    private void get_seller_accountbase() {
        showProgressDialog();
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("sellerAction", "get_seller_accountbase");
        requestObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.postXml(requestObject.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int i, String content, Throwable e) {
                        try {
                            hideProgressDialog();
                            AccountBaseResponse response = GsonUtils.fromJson3(content, AccountBaseResponse.class);
                            // Success needs a non-empty Code and isSuccess(); anything else falls
                            // through to the toast branch below.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
								// The raw setid string becomes the tag read by the real-name row
								// and by doConvertCash. Only exactly "1" counts as verified; null,
								// empty or any other value shows the not-verified text.
								realname_state.setTag(response.Data.setid);
                                if (!TextUtils.isEmpty(response.Data.setid) && TextUtils.equals(response.Data.setid, "1")){
                                    realname_state.setText("已认证");
                                } else {
                                    realname_state.setText("未认证");
                                }
                                // Clears the icon tag and returns before the visibilities are
                                // touched. An empty list therefore leaves the tag null, and
                                // doConvertCash() then shows bind_fail_tip.
                                if (response.Data.acount == null || response.Data.acount.size() == 0){
                                    guideaccount_icon.setTag(null);
                                    return;
                                }
                                // The loop ends with true as soon as any account has is_bind 1 and
                                // false only if none do. For example, flags [0, 1, 0] stop on the
                                // second entry with true.
                                boolean isBind = false;
                                for(AccountEntity entity : response.Data.acount){
                                    if (entity.is_bind == 1){
                                        isBind = true;
                                    } else {
                                        isBind = false;
                                    }
                                    if (isBind){
                                        break;
                                    }
                                }
                                // Any bound account hides the state text and shows the icons; with
                                // none bound the text shows and the icons hide.
                                guideaccount_state.setVisibility(isBind ? View.GONE : View.VISIBLE);
                                guideaccount_icon.setVisibility(isBind ? View.VISIBLE : View.GONE);
                                // doConvertCash only checks that this list is non-empty, so a list
                                // whose accounts are all unbound still lets a withdrawal through
                                // that check.
                                guideaccount_icon.setTag(response.Data.acount);
                                // Clearing first keeps repeated refreshes from stacking duplicate
                                // icons.
                                guideaccount_icon.removeAllViews();
                                for(AccountEntity entity : response.Data.acount){
                                    ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.image, null);
                                    // Type 2 gets the Alipay image and type 3 the WeChat one, each
                                    // in bound or unbound style. Other types still add an
                                    // ImageView showing whatever the inflated layout provides.
                                    if (entity.type == 2){
                                        imageView.setImageResource(entity.is_bind == 1 ? R.drawable.alipay_committed : R.drawable.alipay_uncommitted);
                                    } else if (entity.type == 3) {
                                        imageView.setImageResource(entity.is_bind == 1 ? R.drawable.wechat_committed : R.drawable.wechat_uncommitted);
                                    }
                                    guideaccount_icon.addView(imageView);
                                }
                                return;
                            }
                            // Failure prefers the server's Message and falls back to the generic
                            // request-error toast.
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the overview amount from the tag, not the displayed text. A value of 0 (for example
     * "0.00") stops with a toast. Otherwise it saves the amount under quickMoney and opens the
     * quick-money screen with request code 1, whose return reloads the balances.
     */
    private void startQuickMoney() {
        String text = (String) mCan_total_amount.getTag();
        Double val = DoubleParser.parseDoubleSafe(text);
        if(val == 0){
            showToast("亲，赶紧去赚钱………………");
            return;
        }
        AppPreferences.getInstance().putString("quickMoney", text);
        Intent intent = new Intent(getApplicationContext(), MySelfGuideQuickMoneyActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // the call is wrapped to let super.onDestroy still run.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                Intent intent = new Intent(getApplicationContext(), MySelfCashRecordsActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.btn_quickguide:
				convertCash();
                break;
            // Expanding hides the down arrow and shows the detail block and the up arrow; the
            // shrink_up case reverses both.
            case R.id.shrink_dowm:
                shrink_dowm.setVisibility(View.GONE);
                llyt_chose.setVisibility(View.VISIBLE);
                shrink_up.setVisibility(View.VISIBLE);
                break;
            case R.id.shrink_up:
                shrink_dowm.setVisibility(View.VISIBLE);
                llyt_chose.setVisibility(View.GONE);
                shrink_up.setVisibility(View.GONE);
                break;
            case R.id.llyt_realname://未实名认证时弹出提示
                // A tag of "1" does nothing. Any other string opens the activation dialog. A
                // missing tag, for example before the account-base reply arrives, shows the
                // auth-fail toast.
                if(realname_state.getTag() instanceof String && realname_state.getTag() != null) {
                    if (TextUtils.isEmpty((String)realname_state.getTag()) || !TextUtils.equals((String)realname_state.getTag(), "1")) {
                        showNotAuthDialog();
                    }
                } else {
                    showToast(R.string.auth_fail_tip);
                }
                break;
            case R.id.llyt_guideaccount://跳转导购收款账户
                startActivity(new Intent(getApplicationContext(), MySelfGuideAccountActivity.class));
                break;
        }
    }
	
	/**
	 * Starts the withdraw flow. It observes the phone-bound LiveData; a null emission is ignored
	 * and the observer keeps waiting. The first non-null value removes the observer, so later
	 * emissions cannot start the flow again. Unbound phones go to phone binding, and bound ones go
	 * on to the third-party auth query.
	 */
	private void convertCash(){

	    LiveData<Boolean> mobileBoundLiveData = UserSessionHelper.isMobileBoundLiveData();
	    mobileBoundLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                Boolean obj = (Boolean)o;
                handleMobileBound(obj);
            }

            public void handleMobileBound(@Nullable Boolean mobileBound) {
                if (mobileBound == null) {
                    return;
                }
                // Here "this" is the anonymous observer, so only this listener is detached.
                mobileBoundLiveData.removeObserver(this);

                if (!mobileBound) {
                    // 去绑定手机号
                    LoginHelper.startBindPhone(MySelfGuideActivity.this, REQ_BIND_PHONE_WX_BEFORE_CONVERSATION);
                } else {
                    // The progress dialog stays up until the auth-state observer gets its first
                    // value, which hides it.
                    showProgressDialog();
                    GlobalRepositoryProvider.getInstance().getThirdPartyAuthState()
                            .observe(MySelfGuideActivity.this, new Observer() {
                                @Override
                                public void onChanged(@Nullable Object o) {
                                    GetThirdPartyAuthStateRes res = (GetThirdPartyAuthStateRes) o;
                                    handleThirdPartyAuth(res);
                                }

                                public void handleThirdPartyAuth(@Nullable GetThirdPartyAuthStateRes res) {
                                    hideProgressDialog();
                                    if (res == null) {
                                        ToastUtil.showToastRes(R.string.requesterror);
                                        return;
                                    }
                                    if (res.isSuccess()) {
                                        // A success reply without a WeChat section stops with a
                                        // toast. An unauthorised WeChat opens WeChat binding with
                                        // the shared request code, so a successful bind reruns
                                        // convertCash.
                                        if (res.Data == null || res.Data.wx == null) {
                                            ToastUtil.showToast("没有微信授权信息");
                                            return;
                                        }
                                        if (res.Data.wx.isAuthed()) {
                                            // 微信授权了
                                            doConvertCash();
                                        } else {
                                            LoginHelper.startBindWeixin(MySelfGuideActivity.this, REQ_BIND_PHONE_WX_BEFORE_CONVERSATION);
                                        }
                                    } else {
                                        ToastUtil.showToast(res.Message);
                                    }
                                }
                            });
                }
            }
        });
    }

	/**
	 * Last gates before withdrawing: the real-name tag must be "1", then the account tag must be a
	 * non-empty list; only then does startQuickMoney run.
	 */
	private void doConvertCash(){

		if(realname_state.getTag() instanceof String && realname_state.getTag() != null) {
            if (TextUtils.isEmpty((String) realname_state.getTag()) || !TextUtils.equals((String) realname_state.getTag(), "1")) {
                showNotAuthDialog();
                return;
            }
        } else {
            showToast(R.string.auth_fail_tip);
            return;
        }

		// A tag cleared to null after an empty account reply, or never set, fails this check and
		// shows bind_fail_tip.
		if(guideaccount_icon.getTag() instanceof List && guideaccount_icon.getTag() != null && ((List)guideaccount_icon.getTag()).size() != 0){
			startQuickMoney();
		} else {
			showToast(R.string.bind_fail_tip);
		}
	}

    /**
     * The dialog cannot be cancelled, so only its buttons close it. The positive button shows
     * not_support when the user's ios_review is 1 and otherwise calls the inherited orange(); the
     * negative button only dismisses.
     */
    private void showNotAuthDialog() {
        new android.support.v7.app.AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.realname)
                .setMessage(R.string.auth_fail_tip_content)
                .setPositiveButton("激活", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (userEntity.ios_review == 1) {
                            showToast(R.string.not_support);
                        } else {
                            orange();
                        }

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        switch (requestCode) {
            case 1:
                seller_get_overview();
                get_my_wallet(false);
                break;
            case REQ_BIND_PHONE_WX_BEFORE_CONVERSATION:
            	if(resultCode == Activity.RESULT_OK){
            		// 绑定手机、微信成功后，重新执行提现
            		convertCash();
				}
            	break;
        }
    }

    /**
     * Posts RealnameAction get_isneed_bindphone to the real-name service. It hides a progress
     * dialog but does not show one itself. A "0000" reply whose bind_phone is 1 opens phone
     * binding as a plain activity with no result; 0 goes straight to startQuickMoney; any other
     * value does nothing.
     */
    public  void  get_isneed_bindphone(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RealnameAction", "get_isneed_bindphone");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getAttestInfoMethod, ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            try {
                                hideProgressDialog();
                                if (s != null) {
                                    JSONObject jsonObject1 = new JSONObject(s);
                                    String code = jsonObject1.getString("Code");
                                    String Message = jsonObject1.getString("Message");
                                    if (code.equals("0000")) {
                                        // Data is read with getString and parsed again, so it may
                                        // arrive either as a nested object or as a JSON string
                                        // holding one.
                                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("Data"));
                                        // bind_phone is read as a string and parsed, so a
                                        // non-numeric value throws NumberFormatException, which
                                        // the second catch takes.
                                        int bind_phone = Integer.parseInt(jsonObject2.getString("bind_phone"));
                                        if (bind_phone == 1) {//该用户未绑定手机
                                            Intent intent =new Intent(MySelfGuideActivity.this, UserBandPhoneActivity.class);
                                            startActivity(intent);
                                        } else if (bind_phone == 0) {//该用户已经绑定手机
                                            startQuickMoney();
                                        }
                                    } else {
                                        showToast(Message);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
