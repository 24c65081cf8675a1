/*
 * Fills the screen once in onCreate from the session user. Both amounts come from user.Ynh_Account
 * and are formatted by NumberFormatUtils.formatMoney. The open button starts AuthResultActivity.
 * The amounts are not refreshed on return, so a change made elsewhere appears only when the screen
 * is opened again.
 */
package com.elvelin.framework.myself.bill.quota;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.auth.AuthResultActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

/**
 * 我的额度, shown while the account (Vopen) is not opened yet: the available and total quota of
 * the user's 由你花 account, and the way to open the account.
 */
public class QuotaActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserEntity user = UserSessionHelper.getUser();
        // With no user or no account, the two texts keep their layout values and nothing fails.
        if (user != null && user.Ynh_Account != null) {
            ((TextView) findViewById(R.id.quota_available)).setText("¥" + NumberFormatUtils.formatMoney(user.Ynh_Account.getAvailableQuota()));
            ((TextView) findViewById(R.id.quota_total)).setText("总额度 ¥" + NumberFormatUtils.formatMoney(user.Ynh_Account.getTotalQuota()));
        }

        findViewById(R.id.quota_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity stays on the back stack beneath AuthResultActivity, so going back
                // from there returns here.
                startActivity(new Intent(QuotaActivity.this, AuthResultActivity.class));
            }
        });
    }
}
