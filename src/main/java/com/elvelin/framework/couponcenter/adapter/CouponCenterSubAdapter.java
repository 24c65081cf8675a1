/*
 * Binds a list of coupon entries to rows of a second-level coupon center list, reusing row views
 * through a view holder. On each bind, getView lazily loads two saved JSON maps from preferences
 * once. It then derives the row's look from the coupon's state and type, formats its amount or
 * stages, threshold, validity dates and claim progress, and restarts a per-row countdown to the
 * coupon's begin time. Tapping a row claims the coupon when its state is 1, or otherwise opens a
 * screen chosen by coupon type. Toggling the row's check box adds or removes a reminder entry in
 * noticeMap and writes the map back to preferences at once.
 */
package com.elvelin.framework.couponcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.CouponClaimTask;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.Gson;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券中心二级界面adapter
 */
public class CouponCenterSubAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve strings, colors and drawables, start activities and show
     * progress dialogs, so it must be a context that can start activities.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * catalog_Id is the prefix of every reminder key, so rows from different first-level catalogs
     * with the same content id keep separate reminder entries.
     */
    private String catalog_Id, isToasts, content_Id;
    /**
     * Reminder map keyed by catalog_Id + "_" + content_Id, with the coupon's begin-time
     * millisecond text as value; a non-null entry means the row's check box is shown checked.
     */
    private Map<String, Object> noticeMap = new HashMap<>();
    /**
     * Keys of coupons already notified; a key found here hides the row's check box. It is only
     * read in this class, never written.
     */
    private Map<String, Object> notifiedMap = new HashMap<>();
    private Gson gson = GsonUtils.getGson();
    /**
     * Guards initData so the preference maps are parsed on the first getView only, not on every
     * row bind.
     */
    private boolean notLoad = true;

    /**
     * Backing data for every row; starts empty and is filled by callers through getList.
     */
    private List<CouponEntity> list;

    /**
     * 构造方法
     *
     * @param context    上下文
     * @param catalog_Id 二级优惠券对应一级的id
     */
    public CouponCenterSubAdapter(Context context, String catalog_Id) {
        // LayoutInflater.from needs the context, so the context must be set before any row is
        // inflated.
        this.context = context;
        this.catalog_Id = catalog_Id;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers add or clear coupons here and then notify the
     * adapter to redraw.
     */
    public List<CouponEntity> getList() {
        return list;
    }

    /**
     * Reads the two maps saved as JSON strings; an empty or absent preference keeps the empty map
     * from the field initializer. Because the target type is HashMap.class, Gson yields untyped
     * maps, which is fine since only key presence and string values are used.
     */
    private void initData() {
        if (notLoad) {
            notLoad = false;
            String json = AppPreferences.getInstance().getPreferences().getString("noticeMap", "");
            String json1 = AppPreferences.getInstance().getPreferences().getString("notifiedMap", "");
            if (!TextUtils.isEmpty(json))
                noticeMap = gson.fromJson(json, noticeMap.getClass());
            if (!TextUtils.isEmpty(json1))
                notifiedMap = gson.fromJson(json1, notifiedMap.getClass());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Row ids are just positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or rebinds one row. Every visibility, color and text is set on every call, because a
     * recycled row still carries whatever the previous coupon left in it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs here rather than in the constructor, so the saved maps are first parsed when the
        // list first draws a row.
        initData();
        final ViewHolder holder;
        // A null convertView means no recyclable row exists; the views are then looked up once and
        // cached in a holder stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_couponcenter_ad_item, null);
            holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
            holder.icon = (ImageView) convertView.findViewById(R.id.ico);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.meetAmount = (TextView) convertView.findViewById(R.id.meet_amount);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.promoCode = (TextView) convertView.findViewById(R.id.promo_code);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.clickLayout = (RelativeLayout) convertView.findViewById(R.id.relat_click);
            holder.usedImage = (ImageView) convertView.findViewById(R.id.img_use);
            holder.hourText = (TextView) convertView.findViewById(R.id.countdown_hour);
            holder.minuteText = (TextView) convertView.findViewById(R.id.countdown_minute);
            holder.secondText = (TextView) convertView.findViewById(R.id.countdown_second);
            holder.linearShow = (LinearLayout) convertView.findViewById(R.id.linear_show);
            holder.beginLayout = (LinearLayout) convertView.findViewById(R.id.couponcenter_begin);
            holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.couponcenter_progress);
            holder.progressBar = (ContentLoadingProgressBar) convertView.findViewById(R.id.progress);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_txt);
            holder.stateText = (TextView) convertView.findViewById(R.id.couponstate_txt);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.show_txt);
            holder.stageText = (TextView) convertView.findViewById(R.id.stage_txt);
            holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.linear_amount);
            holder.stageLayout = (LinearLayout) convertView.findViewById(R.id.linear_stage_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CouponEntity coupon = list.get(position);

        // For example, catalog_Id "7" and content_Id "42" give the key "7_42", the same key the
        // check box listener later reads back from its tag.
        String key = catalog_Id + "_" + coupon.content_Id;
        boolean isNotice = noticeMap.get(key) != null;
        // The tag is set before setChecked on purpose. On a recycled row the previous listener is
        // still attached and fires on setChecked; it reads this new key, finds the map already
        // matching, and so changes nothing.
        holder.checkBox.setTag(key);
        holder.checkBox.setChecked(isNotice);
        holder.checkBox.setText(context.getText(isNotice ? R.string.couponcenter_toast_cancel : R.string.couponcenter_toast));
        if (notifiedMap.containsKey(key)) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        holder.content.setText(coupon.name);

        // First pass picks the row's look by state: 0 shows the begin (countdown) block, 1 and 2
        // show the orange style with progress, 3 and 4 show the gray style with the stamp image,
        // and any other value shows neither block.
        if (coupon.state == 0) { // 未领取
            holder.beginLayout.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.layoutRight.setBackgroundResource(R.drawable.coupon_red_quan);
            holder.icon.setImageResource(R.drawable.ico_coupon_red);
            holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
            holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.usedImage.setVisibility(View.GONE);
        } else if (coupon.state == 1 || coupon.state == 2) {
            holder.beginLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
            holder.icon.setImageResource(R.drawable.use_coupon_orange);
            holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
            holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.usedImage.setVisibility(View.GONE);
        } else if (coupon.state == 3 || coupon.state == 4) {
            holder.beginLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.layoutRight.setBackgroundResource(R.drawable.used_coupon_gray_bg);
            holder.icon.setImageResource(R.drawable.used_coupon_gray);
            holder.content.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.promoCode.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.usedImage.setVisibility(View.VISIBLE);
        } else {
            holder.beginLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
            holder.icon.setImageResource(R.drawable.use_coupon_orange);
            holder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
            holder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.usedImage.setVisibility(View.GONE);
        }

        // Second pass sets the state label and the stamp drawable. State 2 turns the stamp image
        // back on after the first pass hid it, so this order matters.
        if (coupon.state == 0) {
            holder.stateText.setText(context.getText(R.string.couponcenter_qing));
        } else if (coupon.state == 1) {
            holder.stateText.setText(context.getText(R.string.couponcenter_lq));
        } else if (coupon.state == 2) {
            holder.usedImage.setVisibility(View.VISIBLE);
            holder.stateText.setText(context.getText(R.string.couponcenter_sy));
            holder.usedImage.setBackgroundResource(R.drawable.yilinyong);
        } else if (coupon.state == 3) {
            holder.stateText.setText(context.getText(R.string.couponcenter_gg));
            holder.usedImage.setBackgroundResource(R.drawable.coupon_yishiyong);
        } else if (coupon.state == 4) {
            holder.usedImage.setBackgroundResource(R.drawable.yiqiangguang);
            holder.stateText.setText(context.getText(R.string.couponcenter_gg));
        } else {
            holder.stateText.setText(context.getText(R.string.couponcenter_sy));
        }

        // Amount area by type. Type 4 shows the value with no decimals plus an "M" suffix. Coupons
        // passing isYNHCoupon show a stage list. Other coupons with a positive stage show a single
        // stage count. All remaining coupons show a currency amount.
        if (coupon.coupon_type == 4) { // 话费券
            holder.stageLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.amount.setText(AppUtils.formatDecimal(String.valueOf(coupon.coupon_val), 0) + "M");
        } else if (coupon.isYNHCoupon()) // 元年惠
        {
            holder.stageLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.GONE);

            StringBuilder stages = new StringBuilder();
            // For stageList [3, 6, 12], the loop builds "3/6/12/", the trailing slash is removed,
            // and the multi-stage suffix is appended. For [12] it gives "12" with the single-stage
            // "usable" suffix. A null or empty list leaves the stage text blank.
            if (coupon.stageList != null && coupon.stageList.size() > 0) {
                for (Integer stage : coupon.stageList) {
                    stages.append(stage);
                    stages.append('/');
                }
                // 删除最后一个"/"
                stages.deleteCharAt(stages.length() - 1);

                if (coupon.stageList.size() == 1) {
                    stages.append(context.getString(R.string.stage_qi_usable));
                } else {
                    stages.append(context.getString(R.string.stage_qi));
                }
            }

            holder.stageText.setText(stages);
        } else if (coupon.stage > 0) // 分期券
        {
            holder.stageLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.GONE);

            holder.stageText.setText(coupon.stage + context.getString(R.string.stage_qi));
        } else // 其他券
        {
            holder.stageLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.VISIBLE);

            // The currency string and the amount are joined with no decimals, then only the first
            // character is resized to 14 scaled by screen density, so the currency symbol is drawn
            // at a fixed size.
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.money) + AppUtils.formatDecimal(String.valueOf(coupon.amount), 0));
            builder.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtils.getScreenDensity()))
                    , 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(builder);
        }

        // A positive threshold wins over the stage payment text, so a staged coupon with a
        // threshold shows only the threshold line.
        if (coupon.meet_amount > 0) { // 如：满100元可用
            holder.meetAmount.setText(String.format(
                    context.getString(R.string.goods_detail_coupon_item_meet_amount)
                    , String.valueOf(coupon.meet_amount)));
        } else if (coupon.stage > 0) // 如：12期，每期50元，共600元
        {
            holder.meetAmount.setText(coupon.payment);
        } else {
            holder.meetAmount.setText("");
        }

        String begin_date = "";
        // Takes the digits between the first "(" and the last ")", so "/Date(N)/" yields N
        // milliseconds. Text without both parentheses or with non-numeric content throws from
        // substring or Long.valueOf and fails the bind.
        if (!TextUtils.isEmpty(coupon.coupon_begin_date)) { // .NET毫秒级别的時間戳格式
            long millis = Long.valueOf(coupon.coupon_begin_date.substring(coupon.coupon_begin_date.indexOf("(") + 1,
                    coupon.coupon_begin_date.lastIndexOf(")")));
            begin_date = DateUtils.formatDate("yyyy-MM-dd", millis);
        }

        String end_date = "";
        if (!TextUtils.isEmpty(coupon.coupon_end_date)) { // .NET毫秒级别的時間戳格式
            long millis = Long.valueOf(coupon.coupon_end_date.substring(coupon.coupon_end_date.indexOf("(") + 1,
                    coupon.coupon_end_date.lastIndexOf(")")));
            end_date = DateUtils.formatDate("yyyy-MM-dd", millis);
        }

        holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), begin_date,
                end_date));

        // The running timer of a recycled row is kept in its hour view's tag; it is cancelled and
        // the digits reset so the old coupon's countdown stops writing into this row.
        Object oldTimer = holder.hourText.getTag();
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
            holder.hourText.setTag(null);
            holder.hourText.setText("00");
            holder.minuteText.setText("00");
            holder.secondText.setText("00");
        }
        // 添加倒计时
        if (!TextUtils.isEmpty(coupon.begin_time)) {
            // Same parenthesis parsing as the dates. The countdown starts only while the begin
            // time is still ahead; a past or equal begin time leaves the digits at their current
            // or reset value.
            long millis = Long.valueOf(coupon.begin_time.substring(coupon.begin_time.indexOf("(") + 1,
                    coupon.begin_time.lastIndexOf(")")));
            long showMillis = millis - DateUtils.nowMillis();
            if (showMillis > 0) {
                countDown(showMillis, holder.hourText, holder.minuteText, holder.secondText, holder.checkBox);
            }
        }

        // process is taken as a percentage: it is passed straight to the progress bar and shown
        // with a "%" suffix.
        int progress = coupon.process;
        holder.progressBar.setProgress(progress);
        holder.progressText.setText(String.format(context.getString(R.string.couponcenter_progress), progress + "%"));

        // A new listener is set on every bind, so the click always acts on this position's coupon
        // and not on one captured by an earlier bind.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only state 1 claims; every other state, including 0, falls through to the
                // navigation by coupon type.
                if (coupon.state == 1) { // 去领取
                    ProgressDialogUtils.showProgressDialog(
                            context, context.getString(R.string.loading));
                    // The progress dialog shown just before is expected to be closed by the claim
                    // task's own result handling, since nothing here dismisses it.
                    new CouponClaimTask(context).claimCoupon(coupon.content_Id,0,coupon.catalog_Id); // 去领取
                } else { // 去使用
                    // coupon_val is passed as the vendor, brand, goods or theme selector depending
                    // on type. Types 4 and 5 open recharge with no extra, and unknown types do
                    // nothing.
                    switch (coupon.coupon_type) {
                        case 0: // 整单券
                            ProgressDialogUtils.showProgressDialog(context,
                                    context.getString(R.string.loading));
                            // Staged coupons open the home screen at tab 1, and all others open it
                            // at tab 0.
                            if (coupon.stage > 0)
                                IndexActivity.startAndnNavToPostion(context, 1);
                            else
                                IndexActivity.startAndnNavToPostion(context, 0);
                            break;
                        case 1: // 供应商级券
                            context.startActivity(new Intent(context,GoodsListNewActivity.class)
                            .putExtra("vendor_id", coupon.coupon_val));
                            break;
                        case 2: // 品牌级券
                            context.startActivity(new Intent(context, GoodsListNewActivity.class)
                                .putExtra("brand_id",coupon.coupon_val));
                            break;
                        case 3: // 单品级券
                            context.startActivity(new Intent(context,GoodsListNewActivity.class)
                                    .putExtra("goods_id",coupon.coupon_val));
                            break;
                        case 4: //话费券
                            context.startActivity(new Intent(context,RechargeV2Activity.class));
                            break;
                        case 5:
                            context.startActivity(new Intent(context, RechargeV2Activity.class));
                            break;
                        case 6:
                            context.startActivity(new Intent(context, ThemeStreetActivity.class)
                                .putExtra("STATE", coupon.coupon_val));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // This replaces the listener from any earlier bind of the row, which is why setChecked
        // above still reached the old one.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.checkBox.setText(context.getText(isChecked ? R.string.couponcenter_toast_cancel
                        : R.string.couponcenter_toast));
                // The key comes from the tag, not from the captured local, so it always matches
                // the coupon currently bound to this check box.
                String key = String.valueOf(buttonView.getTag());
                // Acts only when the check state differs from the map. Programmatic setChecked
                // during binding therefore shows no toast and writes nothing, while a real user
                // toggle does both.
                if ((noticeMap.get(key) != null) != isChecked) {
                    showReleaseDialog(isChecked);

                    // "0" is stored when the coupon has no begin time, so the stored value is
                    // always a digit string.
                    String beginMillis = "0";
                    if (!TextUtils.isEmpty(coupon.begin_time)) {
                        beginMillis = coupon.begin_time.substring(coupon.begin_time.indexOf("(") + 1,
                                coupon.begin_time.lastIndexOf(")"));
                    }

                    if (isChecked) {
                        noticeMap.put(key, beginMillis);
                    } else {
                        noticeMap.remove(key);
                    }

                    // The whole map is re-serialized and saved on every toggle, keeping the
                    // preference in step with the in-memory map that initData will not reload.
                    AppPreferences.getInstance().putString("noticeMap", gson.toJson(noticeMap));
                }
            }
        });

        return convertView;
    }

    //倒计时
    private void countDown(final long showMillis, final TextView hourText, final TextView minuteText, final TextView secondText, final TextView checkBox) {
        // The timer is started and stored in the hour view's tag in one step, which is where
        // getView looks for it to cancel on rebind. It ticks once a second for showMillis.
        hourText.setTag(new CountDownTimer(showMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Inside the last three minutes before the begin time the reminder check box is
                // made invisible, and it is shown again above that. This overrides the GONE set
                // for notified keys while the timer runs.
                if (millisUntilFinished <= 3 * 60 * 1000) {
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
                // Whole days are dropped, so hours wrap every 24. For example, 3,725,400 ms gives
                // 1 hour, then 125,400 ms left gives 2 minutes, then 5,400 ms gives 5 seconds,
                // shown as 01:02:05.
                long leftMillis = millisUntilFinished % (86400 * 1000);
                int hour = (int) (leftMillis / (3600 * 1000));
                leftMillis = leftMillis % (3600 * 1000);
                int minute = (int) (leftMillis / (60 * 1000));
                // The division is integer division before Math.ceil, so seconds are rounded down
                // to whole seconds.
                int second = (int) Math.ceil(leftMillis % (60 * 1000) / 1000);
                if (hour >= 0 && hour < 10) {
                    hourText.setText("0" + hour);
                } else {
                    hourText.setText(String.valueOf(hour));
                }
                if (minute >= 0 && minute < 10) {
                    minuteText.setText("0" + minute);
                } else {
                    minuteText.setText(String.valueOf(minute));
                }
                if (second >= 0 && second < 10) {
                    secondText.setText("0" + second);
                } else {
                    secondText.setText(String.valueOf(second));
                }
            }

            // Zeroes the digits when the begin time is reached. The timer object stays in the tag
            // until the row is rebound.
            @Override
            public void onFinish() {
                hourText.setText("00");
                minuteText.setText("00");
                secondText.setText("00");
            }
        }.start());
    }

    /**
     * Inflates a fresh layout on each call and shows it as a toast view. flag true shows the
     * subscribe message with a second line, and false shows only the cancel message.
     */
    private void showReleaseDialog(boolean flag) {
        View releaseView = LayoutInflater.from(context).inflate(R.layout.activity_couponcentere_dialog, null);
        if (flag) {
            ((TextView) releaseView.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toasttxt1);
            ((TextView) releaseView.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            releaseView.findViewById(R.id.review_content2).setVisibility(View.VISIBLE);
        } else {
            ((TextView) releaseView.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toast_canceltxt);
            ((TextView) releaseView.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            // The second line's text is set but hidden in the cancel case.
            releaseView.findViewById(R.id.review_content2).setVisibility(View.GONE);
        }
        ToastUtil.showViewToast(releaseView);
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips the findViewById lookups. The
     * hour view's tag also holds the running countdown timer.
     */
    class ViewHolder {
        LinearLayout layoutRight, linearShow, beginLayout, progressLayout, amountLayout, stageLayout;
        ImageView icon;
        ImageView usedImage;
        RelativeLayout clickLayout;
        TextView amount, meetAmount, content, promoCode;
        TextView date;
        TextView stateText;
        TextView stageText;
        TextView hourText, minuteText, secondText;
        TextView progressText;
        ContentLoadingProgressBar progressBar;
        CheckBox checkBox;
    }

}
