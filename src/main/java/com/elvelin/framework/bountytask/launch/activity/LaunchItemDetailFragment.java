/*
 * Shows the details of one reward task, filling its views from a RewardTaskEntity that arrives by
 * broadcast rather than from fragment arguments. onViewCreated registers the receiver and binds
 * every view in initView, but the screen stays unfilled until a launch-loading broadcast carries
 * the entity. The receiver stores the entity in a field and calls setData, which derives the
 * rating, reward parts, progress bars, remaining counts and amounts, images, validity and client
 * type from it. The receiver stays registered from onViewCreated until onDestroy, so each later
 * broadcast refills the same views.
 */
package com.elvelin.framework.bountytask.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.FixedGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.io.Serializable;

/**
 * 详情
 */
public class LaunchItemDetailFragment extends SuperFragment {
    private BountyGuidViewAdapter guidViewAdapter;
    private View view;

    private TextView launthTitle;
    private TextView launch_pt;
    private RatingBar hot_rat;
    private TextView hot_bountytask;
    private TextView hot_one;
    private TextView hot_three;
    private TextView hot_one2;
    private TextView hot_three2;
    private SimpleDraweeView launchImg;
    private TextView launch_bounty;
    private TextView launch_num;
    private TextView all_bounty;
    private TextView newtask;
    private TextView ycanyu;
    private TextView allfen;

    private FixedGridView noScrollgridview;
    private TextView bounty_aomunt_name;
    private TextView bounty_aomunt;
    private TextView bounty_content;
    private ContentLoadingProgressBar progresspart;
    private ContentLoadingProgressBar progressreward;
    private TextView launch_yxq;
    private LinearLayout launch_btn_gone;
    private LinearLayout launch_num_single;
    private ImageView launch_detailimg_gone;
    private TextView launch_all_amount;
    private TextView launch_task;
    private TextView hot_alltask;
    /**
     * Set only by the receiver, so it is null until the first launch-loading broadcast arrives;
     * setData reads it and must never run before that.
     */
    private RewardTaskEntity rewardTaskEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bountytask_new_launch_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_LAUNCH_LOADING");
        // Registered with BroadcastActions.appBroadcastPermission, so only senders holding that
        // permission can deliver the entity; the matching unregister is in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter, BroadcastActions.appBroadcastPermission, null);

