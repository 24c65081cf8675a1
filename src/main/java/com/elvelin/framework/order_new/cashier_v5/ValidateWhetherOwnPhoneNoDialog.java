/*
 * A full-window dialog that asks for a four-digit SMS code before a payment is submitted. It reads
 * PaymentData from its arguments into ValidateWhetherOwnPhoneNoVM, then renders that view model.
 * Typed digits show as dots. The resend label counts down from the last send time on each tick of
 * the app-wide countdown. The confirm button turns blue only for a full code while nothing is
 * loading. Clicks go to the view model's sendVerifyCode and submitPayment. A status 2 result shows
 * a toast, and a status 4 result notifies the listener found in onAttach and dismisses the dialog.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.elvelin.framework.pay.offline.PayPswInputDialogFragment;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

/**
 * 验证是否自己的手机号, 确定付款
 */
public class ValidateWhetherOwnPhoneNoDialog extends DialogFragment {
    /**
     * Stores the payment data in the fragment arguments under "paymentData", where onViewCreated
     * reads it back.
     */
    public static ValidateWhetherOwnPhoneNoDialog newInstance(ValidateWhetherOwnPhoneNoVM.PaymentData paymentData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentData", paymentData);
        ValidateWhetherOwnPhoneNoDialog dialog = new ValidateWhetherOwnPhoneNoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.textView1)
    TextView tv1;
    @BindView(R.id.textView2)
    TextView tv2;
    @BindView(R.id.textView3)
    TextView tv3;
    @BindView(R.id.textView4)
    TextView tv4;

    /**
     * Sets how many digits the confirm button needs to turn blue. The keyboard's maximum is set
     * separately with the literal 4, so the two must be kept equal.
     */
    public final int CODE_LENGTH = 4;
    @BindView(R.id.get_code)
    TextView get_code;
    @BindView(R.id.confirm)
    TextView confirm;

    @BindView(R.id.inputer)
    NumIputKeyBoard inputer;

    ValidateWhetherOwnPhoneNoVM vm;

    /**
     * Stays null when neither the parent fragment nor the activity implements the interface; a
     * successful payment then only dismisses the dialog.
     */
    PayPswInputDialogFragment.OnPaySuccessListener listener;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_validate_whether_own_phone_no, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 窗体全屏
        View decorView = getActivity().getWindow().getDecorView();
        // The dialog window is sized to the host activity's content view so that it covers the
        // whole screen area.
        View contentView = decorView.findViewById(android.R.id.content);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = contentView.getWidth();
        attr.height = contentView.getHeight();
        // Applying a transparent window background next lets the inflated layout supply everything
        // visible.
        window.setAttributes(attr);

        // 窗体背景色完全透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFF0F0F0);
        // The resend-code view gets a light grey fill with 2dp corners.
        drawable.setCornerRadius(AppUtils2.dpToPx(getContext(), 2.0F));
        get_code.setBackground(drawable);

        vm = ViewModelProviders.of(this).get(ValidateWhetherOwnPhoneNoVM.class);

        // Missing arguments pass null payment data to the view model.
        ValidateWhetherOwnPhoneNoVM.PaymentData paymentData = getArguments() == null ? null : (ValidateWhetherOwnPhoneNoVM.PaymentData) getArguments().getSerializable("paymentData");
        vm.setPaymentData(paymentData);

