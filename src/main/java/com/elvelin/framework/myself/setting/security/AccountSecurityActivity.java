/*
 * Hosts the account security screen in an empty frame layout. It adds AccountSecurityFragment once
 * the app-wide user live data holds a user. The observer is tied to this activity's lifecycle, so
 * it stops receiving updates when the activity is destroyed.
 */
package com.elvelin.framework.myself.setting.security;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class AccountSecurityActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        MaisidiApplication.getGlobalData().getUserLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object userEntity) {
                // The raw Observer delivers Object, so the value is cast to UserEntity here.
                showSecurityFragment((UserEntity) userEntity);

            }

            public void showSecurityFragment(@Nullable UserEntity userEntity) {
                // With no user, the frame stays empty until a later non-null value arrives.
                if (userEntity == null) {
                    return;
                }
                // Runs on every non-null user update, not only the first one.
                addFragmentIfNotExist(new FragmentFactory(AccountSecurityFragment.class), R.id.contentFrame);
            }
        });

    }
}
