/*
 * Runs the bank card binding step of an authentication flow. The user enters a card number, which
 * is looked up on the seller service to get the bank and card type; the user may also pick the
 * bank's province and city, then enters a phone number, requests an SMS code, verifies it, accepts
 * the agreement and submits. Each server step is a JSON post through AsyncHttpUtils, and each
 * successful response starts the next step: SMS request, protocol check, code verification,
 * optional protocol confirmation, auth code creation and finally the account application. Data
 * passed between steps is kept in view tags: the looked-up BankEntity on bankName, the picked area
 * on bankArea, the order number on smsCode and the protocol text on agree_text. Editing the card
 * number clears the bank and order tags, so the lookup and the SMS request must be done again
 * before submitting.
 */
package com.elvelin.framework.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.AgreePromiseProtocalRes;
import com.elvelin.framework.auth.response.AuthCodeResponse;
import com.elvelin.framework.auth.response.BankResponse;
import com.elvelin.framework.auth.response.OrderNoResponse;
import com.elvelin.framework.auth.response.PromiseProtocalResponse;
import com.elvelin.framework.auth.response.VerifyResponse;
import com.elvelin.framework.auth.response.entity.BankEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.BlueCustom3NoLineClickableSpan;
import com.elvelin.framework.widget.GrayCustomNoLineClickableSpan;
import com.google.gson.JsonObject;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

