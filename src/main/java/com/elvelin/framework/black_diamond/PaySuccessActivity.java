/*
 * Shows the paid amount after a payment, with the currency sign drawn at a fixed smaller size, and
 * closes when back or complete is tapped. show passes the amount as the "amount" extra. On first
 * start onCreate reads it through initData; after recreation it restores the PaySuccessData saved
 * under "data". updateView then formats the amount into the amount view.
 */
package com.elvelin.framework.black_diamond;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import java.io.Serializable;

public class PaySuccessActivity extends AppCompatActivity {
    /**
     * The extra key must match the one initData reads.
     */
    public static void show(Context context, String fee) {
        context.startActivity(new Intent(context, PaySuccessActivity.class)
                .putExtra("amount", fee));
    }

    public static class PaySuccessData implements Serializable {
        public String amount;
        public PaySuccessData(String amount) {
            this.amount = amount;
        }
    }

    @BindView(R.id.amount) TextView amount;
    PaySuccessData data;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_vip_pay_success);
        ButterKnife.bind(this);
        initView();
        data = savedInstanceState == null ? null : (PaySuccessData) savedInstanceState.getSerializable("data");
        if (data == null) initData();
        else updateView();
    }

    private void initData() {
        // A missing extra yields a null amount, which is passed unchanged to
        // NumberFormatUtils.formatMoneyFromString.
        update(new PaySuccessData(getIntent().getStringExtra("amount")));
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", data);
    }

    private PaySuccessData createExampleData() {
        return new PaySuccessData("85.00");
    }

    private void update(PaySuccessData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if (data != null) {
            // The span covers only index 0, the currency sign, and sets it to 15
            // density-independent pixels. The rest of the text keeps the view's own size.
            String str = "¥" + NumberFormatUtils.formatMoneyFromString(data.amount);
            SpannableString spannableString = new SpannableString(str);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            amount.setText(spannableString);
        }
    }

    @OnClick({ R.id.back, R.id.complete })
    public void back() {
        finish();
    }

    public void initView() {
    }
}
