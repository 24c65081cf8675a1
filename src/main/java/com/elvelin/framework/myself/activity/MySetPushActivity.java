/*
 * Each switch mirrors one boolean in AppPreferences. bind reads the stored value into the switch,
 * using false when the key was never set, and writes every later toggle back under the same key.
 * Only the push_switch key has a further effect, handled by onPushSwitch. Turning it off, or
 * running as a test user, stops push. Otherwise the push registration is refreshed with the
 * current seller id and push is started.
 */
package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.PushHelper;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

/**
 * 推送设置: the switches the push receiver reads (all pushes, each message kind, the 8:00-22:00
 * window) and the notification sound and vibration. Turning all pushes off or on stops or
 * starts the push connection.
 */
public class MySetPushActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset_push);

        ((TextView) findViewById(R.id.actionbar_title)).setText("推送设置");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bind(R.id.set_push_switch, "push_switch");
        bind(R.id.set_push_school, "push_school");
        bind(R.id.set_push_system, "push_system");
        bind(R.id.set_push_newproduct, "push_newproduct");
        bind(R.id.set_push_order, "push_order");
        bind(R.id.set_push_account, "push_account");
        bind(R.id.set_push_time, "push_time");
        bind(R.id.set_notification_sound, "notification_sound");
        bind(R.id.set_notification_vibrate, "notification_vibrate");
    }

    private void bind(int id, final String key) {
        SwitchCompat switchView = (SwitchCompat) findViewById(id);
        // setChecked runs before the listener is attached, so restoring the stored state neither
        // writes it back nor starts or stops push.
        switchView.setChecked(AppPreferences.getInstance().getPreferences().getBoolean(key, false));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().putBoolean(key, isChecked);
                if ("push_switch".equals(key)) {
                    onPushSwitch(isChecked);
                }
            }
        });
    }

    private void onPushSwitch(boolean on) {
        // A test user's push stays stopped even when the switch is turned on, although the
        // preference still records true.
        if (!on || TestAccountUtil.isTestUser()) {
            PushHelper.stopPush(this);
        } else {
            // The refresh comes before the start so the connection opens with the current seller
            // id; this step needs a logged-in user because getUser's result is used directly.
            PushHelper.refreshPush(this, UserSessionHelper.getUser().getSeller_id());
            PushHelper.startPush(this);
        }
    }
}