public class BindCardActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Step indicator image; onCreate sets it once to a fixed drawable and nothing changes it
     * afterwards.
     */
    private ImageView auth_step;
    /**
     * Card number input. Every edit rechecks the get-code button and drops the looked-up bank, and
     * losing focus starts the bank lookup.
     */
    private EditText cardNo;
    /**
     * Row that shows the looked-up bank. It becomes VISIBLE only in handleBankResponse and is
     * hidden on every card edit, so its visibility tells the focus listener whether the current
     * number was already looked up.
     */
    private LinearLayout llyt_bankName;
    private TextView bankName;
    /**
     * Visible only when the lookup response lacks any of the bank's province or city code or name;
     * while it is visible, submitting requires an area picked in showAreaDialog.
     */
    private LinearLayout llyt_bankArea;//选择银行所在区域
    /**
     * Shows the picked area as text; its tag holds the BankEntity built by showAreaDialog, and
     * onClick and vopenAuthParamsSms read that tag.
     */
    private TextView bankArea;
    private EditText cellPhone;
    /**
     * Code input. Its tag holds the order number from a successful SMS request; the tag is cleared
     * on card edits and before each new request, and submit refuses to continue without it.
     */
    private EditText smsCode;
    /**
     * Get-code button. setSmsCodeEnabled enables it only when the card and phone fields are both
     * non-empty, and it is made invisible while the countdown label runs.
     */
    private TextView smsCode_get;
    private TextView smsCode_countDown;
    private LinearLayout llyt_agree;
    /**
     * Agreement text built by initAgreeText. Its tag holds the protocol content when the protocol
     * check asks for one, and a non-empty tag makes submit run the protocol confirmation first.
     */
    private TextView agree_text;
    /**
     * Its checked state drives whether submit is enabled. onActivityResult checks it after a
     * successful code verification, and tapping the agreement row or the first text segment
     * unchecks it.
     */
    private CheckBox cb_agree;
    private TextView submit;
    /**
     * Session user read in onCreate; its seller_id is sent with every request made in this
     * activity.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_bind_card);

        // Replaces the toolbar content with a custom view. The -1, -1 layout params are
        // MATCH_PARENT, so the view fills the bar, and DISPLAY_SHOW_CUSTOM turns off the default
        // title and home display.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams customLayoutParams = new ActionBar.LayoutParams(-1, -1,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, customLayoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Only the back button is registered with this listener here. onClick also handles other
        // ids, which reach it only if they are wired to this activity as their click listener.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_upload_card_title);

        // The auth_step id above, like every id below, must exist in activity_auth_bind_card or
        // the later calls on these fields throw.
        auth_step = (ImageView) findViewById(R.id.auth_step);
        cardNo = (EditText) findViewById(R.id.cardNo);
        llyt_bankName = (LinearLayout) findViewById(R.id.llyt_bankName);
        llyt_bankArea = (LinearLayout) findViewById(R.id.llyt_bankArea);
        bankName = (TextView) findViewById(R.id.bankName);
        bankArea = (TextView) findViewById(R.id.bankArea);
        cellPhone = (EditText) findViewById(R.id.cellPhone);
        smsCode = (EditText) findViewById(R.id.smsCode);
        smsCode_get = (TextView) findViewById(R.id.smsCode_get);
        smsCode_countDown = (TextView) findViewById(R.id.smsCode_countDown);
        llyt_agree = (LinearLayout) findViewById(R.id.llyt_agree);
        agree_text = (TextView) findViewById(R.id.argee_text);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        submit = (TextView) findViewById(R.id.submit);

        cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the earlier lookup. The bank row is hidden and both the
                // BankEntity and order number tags are cleared, so submit fails its checks until
                // the card is looked up again and a new code is requested.
                setSmsCodeEnabled();
                llyt_bankName.setVisibility(View.GONE);
                bankName.setTag(null);
                smsCode.setTag(null);
            }
        });

        cardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs only when focus leaves the field. An edit hides the bank row, so
                // leaving an unchanged, already looked-up number does not query the server again.
                if (hasFocus) {
                    return;
                }
                if (llyt_bankName.isShown()) {
                    return;
                }
                // Refreshed here as well as on edits, so the button state matches the fields even
                // when no text change fired.
                setSmsCodeEnabled();
                String cardNo_str = cardNo.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo_str)) {
                    return;
                }
                // Clears the old result before posting. handleBankResponse sets nothing on
                // failure, so a failed lookup leaves no bank selected and submit shows the card
                // tip.
                bankName.setTag(null);
                bankName.setText("");
                // 校验银行卡并获取卡对应的银行
                showApiBankCard(cardNo_str);
            }
        });

        cellPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSmsCodeEnabled();
            }
        });

        // Submit follows the checkbox. Because the box is only checked in onActivityResult, submit
        // stays disabled until verification succeeds or the box is checked again by the user.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit.setEnabled(isChecked);
            }
        });

        auth_step.setImageResource(R.drawable.pic_renzhen_three);
        // Read once here; every request method dereferences this user, so it must be available
        // before any request starts.
        userEntity = UserSessionHelper.getUser();
    }

    /**
     * Only checks for emptiness after trimming; the phone format is validated later in onClick.
     * Example: card "6222" with phone "   " trims the phone to empty, so the button turns gray and
     * is disabled.
     */
    private void setSmsCodeEnabled() {
        String cardNo_str = cardNo.getText().toString().trim();
        String cellPhone_str = cellPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(cardNo_str) && !TextUtils.isEmpty(cellPhone_str)) {
            smsCode_get.setTextColor(getResources().getColor(R.color.blue_custom3));
            smsCode_get.setEnabled(true);
        } else {
            smsCode_get.setTextColor(getResources().getColor(R.color.gray_custom));
            smsCode_get.setEnabled(false);
        }
    }

    /**
     * Asks the seller service to check the card number and return its bank. The result arrives
     * asynchronously and is stored only on the bankName tag, which onClick, vopenAuthParamsSms and
     * vopenAcctApply then read.
     */
    private void showApiBankCard(final String cardNo_str) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "ShowApiBankCard");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("bankCard", cardNo_str);
        // Every request in this activity posts to the same interface name and URL; the server
        // tells the steps apart by the sellerAction field.
        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        // onResponse ignores statusCode and error and depends only on parsing
                        // content, so a network failure ends in the quiet return of the failure
                        // branch. Any exception thrown in the handler is caught and printed here.
                        try {
                            handleBankResponse(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    private void handleBankResponse(String content) {
                        BankResponse appResponse = GsonUtils.fromJson3(content, BankResponse.class);
                        // Lookup failures are silent: no toast is shown, the bank row stays hidden
                        // and the tag stays null, so submit later reports the card tip.
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code)
                                || !appResponse.isSuccess()) {
                            return;
                        }
                        llyt_bankName.setVisibility(View.VISIBLE);
                        // The area row appears if any one of the four province or city fields is
                        // empty. Example: a response with both province fields and a city code but
                        // no city name still shows the row.
                        if (TextUtils.isEmpty(appResponse.Data.bankProvinceCode)
                                || TextUtils.isEmpty(appResponse.Data.bankProvinceName)
                                || TextUtils.isEmpty(appResponse.Data.bankCityCode)
                                || TextUtils.isEmpty(appResponse.Data.bankCityName)) {
                            llyt_bankArea.setVisibility(View.VISIBLE);
                        } else {
                            llyt_bankArea.setVisibility(View.GONE);
                        }
                        // The whole entity is kept as the tag so later steps can read the card
                        // type number, bank name and location. The text shows the bank name and
                        // card type separated by one space.
                        bankName.setTag(appResponse.Data);
                        bankName.setText(appResponse.Data.bankName + " " + appResponse.Data.cardType);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The cases use deliberate fall-through: the get-code and agreement-row ids continue into
        // the submit checks, and each check ends the switch with break when it fails.
        switch (v.getId()) {
            case R.id.actionbar_back:
            case R.id.last:
                onBackPressed();
                break;
            case R.id.smsCode_get:
            // If the agreement row is tapped while the box is checked, it only unchecks the box.
            // If the box is unchecked, the tap falls through and runs the same checks as submit.
            case R.id.llyt_agree:
                AppUtils.hideKeyboard(this);
                if (v.getId() == R.id.llyt_agree) {
                    if (cb_agree.isChecked()) {
                        cb_agree.setChecked(false);
                        break;
                    }
                }
            case R.id.submit:
                AppUtils.hideKeyboard(this);
                // The checks run in order, and the first one that fails shows its toast: card
                // present, bank looked up, area picked if needed, phone present, phone format
                // valid.
                String cardNo_str = cardNo.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo_str)) {
                    showToast(R.string.auth_bind_card_cardno_hint);
                    break;
                }
                if (bankName.getTag() == null
                        || !(bankName.getTag() instanceof BankEntity)) {
                    showToast(R.string.auth_bind_card_cardno_tip);
                    break;
                }
                // The picked area is required only while its row is visible, which is the case
                // when the lookup lacked location data.
                if (llyt_bankArea.isShown()) {
                    if (bankArea.getTag() == null
                            || !(bankArea.getTag() instanceof BankEntity)) {
                        showToast(R.string.auth_bind_card_cardno_tip2);
                        break;
                    }
                }
                String cellPhone_str = cellPhone.getText().toString().trim();
                if (TextUtils.isEmpty(cellPhone_str)) {
                    showToast(R.string.auth_bind_card_cellphone_hint);
                    break;
                }
                if (!AppUtils.isPhoneNumber(cellPhone_str)) {
                    showToast(R.string.phoneerr);
                    break;
                }
                // The get-code path stops after the phone checks, so a code can be requested
                // before agreeing. Clearing the tag first means an older order number cannot be
                // used while the new request is pending.
                if (v.getId() == R.id.smsCode_get) {
                    smsCode.setTag(null);
                    // 开始倒计时
                    new CountDownTimer(60000, 1000) {  //总时长,计时的时间间隔
                        public void onTick(long millisUntilFinished) {//计时过程显示
                            // Adding 1 makes the label count from 60 down to 1 instead of 59 to 0.
                            // Example: 59500 ms left gives 59 + 1 = 60, and 500 ms left gives 0 +
                            // 1 = 1.
                            int s = (int) (millisUntilFinished / 1000) + 1;
                            smsCode_countDown.setVisibility(View.VISIBLE);
                            smsCode_get.setVisibility(View.INVISIBLE);
                            smsCode_countDown.setText(String.format(getString(R.string.auth_bind_card_smscode_countDown), String.valueOf(s)));
                        }

                        // When the countdown ends the button reappears; whether it is enabled is
                        // still decided by setSmsCodeEnabled.
                        public void onFinish() {//计时完毕时触发
                            smsCode_countDown.setVisibility(View.INVISIBLE);
                            smsCode_get.setVisibility(View.VISIBLE);
                        }
                    }.start();//开始计时
                    // 获取验证码
                    vopenAuthParamsSms(cardNo_str, cellPhone_str);
                    break;
                }
                // An order number is required, which means an SMS request must have succeeded
                // since the last card edit.
                if (smsCode.getTag() == null
                        || !(smsCode.getTag() instanceof String)) {
                    showToast(R.string.auth_bind_card_smscode_tip);
                    break;
                }
                String smsCode_str = smsCode.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode_str)) {
                    showToast(R.string.auth_bind_card_smscode_hint);
                    break;
                }
                // For an unchecked box, the tip depends on whether a protocol is pending: a
                // non-empty protocol tag gives agree_tip2, otherwise agree_tip.
                if (!cb_agree.isChecked()) {
                    if (agree_text.getTag() != null && (agree_text.getTag() instanceof String)) {
                        String agree = (String) agree_text.getTag();
                        if (!TextUtils.isEmpty(agree)) {
                            showToast(R.string.auth_bind_card_agree_tip2);
                            break;
                        }
                    }
                    showToast(R.string.auth_bind_card_agree_tip);
                    break;
                }
                // With protocol content present, the protocol is confirmed first and its success
                // handler calls vopenCreditAuthCode. Without it, the auth code is requested
                // directly.
                if (agree_text.getTag() != null && (agree_text.getTag() instanceof String)) {
                    String agree = (String) agree_text.getTag();
                    if (!TextUtils.isEmpty(agree)) {
                        agreePromiseProtocal();
                        break;
                    }
                }
                vopenCreditAuthCode();
                break;
            case R.id.llyt_bankArea:
                // The static helper writes the result straight onto bankArea's text and tag.
                showAreaDialog(this, bankArea);
                break;
            case R.id.question:
                AppUtils.hideKeyboard(this);
                // Opens a help page in WebViewActivity, passing its address in the "url" extra.
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url", "https://wx.mall.example/h5/test/card.html"));
                break;
        }
    }

    /**
     * Only the province and city codes and names are stored for the request. The county is used
     * only for the displayed text, which joins the names with no separator. BindCardV2Activity
     * uses it too.
     */
    static void showAreaDialog(Context context, final TextView bankArea) {
        // The dialog reference is final so both listeners below can dismiss it from inside their
        // callbacks.
        final BottomDialog bottomDialog = new BottomDialog(context);
        bottomDialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                // A BankEntity is used to carry the area so that onClick's instanceof check and
                // vopenAuthParamsSms can read the four location fields the same way as a lookup
                // result.
                BankEntity bankAreaEntity = new BankEntity();
                bankAreaEntity.bankProvinceCode = province.code;
                bankAreaEntity.bankProvinceName = province.name;
                bankAreaEntity.bankCityCode = city.code;
                bankAreaEntity.bankCityName = city.name;
                // TextUtils.isEmpty is true for null, so a missing name becomes "" instead of the
                // text "null". Example: province "A", city null and county "C" display as "AC".
                String provinceName = TextUtils.isEmpty(province.name) ? "" : province.name;
                String cityName = TextUtils.isEmpty(city.name) ? "" : city.name;
                String countyName = TextUtils.isEmpty(county.name) ? "" : county.name;
                bankArea.setTag(bankAreaEntity);
                bankArea.setText(provinceName + cityName + countyName);
            }
        });
        // Closing the selector without picking anything only dismisses the dialog and leaves the
        // earlier tag and text unchanged.
        bottomDialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });
        // The title and colors are set before show so the dialog opens already styled.
        bottomDialog.setTitleText(R.string.auth_complete_info_dialog_title);
        bottomDialog.setTextSize(14.0f);
        bottomDialog.setIndicatorBackgroundColor(R.color.orange_red);
        bottomDialog.setTextSelectedColor(R.color.black_custom4);
        bottomDialog.setTextUnSelectedColor(R.color.orange_red);
        bottomDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled AgreeActivity changes nothing, so the box stays unchecked.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1010 is the request code vopenAuthParamsVerify uses to open AgreeActivity. An OK result
        // checks the box, and the checkbox listener then enables submit.
        if (requestCode == 1010) {
            cb_agree.setChecked(true);
        }
    }

    /**
     * Requests the SMS code, sending the card details, the bank data and the phone number. onClick
     * calls this only after confirming that the bankName tag is a BankEntity, which the cast below
     * relies on.
     */
    private void vopenAuthParamsSms(String cardNo_str, String cellPhone) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenAuthParamsSms");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("cardNo", cardNo_str);
        BankEntity bankEntity = (BankEntity) bankName.getTag();
        jsonObject.addProperty("bankAccountType", bankEntity.cardTypeNumber);
        try {
            // The area comes from the picked area only when the area row is visible and an area
            // was picked; in every other case the lookup's own province and city values are sent.
            if (llyt_bankArea.isShown()) {
                if (bankArea.getTag() == null
                        || !(bankArea.getTag() instanceof BankEntity)) {
                    jsonObject.addProperty("bankProvinceCode", bankEntity.bankProvinceCode);
                    jsonObject.addProperty("bankProvinceName", bankEntity.bankProvinceName);
                    jsonObject.addProperty("bankCityCode", bankEntity.bankCityCode);
                    jsonObject.addProperty("bankCityName", bankEntity.bankCityName);
                } else {
                    BankEntity bankAreaEntity = (BankEntity) bankArea.getTag();
                    jsonObject.addProperty("bankProvinceCode", bankAreaEntity.bankProvinceCode);
                    jsonObject.addProperty("bankProvinceName", bankAreaEntity.bankProvinceName);
                    jsonObject.addProperty("bankCityCode", bankAreaEntity.bankCityCode);
                    jsonObject.addProperty("bankCityName", bankAreaEntity.bankCityName);
                }
            } else {
                jsonObject.addProperty("bankProvinceCode", bankEntity.bankProvinceCode);
                jsonObject.addProperty("bankProvinceName", bankEntity.bankProvinceName);
                jsonObject.addProperty("bankCityCode", bankEntity.bankCityCode);
                jsonObject.addProperty("bankCityName", bankEntity.bankCityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonObject.addProperty("bankName", bankEntity.bankName);
        jsonObject.addProperty("cellPhone", cellPhone);

        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleApplyResponseForSms(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // The progress dialog is hidden before parsing, so it also closes on every
                    // failure path.
                    private void handleApplyResponseForSms(String content) {
                        hideProgressDialog();
                        OrderNoResponse appResponse = GsonUtils.fromJson3(content, OrderNoResponse.class);
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code)
                                || !appResponse.isSuccess()) {
                            // Failures show the server's Message when it has one, otherwise the
                            // generic request error; every later handler follows the same pattern.
                            if (appResponse != null && !TextUtils.isEmpty(appResponse.Message)) {
                                showToast(appResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        // Resets the agreement text to its two-segment form before the protocol
                        // check decides whether the third segment is needed.
                        initAgreeText(0);// 初始化协议文本
                        // This order number is what submit checks for and what the verify segment
                        // sends with the typed code.
                        smsCode.setTag(appResponse.Data.orderNo);
                        checkPromiseProtocal();// 检查授信协议是否存在
                    }
                });
    }

    /**
     * Asks the server whether a protocol must be shown and accepted. On success it stores the
     * protocol content on agree_text and rebuilds the text, and this decides whether submit
     * confirms the protocol later.
     */
    private void checkPromiseProtocal() {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenStudentAuthProtocol");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleProtocolResponse(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    private void handleProtocolResponse(String content) {
                        hideProgressDialog();
                        PromiseProtocalResponse appResponse = GsonUtils.fromJson3(content, PromiseProtocalResponse.class);
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code) || !appResponse.isSuccess()) {
                            if (appResponse != null && !TextUtils.isEmpty(appResponse.Message)) {
                                showToast(appResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        // A null Data or a false showProtocol both clear the tag, so submit skips
                        // the confirmation step.
                        if (appResponse.Data != null && appResponse.Data.showProtocol()) {
                            agree_text.setTag(appResponse.Data.content);
                            initAgreeText(1);// 初始化协议文本
                        } else {
                            agree_text.setTag(null);
                            initAgreeText(0);// 初始化协议文本
                        }
                        // The agreement row appears only after a successful check; on failure it
                        // keeps its previous visibility.
                        llyt_agree.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds the clickable agreement text from two or three string segments laid end to end; a len
     * of 1 adds the protocol segment. Example: segment lengths 5, 8 and 6 give span ranges [0,5),
     * [5,13) and [13,19).
     */
    private void initAgreeText(int len) {
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_custom3));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String agree_text0 = getString(R.string.auth_agree_text);
        builder.append(agree_text0);
        // Tapping the first segment only unchecks the box; it never checks it.
        builder.setSpan(new GrayCustomNoLineClickableSpan(this) {
                            @Override
                            public void onClick(View widget) {
                                if (cb_agree.isChecked()) {
                                    cb_agree.setChecked(false);
                                }
                            }
                        }, 0, agree_text0.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        String agree_text1 = getString(R.string.auth_bind_card_agree_text);
        builder.append(agree_text1);
        // Tapping the second segment verifies the typed code together with the order number read
        // from the tag at click time. An empty code stops with a hint.
        builder.setSpan(new BlueCustom3NoLineClickableSpan(this) {
                            @Override
                            public void onClick(View widget) {
                                String smsCodeTag = (String) smsCode.getTag();
                                String smsCode_str = smsCode.getText().toString().trim();
                                if (TextUtils.isEmpty(smsCode_str)) {
                                    showToast(R.string.auth_bind_card_smscode_hint);
                                    return;
                                }
                                vopenAuthParamsVerify(smsCodeTag, smsCode_str);
                            }
                        }, agree_text0.length(), agree_text0.length() + agree_text1.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, agree_text0.length(), agree_text0.length() + agree_text1.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (len == 1) {
            String agree_text2 = getString(R.string.auth_bind_card_agree_text2);
            builder.append(agree_text2);
            // The protocol segment opens AgreeActivity with agree set to false and not for a
            // result, so reading the protocol never checks the box.
            builder.setSpan(new BlueCustom3NoLineClickableSpan(this) {
                                @Override
                                public void onClick(View widget) {
                                    startActivity(new Intent(BindCardActivity.this, AgreeActivity.class)
                                            .putExtra("title", getString(R.string.auth_agree_title2))
                                            .putExtra("content", (String) agree_text.getTag())
                                            .putExtra("agree", false));
                                }
                            }, agree_text0.length() + agree_text1.length(),
                    agree_text0.length() + agree_text1.length() + agree_text2.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, agree_text0.length() + agree_text1.length(),
                    agree_text0.length() + agree_text1.length() + agree_text2.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan clicks only work when LinkMovementMethod is set on the TextView.
        agree_text.setMovementMethod(LinkMovementMethod.getInstance());
        agree_text.setText(builder);
    }

    /**
     * Sends the order number and the typed code for verification. On success it opens
     * AgreeActivity for request code 1010, and onActivityResult turns that result into a checked
     * box.
     */
    private void vopenAuthParamsVerify(String orderNo, String smsCode) {
        showProgressDialog();
        showToast(R.string.auth_bind_card_smscode_verify);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenAuthParamsVerify");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("orderNo", orderNo);
        jsonObject.addProperty("smsCode", smsCode);

        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleVerifyResponse(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    private void handleVerifyResponse(String content) {
                        hideProgressDialog();
                        VerifyResponse appResponse = GsonUtils.fromJson3(content, VerifyResponse.class);
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code) || !appResponse.isSuccess()) {
                            if (appResponse != null && !TextUtils.isEmpty(appResponse.Message)) {
                                showToast(appResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        // agree is true here, in contrast to the protocol segment, and the content
                        // shown comes from the verify response.
                        startActivityForResult(new Intent(getApplicationContext(), AgreeActivity.class).
                                        putExtra("title", getString(R.string.auth_agree_title1)).
                                        putExtra("content", appResponse.Data.content).
                                        putExtra("agree", true),
                                1010);
                    }
                });
    }

    /**
     * Confirms the protocol when one was shown. Only a response whose Data reports success goes on
     * to vopenCreditAuthCode.
     */
    private void agreePromiseProtocal() {//签署授信协议
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenStudentConfirmProtocol");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleAgreeResponse(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    private void handleAgreeResponse(String content) {
                        hideProgressDialog();
                        AgreePromiseProtocalRes appResponse = GsonUtils.fromJson3(content, AgreePromiseProtocalRes.class);
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code) || !appResponse.isSuccess()) {
                            if (appResponse != null && !TextUtils.isEmpty(appResponse.Message)) {
                                showToast(appResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        // A successful response whose Data is null or not successful ends here,
                        // with the dialog hidden and no toast.
                        if (appResponse.Data != null && appResponse.Data.success()) {
                            vopenCreditAuthCode();// 生成授权码
                        }
                    }
                });
    }

    /**
     * Requests an auth code and apply number. Both are passed unchanged to vopenAcctApply, the
     * last server step.
     */
    private void vopenCreditAuthCode() {
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenCreditAuthCode");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleAuthCodeResponse(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    private void handleAuthCodeResponse(String content) {
                        hideProgressDialog();
                        AuthCodeResponse appResponse = GsonUtils.fromJson3(content, AuthCodeResponse.class);
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code)
                                || !appResponse.isSuccess()) {
                            if (appResponse != null && !TextUtils.isEmpty(appResponse.Message)) {
                                showToast(appResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        vopenAcctApply(appResponse.Data.authCode, appResponse.Data.applyNo);
                    }
                });
    }

    /**
     * Submits the account application. It reads the card number and phone from the fields again at
     * this moment, and the bank name from the bankName tag, which onClick already checked before
     * this chain started.
     */
    private void vopenAcctApply(String authCode, String applyNo) {
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenAcctApply");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("authCode", authCode);
        jsonObject.addProperty("applyNo", applyNo);
        jsonObject.addProperty("white", 0);
        jsonObject.addProperty("cardNo", cardNo.getText().toString().trim());
        BankEntity bankEntity = (BankEntity) bankName.getTag();
        jsonObject.addProperty("bankName", bankEntity.bankName);
        jsonObject.addProperty("cellPhone", cellPhone.getText().toString().trim());
        AsyncHttpUtils.post(jsonObject.toString(), ApiConstants.ynhInterfaceName, ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleApplyResponse(content);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    private void handleApplyResponse(String content) {
                        hideProgressDialog();
                        BaseResponse appResponse = GsonUtils.fromJson3(content, BaseResponse.class);
                        if (appResponse == null || TextUtils.isEmpty(appResponse.Code)
                                || !appResponse.isSuccess()) {
                            if (appResponse != null && !TextUtils.isEmpty(appResponse.Message)) {
                                showToast(appResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        // On success it opens the result screen, broadcasts finish actions built
                        // from the class names of UploadCardActivity and CompleteInfoActivity so
                        // those screens can close, and then finishes this activity.
                        startActivity(new Intent(getApplicationContext(), AuthResultActivity.class));
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_" + UploadCardActivity.class.getName()));
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FINISH_" + CompleteInfoActivity.class.getName()));
                        finish();
                    }
                });
    }

}
