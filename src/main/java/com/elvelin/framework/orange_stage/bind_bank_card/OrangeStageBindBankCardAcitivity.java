/*
 * The screen collects a card holder, card number, bank, phone, SMS code and pay password into
 * OrangeStageBindBankCardVM, then binds the card with two server calls. Text watchers push each
 * edit into the view model, and the view model's LiveData pushes holder, bank, countdown and
 * messages back into the views. confirm() stops if a call is already running or a field fails
 * validation, and requires that the SMS state was issued for the current card and phone. It then
 * calls confirmBankCard and, only on success, confirmTradePassword. The loading flag and progress
 * dialog stay up across both calls and come down on any failure or on the final answer.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import com.elvelin.framework.auth.response.entity.BankEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.orange_stage.OrangeStageRequests;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

/**
 * 桔子分期 绑定银行卡: the card holder (name, id number), the card and its bank, the phone the bank
 * knows with its SMS code, and the pay password. Confirming binds the card with the code, then sets
 * the pay password, and closes with RESULT_OK.
 */
public class OrangeStageBindBankCardAcitivity extends SuperActivity implements SetPayPasswordDialog.OnSetPasswordListener {

    TextView name;
    TextView id;
    EditText card_no;
    EditText phone;
    View select_bank;
    TextView bank;
    EditText code;
    TextView get_code;
    TextView password;
    TextView confirm;

    /**
     * Obtained through ViewModelProviders, so the same view model and its entered values survive a
     * configuration change.
     */
    private OrangeStageBindBankCardVM vm;

    /**
     * Empty name or id makes the screen ask the server for the applicant.
     */
    public static void start(Activity activity, String name, String id) {
        // The extras are read back under the same keys in onCreate, where a missing extra arrives
        // as null and becomes an empty string.
        activity.startActivity(new Intent(activity, OrangeStageBindBankCardAcitivity.class)
                .putExtra("name", name)
                .putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_orange_stage_bind_bank_card);
        ButterKnife.bind(this);

        String holderName = getIntent().getStringExtra("name");
        String holderId = getIntent().getStringExtra("id");
        // The factory is used only when no view model exists yet for this activity; after a
        // rotation the kept instance is returned and these extras are not applied again.
        vm = ViewModelProviders.of(this, new OrangeStageBindBankCardVM.BankCardViewModelFactory(getApplication(),
                holderName == null ? "" : holderName, holderId == null ? "" : holderId))
                .get(OrangeStageBindBankCardVM.class);

        vm.getName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                name.setText(s);
            }
        });
        vm.getIdNo().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                id.setText(s);
            }
        });
        vm.getBankInfo().observe(this, new Observer<Pair<String, BankEntity>>() {
            @Override
            public void onChanged(@Nullable Pair<String, BankEntity> info) {
                // A null pair or a missing bank entity clears the text, so a bank found for an
                // earlier card number does not stay on screen.
                bank.setText(info == null || info.second == null ? null : info.second.bankName);
            }
        });
        vm.getCountdown().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                // The emitted value is ignored; each tick recomputes the remaining seconds from
                // the last send time.
                updateCodeButton();
            }
        });
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState state) {
                // Only SUCCESS states are shown, as a string resource id (Integer) or a plain
                // String message; other statuses and data types are ignored here.
                if (state != null && state.status == ViewState.SUCCESS) {
                    if (state.data instanceof Integer) {
                        ToastUtil.showToastRes((Integer) state.data);
                    } else if (state.data instanceof String) {
                        ToastUtil.showToast((String) state.data);
                    }
                }
            }
        });

        // Every edit pushes the full text, so the view model's values match the screen when
        // confirm() reads them.
        card_no.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setCardNo(s.toString());
            }
        });
        card_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The bank is looked up once the number is entered.
                if (!hasFocus) {
                    vm.loadBankInfo();
                }
            }
        });
        select_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same lookup as leaving the card field, so the bank can be fetched again
                // on demand.
                vm.loadBankInfo();
            }
        });
        phone.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setPhone(s.toString());
            }
        });
        code.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.setVerifyCode(s.toString());
            }
        });
    }

    /**
     * The code button counts down the 60 s after a code was asked for.
     */
    private void updateCodeButton() {
        Long last = vm.getLastSendTime().getValue();
        // Integer division truncates, e.g. last send 15 400 ms ago gives 15 400 / 1000 = 15 and
        // rest = 45, shown as "45秒". A null send time counts from zero, so rest is far below zero
        // and the button is enabled.
        long rest = 60 - (System.currentTimeMillis() - (last == null ? 0 : last)) / 1000;
        if (rest > 0) {
            get_code.setEnabled(false);
            get_code.setText(rest + "秒");
        } else {
            get_code.setEnabled(true);
            get_code.setText("获取验证码");
        }
    }

    public void get_code() {
        vm.requestSmsCode();
    }

    public void setPassword() {
        new SetPayPasswordDialog().show(getSupportFragmentManager(), SetPayPasswordDialog.class.getSimpleName());
    }

    @Override
    public boolean onSetPassword(SetPayPasswordDialog dialog, String psw) {
        // The password is only held in the view model here; it reaches the server in
        // setTradePassword, after the card is bound.
        vm.setPayPassword(psw);
        password.setText("已设置");
        return true;
    }

    public void confirm() {
        // While a bind is running, another tap returns here without a second request.
        if (!vm.checkNotLoading()) {
            return;
        }
        if (!vm.validateFields(vm.getName(), vm.getIdNo(), vm.getCardNo(), vm.getPhone(), vm.smsState, vm.getVerifyCode(), vm.getPayPassword())) {
            return;
        }
        // sms is read below without a null check; that relies on validateFields, which was given
        // smsState, having passed.
        OrangeStageBindBankCardVM.SmsCodeInfo sms = vm.smsState.getValue();
        // The code was sent for the card and phone then entered; a changed card or phone needs a
        // new code.
        if (!sms.cardNo.equals(vm.getCardNo().getValue()) || !sms.phone.equals(vm.getPhone().getValue())) {
            ToastUtil.showToast("银行卡号或手机号已修改，请重新获取验证码");
            return;
        }
        // Set before the request so confirm() is blocked until a response clears it.
        vm.setLoading(true);
        showProgressDialog();
        final LiveData<BaseResponse> bind = OrangeStageRequests.confirmBankCard(sms.serialNumber, vm.getVerifyCode().getValue());
        bind.observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                // The observer removes itself first, so one LiveData result is handled once and a
                // re-emission cannot start the password call twice.
                bind.removeObserver(this);
                if (response == null || !response.isSuccess()) {
                    // Loading is cleared here only on failure; on success it stays set into
                    // setTradePassword.
                    vm.setLoading(false);
                    hideProgressDialog();
                    if (response == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                    } else {
                        ToastUtil.showToast(response.Message);
                    }
                    return;
                }
                // If the password call then fails, the screen stays open with the server's message
                // and loading cleared.
                setTradePassword();
            }
        });
    }

    private void setTradePassword() {
        final LiveData<BaseResponse> result = OrangeStageRequests.confirmTradePassword(vm.getPayPassword().getValue());
        result.observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                result.removeObserver(this);
                // Loading and the progress dialog come down for every outcome, success included.
                vm.setLoading(false);
                hideProgressDialog();
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                } else {
                    ToastUtil.showToast("绑定成功");
                    // RESULT_OK is set only on this path; back() finishes without setting a
                    // result.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    public void back() {
        finish();
    }

    /**
     * Empty before/on methods let the anonymous watchers override only afterTextChanged.
     */
    private abstract static class AfterTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
