/*
 * Hosts two panes, detailfragment and partmxfragment, and switches between them with the
 * action-bar radio group. The string extra "showType" picks the first pane: "1" shows the detail
 * pane and any other value the other pane. Selecting the left button makes its text 14sp and the
 * right 12sp, and shows the detail pane. It also broadcasts ACTION_LAUNCH_LOADING with the
 * RewardTaskEntity, restricted to this app's package. The right button mirrors the text sizes and
 * shows the other pane without a broadcast.
 */
package com.elvelin.framework.bountytask.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.selberix.b2bapp.R;

//发起人-任务发起管理-任务详情
public class LaunchItemDetailActivity extends SuperActivity implements View.OnClickListener {

    private RewardTaskEntity rewardTaskEntity;
    private RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bountytask_new_launth_detail);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        rewardTaskEntity = (RewardTaskEntity) getIntent().getSerializableExtra("RewardTaskEntity");

        radioGroup = (RadioGroup) findViewById(R.id.actionbar_radiogroup);
        // showType is required; a missing extra makes the equals calls throw. Values other than
        // "1" and "2" leave both panes as laid out until the check below.
        String showType= getIntent().getStringExtra("showType");
        if(showType.equals("1")){
            findViewById(R.id.detailfragment).setVisibility(View.VISIBLE);
            findViewById(R.id.partmxfragment).setVisibility(View.GONE);
        }else if(showType.equals("2")){
            findViewById(R.id.detailfragment).setVisibility(View.GONE);
            findViewById(R.id.partmxfragment).setVisibility(View.VISIBLE);
        }
        // The listener is set before the initial check call below, so that call can run it and
        // apply the sizes, visibility and broadcast for the starting tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.actionbar_rbtn_left:
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_left)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        findViewById(R.id.detailfragment).setVisibility(View.VISIBLE);
                        findViewById(R.id.partmxfragment).setVisibility(View.GONE);
                        // Sent only when the left tab is chosen; setPackage keeps it inside this
                        // app.
                        Intent intent = new Intent("com.selberix.b2bapp.ACTION_LAUNCH_LOADING").setPackage(getPackageName());
                        intent.putExtra("RewardTaskEntity", rewardTaskEntity);
                        sendBroadcast(intent);
                        break;
                    case R.id.actionbar_rbtn_right:
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_right)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        ((RadioButton) findViewById(R.id.actionbar_rbtn_left)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        findViewById(R.id.detailfragment).setVisibility(View.GONE);
                        findViewById(R.id.partmxfragment).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        //showType 不为 1 时直接选中右侧
        if(showType.equals("1")){
            // When this changes the selection, the listener fires and the loading broadcast goes
            // out at startup for showType "1".
            radioGroup.check(R.id.actionbar_rbtn_left);
        }else{
            radioGroup.check(R.id.actionbar_rbtn_right);
        }

    }

    @Override
    public void onClick(View v) {
        // Back is the only click this activity handles; the tabs are handled by the radio group
        // listener.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;

        }
    }
}
