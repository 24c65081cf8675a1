/*
 * Shows the outcome of a payment from the launching intent's orderId, ordertype, payState and
 * pay_amount extras. A payState equal to the success action starts SellerBasicInfoService to sync
 * the seller's basic info and offers a button to the VIP rank screen. Any other state shows an
 * error icon and a pay button that reopens PayActivity for the same order and amount. Each
 * navigation button finishes this screen after starting the next one.
 */
package com.elvelin.framework.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.selberix.b2bapp.R;

public class VipPayResultActivity extends SuperActivity implements View.OnClickListener{

    /**
     * Copied from the extras in onCreate and used only when the pay button reopens PayActivity.
     */
    private String orderId;
    private int ordertype;
    private String payState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay_result);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view,null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pay_result_title);

        orderId = getIntent().getStringExtra("orderId");
        // Defaults to 5, the order type VipManageActivity sends to PayActivity.
        ordertype = getIntent().getIntExtra("ordertype", 5);
        payState = getIntent().getStringExtra("payState");

        // The empty check comes first so a missing payState skips equals and lands in the
        // cancelled branch.
        if (!TextUtils.isEmpty(payState) && payState.equals(BroadcastActions.successAction)) {
            //同步基本信息
            Intent intent = new Intent(this, SellerBasicInfoService.class);
            // The sync runs only on success, refreshing the seller's basic info after payment.
            startService(intent);

            ((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.order_ok_big_icon);
            ((TextView)findViewById(R.id.txt)).setText(R.string.pay_success);
            findViewById(R.id.look).setVisibility(View.VISIBLE);
            findViewById(R.id.pay).setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(payState) && payState.equals(BroadcastActions.failAction)) {
            ((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.order_error_big_icon);
            ((TextView)findViewById(R.id.txt)).setText(R.string.pay_fail);
            findViewById(R.id.look).setVisibility(View.GONE);
            findViewById(R.id.pay).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.order_error_big_icon);
            ((TextView)findViewById(R.id.txt)).setText(R.string.pay_cancel);
            // Any state other than the success or fail action, including none, shows as cancelled
            // with the same retry layout as a failure.
            findViewById(R.id.look).setVisibility(View.GONE);
            findViewById(R.id.pay).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.pay:
                // The amount comes from this screen's own intent, 0 when absent; finishing keeps
                // the result screen off the back stack.
                startActivity(new Intent(this, PayActivity.class).putExtra("orderNo", orderId).putExtra("ordertype", ordertype)
                        .putExtra("pay_amount", getIntent().getDoubleExtra("pay_amount", 0)));
                finish();
                break;
            case R.id.look:
                // Only reachable on success, since the look button is hidden otherwise.
                startActivity(new Intent(this, VipRankActivity.class));
                finish();
                break;
        }

    }
}
