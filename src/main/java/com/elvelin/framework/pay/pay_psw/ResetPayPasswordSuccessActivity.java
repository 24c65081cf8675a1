/*
 * Confirmation screen shown after a successful reset. It counts down three seconds on the button
 * label and then closes itself; the back view closes it at once. The timer is cancelled in
 * onDestroy so it cannot act on a destroyed screen.
 */
package com.elvelin.framework.pay.pay_psw;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class ResetPayPasswordSuccessActivity extends SuperActivity {
    @BindView(R.id.confirm) TextView confirm;

    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_reset_pay_password_success);
        ButterKnife.bind(this);

        initView();

        // The timer runs 3,000 ms with 1,000 ms ticks. Integer division shows whole seconds left,
        // so 2,400 ms shows 2.
        countDownTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                confirm.setText("返回（" + (millisUntilFinished / 1000) + "）");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    public void initView() {
        GradientDrawable confirmBackground = new GradientDrawable();
        // Half the declared height rounds the ends into semicircles.
        confirmBackground.setCornerRadius(confirm.getLayoutParams().height / 2);
        confirmBackground.setColor(ContextCompat.getColor(this, R.color.blue_custom10));
        confirm.setBackground(confirmBackground);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from touching the label or calling finish
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }
}
