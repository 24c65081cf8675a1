/*
 * Shows a full-screen dialog where the user types a six-digit payment password on a custom number
 * pad and then submits it. The PaymentParam from the arguments is handed to PayPswInputVM, and the
 * screen redraws itself from the VM's LiveData: typed password, loading flag, a boolean toggled by
 * the agreement text, and submit results. The generated binding fills the view fields and click
 * handlers before onViewCreated starts observing. A result status tells the dialog to show a
 * toast, report success to a parent fragment or activity, or hand off to a phone-number validation
 * dialog.
 */
package com.elvelin.framework.pay.offline;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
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
import com.elvelin.framework.order_new.cashier_v5.ValidateWhetherOwnPhoneNoDialog;
import com.elvelin.framework.order_new.cashier_v5.ValidateWhetherOwnPhoneNoVM;
import com.elvelin.framework.pay.pay_psw.ResetPayPasswordActivity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PayPswInputDialogFragment extends DialogFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Implemented by the parent fragment or host activity, found in onAttach; it gets the VM's
     * PaymentParam once the VM reports status 4.
     */
    public interface OnPaySuccessListener {
        void onYNHPaySuccess(PayPswInputVM.PaymentParam param);
    }


    PayPswInputVM payPswInputVM;
    /**
     * Stays null when neither the parent fragment nor the activity implements
     * OnPaySuccessListener; a success then only closes the dialog.
     */
    OnPaySuccessListener listener;
    public String tag = getClass().getName();

    /**
     * The param is stored as a Serializable under "paymentParam", which is the key onViewCreated
     * reads back, so it survives fragment recreation.
     */
    public static PayPswInputDialogFragment newInstance(PayPswInputVM.PaymentParam param) {
        Bundle args = new Bundle();
        args.putSerializable("paymentParam", param);
        PayPswInputDialogFragment fragment = new PayPswInputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PayPswInputDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_input_pay_psw, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity's content view sets the size, so the dialog window covers the whole content
        // area rather than the default dialog size.
        View content = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = content.getWidth();
        layoutParams.height = content.getHeight();
        window.setAttributes(layoutParams);
        // A transparent window background lets the layout draw its own panel and dimmed area.
        window.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The VM is scoped to this fragment, so it and its LiveData survive configuration changes
        // but not dismissal.
        payPswInputVM = ViewModelProviders.of(this).get(PayPswInputVM.class);
        // A missing param leaves stageType at 0, so the title becomes the plain prompt, the amount
        // is never set, and the agreement line is hidden.
        PayPswInputVM.PaymentParam paymentParam = getArguments() != null ? (PayPswInputVM.PaymentParam) getArguments().getSerializable("paymentParam") : null;
        payPswInputVM.setPaymentParam(paymentParam);
        int stageType = 0;
        if (paymentParam != null) stageType = paymentParam.stageType;
        StringBuilder builder = new StringBuilder("请输入");
        if (paymentParam != null) {
            builder.append(stageType == 1 ? "由你花-安逸花" : "由你花");
            SpannableString amount = new SpannableString("¥" + NumberFormatUtils.formatMoney(paymentParam.amount));
            // Only index 0 to 1, the currency sign, is drawn at 15dp; the formatted number keeps
            // the view's own text size.
            amount.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            PayPswInputDialogFragment.this.amount.setText(amount);
        }
        builder.append("支付密码");
        title.setText(builder);
        // Only stage 3 shows the agreement line, and only stage 3 requires it before paying.
        if (stageType == 3) {
            agree.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("已阅读并同意《购买协议》");
            // The first 6 characters are the "read and agree" prefix; tapping them flips the VM's
            // pswVisible flag, which this screen treats as the agreement checkbox state.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    payPswInputVM.togglePswVisible();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xff666666);
                }
            }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Characters 6 to 12 are the bracketed contract title (12 characters in all) and open
            // it in WebViewActivity.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    getContext().startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "https://mall.example/h5/contract/ynh_blackdiamond_contract.html"));
                }
            }, 6, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpans would never receive taps.
            agree.setMovementMethod(LinkMovementMethod.getInstance());
            agree.setText(spannableString);
        } else {
            agree.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the layout space; the reset link is hidden when there
        // is no param or the stage is 1.
        reset.setVisibility(paymentParam == null || paymentParam.stageType == 1 ? View.INVISIBLE : View.VISIBLE);

        // Swaps the agreement icon between two drawables whenever the flag changes; null counts as
        // unchecked.
        payPswInputVM.getPswVisible().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateAgreeIcon((Boolean) o);
            }

            public void updateAgreeIcon(@Nullable Boolean isVisible) {
                agree.setCompoundDrawablesRelativeWithIntrinsicBounds(isVisible != null && isVisible ? R.drawable.closehuabeiz : R.drawable.closehuabei10, 0, 0, 0);
            }
        });
        payPswInputVM.getPsw().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateDots((String) o);
            }

            // Shows one dot per typed digit in the six boxes, so a 3-character password fills tv1
            // to tv3 and clears tv4 to tv6.
            public void updateDots(@Nullable String pwdStr) {
                int size = pwdStr == null ? 0 : pwdStr.length();

                tv1.setText(size > 0 ? "·" : null);
                tv2.setText(size > 1 ? "·" : null);
                tv3.setText(size > 2 ? "·" : null);
                tv4.setText(size > 3 ? "·" : null);
                tv5.setText(size > 4 ? "·" : null);
                tv6.setText(size > 5 ? "·" : null);
            }
        });

        // A final copy is needed because the anonymous OnChanged3 below reads the stage.
        final int stage = stageType;
        // Runs again whenever any of the password, loading or agreement LiveData changes, so the
        // button always reflects all three.
        LD.observeTriple(payPswInputVM.getPsw(), payPswInputVM.getLoading(), payPswInputVM.getPswVisible(), this, new LD.OnChanged3() {
            public int blueColor = ContextCompat.getColor(getContext(), R.color.blue_custom10);
            int grayColor = ContextCompat.getColor(getContext(), R.color.gray_custom);

            @Override
            public void onChanged(@Nullable Object o, @Nullable Object o1, @Nullable Object o2) {
                updateConfirmButton((String) o, (Boolean) o1, (Boolean) o2);
            }

            public void updateConfirmButton(@Nullable String psw, @Nullable Boolean isLoading, @Nullable Boolean isAgree) {
                int size = psw == null ? 0 : psw.length();
                boolean loading = isLoading != null && isLoading;
                boolean agree = isAgree != null && isAgree;

                confirm.setText(loading ? "处理中" : "付款");

                GradientDrawable background;
                // The GradientDrawable is created once and reused on later updates, so only its
                // colors and radius change.
                if (confirm.getBackground() instanceof GradientDrawable) {
                    background = (GradientDrawable) confirm.getBackground();
                } else {
                    background = new GradientDrawable();
                    background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    confirm.setBackground(background);
                }
                // Gray when fewer than 6 digits, while loading, or stage 3 without agreement; for
                // example stage 3, 6 digits, not loading, unchecked gives gray. Otherwise stage 1
                // gets a fixed two-color gradient and every other stage gets solid blue.
                int[] colors = size < 6 || loading || (stage == 3 && !agree) ? new int[]{grayColor, grayColor} : stage == 1 ? new int[]{0xFFD5A971, 0xFFEDD1A5} : new int[]{blueColor, blueColor};
                background.setColors(colors);
                // Half the layout height as the radius rounds the ends into a pill shape; this
                // assumes the height is a fixed pixel size.
                background.setCornerRadius(confirm.getLayoutParams().height / 2);
            }
        });

        // The keyboard stops at PASSWORD_LENGTH digits, matching the six dot boxes and the size
        // check on the button.
        inputer.setMaxLenth(PASSWORD_LENGTH);
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String content) {
                payPswInputVM.setPsw(content);
            }
        });

        // ViewState.status picks the reaction; statuses other than 2, 4 and 10, and null states,
        // are ignored.
        payPswInputVM.getResults().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateState((ViewState) o);
            }

            @SuppressWarnings("ConstantConditions")
            public void updateState(@Nullable ViewState state) {
                if (state == null) return;
                switch (state.status) {
                    case 2: {
                        // The message may come as a string resource id or as literal text.
                        if (state.data instanceof Integer)
                            ToastUtil.showToastRes((Integer) state.data);
                        else if (state.data instanceof String)
                            ToastUtil.showToast((String) state.data);
                        break;
                    }
                    case 4: {
                        // The listener is notified before dismiss so it still gets the VM's param.
                        if (listener != null) listener.onYNHPaySuccess(payPswInputVM.getPaymentParam());
                        PayPswInputDialogFragment.this.dismiss();
                        break;
                    }
                    case 10://需验证是否本人手机号
                    {
                        // state.data is expected to be a String here and is passed with the param
                        // to the validation dialog, which takes over the flow.
                        ValidateWhetherOwnPhoneNoDialog.newInstance(new ValidateWhetherOwnPhoneNoVM.PaymentData(payPswInputVM.getPaymentParam(), (String) state.data))
                                .show(getActivity().getSupportFragmentManager(), ValidateWhetherOwnPhoneNoDialog.class.getName());
                        PayPswInputDialogFragment.this.dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.reset)
    public void reset() {
        // Opens the reset screen and closes this dialog, so the password has to be entered again
        // afterwards.
        startActivity(new Intent(getContext(), ResetPayPasswordActivity.class));
        dismiss();
    }

    /**
     * Both permission callbacks only log the request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.info(tag, "onPermissionsGranted: " + requestCode);
    }

    private void initBqsDFSDK() {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.info(tag, "onPermissionsDenied: " + requestCode);
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // The confirm button is not disabled while it is gray, so this repeats the stage 3
        // agreement check and shows a toast instead of submitting.
        if (payPswInputVM.getPaymentParam() != null && payPswInputVM.getPaymentParam().stageType == 3) {
            Boolean isAgree = payPswInputVM.getPswVisible().getValue();
            if (isAgree == null || !isAgree) {
                ToastUtil.showToast("未勾选\"已阅读并同意《购买协议》\"");
                return;
            }
        }
        // The VM submits the password it already holds from setPsw.
        payPswInputVM.submitPsw(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes priority over the activity when both implement the listener.
        if (getParentFragment() instanceof OnPaySuccessListener) {
            listener = (OnPaySuccessListener) getParentFragment();
        } else if (getActivity() instanceof OnPaySuccessListener) {
            listener = (OnPaySuccessListener) getActivity();
        }
    }

    /**
     * The title id comes from the support library's R, not the app's R.
     */
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.inputer)
    NumIputKeyBoard inputer;
    @BindView(R.id.textView1)
    TextView tv1;
    @BindView(R.id.textView2)
    TextView tv2;
    @BindView(R.id.textView3)
    TextView tv3;
    @BindView(R.id.textView4)
    TextView tv4;
    @BindView(R.id.textView5)
    TextView tv5;
    @BindView(R.id.textView6)
    TextView tv6;
    @BindView(R.id.agree)
    TextView agree;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.confirm)
    TextView confirm;
    /**
     * Must stay at 6 to match the six dot views.
     */
    public final int PASSWORD_LENGTH = 6;
}
