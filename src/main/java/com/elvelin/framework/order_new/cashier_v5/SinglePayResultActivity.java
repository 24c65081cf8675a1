/*
 * Shows the outcome of one payment and returns a result code to the screen that started it for a
 * result. PayParam and PayAndOtherOrderData come in through the intent and are handed to
 * SinglePayResultVM. LD.observeDouble then redraws the view whenever either the pay parameters or
 * the result data change. The buttons set CashierV5Activity result codes: RES_CODE_PAY to pay
 * again, RES_CODE_FINISH to view the order or keep shopping. A view state with status 1 from the
 * view model closes the screen with RES_CODE_DO_NO_HANDLE.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

/**
 * 单一支付结果活动
 */
public class SinglePayResultActivity extends SuperActivity {
    /**
     * Both objects go in as Serializable extras, and onCreate reads them back under the same keys.
     * The caller's onActivityResult receives requestCode together with the code set here.
     */
    public static void show(Activity activity, PayParam payParam, PayAndOtherOrderData payAndOtherOrderData, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SinglePayResultActivity.class)
                                                .putExtra("payParam", payParam)
                                                .putExtra("payAndOtherOrderData", payAndOtherOrderData), requestCode);
    }

    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.state)
    TextView state;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.action1)
    TextView action1;
    @BindView(R.id.action2)
    TextView action2;

    SinglePayResultVM vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pay_result);
        ButterKnife.bind(this);
        // init must run after ButterKnife.bind because it reads the layout params of the bound
        // action1 and action2 views.
        this.init();

        vm = ViewModelProviders.of(this).get(SinglePayResultVM.class);
        // Called on every onCreate, so the values from the intent are pushed into the view model
        // each time the activity is created.
        vm.loadPayData((PayParam) getIntent().getSerializableExtra("payParam"), (PayAndOtherOrderData) getIntent().getSerializableExtra("payAndOtherOrderData"));

        // Fires when either LiveData changes, and either value may be null, so updateView must
        // handle both being absent.
        LD.observeDouble(vm.getPayParam(), vm.getPayResultData(), this, new LD.OnChanged2<PayParam, PayResultData>() {
            @Override
            public void onChanged(@Nullable final PayParam payParam, @Nullable final PayResultData payResultData) {
                updateView(payParam, payResultData);
            }
        });

        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                if (viewState != null) {
                    // Any other status, and a null state, is ignored here.
                    if (viewState.status == 1) {
                        SinglePayResultActivity.this.setResult(CashierV5Activity.RES_CODE_DO_NO_HANDLE);
                        finish();
                    }
                }
            }
        });
    }

    public void init() {
        // 配置按钮样式
        GradientDrawable backGrounDrawable = new GradientDrawable();
        // Filled background for the main action. Corner radius is half the fixed layout height
        // (integer division), so a 40px-high button gets a 20px radius and fully rounded ends.
        backGrounDrawable.setColor(0xFF2978CC);
        backGrounDrawable.setCornerRadius(action1.getLayoutParams().height / 2);
        action1.setBackground(backGrounDrawable);

        GradientDrawable backGrounDrawable2 = new GradientDrawable();
        // Secondary action gets a 1dp grey outline and no fill, with the same rounded ends.
        backGrounDrawable2.setStroke(AppUtils2.dpToPx(this, 1.0F), 0xFFD9D9D9);
        backGrounDrawable2.setCornerRadius(action2.getLayoutParams().height / 2);
        action2.setBackground(backGrounDrawable2);
    }

    /**
     * Maps currentPayResult to the screen: 3 means success, 2 means submitted and under review, 0,
     * 1 and 4 mean failure with a retry button, and any other value is an unknown state. It
     * replaces both button listeners on each call, so the latest data always decides what a click
     * does.
     */
    private void updateView(PayParam payParam, PayResultData payResultData) {
        String titleStr = "付款结果";
        // Without result data the title stays neutral. Any code other than 2 or 3, including an
        // unrecognised one such as 5, gets the failure title.
        if (payResultData != null) {
            if (payResultData.currentPayResult == 3) {
                titleStr = "付款成功";
            } else if (payResultData.currentPayResult == 2) {
                titleStr = "提交成功";
            } else {
                titleStr = "付款失败";
            }
        }
        title.setText(titleStr);

        SpannableStringBuilder ssb = new SpannableStringBuilder("¥");
        // A null amount is passed to the formatter when there is no result data.
        ssb.append(NumberFormatUtils.formatMoneyFromString(payResultData == null ? null : payResultData.currentPayAmount));
        // Only the first character, the "¥" sign, is set to 15dp; the amount after it keeps the
        // text view's own size.
        ssb.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, 17);
        amount.setText(ssb);

        String stateStr, infoStr;
        int img, stateColor;
        int infoColor = 0xFFFE9516;
        boolean isNeedRetry = false;
        // Checks run in order, so missing pay parameters win even when result data is present.
        if (payParam == null) {
            stateStr = "没有支付相关参数";
            img = 0;
            infoStr = "";
            stateColor = 0xFF888E99;
        } else if (payResultData == null) {
            stateStr = "付款情况未知";
            img = 0;
            infoStr = "";
            stateColor = 0xFF888E99;
        } else if (payResultData.currentPayResult == 2) {
            img = R.drawable.checkout_s_shuaxin;
            stateStr = "由你花-桔子支付提交成功，付款审核中，请耐心等待...";
            stateColor = 0xFF888E99;
            infoStr = "订单状态稍后更新，请稍后查看，若仍未更新，请及时联系客服";
        } else if (payResultData.currentPayResult == 3) { // 要可以查看提示可以查看订单详情
            img = R.drawable.checkout_s_succend;
            stateStr = "付款成功";
            stateColor = 0xFF888E99;
            infoStr = "";
        } else if (payResultData.currentPayResult == 0
                || payResultData.currentPayResult == 1
                || payResultData.currentPayResult == 4) { // 要有继续付款按钮
            // Failure is the one branch that also turns the info text red; every other branch
            // keeps the orange default.
            img = R.drawable.checkout_s_shibai;
            stateStr = "付款失败";
            stateColor = 0xFFFF4444;
            infoStr = "请再次尝试或更换其它方式付款";
            infoColor = 0xFFFF4444;
        } else {
            img = 0;
            stateStr = "未知的付款情况";
            stateColor = 0xFF888E99;
            infoStr = "";
        }

        // A resource id of 0 leaves the image view without a picture.
        this.img.setImageResource(img);
        this.state.setText(stateStr);
        this.state.setTextColor(stateColor);
        this.info.setText(infoStr);
        this.info.setTextColor(infoColor);

        // Repeats the failure codes 0, 1 and 4, so only a failed payment offers a retry.
        if (payResultData != null && (payResultData.currentPayResult == 0
                || payResultData.currentPayResult == 1
                || payResultData.currentPayResult == 4)) {
            isNeedRetry = true;
        }

        String action1Str, action2Str;
        action1Str = isNeedRetry ? "重新付款" : "查看订单详情";
        action2Str = "继续购物";

        this.action1.setText(action1Str);
        this.action2.setText(action2Str);

        // Final copy so the anonymous click listener can capture the value.
        final boolean fIsNeedRetry = isNeedRetry;
        action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fIsNeedRetry) {
                    SinglePayResultActivity.this.setResult(CashierV5Activity.RES_CODE_PAY);
                } else {
                    // Opens the order detail first, then sets RES_CODE_FINISH and finishes, so the
                    // caller learns the flow is done.
                    SinglePayResultActivity.this.onOrderDetail();
                    SinglePayResultActivity.this.setResult(CashierV5Activity.RES_CODE_FINISH);
                }
                finish();
            }
        });

        action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinglePayResultActivity.this.setResult(CashierV5Activity.RES_CODE_FINISH);
                finish();
            }
        });
    }

    /**
     * Reads the pay parameters from the view model rather than from updateView's arguments, and
     * does nothing when they are null.
     */
    private void onOrderDetail() {
        PayParam payParam = vm.getPayParam().getValue();
        if (payParam != null) {
            OrderDetailActivity.startWith(this, payParam.orderNO, payParam.isrms, payParam.orderType);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }
}
