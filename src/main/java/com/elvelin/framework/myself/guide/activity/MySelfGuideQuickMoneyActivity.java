/*
 * Runs the quick withdrawal screen, where a seller withdraws a balance read from preferences to an
 * account chosen in MySelfGuideAccountActivity. On creation it asks the server whether withdrawals
 * are confirmed by an SMS code or through the WeChat official account, and loads the withdrawal
 * rule text. The code button starts a 60 second countdown and requests a code by whichever path
 * warrant_type selects. Submission checks the amount, the chosen account and the typed code, asks
 * for confirmation above 200, then posts the withdrawal. A broadcast on bind changes clears the
 * chosen account so a stale account cannot be submitted.
 */
package com.elvelin.framework.myself.guide.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.AccountEntity;
import com.elvelin.framework.myself.guide.response.AttentionResponse;
import com.elvelin.framework.myself.guide.response.WarrantTypeResponse;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class MySelfGuideQuickMoneyActivity extends SuperActivity implements TextWatcher,
        android.view.View.OnClickListener {

    private Button mBtn_code;
    private EditText mEditcode;
    private TextView mQmoney;
    /**
     * Replaced by a new instance on every code-button click; the previous timer is not cancelled
     * here.
     */
    private CodeCountDownTimer time;
    private NewWXPopupWindow wxPopupWindow;
    private NewWXGZHPopupWindow newWXGZHPopupWindow;


    private ImageView guideaccount_icon;
    private TextView guideaccount_name;

    private Button mQuick_clearcode;
    /**
     * Account type from the account picker; 0 means none chosen and blocks both requesting a code
     * and submitting. Values 2 and 3 pick the two account icons in onActivityResult.
     */
    private int wType;
    /**
     * Account key sent as accountno; reset to an empty string together with wType on a bind
     * change.
     */
    private String wKeyid;

    private UserEntity userEntity;
    
    
    /**
     * Amount string stored under the quickMoney key, shown as-is and sent unchanged as the amount
     * of both code and withdrawal requests.
     */
    private String money;
    
    private String AllMoney;
    //warrant_type 为1使用验证码，否则走微信公众号
    private int warrant_type;
    /**
     * Filled with the rule text returned by getUpdatetaskSH.
     */
    private TextView qg_explain_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_quickguide);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom action bar view fills the whole bar and is centred, replacing the default
        // title display set by DISPLAY_SHOW_CUSTOM below.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView_action = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView_action.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(customView_action, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_wd);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        //修改绑定的时候调用广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BIND_REFRESH);
        // Registered before any request is made and unregistered in onDestroy, so bind changes
        // from other screens reach this page while it exists.
        registerReceiver(receiver, filter);

        initView();
        initEvent();

        // Both requests run in parallel; each shows the progress dialog and hides it when its own
        // response is handled.
        getCodestyle();
        getUpdatetaskSH();
    }


    private void initView() {
        userEntity = UserSessionHelper.getUser();
        // An empty default keeps money non-null; the submit click then returns silently when it is
        // empty or blank.
        money = AppPreferences.getInstance().getPreferences().getString("quickMoney", "");
        AllMoney = AppPreferences.getInstance().getPreferences().getString("AllMoney", "");
        mQmoney = (TextView) findViewById(R.id.qmoney);
        mQmoney.setText(money);

        guideaccount_icon = (ImageView) findViewById(R.id.guideaccount_icon);
        guideaccount_name = (TextView) findViewById(R.id.guideaccount_name);

        mEditcode = (EditText) findViewById(R.id.editcode);
        mQuick_clearcode = (Button) findViewById(R.id.quick_clearcode);
        mBtn_code = (Button) findViewById(R.id.btn_code);
        
        qg_explain_text = (TextView) findViewById(R.id.qg_explain_text);
        
    }

    private void initEvent() {
        mBtn_code.setOnClickListener(this);
        mQuick_clearcode.setOnClickListener(this);
        mEditcode.addTextChangedListener(this);
    }

    /**
     * 获取微信提现是否需要输入验证码
     */
    private void getCodestyle() {
        // Posts a get_withdraw_warrant_type request for the current seller and stores the returned
        // type in warrant_type.
        showProgressDialog();

        JsonObject obj = new JsonObject();
        obj.addProperty("RealnameAction", "get_withdraw_warrant_type");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.postXml(obj.toString(), ApiConstants.getAttestInfoMethod, ApiConstants.realnameAttestServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    // Any exception from parsing or handling is printed and swallowed, so a
                    // malformed response leaves warrant_type at its previous value.
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String res) {
                // Hidden first, so the dialog closes even if the lines below throw.
                hideProgressDialog();


                WarrantTypeResponse rep = GsonUtils.fromJson3(res, WarrantTypeResponse.class);
                // Success needs a parsed response, a non-empty Code and isSuccess; otherwise the
                // server message is shown if present, or the generic request error.
                if (rep != null && !TextUtils.isEmpty(rep.Code) && rep.isSuccess()) {
                    
                    warrant_type = rep.Data.warrant_type;
                } else if (rep != null && !TextUtils.isEmpty(rep.Message)) {
                    showToast(rep.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }
    //提现规则
	private void getUpdatetaskSH() {
		// Posts a get_withdraw_text request and shows the returned text as the withdrawal rules.
		showProgressDialog();
		
		JsonObject obj = new JsonObject();
		obj.addProperty("RealnameAction", "get_withdraw_text");
		obj.addProperty("seller_id", userEntity.getSeller_id());
		
		AsyncHttpUtils.postXml(obj.toString(), ApiConstants.getAttestInfoMethod, ApiConstants.realnameAttestServiceUrl, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int i, String s, Throwable throwable) {
				try {
					handleResponse(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			private void handleResponse(String res) {
				hideProgressDialog();
				
				StringResponse rep = GsonUtils.fromJson3(res, StringResponse.class);
				if (rep != null && !TextUtils.isEmpty(rep.Code) && rep.isSuccess()) {
					// Data is shown unchanged; on failure the previous text stays.
					qg_explain_text.setText(rep.Data);
				} else if (rep != null && !TextUtils.isEmpty(rep.Message)) {
					showToast(rep.Message);
				} else {
					showToast(R.string.requesterror);
				}
			}
		});
	}

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch lets super.onDestroy still run.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 绑定变更后重置已选择的提现账户
     */
    private static final String ACTION_BIND_REFRESH = "com.selberix.b2bapp.ACTION_BIND_REFRESH";
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { // 接收广播并响应
            // Only ACTION_BIND_REFRESH is registered, so any other action is ignored by the check
            // below.
            if (intent == null) return;
            String action = intent.getAction();
            if (action.equals(ACTION_BIND_REFRESH)) {
                // Hides the icon, restores the prompt text and resets wType to 0 so the next
                // submit demands a new account choice.
                guideaccount_icon.setVisibility(View.GONE);
                guideaccount_name.setText(R.string.selectaccount);
                wType = 0;
                wKeyid = "";
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1013 matches the request code used when opening the account picker; other results and
        // cancelled picks leave the current choice unchanged.
        if (requestCode == 1013 && resultCode == RESULT_OK) {
            AccountEntity guideModel = null;
            if(data.hasExtra("entity")){
                guideModel = (AccountEntity)data.getSerializableExtra("entity");
            }
            // A result without an entity extra keeps the previous selection.
            if(guideModel == null) return ;
            guideaccount_icon.setVisibility(View.VISIBLE);
            // Type 2 shows the alipay_committed icon and type 3 the wechat_committed icon; any
            // other type keeps whatever image the view already holds.
            if(guideModel.type == 2){
                guideaccount_icon.setImageResource(R.drawable.alipay_committed);
            }else if (guideModel.type == 3)
                guideaccount_icon.setImageResource(R.drawable.wechat_committed);
            guideaccount_name.setText(guideModel.name);
            // These two values are what the code and withdrawal requests later send as type and
            // accountno.
            wType = guideModel.type;
            wKeyid = guideModel.keyid;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.btn_code:
                // The countdown starts before any check, so the button is locked for 60 seconds
                // even when the account check below fails.
                time = new CodeCountDownTimer(60000, 1000);
                time.start();
                
                // With warrant_type 1 an SMS code is requested for the chosen account; any other
                // value goes to the WeChat flow, which does not need an account to be chosen.
                if(warrant_type == 1){
                	if (wType == 0) {
                        showToast(R.string.selectaccount_tip);
                    } else {
                        getcode_seller_withdrawal();
                    }
                    
                }else{
                	getWXInfo();
                }
                
                
                break;
            case R.id.quick_clearcode:
                mEditcode.setText("");
                break;
            case R.id.btn_quickmoney:
                // An empty or blank amount ends the click with no message.
                if (TextUtils.isEmpty(money)|| TextUtils.isEmpty(money.trim())){
                    return;
                }

                if (wType == 0) {
                    showToast(R.string.selectaccount_tip);
                    return;
                }

                if (TextUtils.isEmpty(mEditcode.getText().toString().trim())) {
                    showToast(R.string.code_is_null);
                    return;
                }
                // Parses money as a decimal: "250.5" gives 250.5, above 200, so the confirmation
                // dialog is shown; "200" goes straight to submission.
                if(Double.valueOf(money)>200){
                	DialogAmountMore();
                }else{
                	set_seller_withdrawal();
                }
                
                break;
            case R.id.llmyself_guideaccount:
                // Opens the account list in selectable mode; the chosen account comes back through
                // onActivityResult with request code 1013.
                startActivityForResult(new Intent(getApplicationContext(), MySelfGuideAccountActivity.class).putExtra("selectable", true)
                        , 1013);
                break;
            default:
                break;
        }

    }


    /**
     * 提现获取验证码
     */
    private void getcode_seller_withdrawal() {
        showProgressDialog();

        JsonObject obj = new JsonObject();
        obj.addProperty("sellerAction", "getcode_seller_withdrawal");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        obj.addProperty("mobile", userEntity.getMobile());
        // The request carries the amount, the typed code (often empty at this point), the account
        // type and key, the same fields the withdrawal later sends.
        obj.addProperty("amount", money);
        obj.addProperty("checkcode", mEditcode.getText().toString().trim());
        obj.addProperty("type", wType);
        obj.addProperty("bankid", ""); //省去开户行相关
        obj.addProperty("accountno", wKeyid);

        AsyncHttpUtils.postXml(obj.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String res) {
                hideProgressDialog();


                BaseResponse rep = GsonUtils.fromJson3(res, BaseResponse.class);
                // Success needs no screen change; the countdown already started in onClick keeps
                // the button locked.
                if (rep != null && !TextUtils.isEmpty(rep.Code) && rep.isSuccess()) {

                } else if (rep != null && !TextUtils.isEmpty(rep.Message)) {
                    showToast(rep.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }


    //获取微信公众号关注状态
    private void getWXInfo() {
        showProgressDialog();
        JsonObject obj = new JsonObject();
        // checkcode_type is fixed at "7" for this request.
        obj.addProperty("RealnameAction", "get_weixin_public_url");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        obj.addProperty("checkcode_type", "7");
        AsyncHttpUtils.postXml(obj.toString(), ApiConstants.getAttestInfoMethod, ApiConstants.realnameAttestServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String res) {
                hideProgressDialog();

                AttentionResponse rep = GsonUtils.fromJson3(res, AttentionResponse.class);
                if (rep != null && !TextUtils.isEmpty(rep.Code) && rep.isSuccess()) {

                    // is_attention 0 shows a popup built from the serialized response data and the
                    // wx_gjz_tx text; any other value shows the official account popup and
                    // requests the code at once.
                    if (rep.Data.is_attention == 0) {
                        wxPopupWindow = new NewWXPopupWindow(MySelfGuideQuickMoneyActivity.this,
                                GsonUtils.toJson2(rep.Data), getString(R.string.wx_gjz_tx));
                        wxPopupWindow.showAtLocation((View) findViewById(R.id.linear_quickguide),
                                Gravity.CENTER, 0, 0);
                    } else {
                        newWXGZHPopupWindow = new NewWXGZHPopupWindow(MySelfGuideQuickMoneyActivity.this);
                        newWXGZHPopupWindow.showAtLocation((View) findViewById(R.id.linear_quickguide),
                                Gravity.CENTER, 0, 0);
                        //弹出公众号窗口后直接获取验证码
                        getWechat_check_code();
                    }
                } else if (rep != null && !TextUtils.isEmpty(rep.Message)) {
                    showToast(rep.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Posts get_wechat_checkcode_withdraw for the current seller; success changes nothing on
     * screen, while failure shows the server message or the generic request error.
     */
    private void getWechat_check_code() {
        showProgressDialog();
        JsonObject obj = new JsonObject();
        obj.addProperty("RealnameAction", "get_wechat_checkcode_withdraw");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.postXml(obj.toString(), ApiConstants.getAttestInfoMethod, ApiConstants.realnameAttestServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String res) {
                hideProgressDialog();
                BaseResponse rep = GsonUtils.fromJson3(res, BaseResponse.class);
                if (rep != null && !TextUtils.isEmpty(rep.Code) && rep.isSuccess()) {

                } else if (rep != null && !TextUtils.isEmpty(rep.Message)) {
                    showToast(rep.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });

    }


    /**
     * 余额大于200
     */
    private void DialogAmountMore() {
        // Shown only for amounts above 200; the submission runs only from the quickmoney button,
        // and the cancel button closes the dialog without sending anything.
        new AlertDialog.Builder(this)
                .setMessage(R.string.selectamount)
                .setNegativeButton(R.string.quickmoney, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        set_seller_withdrawal();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }


    /*
    提现申请
     */
    private void set_seller_withdrawal() {
        showProgressDialog();


        JsonObject obj = new JsonObject();
        obj.addProperty("sellerAction", "set_seller_withdrawal");
        obj.addProperty("seller_id", userEntity.getSeller_id());
        obj.addProperty("mobile", userEntity.getMobile());
        obj.addProperty("checkcode", mEditcode.getText().toString().trim());
        obj.addProperty("amount", money);
        obj.addProperty("type", wType);
        obj.addProperty("bankid", "");
        obj.addProperty("accountno", wKeyid);
        // Sends warrant_type along, the same value that chose the code path in onClick.
        obj.addProperty("warrant_type", warrant_type);

        AsyncHttpUtils.postXml(obj.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String res) {
                hideProgressDialog();


                BaseResponse rep = GsonUtils.fromJson3(res, BaseResponse.class);
                if (rep != null && !TextUtils.isEmpty(rep.Code) && rep.isSuccess()) {
                    // Falls back to a fixed success text when the server sends no message.
                    showToast(!TextUtils.isEmpty(rep.Message)?rep.Message:"提现成功");
                    // Starts SellerBasicInfoService to refresh seller data after the balance has
                    // changed.
                    startService(new Intent(getApplicationContext(), SellerBasicInfoService.class));
                    // Result code 1 tells the calling screen that a withdrawal succeeded before
                    // this page closes.
                    setResult(1);
                    finish();

                } else if (rep != null && !TextUtils.isEmpty(rep.Message)) {
                    showToast(rep.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }



    /**
     * Inner class so the ticks can update the code button of the enclosing activity.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture,
                                  long countdownInterval) {
            super(millisInFuture, countdownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button text and makes it clickable again once the 60 seconds have
            // passed.
            mBtn_code.setText(R.string.resgin_getcode);
            mBtn_code.setClickable(true);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            mBtn_code.setClickable(false);
            // Shows whole seconds left by integer division: 45500 ms gives "45秒"; the button is
            // made non-clickable on every tick.
            mBtn_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear button only when the trimmed code is not empty, so text of only spaces
        // keeps it hidden.
        if (mEditcode.getText().toString().trim().equals("")) {
            mQuick_clearcode.setVisibility(View.GONE);
        } else {
            mQuick_clearcode.setVisibility(View.VISIBLE);
        }
    }


    //重新获取当前用户
    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Reloads the session user so later requests send the current seller_id and mobile.
        userEntity = UserSessionHelper.getUser();
    }


}
