/*
 * Screen for binding a bank card: it loads the holder name from the seller service, looks up the
 * bank when the card field loses focus, requests an SMS code, and then submits the card. State
 * passes between steps through view tags: bankName holds the looked-up BankEntity, bankArea holds
 * a province and city picked by hand, and smsCode holds the order number returned with the SMS
 * request. Submit only works after a lookup for the current number, the area pick where the area
 * row is shown, and a successful SMS request. Every call posts a JSON body whose sellerAction
 * names the operation, plus the session seller_id.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.BankResponse;
import com.elvelin.framework.auth.response.OrderNoResponse;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.auth.response.entity.BankEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.AlertBlueFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.selberix.b2bapp.R;

/**
 * 添加银行卡
 */

public class AddCardActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Form inputs; name is filled only from the server and is made read-only in onCreate.
     */
    private EditText name,
            cardNo,
            cellPhone,
            smsCode;
    /**
     * Help icon, made visible in onCreate; a click with id question opens the explanatory dialog.
     */
    private ImageView question;
    /**
     * Row showing the looked-up bank; its visibility doubles as the flag that the current card
     * number was already looked up.
     */
    private LinearLayout llyt_bankName;
    /**
     * Row for picking the bank's province and city by hand, shown only when the lookup returned
     * incomplete area data.
     */
    private LinearLayout llyt_bankArea;
    /**
     * bankName's tag carries the lookup BankEntity and bankArea's tag carries the hand-picked
     * area; both are checked before the SMS request and submission.
     */
    private TextView bankName,
            bankArea;
    /**
     * These two swap visibility while the 60 second resend countdown runs.
     */
    private TextView smsCode_get,
            smsCode_countDown;

    /**
     * Logged-in user from the session; its seller_id is sent with every request this screen makes.
     */
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_add_card);

        //标题
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom title view is stretched to fill the action bar and centered.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view,
                null);
        mTitleView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(mTitleView, layoutParams);
        // Showing only the custom view replaces the default title and home button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom title's back arrow routes through onClick to onBackPressed.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_add_card_title);

        name = (EditText) findViewById(R.id.name);
        question = (ImageView) findViewById(R.id.question);
        cardNo = (EditText) findViewById(R.id.cardNo);
        llyt_bankName = (LinearLayout) findViewById(R.id.llyt_bankName);
        llyt_bankArea = (LinearLayout) findViewById(R.id.llyt_bankArea);
        bankName = (TextView) findViewById(R.id.bankName);
        bankArea = (TextView) findViewById(R.id.bankArea);
        cellPhone = (EditText) findViewById(R.id.cellPhone);
        smsCode = (EditText) findViewById(R.id.smsCode);
        smsCode_get = (TextView) findViewById(R.id.smsCode_get);
        smsCode_countDown = (TextView) findViewById(R.id.smsCode_countDown);

        // Disabled so the holder name can only come from the GetUserInfo response.
        name.setEnabled(false);
        question.setVisibility(View.VISIBLE);

        cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluate whether Get code can be enabled after every edit.
                setSmsCodeEnabled();

                //重新输入卡号,隐藏银行名
                llyt_bankName.setVisibility(View.GONE);
                // Clearing the tag drops the old lookup result, so SMS and submit are refused
                // until a new lookup succeeds for the edited number.
                bankName.setTag(null);
            }
        });

        cardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Only act when the card field loses focus.
                if (hasFocus)
                    return;

                // A visible bank row means this number was already looked up; since any edit hides
                // the row, the lookup reruns only after the number changes.
                if (llyt_bankName.isShown())
                    return;

                setSmsCodeEnabled();

                String bankCard = cardNo.getText().toString().trim();
                // No lookup for an empty number.
                if (TextUtils.isEmpty(bankCard))
                    return;
                // Clear the previous result before the asynchronous lookup fills it in again.
                bankName.setTag(null);
                bankName.setText("");
                showApiBankCard(bankCard);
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

        // Must be read before getUserInfo, which sends userEntity.seller_id.
        userEntity = UserSessionHelper.getUser();

        getUserInfo();
    }

    /**
     * Fetches the holder name with sellerAction GetUserInfo under a progress dialog and writes it
     * into the read-only name field. On failure a toast shows the server message or a generic
     * error, and the name stays empty, so the name check in onClick then blocks both SMS and
     * submit.
     */
    private void getUserInfo() {
        showProgressDialog();

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("sellerAction", "GetUserInfo");
        requestBody.addProperty("seller_id", userEntity.seller_id);
        AsyncHttpUtils.postJson(requestBody.toString(),
                ApiConstants.ynhInterfaceName,
                ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String body, Throwable error) {
                        // The outcome is judged from body alone; statusCode and error are not
                        // read. Any exception from parsing or from a missing Data object is caught
                        // here and only printed.
                        try {
                            handleUserInfoResponse(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleUserInfoResponse(String body) {
                        // Hidden first so the dialog closes even if a later step throws.
                        hideProgressDialog();

                        UserInfoResponse response = GsonUtils.fromJson3(body, UserInfoResponse.class);

                        /**
                         * 判断请求数据是否为空
                         */
                        if (response != null && !TextUtils.isEmpty(response.Code)) {
                            // A reply counts only if it parsed and has a non-empty Code; isSuccess
                            // then decides, and every other case falls through to the error toast.
                            if (response.isSuccess()) {
                                /**
                                 * 设置用户信息
                                 */
                                name.setText(response.Data.name);

                                return;
                            }
                        }

                        /**
                         * 获取错误提示信息
                         */
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }

    /**
     * Enables Get code only when both card number and phone are non-blank after trimming, and
     * colors it to match. For example a card "123" with phone "   " trims the phone to "", so the
     * button stays gray and disabled. Formats are not checked here.
     */
    private void setSmsCodeEnabled() {

        String bankCard = cardNo.getText().toString().trim();
        String phone = cellPhone.getText().toString().trim();

        if (TextUtils.isEmpty(bankCard) || TextUtils.isEmpty(phone)) {
            smsCode_get.setTextColor(getResources().getColor(R.color.gray_custom));
            smsCode_get.setEnabled(false);
        } else {
            smsCode_get.setTextColor(getResources().getColor(R.color.blue_custom3));
            smsCode_get.setEnabled(true);
        }
    }

    /**
     * Looks up bank details for a card number with sellerAction ShowApiBankCard. Unlike the other
     * calls it shows no progress dialog and no error toast; on failure the bank row stays hidden
     * and the tag stays null, so the next SMS or submit tap shows the card tip instead.
     */
    private void showApiBankCard(String bankCard) {

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("sellerAction", "ShowApiBankCard");
        requestBody.addProperty("seller_id", userEntity.seller_id);
        requestBody.addProperty("bankCard", bankCard);
        AsyncHttpUtils.postJson(requestBody.toString(),
                ApiConstants.ynhInterfaceName,
                ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String body, Throwable error) {
                        try {
                            handleBankCardResponse(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleBankCardResponse(String body) {

                        BankResponse response = GsonUtils.fromJson3(body, BankResponse.class);

                        /**
                         * 判断请求数据是否为空
                         */
                        if (response != null && !TextUtils.isEmpty(response.Code)) {
                            if (response.isSuccess()) {
                                // Showing the row also marks this number as looked up for the
                                // focus listener.
                                llyt_bankName.setVisibility(View.VISIBLE);

                                // If any of the four province or city fields came back empty, the
                                // user must pick the area by hand; otherwise the looked-up codes
                                // are used. For example a result with a province code but an empty
                                // city name shows the area row.
                                if (TextUtils.isEmpty(response.Data.bankProvinceCode)
                                        || TextUtils.isEmpty(response.Data.bankProvinceName)
                                        || TextUtils.isEmpty(response.Data.bankCityCode)
                                        || TextUtils.isEmpty(response.Data.bankCityName)) {
                                    llyt_bankArea.setVisibility(View.VISIBLE);
                                } else {
                                    llyt_bankArea.setVisibility(View.GONE);
                                }

                                // The whole BankEntity is kept on the view for the SMS and submit
                                // requests.
                                bankName.setTag(response.Data);
                                bankName.setText(response.Data.bankName + " " + response.Data.cardType);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.question:
                // The help text is built by formatting the given string into the dialog message
                // resource.
                AlertBlueFragment alertBlueFragment = AlertBlueFragment.newInstance(getString(R.string.auth_add_card_dialog_title),
                        String.format(getString(R.string.auth_add_card_dialog_msg), "0000-00000000"),
                        getString(R.string.i_see));
                alertBlueFragment.show(getSupportFragmentManager(), AlertBlueFragment.class.getName());
                break;
            // Get code and Submit share one validation chain and branch only after it passes; the
            // first failing check shows its toast and stops.
            case R.id.smsCode_get:
            case R.id.submit:
                AppUtils.hideKeyboard(this);
                String name_str = name.getText().toString().trim();
                if (TextUtils.isEmpty(name_str)) {
                    showToast(R.string.auth_upload_card_name_tip);
                    return;
                }

                final String cardNo_str = cardNo.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo_str)) {
                    showToast(R.string.auth_bind_card_cardno_hint);
                    return;
                }
                // A successful bank lookup for the current number is required.
                if (bankName.getTag() == null
                        || !(bankName.getTag() instanceof BankEntity)) {
                    showToast(R.string.auth_bind_card_cardno_tip);
                    return;
                }
                // The picked area is required only while the area row is on screen; isShown is
                // false if any parent is hidden too.
                if (llyt_bankArea.isShown() && (bankArea.getTag() == null
                        || !(bankArea.getTag() instanceof BankEntity))) {
                    showToast(R.string.auth_bind_card_cardno_tip2);
                    return;
                }

                final String cellPhone_str = cellPhone.getText().toString().trim();
                if (TextUtils.isEmpty(cellPhone_str)) {
                    showToast(R.string.auth_bind_card_cellphone_hint);
                    return;
                }
                // Phone format is checked by AppUtils.isPhoneNumber after the empty check.
                if (!AppUtils.isPhoneNumber(cellPhone_str)) {
                    showToast(R.string.phoneerr);
                    return;
                }

                if (v.getId() == R.id.smsCode_get) {
                    // Drop any order number from an earlier request so Submit can only use the one
                    // this request returns; if it fails, Submit stops with the SMS tip.
                    smsCode.setTag(null);
                    /**
                     * 短信验证码倒计时
                     */
                    new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            // Rounded up so the display counts from 60 down to 1: 59,990 ms left
                            // gives 59 + 1 = 60, and 400 ms left gives 0 + 1 = 1.
                            int second = (int) (millisUntilFinished / 1000) + 1;

                            smsCode_countDown.setVisibility(View.VISIBLE);
                            smsCode_get.setVisibility(View.INVISIBLE);

                            smsCode_countDown.setText(String.format(getString(R.string.auth_bind_card_smscode_countDown), String.valueOf(second)));
                        }

                        @Override
                        public void onFinish() {
                            // Restores the Get code button when the countdown ends.
                            smsCode_countDown.setVisibility(View.INVISIBLE);
                            smsCode_get.setVisibility(View.VISIBLE);
                        }
                    }.start();

                    getBankCardSMS(cellPhone_str);
                } else {
                    // The order number stored by a successful GetBankCardSMS must be present.
                    if (smsCode.getTag() == null
                            || !(smsCode.getTag() instanceof String)) {
                        showToast(R.string.auth_bind_card_smscode_tip);
                        return;
                    }

                    final String orderNo_str = (String) smsCode.getTag();

                    final String smsCode_str = smsCode.getText().toString().trim();
                    if (TextUtils.isEmpty(smsCode_str)) {
                        showToast(R.string.auth_bind_card_smscode_hint);
                        return;
                    }

                    submitBankCard(cardNo_str, cellPhone_str, smsCode_str, name_str, orderNo_str);
                }
                break;
            case R.id.llyt_bankArea:
                showAreaDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a bottom address picker. On a selection it closes the dialog and stores province and
     * city codes and names in a new BankEntity on bankArea's tag, which getBankCardSMS then
     * prefers over the lookup's area; the county is used only for the displayed text.
     */
    private void showAreaDialog() {
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {

            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {

                if (dialog != null)
                    dialog.dismiss();

                BankEntity bankEntity = new BankEntity();
                bankEntity.bankProvinceCode = province.code;
                bankEntity.bankProvinceName = province.name;
                bankEntity.bankCityCode = city.code;
                bankEntity.bankCityName = city.name;

                // Empty or null names become empty strings so the text never shows "null";
                // province "A", city "B" and a county without a name display "AB", with no
                // separator.
                String region1 = TextUtils.isEmpty(province.name) ? "" : province.name;
                String region2 = TextUtils.isEmpty(city.name) ? "" : city.name;
                String region3 = TextUtils.isEmpty(county.name) ? "" : county.name;

                bankArea.setTag(bankEntity);
                bankArea.setText(region1 + region2 + region3);
            }
        });
        // Closing the picker without a choice only dismisses it and keeps any earlier area.
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setTitleText(R.string.auth_complete_info_dialog_title);
        dialog.setTextSize(14);
        dialog.setIndicatorBackgroundColor(R.color.orange_red);
        dialog.setTextSelectedColor(R.color.black_custom4);
        dialog.setTextUnSelectedColor(R.color.orange_red);
        dialog.show();
    }

    /**
     * Requests an SMS code with sellerAction GetBankCardSMS for the phone and card number, adding
     * province and city codes. On success the returned order number is stored on smsCode's tag for
     * Submit; on failure a toast shows the server message or a generic error.
     */
    private void getBankCardSMS(String cellPhone_str) {
        showProgressDialog();

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("sellerAction", "GetBankCardSMS");
        requestBody.addProperty("seller_id", userEntity.seller_id);
        requestBody.addProperty("cellPhone", cellPhone_str);
        // Re-read from the field; it is the same trimmed value onClick just validated.
        requestBody.addProperty("cardNo", cardNo.getText().toString().trim());

        try {
            // Hand-picked codes are used while the area row is visible, otherwise the lookup's
            // codes; onClick has already required a pick while the row is visible.
            if (llyt_bankArea.isShown()
                    && bankArea.getTag() != null
                    && bankArea.getTag() instanceof BankEntity) {
                BankEntity bankEntity1 = (BankEntity) bankArea.getTag();
                requestBody.addProperty("bankProvinceCode", bankEntity1.bankProvinceCode);
                requestBody.addProperty("bankCityCode", bankEntity1.bankCityCode);
            } else {
                BankEntity bankEntity2 = (BankEntity) bankName.getTag();
                requestBody.addProperty("bankProvinceCode", bankEntity2.bankProvinceCode);
                requestBody.addProperty("bankCityCode", bankEntity2.bankCityCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtils.postJson(requestBody.toString(),
                ApiConstants.ynhInterfaceName,
                ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String body, Throwable error) {
                        try {
                            handleOrderNoResponse(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleOrderNoResponse(String body) {
                        hideProgressDialog();

                        OrderNoResponse response = GsonUtils.fromJson3(body, OrderNoResponse.class);

                        /**
                         * 判断请求数据是否为空
                         */
                        if (response != null && !TextUtils.isEmpty(response.Code)) {
                            if (response.isSuccess()) {
                                // Kept on the view and read back by the Submit branch of onClick.
                                smsCode.setTag(response.Data.orderNo);
                                return;
                            }
                        }

                        /**
                         * 获取错误提示信息
                         */
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }

    /**
     * Submits the card with sellerAction SubmitBankCard. Bank name and account type come from the
     * lookup result on bankName's tag, which onClick has already checked; the area codes are not
     * part of this request.
     */
    private void submitBankCard(String cardNo_str, String cellPhone_str, final String smsCode_str, String name_str, String orderNo_str) {
        showProgressDialog();

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("sellerAction", "SubmitBankCard");
        requestBody.addProperty("seller_id", userEntity.seller_id);

        BankEntity bankEntity = (BankEntity) bankName.getTag();

        // bankAccountType is sent from cardTypeNumber, while cardType is only used in the
        // displayed bank text.
        requestBody.addProperty("bankAccountType", bankEntity.cardTypeNumber);
        requestBody.addProperty("bankName", bankEntity.bankName);
        requestBody.addProperty("cardNo", cardNo_str);
        requestBody.addProperty("cellPhone", cellPhone_str);
        requestBody.addProperty("name", name_str);
        requestBody.addProperty("orderNo", orderNo_str);
        requestBody.addProperty("smsCode", smsCode_str);
        AsyncHttpUtils.postJson(requestBody.toString(),
                ApiConstants.ynhInterfaceName,
                ApiConstants.sellerServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String body, Throwable error) {
                        try {
                            handleSubmitResponse(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void handleSubmitResponse(String body) {
                        hideProgressDialog();

                        BaseResponse response = GsonUtils.fromJson3(body, BaseResponse.class);

                        /**
                         * 判断请求数据是否为空
                         */
                        if (response != null && !TextUtils.isEmpty(response.Code)) {
                            if (response.isSuccess()) {

                                // On success the server message is toasted and RESULT_OK goes back
                                // to the starting activity before this screen closes.
                                showToast(response.Message);

                                setResult(RESULT_OK);
                                finish();

                                return;
                            }
                        }

                        /**
                         * 获取错误提示信息
                         */
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                });
    }
}
