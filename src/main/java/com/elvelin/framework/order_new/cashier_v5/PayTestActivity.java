/*
 * Shows a bare screen of four buttons that fake the outcome of a payment for one pay channel. The
 * channel id travels in the launching intent under "payChannelId" and is read back on every click.
 * The success, failure and unknown buttons post a (channel id, result) pair to
 * AppEventHub.tabSwitchEvent, with result true, false or null, and then finish. The close button
 * finishes without posting anything.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvelin.framework.AppEventHub;

public class PayTestActivity extends AppCompatActivity {
    /**
     * Puts the channel id into the intent extras, where getPayChannelId later reads it.
     */
    public static void pay(Context context, int payChannelId) {
        context.startActivity(new Intent(context, PayTestActivity.class)
                                      .putExtra("payChannelId", payChannelId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        Button buttonOK = new Button(this);
        Button buttonNO = new Button(this);
        Button buttonDK = new Button(this);
        Button buttonClose = new Button(this);

        layout.addView(buttonOK);
        layout.addView(buttonNO);
        layout.addView(buttonDK);
        layout.addView(buttonClose);
        setContentView(layout);

        buttonOK.setText("支付成功");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts true as the result, then closes, so listeners receive the event before
                // this screen goes away.
                AppEventHub.tabSwitchEvent.post(new Pair<>(getPayChannelId(), true));
                finish();
            }
        });

        buttonNO.setText("支付失败");
        buttonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEventHub.tabSwitchEvent.post(new Pair<>(getPayChannelId(), false));
                finish();
            }
        });

        buttonDK.setText("支付未知");
        buttonDK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type arguments are written out so that the null second value is typed as
                // Boolean, marking the result as unknown.
                AppEventHub.tabSwitchEvent.post(new Pair<Integer, Boolean>(getPayChannelId(), null));
                finish();
            }
        });

        buttonClose.setText("关闭");
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Falls back to 0 when the activity was started without the "payChannelId" extra.
     */
    private int getPayChannelId() {
        return getIntent().getIntExtra("payChannelId", 0);
    }
}
