/*
 * Binds each of the seller's published bounty tasks into one list row, and turns the row's buttons
 * into task actions that depend on the task's state. getView fills a recycled or new row from the
 * RewardTaskEntity at that position. It works out the remaining slots, the progress values and the
 * money left from join_count, task_number, task_amount and the parsed reward_str. The same
 * task_state then picks the status image, the button texts and the click targets. Cancel and pay
 * post a JSON request; the callback closes the loading dialog, then shows a toast, broadcasts a
 * refresh or opens the payment screen.
 */
package com.elvelin.framework.bountytask.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.BountyPartUserActivity;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskCommitActivity;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskDescActivity;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskServiceActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemDetailActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.listener.RecyclerViewDisableOnItemTouchListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我发布的悬赏列表
 */
public class BountyTaskNewLaunthAdapter extends BaseAdapter {


    /**
     * Keeps every view lookup for one row. It is stored as the row's tag, so a recycled row skips
     * all the findViewById calls.
     */
    class ViewHolder {
        RecyclerView userList;//头像列表
        LinearLayout taskLayout;
        LinearLayout partUserLayout;//头像列表
        SimpleDraweeView iconView;//头图
        ImageView receiveStateView;
        ImageView stateImage;
        TextView titleView;//标题
        TextView validityView;//时间有效期
        TextView bountyTaskView;//合计任务
        TextView playUserView;//进去的人
        TextView allTaskView;
        TextView hotOneView;
        ContentLoadingProgressBar partProgress, rewardProgress;
        TextView launchNumView;  //投稿数量
        TextView hotThreeView;
        TextView remainView;//还差
        TextView hotOne2View;
        TextView hotThree2View;
        RatingBar ratingBar;//星
        TextView joinedView;//已参与
        TextView totalView;//共计多少人
        TextView launchBountyView, allBountyView, amountView, amountNameView;//参与金额
        TextView leftButton, rightButton, reviewCountView;
        LinearLayout buttonLayout; //投稿数量和操作btn
    }

    /**
     * Rows shown by the adapter. Both getCount and getView read it by position, so it must hold
     * exactly the rows on screen.
     */
    ArrayList<RewardTaskEntity> list;
    /**
     * Replaced by the constructor argument. Only getSeller_id() is read from it, to tag the cancel
     * and pay requests with the seller.
     */
    UserEntity userEntity = new UserEntity();
    /**
     * Used to inflate rows, load strings, colors and drawables, and start activities. Dialogs cast
     * it to Activity and the pay path casts it to SuperActivity, so it must be a SuperActivity for
     * those paths.
     */
    private Context context;

    /**
     * Starts with an empty list. Rows come in later through the list that getList returns.
     */
    public BountyTaskNewLaunthAdapter(Context context, UserEntity userEntity) {
        this.context = context;
        this.userEntity = userEntity;
        list = new ArrayList<RewardTaskEntity>();
    }


