/*
 * Screen for the two-step payment-password reset, with its form state held in ResetPayPasswordVM.
 * Edits flow into the view model through text watchers, and view-model values flow back through
 * observers that skip equal values so the two directions don't echo. Get-code and confirm clicks
 * go to the view model, which answers with result events. An Integer 1 in a status-4 event opens
 * the set-password dialog, whose callback submits the new password. An Integer 2 opens the success
 * screen and closes this one.
 */
package com.elvelin.framework.pay.pay_psw;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.orange_stage.bind_bank_card.SetPayPasswordDialog;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class ResetPayPasswordActivity extends SuperActivity implements SetPayPasswordDialog.OnSetPasswordListener{
    @BindView(R.id.name) TextView name;
    @BindView(R.id.id) TextView id;
    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.info) TextView info;

    @BindView(R.id.code) EditText code;
    @BindView(R.id.get_code) TextView get_code;

    @BindView(R.id.confirm) TextView confirm;

    ResetPayPasswordVM vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_reset_pay_password);
        ButterKnife.bind(this);

        // ViewModelProviders scopes the view model to this activity, so the form state and the
        // running countdown outlive a configuration change.
        vm = ViewModelProviders.of(this).get(ResetPayPasswordVM.class);
        // Colors must be set before initView, because initView paints the confirm background with
        // the secondary color.
        vm.setPrimaryColor(ContextCompat.getColor(this, R.color.blue_custom10));
        vm.setSecondaryColor(ContextCompat.getColor(this, R.color.gray_custom));

        initView();
        vm.getNameLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                apply(s);
            }

            public void apply(@Nullable String value) {
                // Writing the same text again would re-fire the watcher from initView, so
                // unchanged values are skipped.
                if (!StringUtils.equalsNullSafe(value, name.getText().toString())) {
                    name.setText(value);
                }
            }
        });

        vm.getIdLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                apply(s);
            }

            public void apply(@Nullable String value) {
                if (!StringUtils.equalsNullSafe(value, id.getText().toString())) {
                    id.setText(value);
                }
            }
        });

        vm.getPhoneLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                apply(s);
            }

            public void apply(String value) {
                // The phone number is only displayed, in formatted form, and has no watcher, so it
                // is set without an equality check.
                phone.setText(LoginHelper.formatPhone(value, true));
            }
        });

        vm.getInfoLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                apply(s);
            }

            public void apply(@Nullable String value) {
                info.setText(value);
            }
        });

        // The tick value from the view model's timer is only a once-per-second trigger; the label
        // is recomputed from the last send time.
        vm.getCountdownLiveData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                apply(aLong);
            }

            public void apply(@Nullable Long value) {
                Long lastSendTime = vm.getLastSendTime().getValue();
                if (lastSendTime == null) {
                    lastSendTime = 0L;
                }
                long now = System.currentTimeMillis();
                // For example, a code sent 15,000 ms ago leaves 45,000 ms, shown as 45. A null
                // send time counts as 0, which makes the result far below zero, so the default
                // label is shown.
                final long remainTime = 60 * 1000 - (now - lastSendTime);
                if (remainTime < 0) {
                    get_code.setText("获取验证码");
                    get_code.setTextColor(vm.getPrimaryColor());
                } else {
                    get_code.setText("重新获取（" + (remainTime / 1000) + "）");
                    get_code.setTextColor(vm.getSecondaryColor());
                }
            }
        });

        vm.getCodeLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                apply(s);
            }

            public void apply(String value) {
                if (!StringUtils.equalsNullSafe(value, code.getText().toString())) {
                    code.setText(value);
                }
            }
        });

        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                apply(viewState);
            }

            private void apply(@Nullable ViewState state) {
                // A null state carries nothing to act on.
                if (state == null) return;
                // status 4 carries the finished step, status 2 a message to show
                if (state.status == 4) {
                    if (state.data instanceof Integer) {
                        int step = (Integer) (state.data);
                        // Step 1 means the SMS code was accepted, so the new password is asked
                        // for. Step 2 means the password was accepted, and finish() keeps Back
                        // from returning to this form.
                        if (step == 1) {
                            setPassword();
                        } else if (step == 2) {
                            startActivity(new Intent(ResetPayPasswordActivity.this, ResetPayPasswordSuccessActivity.class));
                            finish();
                        }
                    }
                } else if (state.status == 2) {
                    if (state.data instanceof Integer) {
                        // An Integer payload is treated as a string resource id, a String payload
                        // as the literal message.
                        ToastUtil.showToastRes((Integer) state.data);
                    } else if (state.data instanceof String) {
                        ToastUtil.showToast((String) state.data);
                    }
                }
            }
        });

        vm.createConfirmEnabledData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                apply(aBoolean);
            }

            void apply(@Nullable Boolean value) {
                // SRC mode replaces the drawable's color outright, so the button shows the primary
                // color when every field is filled and the secondary color otherwise. Only the
                // look changes; the click still reaches submitInfo, which runs its own validation.
                confirm.getBackground().setColorFilter(value != null && value ? vm.getPrimaryColor() : vm.getSecondaryColor(), PorterDuff.Mode.SRC);
            }
        });

    }

    /**
     * Installs the watchers that copy name, id and code edits into the view model, then builds the
     * confirm background. It relies on vm and its colors already being set.
     */
    public void initView() {
        name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vm.setName(editable.toString());
            }
        });
        id.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vm.setId(editable.toString());
            }
        });
        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vm.setCode(editable.toString());
            }
        });

        GradientDrawable confirmBackground = new GradientDrawable();
        // A radius of half the declared height turns the short ends into semicircles. The division
        // is integer division.
        confirmBackground.setCornerRadius(confirm.getLayoutParams().height / 2);
        confirmBackground.setColor(vm.getSecondaryColor());
        confirm.setBackground(confirmBackground);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.get_code)
    public void get_code() {
        // The view model checks the loading state, the inputs and the 60-second cooldown before
        // anything is sent.
        vm.sendResetCode();
    }

    /**
     * A new dialog is created on each call and tagged with the dialog's class name.
     */
    public void setPassword() {
        SetPayPasswordDialog dialog = new SetPayPasswordDialog();
        dialog.show(getSupportFragmentManager(), SetPayPasswordDialog.class.getSimpleName());
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        vm.submitInfo();
    }

    @Override
    public boolean onSetPassword(final SetPayPasswordDialog dialog, final String password) {
        // The loading observer is tied to the dialog's lifecycle, so it stops once the dialog is
        // destroyed. The dialog shows a spinner only while loading is exactly true.
        vm.submitPayPassword(password);
        vm.getLoadingLiveData().observe(dialog, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                apply(aBoolean);
            }

            public void apply(@Nullable Boolean value) {
                dialog.setLoading(value != null && value);
            }
        });
        return false;
    }
}
