/*
 * Shows payment channels as rows that notifyDataSetChanged itself places into a LinearLayout.
 * setPayChannels and checkChannel both trigger a rebuild: current rows are pulled into three pools
 * by holder type, the layout is cleared, and getView fills one row per item, reusing a pooled row
 * of the same kind. getView resets each row and then sets the icon, texts, checkbox or arrow by
 * payment_id. Ids 44, 52 and 24 use a second layout whose holder subclasses also show stages.
 * checkedChannel is the shared selection behind checkbox and stage panel state, and taps leave
 * through PayChannelListener.
 */
package com.elvelin.framework.pay;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class PayChannelAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0; read by getCount, getItem and getChannelById.
     */
    public List<PayChannelResponse.PayChannelEntity> payChannels;
    /**
     * Pools of detached rows, filled at the start of each notifyDataSetChanged and emptied at its
     * end so no view is kept between rebuilds; used as stacks through push and pop.
     */
    LinkedList<View> normalViews = new LinkedList<View>();
    LinkedList<View> YNHViews = new LinkedList<View>();
    LinkedList<View> happy100Views = new LinkedList<View>();
    /**
     * Current selection; null means nothing is selected.
     */
    public PayChannelResponse.PayChannelEntity checkedChannel;
    LinearLayout lv;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Opaque ARGB color for notices, credit-line names and outlined badges.
     */
    private int red = 0xFFFF3C00;
    PayChannelListener payChannelListener;
    /**
     * Amount being paid; compared with credit limits in getView and passed to the stage holders.
     */
    final double pay_amount;

    public PayChannelAdapter(LinearLayout lv, double pay_amount) {
        this.lv = lv;
        this.pay_amount = pay_amount;
    }

    public void setPayChannels(List<PayChannelResponse.PayChannelEntity> payChannels) {
        this.payChannels = payChannels;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every row in lv. The YNH and Happy100 tag checks must come before ViewHolder
     * because those holders are assigned to ViewHolder variables and are therefore subclasses of
     * it; checked later, they would land in the normal pool.
     */
    @Override
    public void notifyDataSetChanged() {
        int childCount = lv.getChildCount();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View view = lv.getChildAt(index);
                if (view.getTag() instanceof YNHViewHolder)
                    YNHViews.push(view);
                else if(view.getTag() instanceof Happy100ViewHolder)
                    happy100Views.push(view);
                else if (view.getTag() instanceof ViewHolder)
                    normalViews.push(view);
            }
        }
        // Rows are detached before any is re-added, since a view can have only one parent.
        lv.removeAllViews();
        if (getCount() > 0) {
            for (int index = 0; index < getCount(); index++) {
                // Kind comes from payment_id: 44 or 52, 24, or anything else. A pooled row is
                // reused only for the same kind, otherwise view stays null and getView inflates
                // one. With normal rows A then B pushed, the first normal item pops B and the next
                // pops A.
                boolean isYNHView = getItemViewType(index) == 44 || getItemViewType(index) == 52;
                boolean isHappy100View = getItemViewType(index) == 24;
                View view = null;
                if (isYNHView && YNHViews.size() > 0)
                    view = YNHViews.pop();
                else if(isHappy100View && happy100Views.size() > 0)
                    view = happy100Views.pop();
                else if(!isYNHView && !isHappy100View && normalViews.size() > 0)
                    view = normalViews.pop();
                lv.addView(getView(index, view, lv));
            }
        }
        // Rows that were not reused are dropped here.
        normalViews.clear();
        YNHViews.clear();
        happy100Views.clear();
    }

    @Override
    public int getCount() {
        return payChannels == null ? 0 : payChannels.size();
    }

    @Override
    public PayChannelResponse.PayChannelEntity getItem(int i) {
        // Returns null for an index out of range instead of throwing.
        return i >= 0 && i < payChannels.size() ? payChannels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // payment_id doubles as the kind key that notifyDataSetChanged and getView compare against
        // 44, 52 and 24.
        return getItem(position).payment_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Kinds 44, 52 and 24 share the second layout but get different holder subclasses; the
            // holder is stored as the tag so later binds and notifyDataSetChanged can recognise
            // the row.
            boolean isYNHView = getItemViewType(position) == 44 || getItemViewType(position) == 52 || getItemViewType(position) == 24;
            convertView = LayoutInflater.from(parent.getContext()).inflate(isYNHView ? R.layout.activity_pay_item_ynh : R.layout.activity_pay_item, parent, false);
            if (getItemViewType(position) == 44 || getItemViewType(position) == 52) {
                vh = new YNHViewHolder(convertView, this);
            }else if(getItemViewType(position) == 24) {
                vh = new Happy100ViewHolder(convertView, this);
            }else {
                vh = new ViewHolder(convertView);
            }
            convertView.setTag(vh);
        } else vh = (ViewHolder) convertView.getTag();

        PayChannelResponse.PayChannelEntity channel = getItem(position);

        // Every shared widget is first reset to default color, visibility and background, because
        // a reused row may still show the state of the channel it displayed before; the branches
        // below change only what differs.
        int color = ContextCompat.getColor(parent.getContext(), R.color.black_custom4);
        vh.arrow_text.setVisibility(View.GONE);
        vh.arrow_text.setBackground(null);
        vh.arrow_text.setTextColor(color);
        vh.arrow_icon.setVisibility(View.GONE);

        vh.arrow.setVisibility(View.GONE);
        vh.cb.setVisibility(View.VISIBLE);
        vh.name.setTextColor(color);
        vh.name.setText(channel.name);
        vh.isRecommend.setVisibility(channel.isRecommend == 1 ? View.VISIBLE : View.GONE);
        vh.notice.setVisibility(channel.notice == null || channel.notice.isEmpty() ? View.GONE : View.VISIBLE);
        vh.notice.setText(channel.notice);
        vh.notice.setTextColor(red);
        // Selection is matched by payment_id, so a different entity with the same id still shows
        // as checked.
        vh.cb.setSelected(checkedChannel != null && channel.payment_id == checkedChannel.payment_id);
        if (channel.payment_id == 9) { //微信
            vh.type.setImageResource(R.drawable.yng_pay_wechatpay);
        } else if (channel.payment_id == 7) { //支付宝
            vh.type.setImageResource(R.drawable.yng_pay_zfb);
        }
        else if(channel.payment_id == 16) {
            vh.type.setImageResource(R.drawable.yng_pay_cardpay);
        }
        else if(channel.payment_id == 17) {//招联00H
            vh.type.setImageResource(R.drawable.yng_pay_zl00h);
        } else if (channel.payment_id == 20) { //支付宝
            vh.type.setImageResource(R.drawable.yng_pay_zfb);
        }else if(channel.payment_id == 28) {//捷信
            vh.type.setImageResource(R.drawable.yng_pay_jiexin);
            vh.arrow_text.setVisibility(View.VISIBLE);
            // Not activated: show the activation prompt and an arrow in place of the checkbox.
            if(channel.jieXinStageEntity != null && channel.jieXinStageEntity.is_Activated == 0) {//未激活
                vh.arrow_text.setText(R.string.stage_v2_select_list_item_need_activate);
                vh.arrow.setVisibility(View.VISIBLE);
                vh.cb.setVisibility(View.GONE);
            }else if (channel.jieXinStageEntity != null) {
                vh.arrow.setVisibility(View.GONE);
                vh.cb.setVisibility(View.VISIBLE);
                // Example: pay_amount 500 with limit_Amount 300 takes this branch, greys the icon,
                // name and text, and shows the formatted limit through the not-enough string; 300
                // against 500 uses the enough string instead.
                if(pay_amount > channel.jieXinStageEntity.limit_Amount) {//可用额度不足
                    vh.type.setImageResource(R.drawable.yng_pay_jiexin_disable);
                    vh.name.setTextColor(ContextCompat.getColor(vh.name.getContext(), R.color.gray_custom7));
                    vh.arrow_text.setTextColor(ContextCompat.getColor(vh.name.getContext(), R.color.gray_custom7));
                    vh.arrow_text.setText(String.format(vh.name.getContext().getString(R.string.stage_v2_select_list_item_activated_not_enough), CommonUtils.formatPrice(channel.jieXinStageEntity.limit_Amount)));
                }else {
                    vh.arrow_text.setText(String.format(vh.name.getContext().getString(R.string.stage_v2_select_list_item_activated_enough), CommonUtils.formatPrice(channel.jieXinStageEntity.limit_Amount)));
                }

            }
        }else if(channel.payment_id == 30) {//京东
            vh.type.setImageResource(R.drawable.yng_pay_jdpay);

            vh.arrow_icon.setVisibility(View.VISIBLE);
            vh.arrow_icon.setImageResource(R.drawable.yng_pay_biaotiao);
        } else if (channel.payment_id == 44 || channel.payment_id == 52) {
            // Credit-line rows get a red name and a state-dependent hint in arrow_text.
            vh.type.setImageResource(R.mipmap.ic_launcher);
            vh.name.setTextColor(red);
            // Labeled block so that break can skip the span when the label is absent. It reads
            // back the name set above: if the three-character label starts at index 4, the span
            // from 4 to 7 sizes characters 4 to 6 at 12dip.
            highlightName:
            {
                String str = vh.name.getText().toString();
                int index = str.indexOf("安逸花");
                if (index < 0)
                    break highlightName;
                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                ssb.setSpan(new AbsoluteSizeSpan(12, true), index, index + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                vh.name.setText(ssb);
            }
            UNHPayerInfoResponse infoResponse = channel.ynhPayerInfo;
            vh.arrow_text.setVisibility(View.VISIBLE);
            // No payer info yet: show loading text and the arrow, and hide the checkbox so the row
            // can't be checked.
            if (infoResponse == null) { //安逸花额度尚未获取
                vh.arrow_text.setText("额度获取中");
                vh.arrow.setVisibility(View.VISIBLE);
                vh.cb.setVisibility(View.GONE);
            } else {
                // Ious_state selects the row state; only state 1 with non-null Data shows the
                // checkbox, and every other case hides it.
                if (infoResponse.Ious_state == 0) { //激活安逸花
                    vh.arrow_text.setText("激活额度");
                    vh.arrow.setVisibility(View.VISIBLE);
                    vh.cb.setVisibility(View.GONE);
                } else if (infoResponse.Ious_state == 1) {//安逸花正常
                    PayerInfo payerInfo = infoResponse.Data;
                    // The notice here shows the quota or a message in the default color,
                    // overriding the red set earlier.
                    vh.notice.setTextColor(color);
                    if (payerInfo != null) { //安逸花正常
                        vh.notice.setText("可用额度：¥" + payerInfo.availableQuota);
                        vh.notice.setVisibility(View.VISIBLE);
                        vh.arrow.setVisibility(View.GONE);
                        vh.cb.setVisibility(View.VISIBLE);
                    } else { //安逸花不正常
                        vh.notice.setText(infoResponse.Message);
                        vh.notice.setVisibility(View.VISIBLE);
                        vh.arrow.setVisibility(View.GONE);
                        vh.cb.setVisibility(View.GONE);
                    }
                    // Coupon badge: with 3 available coupons the text is the count followed by the
                    // suffix, drawn with a 1px red outline and 4px corners; without coupons the
                    // hint text is cleared.
                    if (channel.ynhInterestFreeCouponsInfo != null && channel.ynhInterestFreeCouponsInfo.Data != null && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.size() > 0) {//有可用优惠券
                        vh.arrow_text.setText(channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.size() + "项优惠");
                        GradientDrawable gd = new GradientDrawable();
                        gd.setStroke(1, red);
                        gd.setCornerRadius(4);
                        vh.arrow_text.setBackground(gd);
                        vh.arrow_text.setTextColor(red);
                    } else {//无可用优惠券
                        vh.arrow_text.setText(null);
                    }
                } else if (infoResponse.Ious_state == 2) {//审核中
                    vh.arrow_text.setText("审核中");
                    vh.arrow.setVisibility(View.GONE);
                    vh.cb.setVisibility(View.GONE);
                } else if (infoResponse.Ious_state == 3) {//审核失败
                    vh.arrow_text.setText("审核失败");
                    vh.arrow.setVisibility(View.GONE);
                    vh.cb.setVisibility(View.GONE);
                } else {
                    vh.arrow_text.setText("未知状态");
                    vh.arrow.setVisibility(View.GONE);
                    vh.cb.setVisibility(View.GONE);
                }

            }


        }
        else if(channel.payment_id == 24) {//Happy100
            // The notice is set again with the same rule as above; a non-empty notice2 becomes an
            // outlined red badge like the coupon badge.
            vh.type.setImageResource(R.mipmap.ic_launcher);
            vh.arrow.setVisibility(View.GONE);
            vh.cb.setVisibility(View.VISIBLE);
            vh.notice.setVisibility(channel.notice == null || channel.notice.isEmpty() ? View.GONE : View.VISIBLE);
            vh.notice.setText(channel.notice);

            if(!TextUtils.isEmpty(channel.notice2)) {
                vh.arrow_text.setVisibility(View.VISIBLE);
                vh.arrow_text.setText(channel.notice2);
                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(1, red);
                gd.setCornerRadius(4);
                vh.arrow_text.setBackground(gd);
                vh.arrow_text.setTextColor(red);

            }
        }
        // A new listener is set on every bind; position is final so the anonymous class can
        // capture it, and the callback receives the index, not the entity.
        vh.pay_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payChannelListener != null) payChannelListener.onItemClick(position);
            }
        });
        // The stage panel shows only when checkedChannel is this same object, a reference test
        // unlike the id test used for the checkbox.
        if (vh instanceof YNHViewHolder) {
            YNHViewHolder ynhvh = (YNHViewHolder) vh;
            ynhvh.stage_layout.setVisibility(checkedChannel == channel ? View.VISIBLE : View.GONE);
            // Coupon info is passed only when the whole chain down to AvailableCouponsList is
            // non-null; setStageData is called in every case, with null for any missing stage or
            // payer data.
            if (channel.ynhInterestFreeCouponsInfo != null && channel.ynhInterestFreeCouponsInfo.Data != null && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null)
                ynhvh.updateCouponInfo(channel.ynhInterestFreeCouponsInfo.userDoNotUseCoupon(), channel.ynhInterestFreeCouponsInfo.Data, channel.getCheckedInterestFreeCoupon());
            ynhvh.setStageData(pay_amount, channel.ynhsStageInfo == null ? null : channel.ynhsStageInfo.Data, channel.ynhPayerInfo != null ? channel.ynhPayerInfo.Data : null, channel.ynhInterestFreeCouponsInfo);
        }
        else if(vh instanceof Happy100ViewHolder) {
            Happy100ViewHolder hh = (Happy100ViewHolder) vh;
            hh.stage_layout.setVisibility(checkedChannel == channel ? View.VISIBLE : View.GONE);
            // bindStages receives null when the stage info or its Data is missing.
            hh.bindStages((channel.happy100StageInfo != null && channel.happy100StageInfo.Data != null) ? channel.happy100StageInfo.Data.stages : null);
        }
        return convertView;
    }

    /**
     * Stores the selection, redraws all rows so checkboxes and stage panels follow it, and only
     * then notifies the listener; passing null clears the selection.
     */
    public void checkChannel(PayChannelResponse.PayChannelEntity channel) {
        checkedChannel = channel;
        notifyDataSetChanged();
        if (payChannelListener != null) payChannelListener.onPayChannelChanged(channel);
    }

    public PayChannelResponse.PayChannelEntity getCheckedChannel() {
        return checkedChannel;
    }

    /**
     * Linear scan returning the first channel with that payment_id, or null when the list is null
     * or nothing matches.
     */
    public PayChannelResponse.PayChannelEntity getChannelById(int id) {
        if (payChannels != null) {
            for (PayChannelResponse.PayChannelEntity ch : payChannels) {
                if (ch.payment_id == id) return ch;
            }
        }
        return null;
    }

    /**
     * Base holder for every row kind; ButterKnife.bind fills these fields through
     * PayChannelAdapter$ViewHolder_ViewBinding, and the subclasses used for 44, 52 and 24 inherit
     * them.
     */
    public static class ViewHolder {
        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        @BindView(R.id.pay_channel)
        View pay_channel;
        @BindView(R.id.type)
        ImageView type;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.isRecommend)
        ImageView isRecommend;
        @BindView(R.id.notice)
        TextView notice;
        @BindView(R.id.arrow)
        ImageView arrow;
        @BindView(R.id.cb)
        ImageView cb;
        @BindView(R.id.arrow_text)
        TextView arrow_text;
        @BindView(R.id.arrow_icon)
        ImageView arrow_icon;
    }

    public void setPayChannelListener(PayChannelListener payChannelListener) {
        this.payChannelListener = payChannelListener;
    }

    /**
     * Callbacks to the host: onItemClick carries a tapped row's index, and checkChannel fires
     * onPayChannelChanged after the rows are redrawn.
     */
    interface PayChannelListener {
        void onItemClick(int position);

        void onPayChannelChanged(PayChannelResponse.PayChannelEntity channel);

        void onSelectYNHCoupons(YNHCouponsResponse.Data couponsInfo);
    }
}