        vm.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                showInfo(message);
            }

            public void showInfo(@android.support.annotation.Nullable String message) {
                ValidateWhetherOwnPhoneNoDialog.this.info.setText(message);
            }
        });

        vm.getInputCode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String code) {
                showCodeDigits(code);
            }

            public void showCodeDigits(@android.support.annotation.Nullable String code) {
                // One dot per typed digit, up to four places; a null code clears all four.
                int len = code == null ? 0 : code.length();
                ValidateWhetherOwnPhoneNoDialog.this.tv1.setText(len > 0 ? "·" : null);
                ValidateWhetherOwnPhoneNoDialog.this.tv2.setText(len > 1 ? "·" : null);
                ValidateWhetherOwnPhoneNoDialog.this.tv3.setText(len > 2 ? "·" : null);
                ValidateWhetherOwnPhoneNoDialog.this.tv4.setText(len > 3 ? "·" : null);
            }
        });

        // 刷新倒数时间 - 全局
        MaisidiApplication.getGlobalData().getCountdown().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long milliseconds) {
                updateCountdown(milliseconds);
            }

            // The tick value itself is ignored; each tick recomputes from the view model's last
            // send time. For a send 15000ms ago it shows (60000 - 15000) / 1000 = "45s". After
            // more than 60000ms it shows "重试". A null send time counts as 0, so the label shows
            // retry at once.
            public void updateCountdown(@android.support.annotation.Nullable Long milliseconds) {
                Long lastSendTime = vm.getLastSendTime().getValue();
                lastSendTime = lastSendTime == null ? 0 : lastSendTime;
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastSendTime > 60 * 1000) {
                    ValidateWhetherOwnPhoneNoDialog.this.get_code.setText("重试");
                } else {
                    ValidateWhetherOwnPhoneNoDialog.this.get_code.setText(((60 * 1000) - (nowTime - lastSendTime)) / 1000 + "s");
                }
            }
        });


        LD.observeDouble(vm.getInputCode(), vm.getLoading(), this, new LD.OnChanged2<String, Boolean>() {
            // Both colors are resolved once, when the observer is created in onViewCreated.
            int confirmColor = ContextCompat.getColor(getContext(), R.color.blue_custom10);
            int grayColor = ContextCompat.getColor(getContext(), R.color.gray_custom);

            @Override
            public void onChanged(@android.support.annotation.Nullable String code, @android.support.annotation.Nullable Boolean isLoading) {
                updateConfirm(code, isLoading);
            }

            public void updateConfirm(@android.support.annotation.Nullable String code, @android.support.annotation.Nullable Boolean isLoading) {
                int len = code == null ? 0 : code.length();
                boolean isLoadingAlias = isLoading != null && isLoading;

                ValidateWhetherOwnPhoneNoDialog.this.confirm.setText(isLoadingAlias ? "处理中" : "付款");

                GradientDrawable drawable;
                // Reuses the button's GradientDrawable after the first call. The first call
                // replaces the layout background with a new left-to-right gradient.
                if (ValidateWhetherOwnPhoneNoDialog.this.confirm.getBackground() instanceof GradientDrawable) {
                    drawable = (GradientDrawable) ValidateWhetherOwnPhoneNoDialog.this.confirm.getBackground();
                } else {
                    drawable = new GradientDrawable();
                    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    ValidateWhetherOwnPhoneNoDialog.this.confirm.setBackground(drawable);
                }

                // Two equal colors give a solid fill. Blue needs at least CODE_LENGTH digits and
                // no load in progress; otherwise the fill is grey. Only the look changes, because
                // confirm() still forwards every click to the view model.
                drawable.setColors(len >= CODE_LENGTH && !isLoadingAlias ? new int[]{confirmColor, confirmColor} : new int[]{grayColor, grayColor});

                // Corners are half the fixed layout height, giving rounded ends.
                drawable.setCornerRadius(ValidateWhetherOwnPhoneNoDialog.this.confirm.getLayoutParams().height / 2);
            }
        });

        inputer.setMaxLenth(4);
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String code) {
                // Each keyboard change replaces the view model's code, which in turn drives the
                // dots and the confirm button.
                vm.setInputCode(code);
            }
        });

        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                onViewState(viewState);
            }

            public void onViewState(@Nullable ViewState viewState) {
                if (viewState != null) {
                    // Status 2 carries either a string resource id or ready text for the toast.
                    if (viewState.status == 2) {
                        if (viewState.data instanceof Integer) {
                            ToastUtil.showToastRes((int) viewState.data);
                        } else if (viewState.data instanceof String) {
                            ToastUtil.showToast((String) viewState.data);
                        }
                    } else if (viewState.status == 4) {
                        if (ValidateWhetherOwnPhoneNoDialog.this.listener != null) {
                            // Hands the payment parameters of the current payment data to the
                            // listener before the dialog is dismissed.
                            ValidateWhetherOwnPhoneNoDialog.this.listener.onYNHPaySuccess(vm.getPaymentData().paymentParam);
                        }
                        ValidateWhetherOwnPhoneNoDialog.this.dismiss();
                    }
                }
            }
        });
    }

    @OnClick(R.id.get_code)
    public void get_code() {
        vm.sendVerifyCode();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        vm.submitPayment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment that implements the listener is preferred over the hosting activity.
        if (getParentFragment() instanceof PayPswInputDialogFragment.OnPaySuccessListener) {
            listener = (PayPswInputDialogFragment.OnPaySuccessListener) this.getParentFragment();
        } else if (getActivity() instanceof PayPswInputDialogFragment.OnPaySuccessListener) {
            listener = (PayPswInputDialogFragment.OnPaySuccessListener) getActivity();
        }
    }
}
