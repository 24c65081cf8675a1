/*
 * Screen that lets a user set a first password, change it using the old one, or reset it with a
 * phone number and verification code. The static start methods put mode flags or a phone into the
 * launching Intent, and onCreate builds a ModifyPasswordViewModel from them. onCreate then shapes
 * the layout for the mode and subscribes to the view model's LiveData, so the fields, eye icons,
 * countdown label, loading state and messages are all redrawn from it. Input flows the other way:
 * text watchers push every edit into the view model, and click handlers forward to its actions.
 * When the view model reports the password changed, the screen may store a digest of the new
 * password, returns RESULT_OK and finishes.
 */
package com.elvelin.framework.login2.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.login2.repo.LoginRepositoryProvider;
import com.elvelin.framework.login2.util.Actions;
import com.elvelin.framework.login2.util.ConfirmDialogShower;
import com.elvelin.framework.login2.util.LoginDialogs;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.ModifyPasswordViewModel;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shopping_new.util.LiveDataMerger;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class ModifyPasswordActivity extends SuperActivity {

    /**
     * Intent extra keys read in onCreate and handed to the view model factory. INIT_MODE and
     * OLD_PSW_MODE are booleans that default to false when absent; PHONE is a string that is null
     * when absent.
     */
    public static final String INIT_MODE = "initMode";
    public static final String OLD_PSW_MODE = "oldPswMode";
    public static final String PHONE = "phone";

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.clearphone)
    View clearphone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.clearcode)
    View clearcode;
    @BindView(R.id.get_code)
    TextView get_code;
    @BindView(R.id.help)
    View help;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.clearpwd)
    View clearpwd;
    @BindView(R.id.view_password)
    ImageView view_password;
    @BindView(R.id.password1)
    EditText password1;
    @BindView(R.id.clearpwd1)
    View clearpwd1;
    @BindView(R.id.view_password1)
    ImageView view_password1;
    @BindView(R.id.password2)
    EditText password2;
    @BindView(R.id.clearpwd2)
    View clearpwd2;
    @BindView(R.id.view_password2)
    ImageView view_password2;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.phone_layout)
    View phone_layout;
    @BindView(R.id.confirm_layout)
    View confirm_layout;
    @BindView(R.id.codeLayout)
    View codeLayout;
    @BindView(R.id.password_layout)
    View password_layout;
    @BindView(R.id.password1_layout)
    View password1_layout;
    @BindView(R.id.password2_layout)
    View password2_layout;
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Assigned in onCreate and read by every observer, watcher and click handler below, so none of
     * them may run before onCreate sets it.
     */
    public ModifyPasswordViewModel viewModel;

    /**
     * 进入无密码模式
     */
    public static void startWithInitMode(Fragment fragment, int requestCode) {
        // Uses the Fragment's context and starts for result through the Fragment, so the result is
        // delivered to that Fragment's onActivityResult. Only INIT_MODE is set; OLD_PSW_MODE and
        // PHONE stay absent.
        Intent intent = new Intent(fragment.getContext(), ModifyPasswordActivity.class);
        intent.putExtra(INIT_MODE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 进入无密码模式
     */
    public static void startWithInitMode(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        intent.putExtra(INIT_MODE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 进入原密码模式
     */
    public static void startWithOldPswMode(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ModifyPasswordActivity.class);
        // Sets only OLD_PSW_MODE. Whether the old-password row actually appears is decided in
        // onCreate by the view model's hasPassword, not by this flag directly.
        intent.putExtra(OLD_PSW_MODE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 进入原密码模式
     */
    public static void startWithOldPswMode(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        intent.putExtra(OLD_PSW_MODE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a phone with no mode flag, so both booleans read false in onCreate. If the view model
     * then reports an initial phone, the phone field is disabled and its edits are not synced.
     */
    public static void startWithPhoneMode(Activity activity, int requestCode, String initialPhone) {
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        intent.putExtra(PHONE, initialPhone);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithPhoneMode(Fragment fragment, int requestCode, String initialPhone) {
        Intent intent = new Intent(fragment.getContext(), ModifyPasswordActivity.class);
        intent.putExtra(PHONE, initialPhone);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_modify_password);
        // The @BindView fields stay null until this bind, so it must come before planUpdateBg and
        // the mode setup that touch them.
        ButterKnife.bind(this);

        // Paints each input frame once in its focused or unfocused colour. Later repaints come
        // from the focus listeners in addListener; the phone frame is painted by the phone
        // observer instead.
        planUpdateBg(codeLayout, code);
        planUpdateBg(password_layout, password);
        planUpdateBg(password1_layout, password1);
        planUpdateBg(password2_layout, password2);

        // Registering the watchers in a posted runnable delays them until the current main-thread
        // task finishes. Text written into the fields during that task therefore does not reach
        // the watchers and is not sent back to the view model.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                addListener();
            }
        });

        // ViewModelProviders hands back the existing instance after a configuration change, so the
        // factory and its extras only take effect when the view model is first created.
        viewModel = ViewModelProviders
                .of(ModifyPasswordActivity.this, new ModifyPasswordViewModel.ModifyPasswordViewModelFactory(
                        getApplication(),
                        LoginRepositoryProvider.getInstance(),
                        getIntent().getBooleanExtra(INIT_MODE, false),
                        getIntent().getBooleanExtra(OLD_PSW_MODE, false),
                        getIntent().getStringExtra(PHONE)
                ))
                .get(ModifyPasswordViewModel.class);

        // Three layouts follow. With no password, only the two new-password rows stay. Otherwise a
        // user with a password sees the old-password row, and one without sees the phone, code and
        // help rows. Worked case: noPassword false, hasPassword true gives phone GONE, code GONE,
        // old password VISIBLE, help GONE.
        final boolean noPassword = viewModel.isNoPassword();
        if (noPassword) {
            title.setText("设置密码");
            password1.setHint("请输入密码");
            password2.setHint("请再次输入密码");
            // 隐藏不必要的视图
            phone_layout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            password_layout.setVisibility(View.GONE);
            help.setVisibility(View.GONE);
        } else {
            title.setText("修改密码");
            password1.setHint("请输入新密码");
            password2.setHint("请再次输入新密码");
            boolean hasPassword = viewModel.hasPassword();
            phone_layout.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
            codeLayout.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
            password_layout.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
            help.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
            // A phone supplied by the view model cannot be edited; the phone watcher in
            // addListener also skips syncing in that case.
            phone.setEnabled(!viewModel.hasInitialPhone());
        }

        // The message payload is dispatched by its runtime type. Non-empty strings become toasts,
        // a CannotReceiveCodeNode opens the customer-service dialog, and positive integers are
        // shown as string resources.
        viewModel.getMessages().observe(ModifyPasswordActivity.this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object s) {
                if (s instanceof String) {
                    String msg = (String) s;
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                        return;
                    }
                }

                if (s instanceof NodeFactory.CannotReceiveCodeNode) {
                    ConfirmDialogShower.show(
                            ModifyPasswordActivity.this,
                            LoginDialogs.customerServiceDialog(new Actions.ACTION_CONTACT_CUSTOMER_SERVICE() {
                                @Override
                                public void onAction() {
                                    // Dials a fixed number through CommonUtils using the
                                    // application context.
                                    CommonUtils.dialPhone(getApplicationContext(), "000-00000000");
                                }
                            })
                    );
                    return;
                }

                // Integers are treated as string resource ids. Zero or negative values are
                // dropped, as are empty strings and payloads of any other type.
                if (s instanceof Integer) {
                    int id = (int) s;
                    if (id > 0) {
                        ToastUtil.showToastRes(id);
                        return;
                    }
                }
            }
        });

        viewModel.getPhone().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(Object phone) {
                updatePhone((String) phone);
            }

            public void updatePhone(String phone) {
                // The field is rewritten only when the formatted value differs from what it
                // already holds. This keeps setText from re-firing the phone watcher with a value
                // it already has, and the cursor is moved to the end only when the text really
                // changed.
                String formatted = LoginHelper.formatPhone(phone, viewModel.hasInitialPhone());
                if (!StringUtils.equalsNullSafe(formatted, ModifyPasswordActivity.this.phone.getText().toString())) {
                    ModifyPasswordActivity.this.phone.setText(formatted);
                    ModifyPasswordActivity.this.phone.setSelection(ModifyPasswordActivity.this.phone.getText().toString().length());
                }

                // The frame colour depends on the new value's length. The clear button shows only
                // for an editable, non-empty phone and is otherwise INVISIBLE, so it still takes
                // up its space.
                planPhoneBg();
                // clearphone 按钮使能
                clearphone.setVisibility((!viewModel.hasInitialPhone() && !TextUtils.isEmpty(formatted)) ? View.VISIBLE : View.INVISIBLE);
            }
        });

        viewModel.getCountdownTick().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object time) {
                updateCountdown((Long) time);
            }

            public void updateCountdown(@Nullable Long time) {
                // A null last-send time counts as 0, so the interval is huge and the label shows
                // the plain "get code" text in blue.
                long lastCodeTime = viewModel.getLastCodeTime().getValue() == null ? 0 : viewModel.getLastCodeTime().getValue();
                final long now = System.currentTimeMillis();
                long interval = now - lastCodeTime;
                // Worked case: the code was sent 15000 ms ago, so t = 60000 - 15000 = 45000 and
                // the label reads 45 seconds in black. At exactly 60000 ms the else branch still
                // runs and shows 0.
                if (interval > 60 * 1000) {
                    get_code.setText("获取验证码");
                    get_code.setTextColor(ContextCompat.getColor(ModifyPasswordActivity.this, R.color.custom_blue));
                } else {
                    long t = 60 * 1000 - interval;
                    get_code.setText("重新获取（" + (t / 1000) + "）");
                    get_code.setTextColor(ContextCompat.getColor(ModifyPasswordActivity.this, R.color.black_custom2));
                }
            }
        });

        viewModel.getVerificationCode().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(Object code) {
                updateCode((String) code);
            }

            public void updateCode(String code) {
                // Same equality guard as the phone field, so an unchanged value never goes back
                // through setText and the code watcher.
                if (!StringUtils.equalsNullSafe(code, ModifyPasswordActivity.this.code.getText().toString())) {
                    ModifyPasswordActivity.this.code.setText(code);
                }
                // Hides the clear button on every update; no code in this class makes it visible.
                clearcode.setVisibility(View.INVISIBLE);
            }
        });

        viewModel.getOldPassword().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(Object s) {
                updatePassword((String) s);
            }

            public void updatePassword(String s) {
                if (!StringUtils.equalsNullSafe(s, ModifyPasswordActivity.this.password.getText().toString())) {
                    ModifyPasswordActivity.this.password.setText(s);
                }
                // The same guard-then-hide pattern is repeated for the old, new and confirm
                // password fields below.
                clearpwd.setVisibility(View.INVISIBLE);
            }
        });

        viewModel.getNewPassword().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(Object s) {
                updatePassword1((String) s);
            }

            public void updatePassword1(String s) {
                if (!StringUtils.equalsNullSafe(s, ModifyPasswordActivity.this.password1.getText().toString())) {
                    ModifyPasswordActivity.this.password1.setText(s);
                }
                clearpwd1.setVisibility(View.INVISIBLE);
            }
        });

        viewModel.getConfirmPassword().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(Object s) {
                updatePassword2((String) s);
            }

            public void updatePassword2(String s) {
                if (!StringUtils.equalsNullSafe(s, ModifyPasswordActivity.this.password2.getText().toString())) {
                    ModifyPasswordActivity.this.password2.setText(s);
                }
                clearpwd2.setVisibility(View.INVISIBLE);
            }
        });

        // newPasswordVisible drives the eye icon view_password and the password field, whose text
        // comes from getOldPassword. The click toggles at the end of the class use the same
        // pairing: changePasswordVisibility toggles newPasswordVisible.
        viewModel.getNewPasswordVisible().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object isNewPasswordVisible) {
                updateVisibility((Boolean) isNewPasswordVisible);
            }

            public void updateVisibility(@Nullable Boolean visible) {
                onPasswordVisibilityChanged(visible, view_password, password);
            }
        });

        viewModel.getConfirmPasswordVisible().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object isConfirmPasswordVisible) {
                updateVisibility1((Boolean) isConfirmPasswordVisible);
            }

            public void updateVisibility1(@Nullable Boolean visible) {
                onPasswordVisibilityChanged(visible, view_password1, password1);
            }
        });

        viewModel.getOldPasswordVisible().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object isOldPasswordVisible) {
                updateVisibility2((Boolean) isOldPasswordVisible);
            }

            public void updateVisibility2(@Nullable Boolean visible) {
                onPasswordVisibilityChanged(visible, view_password2, password2);
            }
        });

        // Re-evaluates the confirm button whenever any of the five inputs changes. The callback's
        // arguments are not used; planUpdateConfirmLayout reads the current values straight from
        // the view model.
        LiveDataMerger.observeQuintuple(
                viewModel.getPhone(),
                viewModel.getVerificationCode(),
                viewModel.getOldPassword(),
                viewModel.getNewPassword(),
                viewModel.getConfirmPassword(),
                ModifyPasswordActivity.this,
                new LiveDataMerger.OnChanged5<String, String, String, String, String>() {
                    @Override
                    public void onChanged(@Nullable String phone, @Nullable String code, @Nullable String password, @Nullable String password1, @Nullable String password2) {
                        onAllChanged(phone, code, password, password1, password2);
                    }

                    public void onAllChanged(@Nullable String phone, @Nullable String code, @Nullable String password, @Nullable String password1, @Nullable String password2) {
                        planUpdateConfirmLayout();
                    }
                }
        );

        viewModel.getLoading().observe(ModifyPasswordActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object isLoading) {
                updateLoading((Boolean) isLoading);
            }

            public void updateLoading(@Nullable Boolean is) {
                // A null value counts as not loading.
                boolean loading = is != null && is;
                confirm.setText(loading ? "请稍等..." : "确  定");
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });

        // 监听修改密码完成状态
        viewModel.getPasswordChanged().observe(ModifyPasswordActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPasswordChanged) {
                onPasswordChanged(isPasswordChanged);
            }

            public void onPasswordChanged(@Nullable Boolean isPasswordChanged) {
                // Only a true value completes the screen; null or false leaves it open.
                if (isPasswordChanged != null && isPasswordChanged) {
                    onComplete();
                }
            }
        });
    }

    private void onComplete() {
        // The digest is written only when the app-wide remember-password setting is on. Either way
        // the caller receives RESULT_OK.
        if (MaisidiApplication.getGlobalData().isRememberPassword()) {
            String md5 = "";
            try {
                md5 = AppUtils.md5Hex(viewModel.getNewPassword().getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If md5Hex throws, the empty string set above is stored under "epwd" instead.
            AppPreferences.getInstance().putString("epwd", md5);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void onPasswordVisibilityChanged(@Nullable Boolean visible, ImageView v, EditText e) {
        // A null value is treated as hidden and uses the masking transformation.
        final boolean isV = visible != null && visible;
        v.setImageResource(isV ? R.drawable.biyan1 : R.drawable.biyan);
        e.setTransformationMethod(isV ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        e.setSelection(e.getText().toString().length());
    }

    @OnClick(R.id.back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.clearphone)
    public void clearPhone() {
        // Delegates to the view model's reset; what gets cleared is decided there.
        viewModel.reset();
    }

    @OnClick(R.id.clearcode)
    public void clearcode() {
        viewModel.setVerificationCode("");
    }

    @OnClick(R.id.get_code)
    public void get_code() {
        // Nothing here blocks taps during the countdown; only the label changes.
        viewModel.sendVerificationCode();
    }

    @OnClick(R.id.cannotReceiveCode)
    public void cannotReceiveCode() {
        // Goes through the view model's message stream, so the dialog is opened by the messages
        // observer in onCreate.
        viewModel.postMessage(NodeFactory.createCannotReceiveCode());
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Any exception from submit is printed and swallowed, and the screen stays open with no
        // message.
        try {
            viewModel.submit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.clearpwd)
    public void clearPassword() {
        viewModel.setOldPassword("");
    }

    @OnClick(R.id.clearpwd1)
    public void clearPassword1() {
        viewModel.setNewPassword("");
    }

    @OnClick(R.id.clearpwd2)
    public void clearPassword2() {
        viewModel.setConfirmPassword("");
    }

    @OnClick(R.id.changePasswordVisibility)
    public void changePasswordVisibility() {
        viewModel.toggleNewPasswordVisible();
    }

    @OnClick(R.id.changePassword1Visibility)
    public void changePassword1Visibility() {
        viewModel.toggleConfirmPasswordVisible();
    }

    @OnClick(R.id.changePassword2Visibility)
    public void changePassword2Visibility() {
        viewModel.toggleOldPasswordVisible();
    }

    private void addListener() {
        // EditText Listeners
        phone.addTextChangedListener(new SimpleTextWatcher() {
            // Without an initial phone, every edit is pushed to the view model. Its phone observer
            // may write a formatted value back, and the equality check there stops the loop once
            // both agree.
            @Override
            public void afterTextChanged(Editable s) {
                // 有初始手机号时不同步输入到ViewModel
                if (!viewModel.hasInitialPhone()) {
                    viewModel.setPhone(s.toString());
                }
            }
        });
        // Uses planPhoneBg rather than planUpdateBg, so the red over-length state survives focus
        // changes.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planPhoneBg();
            }
        });

        // The remaining fields follow one pattern: every edit goes to its view model setter, and a
        // focus change repaints only that field's frame in blue or grey.
        password.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setOldPassword(s.toString());
            }
        });
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planUpdateBg(password_layout, password);
            }
        });

        password1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setNewPassword(s.toString());
            }
        });
        password1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planUpdateBg(password1_layout, password1);
            }
        });

        password2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setConfirmPassword(s.toString());
            }
        });
        password2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planUpdateBg(password2_layout, password2);
            }
        });

        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setVerificationCode(s.toString());
            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planUpdateBg(codeLayout, code);
            }
        });
    }

    /**
     * Red wins over focus: a view model phone longer than 11 characters is framed red whether
     * focused or not. Otherwise the frame is blue when focused and grey when not. A null phone,
     * before any input, takes the non-red branch.
     */
    private void planPhoneBg() {
        String phone = viewModel.getPhone().getValue();
        int color;
        if (phone != null && phone.length() > 11) { // 红框
            color = R.color.custom_red;
        } else { // 默认框
            color = this.phone.isFocused() ? R.color.custom_blue : R.color.gray_custom4;
        }
        new ViewBackgroundStyler(phone_layout, null, ContextCompat.getColor(this, color)).apply();
    }

    private void planUpdateBg(View bg, View input) {
        // Only the stroke colour is set here; the fill argument is null. The colour follows the
        // input's focus at the moment of the call.
        int color = ContextCompat.getColor(this, input.isFocused() ? R.color.custom_blue : R.color.gray_custom4);
        new ViewBackgroundStyler(bg, null, color).apply();
    }

    private void planUpdateConfirmLayout() {
        // The new and confirm values must always pass LoginHelper.isValidPassword and be equal
        // (null-safe). Each mode below may add further conditions.
        final String password1 = viewModel.getNewPassword().getValue();
        final String password2 = viewModel.getConfirmPassword().getValue();

        boolean valid = LoginHelper.isValidPassword(password1)
                && StringUtils.equalsNullSafe(password1, password2);

        // With neither no-password nor has-password set, the screen is in phone-plus-code mode and
        // also needs a valid phone and a non-empty code. Worked case: valid matching passwords
        // with an empty code leave the button light. In has-password mode only a non-empty old
        // password is added; no-password mode adds nothing.
        if (!viewModel.isNoPassword() && !viewModel.hasPassword()) {
            // 手机号+验证码模式
            String phone = viewModel.getPhone().getValue();
            valid = valid
                    && LoginHelper.isValidPhone(phone)
                    && LoginHelper.hasContent(viewModel.getVerificationCode().getValue())
            ;
        } else if (!viewModel.isNoPassword() && viewModel.hasPassword()) {
            // 有密码模式
            valid = valid && LoginHelper.isNotEmpty(viewModel.getOldPassword().getValue());
        }

        // Only the background colour signals validity; the confirm button stays clickable and
        // submit runs regardless.
        new ViewBackgroundStyler(confirm_layout, ContextCompat.getColor(this, valid ? R.color.custom_blue : R.color.blue_custom4), null)
                .apply();
    }
}
