/*
 * Runs a seller's real-name verification screen. On start it shows a loading dialog. If the intent
 * carries a WeChat OAuth code, it turns that code into a WeChat profile and binds the profile to
 * the seller. It also asks the real-name service for warrant_type, and only then loads the
 * seller's linked accounts, so the bank card row, WeChat row and phone/password inputs can be
 * shown. The get-code and submit buttons branch on warrant_type and on whether both a stored
 * mobile and a WeChat name are present. Every successful check ends in getRealNameFinish, which
 * opens the success screen and closes this one. State shared between the network callbacks:
 * userEntity, warrant_type, WeiId, BankId, wXinUserEntity and the countdown timer.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UrlDecoder;
import com.elvelin.framework.util.UrlEncoder;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to its own views in several roles: clicks, text changes in the three input
 * fields, focus changes, and the OnSQ callback of the WeChat bind popup shown from the get-code
 * button.
 */
public class NewWXAccountActivity extends SuperActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, NewWXBandPopupWindow.OnSQListener {
    /**
     * Filled on the main thread by the userinfo response handler. BindWeixinTask then reads it on
     * a worker thread, and showBindResult reads it again after the bind.
     */
    private WeiXinUserEntity wXinUserEntity;
    private RelativeLayout mllmyself_guidebank;
    private LinearLayout mllyt_myweixin;
    private NewWXBandPopupWindow wxBandPopupWindow;
    private TextView band_get_code, showpwd, showphone;
    private TextView mBankname;
    private TextView mWeiname;
    private TextView account_date;
    private LinearLayout linear_account_band;
    private LinearLayout linear_account_notband;
    private ImageView realName_status;
    private LinearLayout linear_bandphone;
    private LinearLayout linear_bandpwd;
    /**
     * Built anew on every get-code click that passes the WeChat-name check. The handler's message
     * 0 starts whichever instance was assigned last, so a request that posts message 0 must follow
     * that assignment.
     */
    private CodeCountdownTimer time;
    private Button btn_bandphone;
    private String WeiName;
    private String BankName;
    private String BankUserName;    //银行卡名字
    /**
     * Stays null until showAccountInfo finds an account entry of type "3". While null, the WeChat
     * row and onSQ may start a WeChat authorization.
     */
    private String WeiId = null;
    /**
     * Set from the type "1" account entry. A non-null value makes the bank row open the card
     * detail screen instead of the bind-card screen.
     */
    private String BankId = null;
    private Button clearpwd;
    private Button clearphone;
    private Button clearcode;
    private EditText band_phone;
    private EditText band_code;
    private EditText band_password;
    /**
     * Replaced in initView by the session user. It is replaced again by any UserEntity a child
     * screen returns through onActivityResult.
     */
    UserEntity userEntity = new UserEntity();
    /**
     * Starts as the session seller id. Both tasks overwrite it with the "userid" preference on
     * their worker thread before each request.
     */
    private String userId = null;
    private ImageView mWXImage;
    private TextView kefu_phone;
    private NewWXPopupWindow wxPopupWindow;
    private NewWXGZHPopupWindow newWXGZHPopupWindow;
    /**
     * Stays 0 until getCodestyle succeeds. At 0, afterTextChanged changes nothing, and both button
     * branches fall to their last else case, which uses the typed phone number.
     */
    private int warrant_type;   //1绑定手机 2绑定微信
    private NewWXBandPopupWindow newWXBandPopupWindow;
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.new_wxaccount);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The title view is inflated with a null parent, so the XML layout params are dropped.
        // These full-size, centred params are passed to setCustomView in their place.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mTitleView, lp);
        // Only the custom view is displayed; the default title and home flags are cleared.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView textView = ((TextView) this.findViewById(R.id.actionbar_title));
        textView.setText(R.string.realname);
        // The back arrow inside the custom title view is handled in onClick under actionbar_back.
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // The order matters. initEvent attaches listeners to views that initView looks up. BindWX
        // comes last because its callbacks write to those views.
        initView();
        initEvent();
        BindWX(getIntent());
    }

    /**
     * One text watcher and one focus listener serve all three inputs. afterTextChanged works out
     * which field changed by checking which one has focus.
     */
    private void initEvent() {
        mllmyself_guidebank.setOnClickListener(this);
        mllyt_myweixin.setOnClickListener(this);
        band_get_code.setOnClickListener(this);
        band_password.setOnClickListener(this);
        btn_bandphone.setOnClickListener(this);
        clearphone.setOnClickListener(this);
        clearcode.setOnClickListener(this);
        band_phone.addTextChangedListener(this);
        band_code.addTextChangedListener(this);
        band_password.addTextChangedListener(this);
        clearpwd.setOnClickListener(this);
        band_phone.setOnFocusChangeListener(this);
        band_code.setOnFocusChangeListener(this);
        band_password.setOnFocusChangeListener(this);
    }

    private void initView() {
        // If no session user exists, userEntity becomes null and userId stays null. Later
        // seller_id reads then throw inside the try blocks of the request methods.
        userEntity = UserSessionHelper.getUser();
        if (userEntity != null) {
            userId = userEntity.getSeller_id();
        }
        wxBandPopupWindow = new NewWXBandPopupWindow(this);
        mllmyself_guidebank = (RelativeLayout) findViewById(R.id.llmyself_guidebank);
        mllyt_myweixin = (LinearLayout) findViewById(R.id.llyt_myweixin);
        mBankname = (TextView) findViewById(R.id.bankname);
        mWeiname = (TextView) findViewById(R.id.weiname);
        mWXImage = (ImageView) findViewById(R.id.wximage);
        account_date = (TextView) findViewById(R.id.account_date);
        linear_account_band = (LinearLayout) findViewById(R.id.linear_account_band);
        linear_account_notband = (LinearLayout) findViewById(R.id.linear_account_notband);
        showphone = (TextView) findViewById(R.id.showphone);
        realName_status = (ImageView) findViewById(R.id.realName_status);
        realName_status.setImageResource(R.drawable.smrz3);
        linear_bandphone = (LinearLayout) findViewById(R.id.linear_bandphone);
        band_phone = (EditText) findViewById(R.id.band_phone);
        band_code = (EditText) findViewById(R.id.band_code);
        band_get_code = (TextView) findViewById(R.id.band_get_code);
        band_password = (EditText) findViewById(R.id.band_password);
        btn_bandphone = (Button) findViewById(R.id.btn_bandphone);
        clearpwd = (Button) findViewById(R.id.clearpwd);
        clearphone = (Button) findViewById(R.id.clearphone);
        clearcode = (Button) findViewById(R.id.clearcode);
        showpwd = (TextView) findViewById(R.id.showpwd);
        linear_bandpwd = (LinearLayout) findViewById(R.id.linear_bandpwd);
        kefu_phone = (TextView) findViewById(R.id.kefu_phone);
        // The customer-service number is put into the accounttosatt format string.
        kefu_phone.setText(String.format(getString(R.string.accounttosatt), "000-00000000"));
    }

    /**
     * Runs from onCreate and onNewIntent. A single loading dialog covers two parallel request
     * chains: the optional WeChat bind, and the warrant_type query, which always runs. Each reply
     * handler hides the dialog.
     */
    private void BindWX(Intent intent) {
        showProgressDialog(R.string.loading);
        String WCode = intent.getStringExtra("WCode");
        // Only an intent with a "WCode" extra starts the WeChat token exchange. Other intents just
        // refresh warrant_type and the account list.
        if (WCode != null) {
            BindWXMoney(WCode);
        }
        getCodestyle();//获取绑定方式
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BindWX(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // The caller receives RESULT_FIRST_USER with no data.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case R.id.band_get_code:
                // With no WeChat name shown, no code is requested. The bind popup appears instead,
                // and its OnSQ callback starts WeChat authorization. The return skips creating the
                // timer.
                if(TextUtils.isEmpty(mWeiname.getText().toString())){
                    newWXBandPopupWindow =new NewWXBandPopupWindow(this);
                    newWXBandPopupWindow.showAtLocation((View) findViewById(R.id.lineat_wxparent), Gravity.CENTER, 0, 0);
                    newWXBandPopupWindow.setOnSQListener(this);
                    return;
                }
                // The countdown lasts 60 seconds with one tick per second. With 45300 ms left,
                // onTick shows "(45s)" by integer division.
                time = new CodeCountdownTimer(60000, 1000);
                // Three cases. Type 1 with a stored mobile and a WeChat name sends the code to the
                // stored mobile. Type 2 goes through the WeChat public-account flow. Anything
                // else, including type 0, uses the typed phone number.
                if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString()) && warrant_type == 1) {
                    getCodePhone(userEntity.getMobile());
                } else if (warrant_type == 2) {
                    getWXInfo();
                } else {
                    String reg_mobile = band_phone.getText().toString();
                    if (!TextUtils.isEmpty(band_phone.getText().toString())) {
                        reginGetTwoCode(reg_mobile);
                    } else {
                        showToast(R.string.phoneerr);
                    }
                }
                break;
            case R.id.btn_bandphone:
                try {
                    // The dialog is shown before the branch, and each request's reply handler
                    // hides it. If an exception reaches the catch below, the dialog stays visible.
                    showProgressDialog(R.string.loading);
                    String mobile = band_phone.getText().toString();
                    // The password is MD5-hashed on every submit, but only BandPhone sends it.
                    String pwd = AppUtils.md5Hex(band_password.getText().toString());
                    String code = band_code.getText().toString();
                    // The same three cases as the get-code button. The stored-mobile check, the
                    // type-2 WeChat check, or phone binding with the typed mobile, password and
                    // code.
                    if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString()) && warrant_type == 1) {
                        getCheckPhone(code);
                    } else if (warrant_type == 2) {
                        getcheck_code(code);
                    } else {
                        BandPhone(mobile, pwd, code);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clearcode:
                band_code.setText("");
                break;
            case R.id.clearphone:
                band_phone.setText("");
                break;
            case R.id.clearpwd:
                band_password.setText("");
                break;

            case R.id.llmyself_guidebank:

                // Both screens report back through onActivityResult under request code
                // defaultTypeOne.
                if (BankId != null) {
                    Intent intent = new Intent(getApplicationContext(), MySelfGuideBankActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("BankName", BankName);
                    intent.putExtra("BankUserName", BankUserName);
                    intent.putExtra("BankId", BankId);
                    startActivityForResult(intent, ApiConstants.defaultTypeOne);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MySelfGuideBindBankCardActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    startActivityForResult(intent, ApiConstants.defaultTypeOne);
                }
                break;
            case R.id.llyt_myweixin:
                // Once a WeChat account is linked (WeiId set), tapping the row does nothing.
                // showAccountInfo also disables the row.
                if (WeiId == null) {
                    if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo lets the later userinfo call return the profile fields
                        // that GetUserAccess_token reads. The class name in state comes back with
                        // the authorization response.
                        req.scope = "snsapi_userinfo";
                        req.state = getClass().getName();
                        MaisidiApplication.getInstance().api.sendReq(req);
                    } else {
                        showToast(R.string.noweixin);
                    }
                }
                break;
        }
    }

    @Override
    public void onSQ() {
        if (WeiId == null) {
            if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = getClass().getName();
                MaisidiApplication.getInstance().api.sendReq(req);
            } else {
                showToast(R.string.noweixin);
            }
        }
    }

    /**
     * 绑定微信
     */
    private void BindWXMoney(String Wcode) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + Wcode + "&grant_type=authorization_code";
        CheckRefresh_token(url);
    }

    /**
     * Reads access_token and openid from the token reply and builds the userinfo URL from them. A
     * reply missing either field throws here, is printed, and the chain stops without binding.
     */
    private void CheckRefresh_token(String url) {
        AsyncHttpUtils.get2(url, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    JSONObject obj = new JSONObject(content);
                    String uuu = "https://api.weixin.qq.com/sns/userinfo?access_token=" + obj.getString("access_token") + "&openid=" + obj.getString("openid");
                    GetUserAccess_token(uuu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void GetUserAccess_token(String userAccess_token) {
        AsyncHttpUtils.get2(userAccess_token, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    JSONObject obj = new JSONObject(content);
                    wXinUserEntity = new WeiXinUserEntity();
                    wXinUserEntity.setCity(obj.getString("city"));
                    // Escaped "\/" sequences in the avatar URL are turned back into plain slashes.
                    String Hurl = obj.getString("headimgurl").replace("\\/", "/");
                    wXinUserEntity.setHeadimgurl(Hurl);
                    String nickname = obj.getString("nickname");
                    // The nickname's chars are turned back into their ISO-8859-1 bytes, and those
                    // bytes are decoded as UTF-8. The result is then URL-encoded for the bind
                    // request; showBindResult decodes it again for display.
                    String gbk = new String(nickname.getBytes("ISO-8859-1"), "utf-8");
                    wXinUserEntity.setNickname(UrlEncoder.encodeUrl(gbk, "utf-8"));
                    wXinUserEntity.setOpenid(obj.getString("openid"));
                    wXinUserEntity.setProvince(obj.getString("province"));
                    wXinUserEntity.setSex(obj.getInt("sex"));
                    wXinUserEntity.setUnionid(obj.getString("unionid"));
                    // The task starts only after every field of wXinUserEntity is set, because
                    // requestWeixinBind reads them on a worker thread. A missing key such as
                    // unionid throws before this line, so no bind request is made.
                    new BindWeixinTask().execute(new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_FIRST_USER && data != null) {
            userEntity = (UserEntity) data.getSerializableExtra("UserEntity");
            new LoadAccountTask().execute(new String[0]);
            showProgressDialog(R.string.loading);
        }
    }

    /**
     * A ticking timer disables the get-code button and shows the seconds left. When it finishes,
     * the button's colours, text size and clickability are restored.
     */
    class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            band_get_code.setBackgroundColor(getResources().getColor(R.color.orange_red));
            band_get_code.setTextColor(getResources().getColor(R.color.white));
            band_get_code.setText(R.string.code_restart);
            band_get_code.setTextSize(14);
            band_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            band_get_code.setClickable(false);
            band_get_code.setTextColor(getResources().getColor(R.color.white));
            band_get_code.setTextSize(12);
            band_get_code.setBackgroundColor(getResources().getColor(R.color.gray_custom));
            band_get_code.setText(getString(R.string.restart_send) + "(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * Created with the activity on the main thread. Network callbacks post message 0 here to start
     * the countdown of the timer currently held in time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    time.start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Checks connectivity before the number. With no network, the network toast appears even for
     * an empty number.
     */
    private void reginGetTwoCode(String mobile) {
        boolean bool = AppUtils.isNetworkConnected();
        boolean can = AppUtils.isNotEmpty(mobile);
        if (bool) {
            if (can) {
                showProgressDialog(R.string.loading);
                getCode(mobile);
            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }
    }

    /**
     * 绑定方式
     */
    public void getCodestyle() {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "get_warrant_type");
            rejson.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    String msg = obj.getString("Message");
                                    if (code.equals("0000")) {
                                        JSONObject jsonObject = new JSONObject(obj.getString("Data"));
                                        // warrant_type must be set before LoadAccountTask runs,
                                        // because showAccountInfo and the input handlers branch on
                                        // it. A non-numeric value throws NumberFormatException,
                                        // which the onResponse catch logs, and the account list is
                                        // then not loaded.
                                        warrant_type = Integer.parseInt(jsonObject.getString("warrant_type"));
                                        new LoadAccountTask().execute(new String[0]);
                                    } else {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     **/
    public void getCode(String seller_id) {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("mobile", seller_id);
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.checkMobileRegMethod,
                    ApiConstants.loginServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    obj.getString("Data");
                                    String msg = obj.getString("Message");
                                    if (code.equals("0000")) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the real-name service to send a code to the given mobile. The countdown starts as soon
     * as any reply arrives, before the reply is checked; only a non-"0000" Code shows the server
     * message.
     */
    public void getCodePhone(String mobile) {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "get_phone_check_code");
            rejson.put("mobile", mobile);
            rejson.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            handler.sendEmptyMessage(0);
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    obj.getString("Data");
                                    String msg = obj.getString("Message");
                                    if (!code.equals("0000")) {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code with the seller id and the stored mobile, not the typed field. On success it
     * moves straight to getRealNameFinish.
     */
    public void getCheckPhone(String check_code) {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "check_phone_warrant_code");
            rejson.put("seller_id", userEntity.getSeller_id());
            rejson.put("mobile", userEntity.getMobile());
            rejson.put("checkcode", check_code);
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    String msg = obj.getString("Message");
                                    if (code.equals("0000")) {
                                        getRealNameFinish();
                                    } else {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     */

    private void BandPhone(String mobile, String pwd, String check_code) {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("mobile", mobile);
            rejson.put("password", pwd);
            rejson.put("check_code", check_code);
            rejson.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.bindMobileForUserMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    hideProgressDialog();
                    if (content != null) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(content);
                            String code = obj.getString("Code");
                            String state = obj.getString("Data");
                            if (code.equals("0000")) {
                                getUser_2();
                                getRealNameFinish();
                            }
                            showToast(state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取公众号内容
     */
    public void getWXInfo() {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "get_weixin_public_url");
            rejson.put("seller_id", userEntity.getSeller_id());
            rejson.put("checkcode_type", "20");
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    String msg = obj.getString("Message");
                                    if (code.equals("0000")) {
                                        JSONObject jsonObject = new JSONObject(obj.getString("Data"));
                                        if (Integer.parseInt(jsonObject.getString("is_attention")) == 0) {
                                            wxPopupWindow = new NewWXPopupWindow(NewWXAccountActivity.this, obj.getString("Data"), getString(R.string.wx_gjz));
                                            wxPopupWindow.showAtLocation((View) findViewById(R.id.lineat_wxparent), Gravity.CENTER, 0, 0);
                                        } else {
                                            newWXGZHPopupWindow = new NewWXGZHPopupWindow(NewWXAccountActivity.this);
                                            newWXGZHPopupWindow.showAtLocation((View) findViewById(R.id.lineat_wxparent), Gravity.CENTER, 0, 0);
                                            getWechat_check_code();
                                        }
                                    } else {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起获取微信验证码
     */
    public void getWechat_check_code() {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "get_wechat_check_code");
            rejson.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            handler.sendEmptyMessage(0);
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    String msg = obj.getString("Message");
                                    if (!code.equals("0000")) {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two levels of success: Code "0000" from the service, and then Data.state equal to "1". Only
     * then does it finish the real-name step; otherwise the Data error_msg or the message is
     * shown.
     */
    public void getcheck_code(String code) {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "check_warrant_code");
            rejson.put("seller_id", userEntity.getSeller_id());
            rejson.put("warrant_code", code);
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    String msg = obj.getString("Message");
                                    if (code.equals("0000")) {
                                        JSONObject jsonObject = new JSONObject(obj.getString("Data"));
                                        if (jsonObject.getString("state").equals("1")) {
                                            getRealNameFinish();
                                        } else {
                                            showToast(jsonObject.getString("error_msg"));
                                        }

                                    } else {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成实名状态设定
     */
    public void getRealNameFinish() {
        try {
            JSONObject rejson = new JSONObject();
            rejson.put("RealnameAction", "set_realname_finish");
            rejson.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(rejson.toString(), ApiConstants.getAttestInfoMethod,
                    ApiConstants.realnameAttestServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            hideProgressDialog();
                            try {
                                if (content != null) {
                                    JSONObject obj = new JSONObject(content);
                                    String code = obj.getString("Code");
                                    String msg = obj.getString("Message");
                                    if (code.equals("0000")) {
                                        startActivity(new Intent(NewWXAccountActivity.this, NewRealNameSuccessActivity.class));
                                        finish();
                                    } else {
                                        showToast(msg);
                                    }
                                } else {
                                    showToast(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A raw AsyncTask. Callers must pass a String array, as execute(new String[0]) does, so the
     * cast in doInBackground succeeds. Calling execute() with no arguments would give an Object[]
     * and throw ClassCastException.
     */
    public class BindWeixinTask extends AsyncTask {

        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestWeixinBind((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBindResponse((String) result);
        }

        /**
         * Runs on the worker thread and sends the blocking SOAP bind request with the WeChat
         * profile. It returns null if building the JSON fails.
         */
        protected String requestWeixinBind(String... params) {
            userId = AppPreferences.getInstance().getPreferences().getString("userid", null);
            try {
                JSONObject obj = new JSONObject();
                obj.put("sellerAction", "set_seller_weixin");
                obj.put("user_id", userId);
                obj.put("sex", wXinUserEntity.getSex());
                obj.put("nickname", wXinUserEntity.getNickname());
                obj.put("wx_unionid", wXinUserEntity.getUnionid());
                obj.put("wx_openid", wXinUserEntity.getOpenid());
                obj.put("province", wXinUserEntity.getProvince());
                obj.put("headimgurl", wXinUserEntity.getHeadimgurl());
                obj.put("city", wXinUserEntity.getCity());
                obj.put("weixin", "");
                obj.put("wx_auth", "1");
                result = SoapClient.requestSoap(obj.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onBindResponse(String result) {
            showBindResult(result);
        }

        /**
         * 显示::结果
         */
        private void showBindResult(String result) {
            // Runs on the main thread. The fixed already-bound message is checked before Code, and
            // it gets its own toast. On "0000", the WeChat row is disabled and shows the decoded
            // nickname.
            hideProgressDialog();
            if (result != null) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String code = obj.getString("Code");
                    String data = obj.getString("Message");
                    if (data.equals("已微信绑定")) {
                        showToast("您的微信已绑定手机号，请用其他微信账号绑定");
                    } else {
                        if (code.equals("0000")) {
                            /***成功回调**/
                            mllyt_myweixin.setEnabled(false);
                            mWXImage.setVisibility(View.GONE);
                            mWeiname.setText(UrlDecoder.decodeUrl(wXinUserEntity.getNickname(), "utf-8"));
                        } else {
                            showToast(data);
                        }
                    }
                    // The account list is reloaded after every parsed reply, success or not. A
                    // null result only hides the dialog.
                    new LoadAccountTask().execute(new String[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A raw AsyncTask, used the same way as BindWeixinTask. Its worker thread fetches the seller's
     * account base by the "userid" preference, and the main thread then fills the bank and WeChat
     * rows.
     */
    public class LoadAccountTask extends AsyncTask {

        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAccountBase((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAccountResponse((String) result);
        }

        protected String requestAccountBase(String... params) {
            userId = AppPreferences.getInstance().getPreferences().getString("userid", null);
            try {
                JSONObject obj = new JSONObject();
                obj.put("sellerAction", "get_seller_accountbase");
                obj.put("seller_id", userId);
                result = SoapClient.requestSoap(obj.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onAccountResponse(String result) {
            showAccountInfo(result);
        }

        /**
         * 显示:获取基本账户信息
         */
        private void showAccountInfo(String result) {
            hideProgressDialog();
            if (result != null) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String code = obj.getString("Code");
                    String datas = obj.getString("Message");
                    if (code.equals("0000")) {
                        String data = obj.getString("Data");
                        JSONObject obJect = new JSONObject(data);
                        String Arr = obJect.getString("acount");
                        JSONArray jsonArray = new JSONArray(Arr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ob = jsonArray.getJSONObject(i);
                            String hl_r = ob.getString("type");
                            if (hl_r.equals("1")) {
                                BankUserName = ob.getString("name");
                                BankId = ob.getString("keyid");
                                BankName = ob.getString("bank_name");
                                /**卡号取后4位**/
                                String lastFour = BankId.substring(BankId.length() - 4, BankId.length());
                                mBankname.setText(BankName + "****" + lastFour);
                            } else if (hl_r.equals("3")) {
                                mWXImage.setVisibility(View.GONE);
                                WeiName = ob.getString("name");
                                WeiId = ob.getString("keyid");
                                mWeiname.setText(UrlDecoder.decodeUrl(WeiName, "utf-8"));
                                mllyt_myweixin.setEnabled(false);
                                linear_account_band.setVisibility(View.VISIBLE);
                                linear_account_notband.setVisibility(View.GONE);
                                // isEmpty already covers null. The "null" text check matters
                                // because org.json's getString returns "null" for a JSON null
                                // value.
                                if (!TextUtils.isEmpty(ob.getString("bind_time")) && ob.getString("bind_time") != null && !ob.getString("bind_time").equals("null")) {
                                    account_date.setText(getString(R.string.new_sqdate) + AppUtils.formatTimestampDateTime(ob.getString("bind_time")));
                                }
                                // The phone and password rows are shown only for type 1 with no
                                // stored mobile. With type 0 they keep their layout visibility.
                                if (TextUtils.isEmpty(userEntity.getMobile()) && warrant_type == 1) {
                                    linear_bandphone.setVisibility(View.VISIBLE);
                                    linear_bandpwd.setVisibility(View.VISIBLE);
                                } else if (!TextUtils.isEmpty(userEntity.getMobile()) && warrant_type == 1) {
                                    linear_bandphone.setVisibility(View.GONE);
                                    linear_bandpwd.setVisibility(View.GONE);
                                } else if (warrant_type == 2) {
                                    linear_bandphone.setVisibility(View.GONE);
                                    linear_bandpwd.setVisibility(View.GONE);
                                }
                            }
                        }
                        // With an empty account list, both rows are hidden, whatever warrant_type
                        // is.
                        if (jsonArray.length() == 0) {
                            linear_bandphone.setVisibility(View.GONE);
                            linear_bandpwd.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fires for every input, and the focused field decides which clear button changes. In
     * phone-binding mode (type 1 missing the mobile or the WeChat name), submit is enabled only
     * when phone, code and password are all non-empty. Otherwise a non-empty code is enough.
     * Emptying the focused field greys out and disables submit.
     */
    public void afterTextChanged(Editable s) {
        if (warrant_type == 1) {
            if (TextUtils.isEmpty(userEntity.getMobile()) || TextUtils.isEmpty(mWeiname.getText().toString())) {
                if (band_phone.hasFocus()) {
                    if (!TextUtils.isEmpty(band_phone.getText().toString())) {
                        clearphone.setVisibility(View.VISIBLE);
                        showphone.setVisibility(View.VISIBLE);
                    } else {
                        btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                        btn_bandphone.setEnabled(false);
                        clearphone.setVisibility(View.GONE);
                        showphone.setVisibility(View.GONE);
                    }
                }
                if (band_code.hasFocus()) {
                    if (!TextUtils.isEmpty(band_code.getText().toString())) {
                        clearcode.setVisibility(View.VISIBLE);
                    } else {
                        btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                        btn_bandphone.setEnabled(false);
                        clearcode.setVisibility(View.GONE);
                    }
                }
                if (band_password.hasFocus()) {
                    if (!TextUtils.isEmpty(band_password.getText().toString())) {
                        clearpwd.setVisibility(View.VISIBLE);
                        showpwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                        btn_bandphone.setEnabled(false);
                        showpwd.setVisibility(View.GONE);
                        clearpwd.setVisibility(View.GONE);
                    }
                }
                // Checked after the focus branches, so filling the last of the three fields, e.g.
                // the password, enables submit at once.
                if (!TextUtils.isEmpty(band_phone.getText().toString()) && !TextUtils.isEmpty(band_code.getText().toString()) && !TextUtils.isEmpty(band_password.getText().toString())) {
                    btn_bandphone.setEnabled(true);
                    btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
                }
            } else if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString())) {
                if (band_code.hasFocus()) {
                    if (!TextUtils.isEmpty(band_code.getText().toString())) {
                        clearcode.setVisibility(View.VISIBLE);
                    } else {
                        btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                        btn_bandphone.setEnabled(false);
                        clearcode.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(band_code.getText().toString())) {
                    btn_bandphone.setEnabled(true);
                    btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
                }
            }
        } else if (warrant_type == 2) {
            if (band_code.hasFocus()) {
                if (!TextUtils.isEmpty(band_code.getText().toString())) {
                    clearcode.setVisibility(View.VISIBLE);
                } else {
                    btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                    btn_bandphone.setEnabled(false);
                    clearcode.setVisibility(View.GONE);
                }
            }

            // For type 2 only the code matters. With warrant_type 0 the method changes nothing.
            if (!TextUtils.isEmpty(band_code.getText().toString())) {
                btn_bandphone.setEnabled(true);
                btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
            }
        }

    }

    /**
     * Required by TextWatcher; all handling is in afterTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.band_phone:
                if (hasFocus && !TextUtils.isEmpty(band_phone.getText().toString())) {
                    clearphone.setVisibility(View.VISIBLE);
                    clearcode.setVisibility(View.GONE);
                    clearpwd.setVisibility(View.GONE);
                } else {
                    clearphone.setVisibility(View.GONE);
                }
                break;
            case R.id.band_code:
                if (hasFocus && !TextUtils.isEmpty(band_code.getText().toString())) {
                    clearcode.setVisibility(View.VISIBLE);
                    clearphone.setVisibility(View.GONE);
                    clearpwd.setVisibility(View.GONE);
                } else {
                    clearcode.setVisibility(View.GONE);
                }
                break;
            case R.id.band_password:
                if (hasFocus && !TextUtils.isEmpty(band_password.getText().toString())) {
                    clearpwd.setVisibility(View.VISIBLE);
                    clearphone.setVisibility(View.GONE);
                    clearcode.setVisibility(View.GONE);
                } else {
                    clearpwd.setVisibility(View.GONE);
                }

                break;
        }
    }

    private void getUser_2() {
        // Starts SellerBasicInfoService with no extras. BandPhone calls this just before
        // getRealNameFinish.
        startService(new Intent(this, SellerBasicInfoService.class));
    }
}
