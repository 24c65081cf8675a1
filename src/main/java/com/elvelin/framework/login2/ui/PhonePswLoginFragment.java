/*
 * Builds the phone-and-password login screen: it binds the layout's views, pushes every edit into
 * a `Login2ViewModel` shared with the host activity, and redraws the fields from that model's live
 * data. Text watchers and observers form a loop: typing updates the model, and the model's change
 * writes the text back only when it differs, so the loop stops after one pass. `viewModel` is
 * assigned in `onActivityCreated`, and the listeners that use it are attached through a posted
 * runnable rather than straight away. The agreement flag `agreeProtocal` gates both the password
 * login and the WeChat login.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

public class PhonePswLoginFragment extends Fragment {

    Login2ViewModel viewModel;

    @BindView(R.id.phone_layout)
    View phone_layout;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.clearphone)
    View clearphone;

    @BindView(R.id.password_layout)
    View password_layout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.view_password)
    ImageView view_password;
    @BindView(R.id.clearpwd)
    View clearpwd;

    @BindView(R.id.confirm_layout)
    View confirm_layout;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.progressBar)
    View progressBar;

    @BindView(R.id.agree_img)
    ImageView agreeImg;
    /**
     * Agreement state held locally rather than in the view model; it holds no value until
     * `onActivityCreated` sets it to false.
     */
    public MediatorLiveData<Boolean> agreeProtocal = new MediatorLiveData<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_phone_psw_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Paints the password border once before any focus change, using the field's current
        // focus.
        planUpdatePasswordBg();
        // Attaching listeners on a later main-loop pass keeps them from firing inside this
        // callback; the watchers call `viewModel`, which is not yet assigned here.
        view.post(new Runnable() {
            @Override
            public void run() {
                addListener();
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.confirm_layout)
    public void confirm() {
        // A true result from `checkAgreement` stops the action; the same gate guards `weixin`.
        if (LoginHelper.checkAgreement(agreeProtocal.getValue())) {
            return;
        }

        // Any exception from the login call is printed and swallowed, so a failed attempt leaves
        // the screen open.
        try {
            viewModel.loginByPassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_register)
    public void register() {
        viewModel.showPhoneRegister();
    }

    @OnClick(R.id.weixin)
    public void weixin() {
        if (LoginHelper.checkAgreement(agreeProtocal.getValue())) {
            return;
        }

        // The WeChat flow runs only when the host activity is a `WxAuthActivity`; otherwise the
        // tap does nothing.
        if (getActivity() instanceof WxAuthActivity) {
            ((WxAuthActivity) getActivity()).weixin(LoginRegisterBindPhoneIndexActivity.class);
        }
    }

    @OnClick(R.id.code)
    public void code() {
        viewModel.showCodeLogin();
    }

    @OnClick(R.id.forget_pwd)
    public void forgetPassword() {
        new ForgetPswDialogFragment().show(getChildFragmentManager(), ForgetPswDialogFragment.class.getSimpleName());
    }

    @OnClick(R.id.clearphone)
    public void clearPhone() {
        // Clearing the phone calls the model's full `reset` rather than just blanking the phone
        // value.
        viewModel.reset();
    }

    @OnClick(R.id.clearpwd)
    public void clearPassword() {
        // Only the model is changed; the password observer then empties the field and hides this
        // button.
        viewModel.setPassword("");
    }

    @OnClick(R.id.view_password)
    public void changePasswordVisibility() {
        viewModel.togglePasswordVisible();
    }

    @OnClick(R.id.layout)
    public void toggleAgreeProtocal() {
        // Assumes `onActivityCreated` has already given the flag a value, since `getValue()` is
        // unboxed here.
        agreeProtocal.setValue(!agreeProtocal.getValue());
    }

    @OnClick(R.id.info)
    public void protocal(){
        startActivity(new Intent(getContext(), WebViewActivity.class)
                .putExtra("url","https://www.store.example/protocol/privacy2_1.html"));
    }

    /**
     * Both watchers forward the raw field text to the model, and both focus listeners only recolor
     * a border.
     */
    private void addListener() {
        phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setPhone(s.toString());
            }
        });
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planPhoneBg();
            }
        });

        password.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setPassword(s.toString());
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planUpdatePasswordBg();
            }
        });
    }

    /**
     * 调整密码输入框的样式
     */
    private void planUpdatePasswordBg() {
        // Focused fields get `custom_blue` and unfocused ones `gray_custom4`, passed as the third
        // styler argument.
        new ViewBackgroundStyler(password_layout, null, ContextCompat.getColor(getContext(), password.isFocused() ? R.color.custom_blue : R.color.gray_custom4)).apply();
    }

    /**
     * 调整手机号输入框样式
     */
    private void planPhoneBg() {
        String phone = viewModel.getPhoneLiveData().getValue();
        // The length is read from the model's value, not the field. For example, a 12-character
        // value gives `tooManyNumbers` true and a red border whatever the focus; 11 characters
        // fall back to the focus colors.
        boolean tooManyNumbers = null != phone && phone.length() > 11;

        int color;
        if (tooManyNumbers) {
            color = R.color.custom_red;
        } else {
            color = this.phone.isFocused() ? R.color.custom_blue : R.color.gray_custom4;
        }
        new ViewBackgroundStyler(phone_layout, null, ContextCompat.getColor(getContext(), color)).apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping to the activity makes this fragment share the model instance with other
        // fragments of the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);
        viewModel.getPhoneLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updatePhone((String) o);
            }

            void updatePhone(String phoneStr) {
                // The field shows `spacePhone`'s form of the model value. Comparing before
                // `setText` keeps the text watcher from writing the same value back forever.
                String str = LoginHelper.spacePhone(phoneStr);
                if (!StringUtils.equalsNullSafe(str, phone.getText().toString())) {
                    phone.setText(str);
                    // `setText` moves the cursor, so it is put back at the end for continued
                    // typing.
                    phone.setSelection(phone.getText().toString().length());
                }

                planPhoneBg();
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift.
                clearphone.setVisibility(TextUtils.isEmpty(str) ? View.INVISIBLE : View.VISIBLE);

            }
        });

        viewModel.getPasswordLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updatePassword((String) o);
            }

            void updatePassword(String password) {
                // Same equality guard as the phone observer, breaking the
                // watcher-to-model-to-field loop.
                if (!StringUtils.equalsNullSafe(password, PhonePswLoginFragment.this.password.getText().toString())) {
                    PhonePswLoginFragment.this.password.setText(password);
                }
                clearpwd.setVisibility(TextUtils.isEmpty(password) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        viewModel.getPasswordVisibleLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updatePasswordVisibility((Boolean) o);
            }

            void updatePasswordVisibility(@Nullable Boolean visibility) {
                // A null value is treated as hidden.
                boolean isVisible = null != visibility && visibility.booleanValue();
                view_password.setImageResource(isVisible ? R.drawable.biyan1 : R.drawable.biyan);
                // Changing the transformation method resets the cursor, hence the `setSelection`
                // that follows.
                password.setTransformationMethod(isVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Sets the cursor at end of the text.
                password.setSelection(password.getText().toString().length());
            }
        });

        // `LD.observeDouble` is given both the phone and password live data and one two-value
        // callback. Both values are passed through, but `planUpdateConfirmLayout` ignores them and
        // rereads the model.
        LD.observeDouble(viewModel.getPhoneLiveData(), viewModel.getPasswordLiveData(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object p1, @Nullable Object p2) {
                updateConfirmLayout((String) p1, (String) p2);
            }

            void updateConfirmLayout(@Nullable String phone, @Nullable String password) {
                planUpdateConfirmLayout();
            }
        });

        viewModel.getLoadingLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateLoading((Boolean) o);
            }

            void updateLoading(@Nullable Boolean loading) {
                // A null value counts as not loading: the label returns to its normal text and the
                // spinner is removed.
                boolean isLoading = null != loading && loading.booleanValue();
                confirm.setText(isLoading?"请稍等...":"登  录");
                progressBar.setVisibility(isLoading?View.VISIBLE:View.GONE);
            }
        });

        // Set before observing, so the icon starts unchecked and the agreement checks read false
        // rather than null.
        agreeProtocal.setValue(false);
        this.agreeProtocal.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateAgreeIcon((Boolean) o);
            }

            void updateAgreeIcon(@Nullable Boolean agree) {
                agreeImg.setImageResource(Boolean.TRUE.equals(agree) ? R.drawable.ico_checked : R.drawable.ico_unchecked);
            }
        });
    }

    private void planUpdateConfirmLayout() {
        String phone = viewModel.getPhoneLiveData().getValue();
        String password = viewModel.getPasswordLiveData().getValue();

        // The button is blue only when `isValidPhone` accepts the phone and the password is
        // non-empty; otherwise it uses the lighter `blue_custom4`.
        boolean formValid = LoginHelper.isValidPhone(phone) && LoginHelper.isNotEmpty(password);
        int bgColor = formValid ? R.color.custom_blue : R.color.blue_custom4;
        // The color goes in the second styler argument, where the input-field borders pass null
        // and use the third.
        new ViewBackgroundStyler(confirm_layout, ContextCompat.getColor(getContext(), bgColor), null).apply();
    }
}