    /**
     * Returns the adapter's own list, not a copy. Rows that callers add or remove here show up
     * once the adapter is notified of the change.
     */
    public ArrayList<RewardTaskEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Standard ArrayList lookup; a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rebinds every field on each call. A recycled row may still show another task's text,
        // colors and listeners until they are set again below.
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater from = LayoutInflater.from(context);
            holder = new ViewHolder();
            // Inflated without a parent, so the ListView applies its own layout params when it
            // adds the row.
            view = from.inflate(
                    R.layout.bountytask_new_launth_list_item,
                    null);
            holder.userList = (RecyclerView) view
                    .findViewById(R.id.bountytask_users);
            // The horizontal layout manager and the item touch listener are set only when the row
            // is first built. Recycling the row therefore never stacks extra touch listeners.
            holder.userList.setHasFixedSize(true);
            holder.userList.setItemAnimator(new DefaultItemAnimator());
            holder.userList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.userList.addOnItemTouchListener(new RecyclerViewDisableOnItemTouchListener());
            holder.taskLayout = (LinearLayout) view.findViewById(R.id.bountytask);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.hotimg);
            holder.titleView = (TextView) view.findViewById(R.id.hottitle);
            holder.validityView = (TextView) view.findViewById(R.id.overplus_data);
            holder.bountyTaskView = (TextView) view.findViewById(R.id.hot_bountytask);
            holder.playUserView = (TextView) view.findViewById(R.id.hot_playuser);
            holder.allTaskView = (TextView) view.findViewById(R.id.hot_alltask);
            holder.receiveStateView = (ImageView) view.findViewById(R.id.hot_receivestate);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.hot_rat);
            holder.partUserLayout = (LinearLayout) view.findViewById(R.id.partuser);
            holder.hotOneView = (TextView) view.findViewById(R.id.hot_one);
            holder.hotThreeView = (TextView) view
                    .findViewById(R.id.hot_three);
            holder.hotOne2View = (TextView) view.findViewById(R.id.hot_one2);
            holder.hotThree2View = (TextView) view
                    .findViewById(R.id.hot_three2);
            holder.partProgress = (ContentLoadingProgressBar) view.findViewById(R.id.progresspart);
            holder.rewardProgress = (ContentLoadingProgressBar) view.findViewById(R.id.progressreward);
            holder.remainView = (TextView) view.findViewById(R.id.newtask);
            holder.joinedView = (TextView) view.findViewById(R.id.ycanyu);
            holder.totalView = (TextView) view.findViewById(R.id.allfen);
            holder.launchBountyView = (TextView) view.findViewById(R.id.launch_bounty);
            holder.allBountyView = (TextView) view.findViewById(R.id.all_bounty);
            holder.amountView = (TextView) view.findViewById(R.id.bounty_aomunt);
            holder.amountNameView = (TextView) view.findViewById(R.id.bounty_aomunt_name);
            holder.leftButton = (TextView) view.findViewById(R.id.bounty_launth_btn1);
            holder.rightButton = (TextView) view.findViewById(R.id.bounty_launth_btn2);
            holder.stateImage = (ImageView) view.findViewById(R.id.launch_state_img);
            holder.launchNumView = (TextView) view.findViewById(R.id.launch_num);
            holder.reviewCountView = (TextView) view.findViewById(R.id.bounty_launth_shenhenum);
            holder.buttonLayout = (LinearLayout) view.findViewById(R.id.launch_btn_gone);
            // The holder goes on the tag here so the else branch can fetch it when the view comes
            // back for reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listeners made below capture this row's task. Each bind replaces the
        // listeners, so a recycled row never acts on the task it showed before.
        final RewardTaskEntity entity = list.get(i);
        // These views are hidden on every bind, so a row reused from another state never shows
        // them.
        holder.launchNumView.setVisibility(View.GONE);
        holder.titleView.setText(list.get(i).title);
        //标题设置内容单行显示
        holder.titleView.setSingleLine();
        holder.playUserView.setText(list.get(i).join_count + "");
        // Joins the validity label, begin_time, the "to" string and end_time into one line, with
        // no separators added.
        holder.validityView.setText(context.getString(R.string.coupon_use_scope_validity)
                + list.get(i).begin_time
                + context.getString(R.string.goods_detail_coupon_item_to)
                + list.get(i).end_time);
        ImageLoader2.loadImage(holder.iconView,
                list.get(i).icon, 60, 60, true);
        //已参与人数
        int joinCount = list.get(i).join_count;
        //任务数
        int taskNumber = list.get(i).task_number;
        // Slots still open, floored at zero. For example, task_number 10 and join_count 3 give 7,
        // while join_count 12 gives 0, not -2.
        int remain = 0;
        if (joinCount < taskNumber) {
            remain = taskNumber - joinCount;
        } else {
            remain = 0;
        }
        holder.remainView.setText(remain + "");
        //抢的进度
        holder.partProgress.setMax(list.get(i).task_number);
        holder.partProgress.setProgress(list.get(i).join_count);
        //单价
        int dj = (int) list.get(i).amount;
        //当前金额
        int dqje = joinCount * dj;
        // The bar uses whole numbers only. The unit amount is cast to int before multiplying, so
        // amount 2.5 with 3 joiners gives progress 6, and task_amount 100.8 gives max 100.
        holder.rewardProgress.setMax((int) list.get(i).task_amount);//总金额
        holder.rewardProgress.setProgress(dqje);

        //已参与多少
        holder.joinedView.setText(context.getString(R.string.bountytask_new_alreadypart) + list.get(i).join_count + context.getString(R.string.person));
        //共计多少
        holder.totalView.setText(context.getString(R.string.bountytask_new_alltotal) + String.format(context.getString(R.string.annualmeeting_meeting_rob_count), list.get(i).task_number));

        // reward_str must split into at least three pieces. Pieces 0 and 2 become the two hot
        // labels and piece 1 is the unit reward used for money.
        String string = list.get(i).reward_str;
        // The regex "<|>" splits on either '<' or '>', so "a<b>c" gives ["a","b","c"]. The limit
        // -1 keeps trailing empty pieces, so "a<b>" still gives three entries.
        String[] split = string.split("<|>", -1);
        // These three views stay hidden for every state; the second pair of hot labels is filled
        // instead.
        holder.hotOneView.setVisibility(View.GONE);
        holder.hotThreeView.setVisibility(View.GONE);
        holder.bountyTaskView.setVisibility(View.GONE);

        holder.hotOne2View.setText(split[0] + "");
        holder.hotThree2View.setText(split[2] + "");
        // Shows piece 1 of reward_str rounded to two decimals, the same value the remaining-money
        // math below parses.
        holder.launchBountyView.setText(AppUtils.formatDecimal(split[1] + "", 2));
        // Shows the total budget task_amount to two decimals, between a label and the currency
        // suffix.
        holder.allBountyView.setText(context.getText(R.string.bountytask_new_allamount)
                + AppUtils.formatDecimal(list.get(i).task_amount + "", 2) + context.getString(R.string.bountytask_part_yuan));


        // The label is the task-detail prefix plus reward_name plus a full-width colon; the amount
        // itself goes into amountView below.
        holder.amountNameView.setText(context.getString(R.string.task_detail_left) + list.get(i).reward_name + "：");
        // Money left is task_amount minus join_count times the unit reward in split[1], floored at
        // zero. With no joiners it is task_amount unchanged.
        double alljine = list.get(i).task_amount;
        //over_flowDouble 剩余的金额
        double over_flowDouble = 0;
        // Example: task_amount 100, split[1] "2.5" and join_count 4 give 100 - 10 = 90. With
        // join_count 50 the result is 100 - 125 = -25, which is floored to 0.
        if (list.get(i).join_count != 0) {
            // A piece that won't parse goes through parseDoubleSafe instead of Double.parseDouble,
            // so a bad reward_str does not throw here.
            double dj1 = DoubleParser.parseDoubleSafe(split[1]);
            //总金额-单价*参与人数
            double onemoney = list.get(i).join_count * dj1;
            over_flowDouble = alljine - onemoney;
            if (over_flowDouble < 0) {
                over_flowDouble = 0;
            }

        } else {
            over_flowDouble = list.get(i).task_amount;
        }


        // The raw double is concatenated as is, without formatting. So 90 shows as "90.0" plus the
        // currency suffix, unlike the two-decimal amounts above.
        holder.amountView.setText(over_flowDouble + context.getString(R.string.bountytask_part_yuan));

        // Rounds hots to one decimal as a string, then parses it back to a float for the rating
        // bar. Float.valueOf throws if formatDecimal returns something non-numeric.
        String hotString = AppUtils.formatDecimal(
                list.get(i).hots + "", 1);
        float hotFloat = Float.valueOf(hotString);
        holder.ratingBar.setRating(hotFloat);

        // Both branches hide allTaskView; only t_type "1" also sets the multi-task text on it.
        if (list.get(i).t_type.equals("1")) {
            holder.allTaskView.setText(context.getString(R.string.bountytask_item_multi_task));
            holder.allTaskView.setVisibility(View.GONE);
        } else {
            holder.allTaskView.setVisibility(View.GONE);
        }

        // Hidden on every bind, whatever the task state.
        holder.receiveStateView
                .setVisibility(View.GONE);
        // With participant details present, the count passed on is the size of that list and the
        // last argument is 0. Otherwise join_count is passed with flag 1, together with the
        // possibly null or empty list.
        if (list.get(i).join_detail != null
                && list.get(i).join_detail.size() != 0) {
            UserAdapter no = new UserAdapter(context,
                    list.get(i).join_detail
                    .size(), list.get(i).join_detail
                    , 0);
            holder.userList.setAdapter(no);
        } else {//参与人图片若为0，用默认图
            UserAdapter no = new UserAdapter(context,
                    list.get(i).join_count, list.get(i).join_detail,
                    1);
            holder.userList.setAdapter(no);
        }
        // Tapping the task body opens the detail screen for states 1 and 5. Every other state
        // opens the edit screen with the entity.
        holder.taskLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (entity.task_state) {
                    case 1:
                    case 5:
                        //进行中或者已结束跳到任务详情
                        AppPreferences.getInstance().putString("launch_mx_tid", entity.id + "");
                        // Before opening the detail screen, the task id is saved under
                        // "launch_mx_tid" in AppPreferences, so the id stays available beyond the
                        // intent extras. showType "1" here differs from the "2" the right button
                        // sends in state 1.
                        context.startActivity(new Intent(context, LaunchItemDetailActivity.class).putExtra("RewardTaskEntity", entity).putExtra("showType", "1"));
                        break;
                    default:
                        //其他（未审核通过、未支付）都跳到编辑界面
                        context.startActivity(new Intent(context, NewTaskCommitActivity.class).putExtra("entity", entity));
                        break;
                }
            }
        });
        // Opens the participants screen and passes only the task id, as a string, under the
        // "HotFragmentEntity" key.
        holder.partUserLayout.setOnClickListener(new View.OnClickListener() {//进入参与者界面

            @Override
            public void onClick(View arg0) {
                context.startActivity(
                        new Intent(context,
                                BountyPartUserActivity.class)
                                .putExtra("HotFragmentEntity",
                                        entity.id+""));
            }
        });
        // Each state branch sets the button visibility, button texts, status image and text
        // colors. A task_state outside 0..6 has no branch, so a recycled row keeps whatever the
        // previous task's branch set.
        if (entity.task_state == 0) {
            //====审核中
            holder.leftButton.setVisibility(View.GONE);
            // In review (state 0) the whole button area is hidden, so the right-button case 0
            // below can't be reached by tapping.
            holder.rightButton.setVisibility(View.GONE);
            holder.reviewCountView.setVisibility(View.GONE);
            holder.stateImage.setImageResource(R.drawable.pic_shenhezhong_launch);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.gray_custom));

        } else if (entity.task_state == 1) {
            //====进行中状态
            holder.rightButton.setText(context.getText(R.string.bountytask_new_commit_btn_approval));
            // In progress (state 1) only the right button shows, and the review count shows the
            // current receive_count.
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.order_label));
            holder.rightButton.setBackgroundResource(R.drawable.ico_box_red_empty);
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.reviewCountView.setText(context.getString(R.string.bountytask_launch_jxz) + entity.receive_count);
            holder.reviewCountView.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.stateImage.setImageResource(R.drawable.pic_jinxingzhong_launch);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.bountytask_shenhe_color));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.bountytask_more));
        } else if (entity.task_state == 2) {
            //====待支付
            holder.leftButton.setText(context.getText(R.string.bountytask_new_commit_btn_cancel));
            // Awaiting payment (state 2) shows both buttons: cancel on the left and go-pay on the
            // right in the filled red style.
            holder.rightButton.setText(context.getText(R.string.bountytask_launch_gopay));
            holder.leftButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            holder.leftButton.setBackgroundResource(R.drawable.ico_box_gray_light);
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.attendance_bg));
            holder.rightButton.setBackgroundResource(R.drawable.ico_box_red);
            holder.stateImage.setImageResource(R.drawable.pic_daizhifu_launch);
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.reviewCountView.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.gray_custom));

        } else if (entity.task_state == 3) {
            //===审核未通过
            holder.leftButton.setText(context.getText(R.string.bountytask_new_commit_btn_cancel));
            // Rejected (state 3) shows cancel and edit; the right button's edit action opens the
            // description screen, not the commit screen.
            holder.rightButton.setText(context.getText(R.string.bountytask_new_commit_btn_edit));
            holder.leftButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            holder.leftButton.setBackgroundResource(R.drawable.ico_box_gray_light);
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.black_custom4));
            holder.rightButton.setBackgroundResource(R.drawable.ico_box_gray);
            holder.stateImage.setImageResource(R.drawable.pic_bohui_launch);
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.reviewCountView.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.gray_custom));

        } else if (entity.task_state == 4) {
            //=======审核通过
            holder.leftButton.setText(context.getText(R.string.bountytask_new_commit_btn_cancel));
            // Approved (state 4) shows cancel on the left, and the right button reopens the commit
            // screen.
            holder.rightButton.setText(context.getText(R.string.bountytask_new_title));
            holder.leftButton.setTextColor(context.getResources().getColor(R.color.order_manager_canal));
            holder.leftButton.setBackgroundResource(R.drawable.ico_box_gray_light);
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.order_label));
            holder.rightButton.setBackgroundResource(R.drawable.ico_box_red_empty);
            holder.stateImage.setImageResource(R.drawable.pic_tongguo_launch);
            holder.leftButton.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.reviewCountView.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.gray_custom));

        } else if (entity.task_state == 5) {
            //===已结束
            holder.rightButton.setText(context.getText(R.string.bountytask_new_commit_btn_recreate));
            // Ended (state 5) and cancelled (state 6) share the same single recreate button and
            // differ only in the status image.
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.order_label));
            holder.rightButton.setBackgroundResource(R.drawable.ico_box_red_empty);
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.reviewCountView.setVisibility(View.GONE);
            holder.stateImage.setImageResource(R.drawable.pic_yijieshu_launch);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.gray_custom));
        } else if (entity.task_state == 6) {
            holder.rightButton.setText(context.getText(R.string.bountytask_new_commit_btn_recreate));
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.order_label));
            holder.rightButton.setBackgroundResource(R.drawable.ico_box_red_empty);
            holder.leftButton.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.reviewCountView.setVisibility(View.GONE);
            holder.stateImage.setImageResource(R.drawable.pic_yiquxiao_launch);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.remainView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.gray_custom));
        }


        // The left button acts only in states 2, 3 and 4, the states where it is visible. Each
        // asks for confirmation before cancelling, and states 2 and 3 share one message while
        // state 4 uses another.
        holder.leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (entity.task_state) {
                    case 2:
                        // On confirm, the loading dialog is shown before the request, and
                        // cancelRewardTask's callback dismisses it. The negative button has an
                        // empty handler, so it only closes the dialog.
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.bountytask_cancel_ok))
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //取消
                                        LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
                                        // The id is turned into a string here because the request
                                        // sends t_id as text, unlike the pay request, which sends
                                        // the raw id.
                                        cancelRewardTask( entity.id+ "");
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.bountytask_new_dialog_negative), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create().show();
                        break;
                    case 3:
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.bountytask_cancel_ok))
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //取消
                                        LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
                                        cancelRewardTask( entity.id + "");
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.bountytask_new_dialog_negative), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create().show();
                        break;
                    case 4:
                        // Approved tasks get their own confirmation message; the cancel request
                        // sent afterwards is the same one used for states 2 and 3.
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.bountytask_new_dialog_cancel_msg2))
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //取消
                                        LoadingDialogUtil.show((Activity) context, context.getString(R.string.loading));
                                        cancelRewardTask( entity.id + "");
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.bountytask_new_dialog_negative), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create().show();
                        break;
                }
            }
        });
        // The right button's target depends on task_state at tap time. States 0, -1 and 4 edit, 1
        // opens details, 2 starts payment, 3 edits the description, and 5 and 6 recreate.
        holder.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (entity.task_state) {
                    // State -1 has no display branch above, but it still opens the commit screen
                    // here.
                    case 0:
                    case -1:
                    case 4://审核通过
                        context.startActivity(new Intent(context, NewTaskCommitActivity.class).putExtra("entity", entity));
                        break;
                    case 1:   //进行中状态(跳转到详情)
                        AppPreferences.getInstance().putString("launch_mx_tid", entity.id + "");
                        // Same detail screen as a body tap in state 1, but with showType "2"
                        // instead of "1".
                        context.startActivity(new Intent(context, LaunchItemDetailActivity.class).putExtra("RewardTaskEntity", entity).putExtra("showType", "2"));
                        break;
                    case 2://待支付
                        ((SuperActivity) context).showProgressDialog(R.string.loading);
                        // The progress dialog opened just before is closed in this request's
                        // callback, whether the response succeeds or fails.
                        addRewardTaskPayInfo(entity);//支付
                        break;
                    case 3://审核未通过
                        // Rejected tasks open the description step with the entity, not the commit
                        // screen that states 0, -1 and 4 use.
                        context.startActivity(new Intent(context, NewTaskDescActivity.class).putExtra("entity", entity));
                        break;
                    case 5:
                    case 6:
                       //已结束和已取消
                        context.startActivity(new Intent(context, NewTaskServiceActivity.class).putExtra("entity", entity));


                        // Ended and cancelled tasks both open the service step with the old
                        // entity, so it can serve as the starting point for a new task.
                        break;
                }
            }
        });

        // The returned row carries all bindings for position i; nothing is cached between calls
        // except the ViewHolder lookups.
        return view;
    }


    /**
     * Posts a cancel_reward_task request for this seller and task id. The callback always
     * dismisses the loading dialog first, then reports the result with a toast.
     */
    private void cancelRewardTask(final String tid) {
        try {
            // JSONObject.put declares JSONException, which is why building the body sits inside
            // try; such an exception is only printed.
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "cancel_reward_task");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("t_id", tid);
            // The JSON string is the body, and couponsMainMethod and rewardTaskServiceUrl select
            // the endpoint. The response arrives in the listener below, so this method returns
            // before the result is known.
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // Dismissed before parsing, so the dialog closes on success, on a server
                    // error, and on a response that won't parse.
                    LoadingDialogUtil.dismiss();
                    StringResponse resp = GsonUtils.fromJson3(response, StringResponse.class);
                    // Code "0000" is what counts as success. A null parse result, a missing code
                    // or any other code falls through to the error branches.
                    if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                        if (!TextUtils.isEmpty(resp.Data)) {
                            // The refresh broadcast and toast only happen when Data is non-empty;
                            // a "0000" reply with empty Data closes the dialog silently.
                            context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                            ToastUtil.showToast(resp.Data);
                        }
                    } else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                        // The server's Message is preferred for the toast. The generic
                        // request-error string is used only when there is no response object or no
                        // message.
                        ToastUtil.showToast(resp.Message);
                    } else {
                        ToastUtil.showToastRes(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are only logged, and the user gets no toast for them.
            e.printStackTrace();
        }
    }

    /**
     * 创建支付信息，生成要支付的orderNo
     */
    private void addRewardTaskPayInfo(final RewardTaskEntity entity) {
        // Requests an order for the task's full task_amount. On success, resp.Data becomes the
        // orderNo handed to PayActivity, so payment can't start without this call succeeding.
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "add_reward_task_pay_info");
            json.put("seller_id", userEntity.getSeller_id());
            // Unlike cancelRewardTask, t_id here is the raw id and amount is the double
            // task_amount, both put without string conversion.
            json.put("t_id", entity.id);
            json.put("amount", entity.task_amount);
            // Same endpoint and request format as the cancel request, but this callback uses
            // SuperActivity's dialog and toast helpers instead of LoadingDialogUtil and ToastUtil.
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    ((SuperActivity) context).hideProgressDialog();
                    // The response is parsed after hideProgressDialog runs, so the progress dialog
                    // closes whatever the outcome.
                    StringResponse resp = GsonUtils.fromJson3(response, StringResponse.class);
                    // The same "0000" success test as the cancel path. Only then is Data read as
                    // the new order number.
                    if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.Code.equals("0000")) {
                        // PayActivity gets the order number, a fixed ordertype of 10, task_amount
                        // as the sum to pay, and the entity itself.
                        context.startActivity(new Intent(context, PayActivity.class)
                                .putExtra("orderNo", resp.Data)
                                .putExtra("ordertype", 10)
                                .putExtra("pay_amount", entity.task_amount)
                                .putExtra("rewardTaskEntity", entity));
                    } else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
                        ((SuperActivity) context).showToast(resp.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            // Only logged; the progress dialog shown before the call stays open if the request is
            // never sent.
            e.printStackTrace();
        }
    }
}
