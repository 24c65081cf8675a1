/*
 * Backs a list of coupon cards. Each row shows the coupon's icon, title, amount, threshold, claim
 * progress and a state button, plus a countdown and a remind-me check box. Rows are recycled
 * through a ViewHolder kept in the view's tag, so each bind resets the widgets it touches.
 * Reminder choices live in noticeMap, which is loaded once from preferences on the first getView
 * and saved back as JSON whenever a check box really changes. notifiedMap is only read here, and
 * it hides the check box. Tapping the state button either claims the coupon or opens the screen
 * where it can be spent.
 */
package com.elvelin.framework.couponcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.CouponClaimTask;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.widget.CenterImageSpan;
import com.google.gson.Gson;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponCenterV2SubAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponEntity> list;
    /**
     * catalog_Id is joined with each coupon's content_Id to form the reminder key, e.g. catalog
     * "12" and content "34" give "12_34".
     */
    private String catalog_Id, content_Id, isToasts;
    /**通知Map*/
    private Map<String, Object> noticeMap = new HashMap<String, Object>();
    /**已经通知的Map(券中心已经通知过,不能再通知)*/
    private Map<String, Object> notifiedMap = new HashMap<String, Object>();
    private Gson gson = GsonUtils.getGson();
    /**
     * True until initData has read both maps from preferences; initData clears it so the read
     * happens once per adapter.
     */
    private boolean notLoad = true;

    public CouponCenterV2SubAdapter(Context context, String item_catalog_Id) {

        this.context = context;
        this.catalog_Id = item_catalog_Id;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<CouponEntity>();
    }

    /**
     * @return the list
     */
    public List<CouponEntity> getList() {
        return list;
    }

    /**
     * Lazily replaces the two maps with JSON stored in preferences, and an empty stored string
     * keeps the empty map. Values come back as whatever Gson reads into a HashMap, so the code
     * here only checks for a key or a non-null entry.
     */
    private void initData() {
        if (notLoad) {
            notLoad = false;
            String str1 = AppPreferences.getInstance().getPreferences().getString("noticeMap", "");
            String str2 = AppPreferences.getInstance().getPreferences().getString("notifiedMap", "");
            if (!TextUtils.isEmpty(str1)) {
                noticeMap = gson.fromJson(str1, noticeMap.getClass());
            }
            if (!TextUtils.isEmpty(str2)) {
                notifiedMap = gson.fromJson(str2, notifiedMap.getClass());
            }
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

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        LinearLayout beginLayout, progressLayout,showLayout;
        TextView hourText, minuteText, secondText, progressText, contentText, meetAmountText, amountText, stateText;
        ImageView icon, useImage;
        ContentLoadingProgressBar progressBar;
        CheckBox showCheckBox;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View converView, ViewGroup parent) {

        // Called on every bind but loads only once; the maps must be loaded before the reminder
        // state below is read.
        initData();

        final ViewHolder holder;
        View itemView = converView;

        if (itemView == null) {

            holder = new ViewHolder();
            // Inflated with a null parent, so the list does not apply the root layout params from
            // the XML.
            itemView = inflater.inflate(R.layout.activity_couponcenter_ad_item2, null);
            holder.icon = (ImageView) itemView.findViewById(R.id.ico);
            holder.amountText = (TextView) itemView.findViewById(R.id.amount);
            holder.meetAmountText = (TextView) itemView.findViewById(R.id.meet_amount);
            holder.contentText = (TextView) itemView.findViewById(R.id.content);
            holder.useImage = (ImageView) itemView.findViewById(R.id.img_use);
            holder.hourText = (TextView) itemView.findViewById(R.id.countdown_hour);
            holder.minuteText = (TextView) itemView.findViewById(R.id.countdown_minute);
            holder.secondText = (TextView) itemView.findViewById(R.id.countdown_second);
            holder.showLayout = (LinearLayout)itemView.findViewById(R.id.linear_show);
            holder.beginLayout = (LinearLayout) itemView.findViewById(R.id.couponcenter_begin);
            holder.progressLayout = (LinearLayout) itemView.findViewById(R.id.couponcenter_progress);
            holder.progressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.progress);
            holder.progressText = (TextView) itemView.findViewById(R.id.progress_txt);
            holder.stateText = (TextView) itemView.findViewById(R.id.couponstate_txt);
            holder.showCheckBox = (CheckBox) itemView.findViewById(R.id.show_txt);
            itemView.setTag(holder); // 为view设置标签

        } else {

            holder = (ViewHolder) itemView.getTag(); // 取出holder
        }

        final CouponEntity coupon = list.get(position);
        // Keying by catalog and content id gives the same content_Id in another catalog its own
        // reminder.
        String coupon_id = catalog_Id + "_" + coupon.content_Id;
        // 当前券已经通知
        boolean isNotice = noticeMap.get(coupon_id) != null;
        // The tag is set before setChecked because a recycled row still carries the previous
        // coupon's listener. If setChecked fires that listener, it reads this new key from the
        // tag, finds noticeMap already matching the box, and changes nothing.
        holder.showCheckBox.setTag(coupon_id);
        holder.showCheckBox.setChecked(isNotice);
        holder.showCheckBox.setText(context.getText(isNotice ? R.string.couponcenter_toast_cancel : R.string.couponcenter_toast));

        // 券已经通知，不能重复提醒
        if (notifiedMap.containsKey(coupon_id)) {
            holder.showCheckBox.setVisibility(View.GONE);
        } else {
            holder.showCheckBox.setVisibility(View.VISIBLE);
        }

        // Picks one of four title icons: one style when isYNHCoupon is true and another otherwise,
        // each with a greyed variant for state 3 or 4.
        Drawable vocuherProduct = context.getResources().getDrawable(coupon.isYNHCoupon() ? (coupon.state == 3 || coupon.state == 4 ? R.drawable.coupon_v2_ico_coupon_mxq_invalid : R.drawable.coupon_v2_ico_couponcenter_mxq) : (coupon.state == 3 || coupon.state == 4 ? R.drawable.coupon_v2_ico_coupon_djq_invalid : R.drawable.coupon_v2_ico_couponcenter_djq));
        // Bounds are set to the intrinsic size so the span has a size to lay out and draw with.
        vocuherProduct.setBounds(0, 0, vocuherProduct.getIntrinsicWidth(), vocuherProduct.getIntrinsicHeight());
        // The "[icon]" placeholder is covered by the image span, and two spaces separate it from
        // the name; a null name leaves only the placeholder and spaces.
        SpannableStringBuilder builder = new SpannableStringBuilder("[icon]  " + TextUtil.nullToEmpty(coupon.name));
        CenterImageSpan span = new CenterImageSpan(vocuherProduct);
        // The span covers exactly the six placeholder characters.
        builder.setSpan(span, 0, "[icon]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(builder);
        // State picks the blocks shown. 0 shows the countdown block, and 1 and 2 show the progress
        // bar. 3 and 4 show progress plus a used or sold-out stamp. Any other value hides both
        // blocks and shows the spend label.
        if (coupon.state == 0) {// 即将开始
            holder.beginLayout.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.useImage.setVisibility(View.GONE);

            holder.stateText.setText(context.getText(R.string.couponcenter_qing));
            holder.stateText.setBackgroundResource(R.drawable.shape_rectangle_corner10_red_custom2_red_custom2);
        } else if (coupon.state == 1 || coupon.state == 2) { // 即将领取或者即将使用
            holder.beginLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            if (coupon.state == 1) {// 可领取
                holder.useImage.setVisibility(View.GONE);
                holder.stateText.setText(context.getText(R.string.couponcenter_lq));
                holder.stateText.setBackgroundResource(R.drawable.shape_rectangle_corner10_red_custom2_red_custom2);
            } else if (coupon.state == 2) {// 已领用
                holder.useImage.setVisibility(View.VISIBLE);
                holder.useImage.setImageResource(R.drawable.yilinyong);
                holder.stateText.setText(context.getText(R.string.couponcenter_sy));
                holder.stateText.setBackgroundResource(R.drawable.shape_rectangle_corner10_yellow_custom_yellow_custom);
            }
        } else if (coupon.state == 3 || coupon.state == 4) {// 已使用或已抢光
            holder.beginLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.useImage.setVisibility(View.VISIBLE);
            if (coupon.state == 3) {
                holder.useImage.setImageResource(R.drawable.coupon_yishiyong);
                holder.stateText.setText(context.getText(R.string.couponcenter_used));// 已使用
            } else if (coupon.state == 4) {
                holder.useImage.setImageResource(R.drawable.yiqiangguang);
                holder.stateText.setText(context.getText(R.string.couponcenter_gg));// 已抢光
            }

            holder.stateText.setBackgroundResource(R.drawable.shape_rectangle_corner10_gray_custom_white);
        } else {
            holder.beginLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.useImage.setVisibility(View.GONE);
            holder.stateText.setText(context.getText(R.string.couponcenter_sy));
            holder.stateText.setBackgroundResource(R.drawable.shape_rectangle_corner10_yellow_custom_yellow_custom);
        }

        // States 3 and 4 grey all four texts, and every other state sets the normal colours, so a
        // recycled row never keeps grey from an earlier coupon.
        holder.contentText.setTextColor(context.getResources().getColor((coupon.state == 3 || coupon.state == 4) ? R.color.gray_custom : R.color.black_custom4));
        holder.amountText.setTextColor(context.getResources().getColor((coupon.state == 3 || coupon.state == 4) ? R.color.gray_custom : R.color.red_custom2));
        holder.meetAmountText.setTextColor(context.getResources().getColor((coupon.state == 3 || coupon.state == 4) ? R.color.gray_custom : R.color.red_custom2));
        holder.stateText.setTextColor(context.getResources().getColor((coupon.state == 3 || coupon.state == 4) ? R.color.gray_custom : R.color.white));

        if (coupon.isYNHCoupon()) {// 优惠券样式
            // A new_user of 0 gets the regular picture; any other value gets the new-user picture.
            holder.icon.setImageResource(coupon.new_user == 0 ? R.drawable.coupon_v2_pic_couponcenter_mxq : R.drawable.coupon_v2_pic_couponcenter_xrzx);

            StringBuilder sb = new StringBuilder();
            // A stage list [3, 6, 12] gives "3/6/12" followed by the stage_voucher text;
            // deleteCharAt drops the trailing slash. A null or empty list leaves the text empty,
            // and the amount view is then hidden below.
            if (coupon.stageList != null && coupon.stageList.size() > 0) {
                for (Integer i : coupon.stageList) {
                    sb.append(i).append('/');
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append(context.getString(R.string.stage_voucher));
            }
            holder.amountText.setText(sb);

        } else {
            holder.icon.setImageResource(coupon.new_user == 0 ? R.drawable.coupon_v2_pic_couponcenter_djq : R.drawable.coupon_v2_pic_couponcenter_xrzx);
            // Type 4 shows coupon_val with no decimals plus "M". Otherwise a positive stage shows
            // the stage count with the stage_qi text. Failing both, the row shows the money text
            // followed by the amount.
            if (coupon.coupon_type == 4) {
                holder.amountText.setText(AppUtils.formatDecimal(String.valueOf(coupon.coupon_val), 0) + "M");
            } else if (coupon.stage > 0) {// 免息券
                holder.amountText.setText(coupon.stage + context.getString(R.string.stage_qi));
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.money) + AppUtils.formatDecimal(String.valueOf(coupon.amount), 0));
                // Only the first character of the money text gets a fixed size of 12 × screen
                // density pixels.
                ssb.setSpan(new AbsoluteSizeSpan((int) (AppUtils.getScreenDensity() * 12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.amountText.setText(ssb);
            }
        }

        // Hides the amount when binding left it empty, as with an empty stage list.
        holder.amountText.setVisibility(TextUtils.isEmpty(holder.amountText.getText()) ? View.GONE : View.VISIBLE);

        // A positive meet_amount fills the format string; otherwise a positive stage shows payment
        // as given. Failing both, the text is cleared so a recycled row shows nothing stale.
        if (coupon.meet_amount > 0) {
            holder.meetAmountText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(coupon.meet_amount)));
        } else if (coupon.stage > 0) {
            holder.meetAmountText.setText(coupon.payment);
        } else {
            holder.meetAmountText.setText("");
        }
        // 倒计时
        if (holder.hourText.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) holder.hourText.getTag()).cancel();
            // Cancelling the timer left by the coupon this row showed before, and clearing the
            // tag, keeps it from writing that countdown into these reused views.
            holder.hourText.setTag(null);
        }
        if (!TextUtils.isEmpty(coupon.begin_time)) {
            // The milliseconds sit between the first "(" and the last ")", e.g. "x(90000)y" gives
            // "90000". A non-numeric value there makes Long.valueOf throw NumberFormatException.
            String beginTime = coupon.begin_time.substring(coupon.begin_time.indexOf("(") + 1, coupon.begin_time.lastIndexOf(")"));
            long totalTime = Long.valueOf(beginTime) - DateUtils.nowMillis();
            // Only a start still in the future starts a countdown.
            if (totalTime > 0) {
                countDown(totalTime, holder.hourText, holder.minuteText, holder.secondText, holder.showCheckBox);
            }
        }

        // process is used as a percentage, e.g. 40 sets the bar to 40 and shows "40%" in the
        // progress text.
        int progress = coupon.process;
        holder.progressBar.setProgress(progress);
        holder.progressText.setText(String.format(context.getString(R.string.couponcenter_progress), progress + "%"));
        // A new listener is set on every bind so the closure holds this row's coupon, not one from
        // before recycling.
        holder.stateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only state 1 claims; every other state, including 3 and 4, goes to the
                // coupon_type dispatch below.
                if (coupon.state == 1) {// 即将领取
                    if (AppUtils2.checkLogin(context)) {
                        ProgressDialogUtils.showProgressDialog(context, context.getString(R.string.loading));
                        // Claims with content_Id, a fixed 0 and the coupon's own catalog_Id;
                        // nothing happens when checkLogin returns false.
                        new CouponClaimTask(context).claimCoupon(coupon.content_Id, 0, coupon.catalog_Id);
                    }
                } else {
                    // 即将开始或即将使用
                    switch (coupon.coupon_type) {
                        // Type 0 opens the index screen at position 1 when stage is positive, else
                        // at position 0. Types 1 to 3 open the goods list with coupon_val passed
                        // as vendor, brand or goods id. Types 4 and 5 open recharge after a login
                        // check, 6 opens the theme street, and other types do nothing.
                        case 0:
                            ProgressDialogUtils.showProgressDialog(context, context.getString(R.string.loading));
                            if (coupon.stage > 0) {
                                IndexActivity.startAndnNavToPostion(context, 1);
                            } else {
                                IndexActivity.startAndnNavToPostion(context, 0);
                            }
                            break;
                        case 1:
                            context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("vendor_id", coupon.coupon_val));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("brand_id", coupon.coupon_val));
                            break;
                        case 3:
                            context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("goods_id", coupon.coupon_val));
                            break;
                        case 4:
                        case 5:
                            if (AppUtils2.checkLogin(context)) {
                                context.startActivity(new Intent(context, RechargeV2Activity.class));
                            }
                            break;
                        case 6:
                            context.startActivity(new Intent(context, ThemeStreetActivity.class).putExtra("STATE", coupon.coupon_val));
                            break;
                    }
                }
            }
        });
        // Replaced on each bind like the click listener; the key comes from the box's tag, while
        // the begin time comes from the captured coupon.
        holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                holder.showCheckBox.setText(context.getText(isChecked ? R.string.couponcenter_toast_cancel : R.string.couponcenter_toast));
                String coupon_id = String.valueOf(buttonView.getTag());
                // 仅在提醒状态实际改变时处理
                if ((noticeMap.get(coupon_id) != null) != isChecked) {
                    showReleaseDialog(isChecked);
                    // The stored value is the begin time as a millisecond string, or "0" when the
                    // coupon has none.
                    String beginTime = "0";
                    if (!TextUtils.isEmpty(coupon.begin_time)) {
                        beginTime = coupon.begin_time.substring(coupon.begin_time.indexOf("(") + 1, coupon.begin_time.lastIndexOf(")"));
                    }
                    if (isChecked) {
                        noticeMap.put(coupon_id, beginTime);
                    } else {
                        noticeMap.remove(coupon_id);
                    }
                    // After each change the whole map is saved as JSON under "noticeMap", the same
                    // key initData reads.
                    AppPreferences.getInstance().putString("noticeMap", gson.toJson(noticeMap));
                }
            }
        });
        return itemView;
    }

    /**
     * Starts a one-second CountDownTimer and stores it in tv1's tag, where getView finds it to
     * cancel on rebind. tv1 to tv3 receive hours, minutes and seconds, each padded to two digits.
     */
    private void countDown(long time, final TextView tv1, final TextView tv2, final TextView tv3,
                           final TextView showCheckBox) {

        tv1.setTag(new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Within the last three minutes the remind box turns invisible and keeps its
                // space; above that it is set visible again on every tick.
                if (millisUntilFinished <= 3 * 60 * 1000) {//提醒时间小于三分钟不显示提醒
                    showCheckBox.setVisibility(View.INVISIBLE);
                } else {
                    showCheckBox.setVisibility(View.VISIBLE);
                }

                // Whole days are dropped first. 3,723,000 ms gives hour 1, min 2, second 3, and 25
                // hours shows as 01:00:00.
                long days = millisUntilFinished % (24 * 60 * 60 * 1000L);
                int hour = (int) (days / (60 * 60 * 1000));

                long hours = days % (60 * 60 * 1000);
                int min = (int) (hours / (60 * 1000));

                long secondMillis = hours % (60 * 1000);
                // secondMillis / 1000 is long division, so 3,999 ms shows as 3.
                int second = (int) (Math.ceil(secondMillis / 1000));

                if (hour >= 0 && hour < 10) {
                    tv1.setText("0" + hour);
                } else {
                    tv1.setText(String.valueOf(hour));
                }

                if (min >= 0 && min < 10) {
                    tv2.setText("0" + min);
                } else {
                    tv2.setText(String.valueOf(min));
                }
                if (second >= 0 && second < 10) {
                    tv3.setText("0" + second);
                } else {
                    tv3.setText(String.valueOf(second));
                }
            }

            @Override
            public void onFinish() {

                // When the timer ends, all three fields read "00".
                tv1.setText("00");
                tv2.setText("00");
                tv3.setText("00");

            }
        }.start());

    }

    /**
     * Shows a custom-view toast. Checking shows both reminder lines; unchecking shows the cancel
     * text and hides the second line.
     */
    private void showReleaseDialog(boolean isChecked) {
        View viewToast = LayoutInflater.from(context).inflate(R.layout.activity_couponcentere_dialog, null);

        if (isChecked) {
            ((TextView) viewToast.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toasttxt1);
            ((TextView) viewToast.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            viewToast.findViewById(R.id.review_content2).setVisibility(View.VISIBLE);
        } else {
            ((TextView) viewToast.findViewById(R.id.review_content1)).setText(R.string.couponcenter_toast_canceltxt);
            ((TextView) viewToast.findViewById(R.id.review_content2)).setText(R.string.couponcenter_toasttxt2);
            viewToast.findViewById(R.id.review_content2).setVisibility(View.GONE);
        }
        ToastUtil.showViewToast(viewToast);
    }
}
