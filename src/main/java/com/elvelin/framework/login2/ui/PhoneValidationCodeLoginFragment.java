/*
 * Drives a login screen where the user enters a phone number and an SMS-style verification code,
 * then signs in. Each keystroke is pushed into an activity-scoped Login2ViewModel, and observers
 * registered in onActivityCreated render the view model's state back onto the views: formatted
 * phone text, field colors, the resend countdown, the loading label and the agreement icon. Click
 * handlers bound by ButterKnife call view-model actions. The two login paths first pass the
 * agreement state to LoginHelper.checkAgreement. Views are bound in onViewCreated, but the
 * listeners and observers that use viewModel are attached only after onActivityCreated has
 * assigned it.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

public class PhoneValidationCodeLoginFragment extends Fragment {

    @BindView(R.id.phone_layout) View phone_layout;
    @BindView(R.id.phone) EditText phone;
    @BindView(R.id.clearphone) View clearphone;

    @BindView(R.id.codeLayout) View codeLayout;
    @BindView(R.id.code) EditText code;
    @BindView(R.id.clearcode) View clearcode;
    @BindView(R.id.get_code) TextView get_code;

    @BindView(R.id.confirm_layout) View confirm_layout;
    @BindView(R.id.confirm) TextView confirm;

    @BindView(R.id.progressBar) View progressBar;

    @BindView(R.id.agree_img) ImageView agreeImg;

    /**
     * Holds the agreement checkbox state. It gets its first value in onActivityCreated, and
     * toggleAgreeProtocal, confirm and weixin all read it.
     */
    public  MediatorLiveData<Boolean> agreeProtocal = new MediatorLiveData<>();

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.ui_phone_code_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because planUpdateCodeBg reads codeLayout and code.
        ButterKnife.bind(this, view);

        // Only the code field is colored here, since it depends on focus alone; the phone color
        // also reads viewModel, which is still unassigned at this point.
        planUpdateCodeBg();

        // Posting defers attaching the listeners until the current main-thread work has finished.
        // Every listener dereferences viewModel, which is assigned only in onActivityCreated.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                addListener();
            }
        });
    }

    private void addListener()
    {
        phone.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(final Editable s)
            {
                // The raw field text goes to the view model, and the phone observer writes the
                // formatted version back into the field.
                viewModel.setPhone(s.toString());
            }
        });
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                planPhoneBg();
            }
        });

        code.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(final Editable s)
            {
                viewModel.setVerifyCode(s.toString());
            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                planUpdateCodeBg();
            }
        });
    }

    private void planUpdateCodeBg() {
        // The code row is styled blue while its field has focus and gray otherwise; focus changes
        // rerun this method.
        new ViewBackgroundStyler(codeLayout, null, ContextCompat.getColor(getContext(), code.isFocused() ? R.color.custom_blue : R.color.gray_custom4)).apply();
    }

    private void planPhoneBg()
    {
        String phone = viewModel.getPhoneLiveData().getValue();
        // The length is measured on the view model's stored value, so a 12-character value gives
        // true and a value of 11 or fewer characters gives false.
        boolean tooManyNumbers = phone != null && phone.length() > 11;

        // Red for an over-long number takes precedence over the focus colors, so the row stays red
        // even while it is focused.
        int phoneBg = tooManyNumbers ? R.color.custom_red : this.phone.isFocused() ? R.color.custom_blue : R.color.gray_custom4;
        new ViewBackgroundStyler(phone_layout, null, ContextCompat.getColor(getContext(), phoneBg)).apply();
    }

    @OnClick({R.id.password, R.id.back})
    public void back()
    {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_register)
    public void register()
    {
        viewModel.showPhoneRegister();
    }

    @OnClick(R.id.clearphone)
    public void clearPhone()
    {
        viewModel.reset();
    }

    @OnClick(R.id.clearcode)
    public void clearcode()
    {
        // Only the view model value is cleared, and the code observer then empties the field.
        viewModel.setVerifyCode("");
    }

    @OnClick(R.id.get_code)
    public void get_code() {
        viewModel.sendLoginCode();
    }

    @OnClick(R.id.help)
    public void cannotReceiveCode() {
        viewModel.emitNavigation(NodeFactory.createCannotReceiveCode());
    }

    @OnClick(R.id.layout)
    public void toggleAgreeProtocal(){
       // The flip relies on the value set in onActivityCreated, and the agreement observer
       // repaints the icon.
       agreeProtocal.setValue(!agreeProtocal.getValue());
    }

    @OnClick(R.id.info)
    public void protocal() {
        startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "https://www.mall.example/protocol/privacy2_1.html"));
    }

    @OnClick(R.id.confirm_layout)
    public void confirm()
    {
        // A true result from checkAgreement ends the click without attempting a login.
        if(LoginHelper.checkAgreement(agreeProtocal.getValue())) return;
        try
        {
            // Any exception thrown by the login call is printed and otherwise ignored, so the
            // screen stays as it is.
            viewModel.loginByPhone(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.weixin)
    public void weixin(){
        if(LoginHelper.checkAgreement(agreeProtocal.getValue())) return;
        // The call happens only when the host activity is a WxAuthActivity; with any other host
        // the click does nothing.
        if(getActivity() instanceof WxAuthActivity) ((WxAuthActivity)getActivity()).weixin(LoginRegisterBindPhoneIndexActivity.class);
    }

    /**
     * Scoped to the activity, so other fragments of the same activity see the same phone, code and
     * loading state.
     */
    Login2ViewModel viewModel;

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);

        // Each countdown emission only triggers a repaint, and the remaining time is recomputed
        // from the stored send timestamp, not taken from the emitted value.
        viewModel.getCountdownLiveData().observe(this, new Observer<Long>(){
            @Override
            public void onChanged(@Nullable final Long aLong)
            {
                updateCountdown(aLong);
            }

            private void updateCountdown(@Nullable final Long aLong)
            {
                Long loginCodeTime = viewModel.getLoginCodeTimeLiveData().getValue();
                // A missing send time counts as 0, which makes the elapsed time far exceed the
                // 60-second window, so the initial prompt is shown.
                if(loginCodeTime == null) loginCodeTime = 0L;

                long time = System.currentTimeMillis();
                if(time - loginCodeTime > 60000L)
                {
                    get_code.setText("获取验证码");
                    get_code.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_blue));
                }
                else
                {
                    // Example: 12,500 ms after the send time, countdown is 47,500 ms, and integer
                    // division labels the button with 47.
                    long countdown = 60000L - (time - loginCodeTime);
                    get_code.setText("重新获取（" + countdown / 1000 + "）");
                    get_code.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom2));
                }
            }
        });

        viewModel.getPhoneLiveData().observe(this, new Observer<String>(){
            @Override
            public void onChanged(final String o)
            {
                updatePhone(o);
            }

            private void updatePhone(final String o)
            {
                String formatPhone = LoginHelper.spacePhone(o);
                // Setting the text fires the phone watcher, which feeds the text back into
                // setPhone. Comparing first means the field is rewritten only when it differs from
                // the formatted value.
                if(!StringUtils.equalsNullSafe(formatPhone, phone.getText().toString())){
                    phone.setText(formatPhone);
                    // setText resets the cursor, so the cursor is moved back to the end of the
                    // text to keep typing natural.
                    phone.setSelection(phone.getText().toString().length());
                }

                // The phone's length may have changed, which can switch the row to or from red.
                planPhoneBg();

                // The clear button is hidden but still takes up space whenever the formatted phone
                // is empty.
                clearphone.setVisibility(TextUtils.isEmpty(formatPhone) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        viewModel.getVerifyCodeLiveData().observe(this, new Observer<String>(){
            @Override
            public void onChanged(final String o)
            {
                updateCode(o);
            }

            private void updateCode(final String o)
            {
                if(! StringUtils.equalsNullSafe(o, code.getText().toString()))
                    code.setText(o);

                clearcode.setVisibility(View.INVISIBLE);
            }
        });

        // The callback fires when either the phone or the code changes, so the confirm style
        // tracks both inputs.
        LD.observeDouble(viewModel.getPhoneLiveData(), viewModel.getVerifyCodeLiveData(), this, new LD.OnChanged2(){
            @Override
            public void onChanged(@Nullable final Object o, @Nullable final Object o2)
            {
                updateConfirm((String)o, (String)o2);
            }

            private void updateConfirm(@Nullable final String o, @Nullable final String o2)
            {
                // The passed values are ignored, and planUpdateConfirmLayout reads both values
                // from the view model again.
                planUpdateConfirmLayout();
            }
        });

        viewModel.getLoadingLiveData().observe(this, new Observer<Boolean>(){
            @Override
            public void onChanged(@Nullable final Boolean aBoolean)
            {
                updateLoading(aBoolean);
            }

            private void updateLoading(@Nullable final Boolean aBoolean)
            {
                // A null loading value is treated as not loading.
                boolean loading = aBoolean != null && aBoolean;
                confirm.setText(loading ? "请稍等..." : "登  录");
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });

        // The value is set before observing, so the observer's first delivery paints the unchecked
        // icon, and the state starts unchecked each time this method runs.
        agreeProtocal.setValue(false);
        agreeProtocal.observe(this, new Observer<Boolean>(){
            @Override
            public void onChanged(@Nullable final Boolean aBoolean)
            {
                updateAgreementIcon(aBoolean);
            }

            private void updateAgreementIcon(@Nullable final Boolean aBoolean)
            {
                agreeImg.setImageResource(Boolean.TRUE.equals(aBoolean) ? R.drawable.ico_checked : R.drawable.ico_unchecked);
            }
        });
    }

    private void planUpdateConfirmLayout()
    {
        String phone = viewModel.getPhoneLiveData().getValue();
        String code = viewModel.getVerifyCodeLiveData().getValue();
        boolean phoneValid = LoginHelper.isValidPhone(phone);
        boolean codeValid = LoginHelper.hasContent(code);
        // The confirm button takes the strong blue only when LoginHelper accepts the phone and the
        // code has content.
        boolean valid = phoneValid && codeValid;

        int confirmBg = valid ? R.color.custom_blue : R.color.blue_custom4;
        // The color goes in the second argument here, whereas the field rows pass it as the third.
        new ViewBackgroundStyler(confirm_layout, ContextCompat.getColor(getContext(), confirmBg), null).apply();
    }

}
