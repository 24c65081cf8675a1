package com.elvelin.framework.myself.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

/**
 * 实名认证完成: shown once the real-name steps are finished (set_realname_finish). The button and
 * the back arrow close it.
 */
public class NewRealNameSuccessActivity extends SuperActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_realname_success);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.new_realname_success_title);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.realname_success_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