        initView(view);
    }

    /**
     * Entry point for all data on this screen: each matching broadcast replaces the entity and
     * redraws every view through setData.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The extra must be a serialized RewardTaskEntity under the key "RewardTaskEntity";
            // the cast fails with a ClassCastException on any other type.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_LAUNCH_LOADING")) {
                rewardTaskEntity = (RewardTaskEntity) intent.getSerializableExtra("RewardTaskEntity");
                setData();
            }
        }
    };

    /**
     * Looks up and caches every view once, so it must run before setData uses the fields. It also
     * fixes which parts of the shared layout this screen shows.
     */
    private void initView(View view) {
        launchImg = (SimpleDraweeView) view.findViewById(R.id.hotimg);
        launthTitle = (TextView) view.findViewById(R.id.hottitle);

        launch_num = (TextView) view.findViewById(R.id.launch_num);
        hot_rat = (RatingBar) view.findViewById(R.id.hot_rat);
        hot_one = (TextView) view.findViewById(R.id.hot_one);
        hot_three = (TextView) view.findViewById(R.id.hot_three);

        hot_one2 = (TextView) view.findViewById(R.id.hot_one2);
        hot_three2 = (TextView) view.findViewById(R.id.hot_three2);
        hot_bountytask = (TextView) view.findViewById(R.id.hot_bountytask);

        hot_alltask = (TextView) view.findViewById(R.id.hot_alltask);

        launch_btn_gone = (LinearLayout) view.findViewById(R.id.launch_btn_gone);
        // The same layout serves other screens; here the button row and detail image are hidden
        // and the single remaining-count row is shown.
        launch_btn_gone.setVisibility(View.GONE);
        launch_num_single = (LinearLayout) view.findViewById(R.id.launch_num_single);
        launch_num_single.setVisibility(View.VISIBLE);
        launch_detailimg_gone = (ImageView) view.findViewById(R.id.launch_detailimg_gone);
        launch_detailimg_gone.setVisibility(View.GONE);

        progresspart = (ContentLoadingProgressBar) view.findViewById(R.id.progresspart);
        progressreward = (ContentLoadingProgressBar) view.findViewById(R.id.progressreward);
        newtask = (TextView) view.findViewById(R.id.newtask);
        ycanyu = (TextView) view.findViewById(R.id.ycanyu);
        allfen = (TextView) view.findViewById(R.id.allfen);
        bounty_aomunt_name = (TextView) view.findViewById(R.id.bounty_aomunt_name);
        launch_bounty = (TextView) view.findViewById(R.id.launch_bounty);
        all_bounty = (TextView) view.findViewById(R.id.all_bounty);
        bounty_aomunt = (TextView) view.findViewById(R.id.bounty_aomunt);
	bounty_content = (TextView) view.findViewById(R.id.bounty_content);
        launch_yxq = (TextView) view.findViewById(R.id.launch_yxq);
        launch_pt = (TextView) view.findViewById(R.id.launch_pt);
        launch_task = (TextView) view.findViewById(R.id.launch_task);
        launch_all_amount = (TextView) view.findViewById(R.id.launch_all_amount);

        noScrollgridview = (FixedGridView) view.findViewById(R.id.noScrollgridview);
        // The adapter's list is filled later in setData from img_str, so the grid starts empty.
        guidViewAdapter = new BountyGuidViewAdapter(getActivity());
        noScrollgridview.setAdapter(guidViewAdapter);
    }


    /**
     * Fills every view from rewardTaskEntity and derives several values from it. It needs initView
     * to have run and the entity to be non-null. reward_str, t_type, content and client_type are
     * dereferenced directly.
     */
    private void setData() {
        ImageLoader2.loadImage(launchImg, rewardTaskEntity.icon, 60, 60, true);
        launthTitle.setText(rewardTaskEntity.title);
        // 剩余数量
        launch_num.setText(getString(R.string.bountytask_item_left_times) + rewardTaskEntity.surplus_number);
        // 星级
        float rat = Float.valueOf(AppUtils.formatDecimal(rewardTaskEntity.hots + "", 1));
        // The hots value goes through AppUtils.formatDecimal with 1 and is parsed back to a float
        // for the rating bar; Float.valueOf throws if the formatted text is not numeric.
        hot_rat.setRating(rat);
        // 赏金
        String reward_str = rewardTaskEntity.reward_str;
        // The pattern is a regex meaning "<" or ">", so "a<5>b" splits into ["a", "5", "b"]. Limit
        // -1 keeps trailing empty parts. Indices 0 to 2 are read below, so reward_str needs at
        // least two delimiters or the array access throws.
        String[] reward_strs = reward_str.split("<|>", -1);
        hot_one.setText(reward_strs[0] + "");
        hot_three.setText(reward_strs[2] + "");
        // Part 1 is the numeric reward per share, formatted with 2 in both places it is shown;
        // parts 0 and 2 are the surrounding text.
        hot_bountytask.setText(AppUtils.formatDecimal(reward_strs[1] + "", 2));

        hot_one2.setText(reward_strs[0] + "");
        hot_three2.setText(reward_strs[2] + "");
        launch_bounty.setText(AppUtils.formatDecimal(reward_strs[1] + "", 2));

        // Only t_type "1" gets the orange multi-task badge showing p_count per person; every other
        // value hides the badge.
        if (rewardTaskEntity.t_type.equals("1")) {
            // 动态设置背景
            hot_alltask.setBackgroundResource(R.drawable.bountytask_round_conner_orange);
            String text = getString(R.string.bountytask_item_multi_task)+"："+ rewardTaskEntity.p_count + getString(R.string.ci)+"/"+getString(R.string.person);
            hot_alltask.setText(text);
            hot_alltask.setVisibility(View.VISIBLE);
        } else {
            hot_alltask.setVisibility(View.GONE);
        }

        // 还可以做几份
        int new_task = rewardTaskEntity.join_count > rewardTaskEntity.task_number ? 0 : (rewardTaskEntity.join_count < rewardTaskEntity.task_number ? rewardTaskEntity.task_number - rewardTaskEntity.join_count : 0);
        // Shares still open, which is task_number minus join_count and never below zero: with
        // task_number 10 and join_count 3 this shows 7, and with 12 joined it shows 0.
        newtask.setText("" + new_task);
        // 预分配进度
        progresspart.setMax(rewardTaskEntity.task_number);
        // The first bar measures joined shares against total shares. The second bar measures paid
        // money against task_amount, and both bars take ints.
        progresspart.setProgress(rewardTaskEntity.join_count);
        // 已分配进度
        int alreadyprogress = (int) rewardTaskEntity.amount * rewardTaskEntity.join_count;
        progressreward.setMax((int) rewardTaskEntity.task_amount);
        progressreward.setProgress(alreadyprogress);
        // 已参与几人
        ycanyu.setText(getString(R.string.bountytask_new_alreadypart) + rewardTaskEntity.join_count + getString(R.string.person));
        // 预分配total
        allfen.setText(getString(R.string.bountytask_new_alltotal) + String.format(getString(R.string.annualmeeting_meeting_rob_count), String.valueOf(rewardTaskEntity.task_number)));
        // 预发放赏金总额
        all_bounty.setText(getText(R.string.bountytask_new_allamount) + AppUtils.formatDecimal(rewardTaskEntity.task_amount + "", 2) + getString(R.string.bountytask_part_yuan));
        // 赏金内容
        bounty_aomunt_name.setText(rewardTaskEntity.reward_name + ":");
        // 剩余赏金额度
        double sy = 0;
        // Remaining reward is task_amount minus the per-share reward from reward_strs[1] times
        // join_count, floored at zero. For example 100 - 5 * 4 gives 80. With no joins the full
        // task_amount is shown.
        if (rewardTaskEntity.join_count != 0) {
            sy = DoubleParser.parseDoubleSafe(reward_strs[1]) * rewardTaskEntity.join_count;
            sy = rewardTaskEntity.task_amount - sy;
            if (sy < 0) {
                sy = 0;
            }
        } else {
            sy = rewardTaskEntity.task_amount;
        }
        // sy is concatenated as a raw double, so 80 displays as "80.0" and is not formatted to two
        // places like the other amounts.
        bounty_aomunt.setText(sy + getString(R.string.bountytask_part_yuan));
        // 任务说明
        bounty_content.setText(rewardTaskEntity.content.replace("\r", "\n"));

        // Old images are cleared first, so a second broadcast shows only the new entity's images,
        // which are copied in when img_str has any.
        guidViewAdapter.getList().clear();
        if (rewardTaskEntity.img_str == null || rewardTaskEntity.img_str.size() == 0) {
        } else {
            guidViewAdapter.getList().addAll(rewardTaskEntity.img_str);
            guidViewAdapter.notifyDataSetChanged();
        }
        // 有效期
        launch_yxq.setText(getString(R.string.coupon_use_scope_validity) + rewardTaskEntity.begin_time + getString(R.string.goods_detail_coupon_item_to) + rewardTaskEntity.end_time);
        // 客户类型
        if (rewardTaskEntity.client_type.equals("0")) {
            // client_type "0" shows Android, "1" shows iOS and "10" shows both. Any other value
            // leaves launch_pt as it was.
            launch_pt.setText(String.format(getString(R.string.bountytask_new_commit_client_type),getString(R.string.android)));
        } else if (rewardTaskEntity.client_type.equals("1")) {
            launch_pt.setText(String.format(getString(R.string.bountytask_new_commit_client_type),getString(R.string.ios)));
        } else if (rewardTaskEntity.client_type.equals("10")) {
            launch_pt.setText(String.format(getString(R.string.bountytask_new_commit_client_type),getString(R.string.ios)+getString(R.string.and)+getString(R.string.android)));
        }
        // 赏金 & 任务类型
        launch_task.setText(rewardTaskEntity.reward_name + "：" + rewardTaskEntity.amount + getString(R.string.bountytask_part_yuan));
        // task_amount is concatenated as a raw number, not passed through formatDecimal as it is
        // for all_bounty above.
        launch_all_amount.setText("" + rewardTaskEntity.task_amount + getString(R.string.bountytask_part_yuan));
        // 查看图片
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Set again on every setData call. It reads rewardTaskEntity at click time, so a tap
            // opens the latest entity's image list at the tapped position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ImageDetailActivity.class).putExtra("list", (Serializable) rewardTaskEntity.img_str).putExtra("position", position));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onViewCreated; the receiver stays live even while the view is
        // destroyed and not yet rebuilt.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
