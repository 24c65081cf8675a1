/*
 * Runs a form step where the user checks a name and ID number filled in from a shared view model,
 * then enters a card number, a phone number and an SMS code, sets a trade password, and submits an
 * account application. A WhiteListModel LiveData holding a UserInfoEntity is the shared state: the
 * text watchers and the password callback write into it, and its observer decides whether submit
 * is enabled. Leaving the card field starts a bank lookup, and its result is stored as the
 * bankName view's tag, which submit later requires and reads. Each server call posts JSON with a
 * sellerAction and seller_id to one endpoint and handles the reply in three ways: success, a
 * server message, or a generic error.
 */
package com.elvelin.framework.auth;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.fragment.PayPwdFragment;
import com.elvelin.framework.auth.model.WhiteListModel;
import com.elvelin.framework.auth.response.BankResponse;
import com.elvelin.framework.auth.response.OrderNoResponse;
import com.elvelin.framework.auth.response.entity.BankEntity;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class BindCardV2Activity extends SuperActivity implements View.OnClickListener {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;

    @BindView(R.id.auth_tip_text)
    TextView auth_tip_text;

    @BindView(R.id.auth_step)
    ImageView auth_step;

    @BindView(R.id.name)
    EditText name;

    @BindView(R.id.cardid)
    EditText cardid;

    @BindView(R.id.cardNo)
    EditText cardNo;

    @BindView(R.id.llyt_bankName)
    LinearLayout llyt_bankName;

    @BindView(R.id.llyt_bankArea)
    LinearLayout llyt_bankArea;

    @BindView(R.id.bankName)
    TextView bankName;

    @BindView(R.id.bankArea)
    TextView bankArea;

    @BindView(R.id.cellPhone)
    EditText cellPhone;

    @BindView(R.id.smsCode)
    EditText smsCode;

    @BindView(R.id.smsCode_get)
    TextView smsCode_get;

    @BindView(R.id.smsCode_countDown)
    TextView smsCode_countDown;

    @BindView(R.id.pwd)
    TextView pwd;

    @BindView(R.id.llyt_agree)
    LinearLayout llyt_agree;

    @BindView(R.id.promise_text)
    TextView promise_text;

    @BindView(R.id.cb_agree)
    CheckBox cb_agree;

    @BindView(R.id.submit)
    TextView submit;

    /**
     * Shared state between the watchers, the password callback and the observer; the watchers only
     * record input while it holds a value.
     */
    private WhiteListModel whiteListModel;
    /**
     * Session user read once in onCreate; its seller_id is sent as a JSON number in every request.
     */
    private UserEntity userEntity;

    /**
     * The entity passed in by the previous step, or null when the intent has no such extra.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_bind_card_v2);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        android.support.v7.app.ActionBar.LayoutParams layout = new android.support.v7.app.ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layout);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom action bar view is attached before ButterKnife.bind(this) and
        // findViewById(R.id.actionbar_back), so views inside it are already in the hierarchy those
        // lookups search.
        ButterKnife.bind(this);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        actionbar_title.setText(R.string.auth_upload_card_title);
        auth_tip_text.setText(R.string.auth_tip_v2);
        auth_step.setImageResource(R.drawable.pic_renzhen_three_v2);

        userEntity = UserSessionHelper.getUser();

        whiteListModel = ViewModelProviders.of(this, new WhiteListModel.WhiteListModelFactory(getApplication())).get(WhiteListModel.class);

        userInfoEntity = getIntent().hasExtra("userInfoEntity") ? (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity") : null;
        // Only a non-null entity is pushed, so without the extra any value the model already holds
        // stays as it is.
        if (userInfoEntity != null) {
            whiteListModel.getUserInfo().setValue(userInfoEntity);
        }
        // Each setValue from the watchers comes back here, even when it is the same object. The
        // observer writes only the name and ID fields, which have no watchers, so this does not
        // feed back into the watched inputs.
        whiteListModel.getUserInfo().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showUserInfo((UserInfoEntity) o);
            }

            public void showUserInfo(@Nullable UserInfoEntity userInfo) {
                if (userInfo == null) return;
                name.setText(userInfo.name);
                cardid.setText(userInfo.idNo);
                // Example: cardNo "6222", cellPhone filled, smsCode "" and isSetPwd true gives
                // false, because all four conditions must hold.
                submit.setEnabled((!TextUtils.isEmpty(userInfo.cardNo)) && (!TextUtils.isEmpty(userInfo.cellPhone)) && (!TextUtils.isEmpty(userInfo.smsCode)) && userInfo.isSetPwd);
            }
        });

        // The watcher field is null on the first onCreate and is built once. Removing it before
        // adding it keeps a single copy on the EditText if this code runs again.
        cardNoWatcher = cardNoWatcher != null ? cardNoWatcher : new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSmsCodeEnabled();
                // Any edit to the card number drops the bank lookup result: the row is hidden and
                // the tag cleared, so submit's bank check fails until a new lookup succeeds.
                llyt_bankName.setVisibility(View.GONE);
                bankName.setTag(null);
                String cno = cardNo.getText().toString().trim();
                UserInfoEntity value = whiteListModel.getUserInfo().getValue();
                if (value != null) {
                    value.cardNo = cno;
                    whiteListModel.getUserInfo().setValue(value);
                }
            }
        };
        cardNo.removeTextChangedListener(cardNoWatcher);
        cardNo.addTextChangedListener(cardNoWatcher);

        cardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Acts only when focus leaves the field.
                if (b) return;
                // A visible bank row means no edit has happened since the last successful lookup,
                // because every edit hides the row, so there is no repeat request.
                if (llyt_bankName.isShown()) return;

                setSmsCodeEnabled();

                String cno = cardNo.getText().toString().trim();
                if (TextUtils.isEmpty(cno)) return;
                // The old result is cleared before the request, so a failed lookup leaves no stale
                // bank behind.
                bankName.setTag(null);
                bankName.setText("");
                showApiBankCard(cno);
            }
        });

        cellPhoneWatcher = cellPhoneWatcher != null ? cellPhoneWatcher : new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The SMS button depends on both the card number and the phone, so this watcher
                // recomputes it just as the card watcher does.
                setSmsCodeEnabled();
                String mobile = cellPhone.getText().toString().trim();
                UserInfoEntity value = whiteListModel.getUserInfo().getValue();
                if (value != null) {
                    value.cellPhone = mobile;
                    whiteListModel.getUserInfo().setValue(value);
                }
            }

        };
        cellPhone.removeTextChangedListener(cellPhoneWatcher);
        cellPhone.addTextChangedListener(cellPhoneWatcher);

        smsCodeWatcher = smsCodeWatcher != null ? smsCodeWatcher : new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Has no setSmsCodeEnabled call, because the SMS code plays no part in enabling
                // the SMS button.
                String sms = smsCode.getText().toString().trim();
                UserInfoEntity value = whiteListModel.getUserInfo().getValue();
                if (value != null) {
                    value.smsCode = sms;
                    whiteListModel.getUserInfo().setValue(value);
                }
            }
        };
        smsCode.removeTextChangedListener(smsCodeWatcher);
        smsCode.addTextChangedListener(smsCodeWatcher);

        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Sets submit straight from the box state. The observer and this listener both
                // write the same enabled flag, and whichever runs last decides it.
                submit.setEnabled(b);
            }
        });
    }

    /**
     * Declared after onCreate but set to null at construction, which is what the reuse checks in
     * onCreate test.
     */
    TextWatcher cardNoWatcher;
    TextWatcher cellPhoneWatcher;
    TextWatcher smsCodeWatcher = null;

    /**
     * The SMS button is enabled and coloured blue only when both the trimmed card number and phone
     * are non-empty. Otherwise it is grey and disabled. Whitespace alone counts as empty.
     */
    private void setSmsCodeEnabled() {
        String cno = cardNo.getText().toString().trim();
        String mobile = cellPhone.getText().toString().trim();
        if (TextUtils.isEmpty(cno) || TextUtils.isEmpty(mobile)) {
            smsCode_get.setTextColor(getResources().getColor(R.color.gray_custom));
            smsCode_get.setEnabled(false);
        } else {
            smsCode_get.setTextColor(getResources().getColor(R.color.blue_custom3));
            smsCode_get.setEnabled(true);
        }
    }

    /**
     * Asks the server which bank issued cardNo. The reply decides whether the bank row and area
     * row are shown, and what tag the submit checks use.
     */
    private void showApiBankCard(String cardNo) {
        JsonObject request = new JsonObject();
        request.addProperty("sellerAction", "ShowApiBankCard");
        request.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        request.addProperty("bankCard", cardNo);

        AsyncHttpUtils.post(request.toString(), ApiConstants.SELLER_ACTION_PATH, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String response, Throwable throwable) {
                // A parsing or UI exception is only logged, so the user sees no toast in that
                // case.
                try {
                    handleBankCardResponse(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleBankCardResponse(String response) {
                BankResponse responseBean = GsonUtils.fromJson3(response, BankResponse.class);
                if (responseBean != null && !TextUtils.isEmpty(responseBean.Code) && responseBean.isSuccess()) {
                    llyt_bankName.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(responseBean.Data.bankProvinceCode) && !TextUtils.isEmpty(responseBean.Data.bankProvinceName)
                            && !TextUtils.isEmpty(responseBean.Data.bankCityCode) && !TextUtils.isEmpty(responseBean.Data.bankCityName)) {
                        // The area row is hidden only when province code and name and city code
                        // and name are all non-empty. If any one is empty, the user must pick the
                        // area.
                        llyt_bankArea.setVisibility(View.GONE);
                    } else {
                        llyt_bankArea.setVisibility(View.VISIBLE);
                    }
                    // Submit requires this tag to be a BankEntity, and vopenAcctApply reads
                    // bankName from it.
                    bankName.setTag(responseBean.Data);
                    bankName.setText(responseBean.Data.bankName + " " + responseBean.Data.cardType);
                } else if (responseBean != null && !TextUtils.isEmpty(responseBean.Message)) {
                    showToast(responseBean.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Handles clicks by view id. The actionbar_back listener is set in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
            case R.id.last:
                onBackPressed();
                break;
            case R.id.question:
                AppUtils.hideKeyboard(this);
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url", "https://wx.shop.example/h5/test/card.html"));
                break;
            case R.id.smsCode_get:
                String mobile = cellPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.auth_bind_card_cellphone_hint);
                    return;
                }
                // Checked here as well as when the button is enabled, because being enabled only
                // means the phone field is non-empty.
                if (!AppUtils.isPhoneNumber(mobile)) {
                    showToast(R.string.phoneerr);
                    return;
                }
                // Counts 60 s in 1 s ticks. Example: a tick at 59,400 ms left gives 59 + 1 = 60
                // shown, so the label counts from about 60 down to 1 while the button is hidden.
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int second = (int) (millisUntilFinished / 1000) + 1;
                        smsCode_countDown.setVisibility(View.VISIBLE);
                        smsCode_get.setVisibility(View.INVISIBLE);
                        smsCode_countDown.setText(String.format(getString(R.string.auth_bind_card_smscode_countDown), String.valueOf(second)));
                    }

                    @Override
                    public void onFinish() {
                        smsCode_countDown.setVisibility(View.INVISIBLE);
                        smsCode_get.setVisibility(View.VISIBLE);
                    }
                }.start();
                // The request goes out after the timer starts, and the countdown does not depend
                // on its reply.
                vopenAuthParamsSms(mobile);
                break;
            case R.id.llyt_pwd:
                setPwd();
                break;
            case R.id.llyt_bankArea:
                // the area picked there is what the submit check asks for while the row shows
                BindCardActivity.showAreaDialog(this, bankArea);
                break;
            case R.id.llyt_agree:
                AppUtils.hideKeyboard(this);
                // Tapping the agreement row toggles the box.
                cb_agree.setChecked(!cb_agree.isChecked());
                return;
            case R.id.submit:
                AppUtils.hideKeyboard(this);
                String _cardNo = cardNo.getText().toString().trim();
                if (TextUtils.isEmpty(_cardNo)) {
                    showToast(R.string.auth_bind_card_cardno_hint);
                    return;
                }
                // Without a successful lookup since the last card edit, the tag is null and submit
                // stops here.
                if (bankName.getTag() == null || !(bankName.getTag() instanceof BankEntity)) {
                    showToast(R.string.auth_bind_card_cardno_tip);
                    return;
                }
                // The area is asked for only while the lookup left the area row visible.
                if (llyt_bankArea.isShown()) {
                    if (bankArea.getTag() == null || !(bankArea.getTag() instanceof BankEntity)) {
                        showToast(R.string.auth_bind_card_cardno_tip2);
                        return;
                    }
                }
                String _mobile = cellPhone.getText().toString().trim();
                if (TextUtils.isEmpty(_mobile)) {
                    showToast(R.string.auth_bind_card_cellphone_hint);
                    return;
                }
                if (!AppUtils.isPhoneNumber(_mobile)) {
                    showToast(R.string.phoneerr);
                    return;
                }
                String _code = smsCode.getText().toString().trim();
                if (TextUtils.isEmpty(_code)) {
                    showToast(R.string.auth_bind_card_smscode_hint);
                    return;
                }
                vopenAcctApply(_code);
                break;
        }
    }

    /**
     * Requests an SMS code for mobile. The reply on success needs no action, because the code the
     * user types is later sent as authCode in vopenAcctApply.
     */
    private void vopenAuthParamsSms(String mobile) {
        showProgressDialog();
        JsonObject request = new JsonObject();
        request.addProperty("sellerAction", "GetApplySmsCode");
        request.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        request.addProperty("mobile", mobile);

        AsyncHttpUtils.post(request.toString(), ApiConstants.SELLER_ACTION_PATH, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String response, Throwable throwable) {

                try {
                    handleSmsResponse(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleSmsResponse(String response) {
                // The dialog is hidden before parsing, so it closes even if parsing throws.
                hideProgressDialog();
                OrderNoResponse responseBean = GsonUtils.fromJson3(response, OrderNoResponse.class);
                if (responseBean != null && !TextUtils.isEmpty(responseBean.Code) && responseBean.isSuccess()) {
                } else if (responseBean != null && !TextUtils.isEmpty(responseBean.Message)) {
                    showToast(responseBean.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Shows the password dialog. Empty input is ignored, and any other input is sent to the
     * server.
     */
    private void setPwd() {
        PayPwdFragment payPwdFragment = PayPwdFragment.newInstance(getString(R.string.auth_dialog_pay_pwd), true);
        payPwdFragment.setOnPwdInputListener(new PayPwdFragment.OnPwdInputListener() {
            @Override
            public void onInput(String input) {
                if (TextUtils.isEmpty(input)) return;
                vopenTradePasswordSetup(input);
            }
        });
        payPwdFragment.show(getSupportFragmentManager(), PayPwdFragment.class.getName());
    }

    private void vopenTradePasswordSetup(String pwd) {
        showProgressDialog();
        JsonObject request = new JsonObject();
        request.addProperty("sellerAction", "TradePasswordSetup");
        request.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));

        // The password is RSA-encrypted with the embedded public key before it is put in the
        // request.
        request.addProperty("password", RsaEncryptor.encryptRsa(pwd,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1wgaimXg5cplUIMHHYRIiLAK08rzjx6Z/NKA+ELwQ6/pv5jUBjl5YG3RyLdkbNTbDSHk8sV1PWo8yU3GwggbjEqHnONkLq5E6EVxn+hzbXMn3L23Uj0dN0NbivFapM7nN4bhhvr+7DKr72GF3txuZb2z9+jC+UmHFS9TFm4/gHQIDAQAB"));

        AsyncHttpUtils.post(request.toString(), ApiConstants.SELLER_ACTION_PATH, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String response, Throwable throwable) {

                try {
                    handleTradePasswordResponse(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleTradePasswordResponse(String response) {
                hideProgressDialog();
                BaseResponse responseBean = GsonUtils.fromJson3(response, BaseResponse.class);
                if (responseBean != null && !TextUtils.isEmpty(responseBean.Code) && responseBean.isSuccess()) {
                    // Marks the password as set on screen and in the model. The setValue re-runs
                    // the observer, which can then enable submit.
                    BindCardV2Activity.this.pwd.setText(R.string.auth_bind_card_pwd_seted);
                    UserInfoEntity value = whiteListModel.getUserInfo().getValue();
                    if (value != null) {
                        value.isSetPwd = true;
                        whiteListModel.getUserInfo().setValue(value);
                    }
                } else if (responseBean != null && !TextUtils.isEmpty(responseBean.Message)) {
                    showToast(responseBean.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Submits the application with the SMS code, the trimmed card number and phone, and the
     * looked-up bank name.
     */
    private void vopenAcctApply(String code) {
        showProgressDialog();
        JsonObject request = new JsonObject();
        request.addProperty("sellerAction", "YnhWhiteListAcctApply");
        request.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));

        request.addProperty("authCode", code);
        request.addProperty("cardNo", cardNo.getText().toString().trim());
        request.addProperty("cellPhone", cellPhone.getText().toString().trim());
        // This cast relies on the submit handler having already confirmed that the tag is a
        // BankEntity.
        request.addProperty("bankName", ((BankEntity) bankName.getTag()).bankName);

        AsyncHttpUtils.post(request.toString(), ApiConstants.SELLER_ACTION_PATH, ApiConstants.SELLER_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String response, Throwable throwable) {

                try {
                    handleAcctApplyResponse(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleAcctApplyResponse(String response) {
                hideProgressDialog();
                BaseResponse responseBean = GsonUtils.fromJson3(response, BaseResponse.class);
                if (responseBean != null && !TextUtils.isEmpty(responseBean.Code) && responseBean.isSuccess()) {
                    // On success this opens the next screen, sends finish broadcasts whose action
                    // is a fixed prefix plus the class name of each earlier step, and closes
                    // itself.
                    startActivity(new Intent(getApplicationContext(), WhiteListServiceActivity.class));
                    // close the earlier steps of the auth flow
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_" + UploadCardV2Activity.class.getName()));
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_" + CompleteInfoV2Activity.class.getName()));
                    finish();
                } else if (responseBean != null && !TextUtils.isEmpty(responseBean.Message)) {
                    showToast(responseBean.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A result for request code 1010 ticks the box,
        // and the checkbox listener then enables submit.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1010:
                cb_agree.setChecked(true);
                break;
        }
    }
}
