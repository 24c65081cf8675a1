package com.elvelin.framework.myself.activity;

import android.os.Bundle;
import android.view.View;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 * 我的伙伴, shown instead of the friend list when the friends could not be brought up to date.
 */
public class MyFriendsErrorShowActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriends_error);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
