/*
 * Shows the outcome of an offline payment. onCreate binds the views and puts the PaymentParam from
 * the "paymentParam" intent extra into a PayOfflineResultVM. It then observes that parameter
 * twice: once to fill the amount, receiver and channel text, and once together with the view
 * model's pay status to pick the icon and headline. Only a stageType 2 payment waits on that
 * status; any other payment, or a missing one, shows success straight away. Both close controls
 * just finish the activity.
 */
package com.elvelin.framework.pay.offline;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.io.Serializable;

public class PayOfflineResultActivity extends SuperActivity {
  /**
   * Serializable so it can travel as an intent extra; for that to work at runtime, both field
   * types must be serializable too.
   */
  public static class PaymentParam implements Serializable {
    public ConfirmPayVM.PaymentInfo paymentInfo;
    public StageItem stageItem;

    public PaymentParam(ConfirmPayVM.PaymentInfo paymentInfo, StageItem stageItem) {
      this.paymentInfo = paymentInfo;
      this.stageItem = stageItem;
    }
  }

  @BindView(R.id.img) ImageView img;
  @BindView(R.id.tv) TextView tv;
  @BindView(R.id.amount) TextView amount;
  @BindView(R.id.receiver) TextView receiver;
  @BindView(R.id.pay_channel) TextView pay_channel;
  @BindView(R.id.button) View button;

  PayOfflineResultVM vm;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_pay_offline_success);
    // Binding must run before initView, which reads the button's layout params.
    ButterKnife.bind(this);
    initView();

    vm = ViewModelProviders.of(this).get(PayOfflineResultVM.class);
    // A missing extra yields null; the first observer then draws nothing and the second shows
    // success.
    vm.setPaymentParams((PayOfflineResultActivity.PaymentParam) getIntent().getSerializableExtra("paymentParam"));

    vm.getPaymentParams().observe(this, new Observer<PayOfflineResultActivity.PaymentParam>() {
      @Override
      public void onChanged(@Nullable PayOfflineResultActivity.PaymentParam paymentParam) {
        ConfirmPayVM.PaymentInfo paymentInfo = paymentParam == null ? null : paymentParam.paymentInfo;
        StageItem stageItem = paymentParam == null ? null : paymentParam.stageItem;
        if (paymentInfo != null) {
          SpannableStringBuilder builder = new SpannableStringBuilder("¥")
              .append(NumberFormatUtils.formatMoneyFromString(paymentInfo.amount));
          // If the formatted amount were 1234.50, builder is ¥1234.50 and the dot is at index 5.
          // The 30dp span then covers 1234, from index 1 (skipping ¥) to 5. With no dot, the span
          // runs to the end.
          int end = builder.toString().indexOf(".");
          AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);
          builder.setSpan(sizeSpan, 1, end < 0 ? builder.length() : end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          amount.setText(builder);
          receiver.setText(paymentInfo.receiver);
          pay_channel.setText(StringUtils.obtainBuilder()
              .append(paymentInfo.payWay)
              .append(stageItem == null ? null : stageItem.term, "（", "期）").build());
        }
      }
    });

    // The callback null-checks both values, so it copes with a pay status that has not been
    // fetched yet.
    LD.observeDouble(vm.getPaymentParams(), vm.getPayStatus(), this, new LD.OnChanged2() {
      @Override
      public void onChanged(@Nullable Object o1, @Nullable Object o2) {
        PayOfflineResultActivity.PaymentParam paymentParam = (PayOfflineResultActivity.PaymentParam) o1;
        Integer payStatus = (Integer) o2;
        ConfirmPayVM.PaymentInfo paymentInfo = paymentParam == null ? null : paymentParam.paymentInfo;
        // For stageType 2, status 1 shows the success icon. Status 2 or 3 keeps the waiting icon
        // with the failure or returned text. A null or any other status keeps the waiting icon
        // with the submitted text.
        boolean success = paymentInfo == null || paymentInfo.stageType != 2;
        if (!success && (payStatus == null || payStatus != 1)) {
          img.setImageResource(R.drawable.juzi_ico_yng_jzzf_paymentpass_waiting);
          if (payStatus != null && payStatus == 2) {
            tv.setText("支付失败");
          } else if (payStatus != null && payStatus == 3) {
            tv.setText("已退货");
          } else {
            tv.setText("提交成功");
          }
        } else {
          img.setImageResource(R.drawable.juzi_ico_yng_jzzf_paymentpass_success);
          tv.setText("支付成功");
        }
      }
    });
  }

  /**
   * The corner radius is half the button's layout height, so the button needs an exact height in
   * its layout; MATCH_PARENT and WRAP_CONTENT are negative constants.
   */
  public void initView() {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setStroke(AppUtils2.dpToPx(this, 1.0F), ContextCompat.getColor(this, R.color.blue_custom10));
    drawable.setCornerRadius(button.getLayoutParams().height / 2);
    button.setBackground(drawable);
  }

  /**
   * The top complete view and the outlined button both close the screen the same way.
   */
  @OnClick({R.id.complete, R.id.button})
  public void complete() {
    finish();
  }
}
