/*
 * Shows the outcome of a combined payment attempt. show() starts it with a PayParam and a
 * PayAndOtherOrderData as intent extras, which onCreate hands to CombinePayResultVM. The screen is
 * redrawn whenever the pay result, order payment data or loading flag changes. It closes with
 * result 1 or 2 from the action buttons, or 3 when a ViewState with status 1 arrives; the close
 * button sets no result.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.order_new.detail.OrderDetailActivity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;

public class CombinePayResultActivity extends SuperActivity {

    /**
     * The extra keys must match the ones onCreate reads back; requestCode identifies the reply in
     * the caller's onActivityResult.
     */
    public static void show(Activity activity, PayParam payParam,
                            PayAndOtherOrderData data, int requestCode) {
        Intent intent = new Intent(activity, CombinePayResultActivity.class);
        intent.putExtra("payParam", payParam)
                .putExtra("payAndOtherOrderData", data);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 返回值1,点击重新付款或继续付款
     * 返回值2,点击查看订单详情或继续购物
     * 返回值3,收到状态为1的结果事件
     */
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.state)
    TextView state;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.total_amount)
    TextView total_amount;
    @BindView(R.id.paying_layout)
    View paying_layout;
    @BindView(R.id.paying_amount)
    TextView paying_amount;
    @BindView(R.id.to_pay_amount)
    TextView to_pay_amount;
    @BindView(R.id.payed_amount)
    TextView payed_amount;
    @BindView(R.id.action1)
    TextView action1;
    @BindView(R.id.action2)
    TextView action2;

    CombinePayResultVM vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_pay_result);
        // Binding must precede initView, which reads the layout params of action1 and action2.
        ButterKnife.bind(this);
        initView();

        vm = ViewModelProviders.of(this).get(CombinePayResultVM.class);
        // Data is loaded before observing, so the first redraw may already see it.
        vm.loadPayData(
                (PayParam) getIntent().getSerializableExtra("payParam"),
                (PayAndOtherOrderData) getIntent().getSerializableExtra("payAndOtherOrderData"));
        // Any of the three values may be null when updateView runs.
        LD.<PayResultData, CombinePayResultVM.OrderPaymentData, Boolean>observeTriple(
                vm.getPayResultLiveData(), vm.getOrderPaymentLiveData(), vm.getLoadingLiveData(),
                this, new LD.OnChanged3<PayResultData, CombinePayResultVM.OrderPaymentData, Boolean>() {
                    @Override
                    public void onChanged(@Nullable PayResultData payResultData,
                                          @Nullable CombinePayResultVM.OrderPaymentData orderPaymentData,
                                          @Nullable Boolean queryLoading) {
                        updateView(payResultData, orderPaymentData, queryLoading);
                    }
                });
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                onViewStateChanged(viewState);
            }

            public void onViewStateChanged(@Nullable ViewState viewState) {
                // Only status 1 ends the screen; every other ViewState is ignored.
                if (viewState != null && viewState.status == 1) {
                    CombinePayResultActivity.this.setResult(3);
                    finish();
                }
            }
        });
    }


    public void initView() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xFF2978CC);
        // Half the layout height gives round ends; for example, a 40px height gives radius 20.
        // This relies on a fixed height in the layout params.
        gd.setCornerRadius(action1.getLayoutParams().height / 2);
        action1.setBackground(gd);

        gd = new GradientDrawable();
        gd.setStroke(AppUtils2.dpToPx(this, 1), 0xFFD9D9D9);
        gd.setCornerRadius(action2.getLayoutParams().height / 2);
        action2.setBackground(gd);
    }


    private void updateView(PayResultData payResultData, CombinePayResultVM.OrderPaymentData orderPaymentData,
                            Boolean queryLoading) {
        // Only the currency sign, character 0 to 1, is sized at 15dip; the amount keeps the view's
        // text size.
        SpannableStringBuilder ssb = new SpannableStringBuilder("¥");
        ssb.append(NumberFormatUtils.formatMoneyFromString(payResultData == null ? null :
                payResultData.currentPayAmount));
        ssb.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amount.setText(ssb);

        // Missing order data is passed to parseBigDecimal as null; only amounts strictly above
        // zero count as to-pay or paying.
        BigDecimal toPayAmount = NumberFormatUtils.parseBigDecimal(orderPaymentData == null ? null : orderPaymentData.toPayAmount);
        BigDecimal payingAmount = NumberFormatUtils.parseBigDecimal(orderPaymentData == null ? null : orderPaymentData.payingAmount);
        boolean hasToPay = toPayAmount.compareTo(BigDecimal.ZERO) > 0;
        boolean hasPaying = payingAmount.compareTo(BigDecimal.ZERO) > 0;
        String stateStr;
        String infoStr;
        int imgId = R.drawable.checkout_s_succend;
        int stateColor = 0xFF888E99;
        int infoColor = 0xFFFE9516;
        // Checked in order: no result, then loading, then status 2, 3, and 0/1/4; any other code
        // is unknown. imgId 0 clears the image.
        if (payResultData == null) {
            stateStr = "付款情况未知";
            infoStr = "";
            imgId = 0;
        } else if (queryLoading != null && queryLoading) {
            stateStr = "查询中...";
            infoStr = "";
            imgId = 0;
        } else if (payResultData.currentPayResult == 2) {
            stateStr = "由你花-桔子支付提交成功";
            infoStr = "付款审核中，请耐心等待";
            imgId = R.drawable.checkout_s_shuaxin;
        } else if (payResultData.currentPayResult == 3) {
            stateStr = "付款成功";
            // In the success case, an outstanding to-pay amount takes precedence over an amount
            // still under review.
            if (hasToPay) {
                infoStr = "当前订单未付款完成，请继续付款";
            } else if (hasPaying) {
                infoStr = "当前订单尚未完成，由你花-桔子支付付款申请正在审核中，请耐心等待...";
                imgId = R.drawable.checkout_s_shuaxin;
            } else {
                infoStr = "当前订单已完成全部付款";
            }
        } else if (payResultData.currentPayResult == 0 ||
                payResultData.currentPayResult == 1 || payResultData.currentPayResult == 4) {
            stateStr = "付款失败";
            infoStr = "请再次尝试或更换其它方式付款";
            stateColor = 0xFFff4444;
            infoColor = 0xFFff4444;
            imgId = R.drawable.checkout_s_shibai;
        } else {
            stateStr = "未知的付款情况";
            infoStr = "";
            imgId = 0;
        }
        img.setImageResource(imgId);
        state.setText(stateStr);
        state.setTextColor(stateColor);
        info.setText(infoStr);
        info.setTextColor(infoColor);

        total_amount.setText(NumberFormatUtils.formatMoneyFromString(orderPaymentData == null ? null : orderPaymentData.totalPayAmount));
        paying_layout.setVisibility(payingAmount.compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
        paying_amount.setText(NumberFormatUtils.formatMoney(payingAmount));
        to_pay_amount.setText(NumberFormatUtils.formatMoneyFromString(orderPaymentData == null ? null : orderPaymentData.toPayAmount));
        payed_amount.setText(NumberFormatUtils.formatMoneyFromString(orderPaymentData == null ? null : orderPaymentData.payedAmount));

        // For example, status 3 with 50 still to pay labels the buttons "继续付款" and "查看订单详情".
        // Status 3 with nothing left shows "查看订单详情" and "继续购物".
        final boolean canRetry = payResultData != null &&
                (payResultData.currentPayResult == 0 || payResultData.currentPayResult == 1 || payResultData.currentPayResult == 4);
        String action1Str = canRetry ? "重新付款" : hasToPay ? "继续付款" : "查看订单详情";
        final String action2Str = hasToPay ? "查看订单详情" : "继续购物";
        action1.setText(action1Str);
        action2.setText(action2Str);
        // Listeners are replaced on every redraw, so they capture the latest canRetry and
        // hasToPay. Retry and continue both return 1; otherwise the order detail opens and 2 is
        // returned.
        action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canRetry) {//重新付款
                    setResult(1);
                } else if (hasToPay) {//继续付款
                    setResult(1);
                } else {//查看订单详情
                    onOrderDetail();
                    setResult(2);
                }
                finish();
            }
        });
        // Always returns 2; the order detail opens only while an amount is still to pay.
        action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasToPay) {//查看订单详情(未支付跳详情,已支付继续购物)
                    onOrderDetail();
                    setResult(2);
                } else {//继续购物
                    setResult(2);
                }
                finish();
            }
        });
    }

    private void onOrderDetail() {
        // Does nothing if the pay param has not been loaded.
        PayParam param = vm.getPayParamLiveData().getValue();
        if (param != null) {
            OrderDetailActivity.startWith(this, param.orderNO, param.isrms, param.orderType);
        }
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED unless a result was set
     * earlier.
     */
    @OnClick(R.id.close)
    public void close() {
        finish();
    }
}
