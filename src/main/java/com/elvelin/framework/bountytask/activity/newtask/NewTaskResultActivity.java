/*
 * Shows the outcome of paying for a newly created reward task. onCreate reads the payment state,
 * order id and task entity from the launching intent. It then picks the icon, message and
 * pay-button visibility for success, failure or cancel, and shows the task amount. The buttons
 * route onward: viewing the task opens NewTaskCommitActivity with the entity, going back sends a
 * finish broadcast for the new-task flow, and paying again reopens PayActivity for the same order.
 * Each of these routes also finishes this screen, so it does not stay on the back stack.
 */
package com.elvelin.framework.bountytask.activity.newtask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.R;

public class NewTaskResultActivity extends SuperActivity implements View.OnClickListener {

    private ImageView img;
    private TextView txt;
    private TextView price;
    private TextView look;
    private TextView back;
    private TextView pay;

    /**
     * Compared against the BroadcastActions success, fail and cancel constants to choose which
     * result layout is shown.
     */
    private String payState;
    private String orderId;
    private RewardTaskEntity rewardTaskEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtask_result);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // Replaces the default toolbar content with a full-width custom view centred in the bar;
        // setting DISPLAY_SHOW_CUSTOM alone turns off the standard title, so only the custom view
        // and its own title appear.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask_new_result_title);
        img = findViewById(R.id.img);
        txt = findViewById(R.id.txt);
        price = findViewById(R.id.price);
        look = findViewById(R.id.look);
        back = findViewById(R.id.back);
        pay = findViewById(R.id.pay);
        look.setOnClickListener(this);
        back.setOnClickListener(this);
        pay.setOnClickListener(this);

        payState = getIntent().getStringExtra("payState");
        orderId = getIntent().getStringExtra("orderId");
        // Null when the caller sent no "rewardTaskEntity" extra.
        rewardTaskEntity = getIntent().hasExtra("rewardTaskEntity") ? (RewardTaskEntity) getIntent().getSerializableExtra("rewardTaskEntity") : null;

        // A value matching none of the three actions leaves the layout's default image, text and
        // pay-button visibility unchanged.
        if (payState.equals(BroadcastActions.successAction)) {
            // On success the local copy is marked paid (pay_status 1) with task_state set to 0, so
            // the entity later handed to NewTaskCommitActivity carries the paid state.
            rewardTaskEntity.task_state = 0;
            rewardTaskEntity.pay_status = 1;
            img.setImageResource(R.drawable.order_ok_big_icon);
            txt.setText(R.string.bountytask_new_result_success);
            // Nothing is left to retry after success, so the pay button is hidden; the fail and
            // cancel branches show it instead.
            pay.setVisibility(View.GONE);
        } else if (payState.equals(BroadcastActions.failAction)) {
            img.setImageResource(R.drawable.order_error_big_icon);
            txt.setText(R.string.bountytask_new_result_fail);
            pay.setVisibility(View.VISIBLE);
        } else if (payState.equals(BroadcastActions.cancelAction)) {
            img.setImageResource(R.drawable.order_error_big_icon);
            txt.setText(R.string.bountytask_new_result_cancel);
            pay.setVisibility(View.VISIBLE);
        }
        // The amount is shown in every branch, formatted through CommonUtils.formatPrice.
        price.setText(CommonUtils.formatPrice(rewardTaskEntity.task_amount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.look:
                startActivity(new Intent(NewTaskResultActivity.this, NewTaskCommitActivity.class).putExtra("entity", rewardTaskEntity));
                finish();
                break;
            case R.id.back:
                // Other screens of the new-task flow that register for this action can close
                // themselves, so the user returns past them rather than to them.
                sendBroadcast(new Intent("com.selberix.b2bapp.FINISH_NEWTASK_COMMIT"));
                finish();
                break;
            case R.id.pay:
                // Retrying reuses the original order number and task amount with ordertype fixed
                // at 10, and passes the entity along again with the payment request.
                startActivity(new Intent(NewTaskResultActivity.this, PayActivity.class)
                        .putExtra("orderNo", orderId)
                        .putExtra("ordertype", 10)
                        .putExtra("pay_amount", rewardTaskEntity.task_amount)
                        .putExtra("rewardTaskEntity", rewardTaskEntity));
                finish();
                break;
        }
    }
}
