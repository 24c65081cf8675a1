/*
 * Shows one participant's claimed-task submissions for review, built from the LaunchPartMXEntity
 * passed in the intent. The header shows the avatar, name, open date, join count and a state icon.
 * Two action buttons appear only in state 2, and each opens a LaunchMXPopupWindow with type "4" or
 * "3" and the parsed id. Below the header, one block per review_list entry shows the submission
 * text and an image grid that opens ImageDetailActivity. A review section is added when
 * review_date is set. An ACTION_LAUNCH_REFRSH broadcast finishes the activity; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.elvelin.framework.bountytask.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.bountytask.entity.LaunchPartMXEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FixedGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;

// 发起者 认领任务的审核详情
public class LaunchAuditTaskActivity extends SuperActivity implements View.OnClickListener {

    private LinearLayout mx_parent;
    private SimpleDraweeView partuser_img;
    private ImageView partuser_state;
    private TextView partuser_name, partuser_time, partuser_num;
    private TextView mx_detail_btn1, mx_detail_btn2;
    private UserEntity userEntity = new UserEntity();
    private LinearLayout linear_mxdetail_submit, linear_mxdetail_review;
    private BountyGuidViewAdapter guidViewAdapter;
    private LaunchPartMXEntity mxEntity;
    /**
     * Rebuilt on every button tap, so it only refers to the most recent popup.
     */
    private LaunchMXPopupWindow launchMXPopupWindow;
    /**
     * Parsed from mxEntity.Id in initView and handed to each popup.
     */
    private int id;
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent == null)
                return;
            // The filter holds only this action, so every delivered intent passes; receiving it
            // simply closes the screen.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_LAUNCH_REFRSH")) {
                LaunchAuditTaskActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bountytask_new_launth_partmx);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.bountytask_launch_sh_task);
        // Registered here and unregistered in onDestroy, so the pair stays balanced over the
        // activity's life.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_LAUNCH_REFRSH");
        this.registerReceiver(receiver, filter);
        // initView must come first because initEvent attaches listeners to buttons that initView
        // looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        mx_detail_btn1.setOnClickListener(this);
        mx_detail_btn2.setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserSessionHelper.getUser();

        // The LaunchPartMXEntity extra is required; without it mxEntity is null and the next line
        // throws.
        mxEntity = (LaunchPartMXEntity) getIntent().getSerializableExtra("LaunchPartMXEntity");
        id = Integer.valueOf(mxEntity.Id);

        partuser_img = (SimpleDraweeView) findViewById(R.id.mximg);
        partuser_name = (TextView) findViewById(R.id.mx_name);
        partuser_time = (TextView) findViewById(R.id.mx_time);
        partuser_state = (ImageView) findViewById(R.id.mx_state);
        partuser_num = (TextView) findViewById(R.id.mx_num);
        mx_parent = (LinearLayout) findViewById(R.id.mx_parent);

        mx_detail_btn1 = (TextView) findViewById(R.id.mx_detail_btn1);
        mx_detail_btn2 = (TextView) findViewById(R.id.mx_detail_btn2);

        //链接网络图片
        ImageLoader2.loadImage(partuser_img, mxEntity.logo_url, 60, 60, true);
        partuser_name.setText(mxEntity.nick_name);
        // The count line is hidden when join_count is 0.
        partuser_num.setVisibility(mxEntity.join_count != 0 ? View.VISIBLE : View.GONE);

        partuser_time.setText(getString(R.string.bountytask_part_time) + mxEntity.open_date);
        // With join_count 3 the text is the mx_task label followed by "X3".
        partuser_num.setText(getString(R.string.bountytask_launch_mx_task) + "X" + mxEntity.join_count);

        // Both action buttons appear only in state 2, the only state with a pending decision here.
        mx_detail_btn1.setVisibility(mxEntity.state == 2 ? View.VISIBLE : View.GONE);
        mx_detail_btn2.setVisibility(mxEntity.state == 2 ? View.VISIBLE : View.GONE);


        // State 2 shows pic_daishenhe, 4 pic_bohui, 5 pic_yiwancheng and 12 pic_yichang; any other
        // state keeps the layout's default image.
        if (mxEntity.state == 2 || mxEntity.state == 4) {
            partuser_state.setImageResource(mxEntity.state == 2 ? R.drawable.pic_daishenhe : R.drawable.pic_bohui);
        } else if (mxEntity.state == 5 || mxEntity.state == 12) {
            partuser_state.setImageResource(mxEntity.state == 5 ? R.drawable.pic_yiwancheng : R.drawable.pic_yichang);
        }

        linear_mxdetail_submit = (LinearLayout) findViewById(R.id.linear_mxdetail_submit);
        linear_mxdetail_review = (LinearLayout) findViewById(R.id.linear_mxdetail_review);
        // An empty or absent review_list leaves the submission container empty, but the header
        // above is already filled.
        if (mxEntity.review_list == null || mxEntity.review_list.size() == 0) {
            return;
        }
        for (int i = 0; i < mxEntity.review_list.size(); i++) {
            // A final copy of i lets the grid's click listener use this iteration's entry instead
            // of the loop variable.
            final int index = i;
            View viewItem = LayoutInflater.from(this).inflate(R.layout.bountytask_new_launth_partmx_cen, null);
            TextView mxdetail_submit_txt = (TextView) viewItem.findViewById(R.id.mxdetail_submit_txt);
            TextView mx_content = (TextView) viewItem.findViewById(R.id.mx_content);
            LinearLayout bh_parent = (LinearLayout) viewItem.findViewById(R.id.bh_parent);
            //有审核的情况显示
            if (!TextUtils.isEmpty(mxEntity.review_list.get(i).review_date)) {
                TextView mxdetail_review_txt = (TextView) viewItem.findViewById(R.id.mxdetail_review_txt);
                TextView mx_review_content = (TextView) viewItem.findViewById(R.id.mx_review_content);
                mxdetail_review_txt.setText(mxEntity.review_list.get(i).review_date + " " + getString(R.string.bountytask_new_shbh_txt));
                mx_review_content.setText(mxEntity.review_list.get(i).review_content);
                bh_parent.setVisibility(View.VISIBLE);
            } else {
                bh_parent.setVisibility(View.GONE);
            }

            FixedGridView noScrollgridview = (FixedGridView) viewItem.findViewById(R.id.noScrollgridview);
            // Each entry gets its own adapter, so the field ends up holding the one for the last
            // entry.
            guidViewAdapter = new BountyGuidViewAdapter(this);
            noScrollgridview.setAdapter(guidViewAdapter);

            mxdetail_submit_txt.setText(mxEntity.review_list.get(i).submit_date + " " + getString(R.string.advicesubmit));

            mx_content.setText(mxEntity.review_list.get(i).submit_content);

            // Images are added only when img_str is non-null and non-empty; otherwise that entry's
            // grid stays empty.
            if (mxEntity.review_list.get(i).img_str != null && mxEntity.review_list.get(i).img_str.size() != 0) {
                guidViewAdapter.getList().addAll(mxEntity.review_list.get(i).img_str);
                guidViewAdapter.notifyDataSetChanged();
            }

            noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Sends the whole image list of the tapped entry plus the tapped position; the
                    // Serializable cast succeeds only if that runtime list implements
                    // Serializable.
                    startActivity(new Intent(LaunchAuditTaskActivity.this, ImageDetailActivity.class).putExtra("list", (Serializable) mxEntity.review_list.get(index).img_str).putExtra("position", position));
                }
            });

            // Blocks are appended in review_list order, one per entry.
            linear_mxdetail_submit.addView(viewItem);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.mx_detail_btn1:
                // mx_detail_btn1 opens the popup with type "4" and mx_detail_btn2 with type "3".
                showPopupWindow("4");
                break;
            case R.id.mx_detail_btn2:
                showPopupWindow("3");
                break;
        }
    }

    private void showPopupWindow(String type) {
        launchMXPopupWindow = new LaunchMXPopupWindow(this, type, id);
        // Anchors the popup to the bottom centre of mxpart_parent, then sets the window alpha to
        // fully opaque.
        launchMXPopupWindow.showAtLocation((View) findViewById(R.id.mxpart_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(1.0f);
    }

    /**
     * Changes the whole activity window's alpha: 1.0 is opaque and 0.0 fully transparent.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
