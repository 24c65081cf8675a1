/*
 * A dialog docked to the bottom of the screen that shows a payment summary and a grid of
 * instalment choices, then passes the chosen plan to the password dialog. newInstance stores a
 * PaymentInfo in the arguments. onViewCreated binds the views, styles the window, and hands that
 * PaymentInfo to a ConfirmPayVM scoped to this fragment. The ConfirmPayVM observers draw the
 * amount, the stage grid with the confirm button colour, and toast messages. The CodeVM scoped to
 * the activity is used here only to post a null message on dismiss. onYNHPaySuccess opens
 * PayOfflineResultActivity and finishes the host activity.
 */
package com.elvelin.framework.pay.offline;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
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
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.util.List;

public class ConfirmPayDialogFragment extends DialogFragment implements PayPswInputDialogFragment.OnPaySuccessListener {

    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.receiver)
    TextView receiver;
    @BindView(R.id.pay_channel)
    TextView pay_channel;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Created in initView, which runs before the observers below are registered. The stage
     * observer calls adapter.setData, so it relies on this order.
     */
    PayOfflineStageAdapter adapter;
    ConfirmPayVM confirmPayVM;
    /**
     * Taken from the host activity's ViewModelProviders, so it is the same CodeVM instance the
     * activity holds.
     */
    CodeVM vm;

    public static ConfirmPayDialogFragment newInstance(ConfirmPayVM.PaymentInfo paymentInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentInfo", paymentInfo);
        ConfirmPayDialogFragment confirmPayDialogFragment = new ConfirmPayDialogFragment();
        confirmPayDialogFragment.setArguments(bundle);
        return confirmPayDialogFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Relies on vm having been set in onViewCreated. Posting null here resets the shared
        // CodeVM message whenever this dialog closes.
        vm.setMessage((String) null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // initView uses getDialog() and getView(), so it can only run once the view exists. It
        // also creates the adapter that the stage observer needs.
        initView();
        vm = ViewModelProviders.of(this.getActivity()).get(CodeVM.class);
        confirmPayVM = ViewModelProviders.of(this).get(ConfirmPayVM.class);
        // Setting the info fires ConfirmPayVM's own observer, which loads instalment stages when
        // stageType is 2.
        confirmPayVM.setPaymentInfo((ConfirmPayVM.PaymentInfo) getArguments().getSerializable("paymentInfo"));
        confirmPayVM.getPaymentInfo().observe(this, new android.arch.lifecycle.Observer<ConfirmPayVM.PaymentInfo>() {
            @Override
            public void onChanged(@Nullable ConfirmPayVM.PaymentInfo paymentInfo) {
                if (paymentInfo == null) {
                    return;
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatMoneyFromString(paymentInfo.amount));
                String amountStr = ssb.toString();
                int index = amountStr.indexOf(".");
                // Example: for the text "¥12.50" the dot is at index 3, so the span covers indexes
                // 1 to 2, "12". This enlarges the integer part to 30dp while "¥" and ".50" keep
                // the default size. With no dot, the span runs to the end of the text.
                ssb.setSpan(new AbsoluteSizeSpan(30, true), 1, index < 0 ? ssb.length() : index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                amount.setText(ssb);
                receiver.setText(paymentInfo.receiver);
                pay_channel.setText(paymentInfo.payWay);
            }
        });
        confirmPayVM.getStageItems().observe(this, new android.arch.lifecycle.Observer<List<StageItem>>() {
            @Override
            public void onChanged(@Nullable List<StageItem> stageItems) {
                adapter.setData(stageItems);
                // The confirm button turns blue only when some non-null item is checked. The null
                // placeholders from ConfirmPayVM are skipped.
                boolean checked = false;
                if (stageItems != null) {
                    for (StageItem stageItem : stageItems) {
                        if (stageItem == null) {
                            continue;
                        }
                        if (stageItem.checked) {
                            checked = true;
                            break;
                        }
                    }
                }
                GradientDrawable gradientDrawable;
                // Reuses an existing GradientDrawable background so that only its radius and
                // colour change. Otherwise a new drawable replaces the background.
                if (confirm.getBackground() instanceof GradientDrawable) {
                    gradientDrawable = (GradientDrawable) confirm.getBackground();
                } else {
                    gradientDrawable = new GradientDrawable();
                    confirm.setBackground(gradientDrawable);
                }
                // The radius is half the layout-param height, using integer division, which gives
                // rounded ends.
                gradientDrawable.setCornerRadius(confirm.getLayoutParams().height / 2);
                if (checked) {
                    gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.blue_custom10));
                } else {
                    gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.gray_custom));
                }
            }
        });
        confirmPayVM.getResults().observe(this, new android.arch.lifecycle.Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState vs) {
                if (vs == null) {
                    return;
                }
                // Only status 2 is shown. Its data is either a string resource id (Integer) or a
                // message String. Other statuses and data types are ignored.
                if (vs.status == 2) {
                    if (vs.data instanceof Integer) {
                        ToastUtil.showToastRes((Integer) vs.data);
                    } else if (vs.data instanceof String) {
                        ToastUtil.showToast((String) vs.data);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Applied on every resume so the dialog window spans the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void initView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background lets the rounded white PaintDrawable below show its
        // corners.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        PaintDrawable pd = new PaintDrawable(0xFFFFFFFF);
        int cornerRadius = AppUtils2.dpToPx(getContext(), 13.0F);
        // The radii are four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the two top corners are rounded, by 13dp.
        pd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        getView().setBackground(pd);

        adapter = new PayOfflineStageAdapter(new PayOfflineStageAdapter.Listener() {
            @Override
            public void onItemClick(StageItem item) {
                confirmPayVM.selectStage(item);
            }
        });
        // Two columns. Each item gets 5dp on every side, so neighbouring items end up 10dp apart.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int offset = AppUtils2.dpToPx(getContext(), 5.0F);
                outRect.set(offset, offset, offset, offset);
            }
        });
        rv.setAdapter(adapter);
    }

    @OnClick(R.id.back)
    public void back() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        ConfirmPayVM.PaymentInfo paymentInfo = confirmPayVM.getPaymentInfo().getValue();
        if (paymentInfo == null) {
            return;
        }

        // An empty order number, amount, receiver or pay method returns silently. Only a missing
        // stage choice shows a toast.
        if (StringUtils.isEmpty(paymentInfo.orderNO)) {
            return;
        }

        if (StringUtils.isEmpty(paymentInfo.amount)) {
            return;
        }

        if (StringUtils.isEmpty(paymentInfo.receiver)) {
            return;
        }

        if (StringUtils.isEmpty(paymentInfo.payWay)) {
            return;
        }

        StageItem stageItem = confirmPayVM.getSelectedStage();
        if (stageItem == null) {
            ToastUtil.showToast("未选择分期方式");
            return;
        }

        // The password dialog is added to this fragment's child manager, so it belongs to this
        // dialog.
        PayPswInputDialogFragment.newInstance(
                new PayPswInputVM.PaymentParam(
                        paymentInfo.stageType,
                        paymentInfo.orderNO,
                        paymentInfo.amount,
                        stageItem,
                        true,
                        false
                ))
                .show(getChildFragmentManager(), PayPswInputDialogFragment.class.getSimpleName());
    }

    @Override
    public void onYNHPaySuccess(PayPswInputVM.PaymentParam paymentParam) {
        // The result is built from the current PaymentInfo and selected stage, not from the
        // paymentParam argument. The host activity is then finished.
        startActivity(new Intent(getContext(), PayOfflineResultActivity.class).putExtra("paymentParam", new PayOfflineResultActivity.PaymentParam(confirmPayVM.getPaymentInfo().getValue(), confirmPayVM.getSelectedStage())));
        getActivity().finish();
    }
}
