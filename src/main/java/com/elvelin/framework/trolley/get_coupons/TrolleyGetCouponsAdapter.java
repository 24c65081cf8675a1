/*
 * Fills a list of coupon rows and turns taps on a claimable coupon into claim requests. setData
 * stores the list and refreshes; getView reuses row views through a tagged ViewHolder and, for
 * each coupon, picks colours and badges from its state, the main figure from its type or stages, a
 * threshold line and a date range. A tap on the right-hand area of a row in state 1 hands the
 * coupon's content_Id to the listener; after a successful claim, onGotCoupon moves matching
 * coupons to state 2 and redraws, which stops further taps on them from claiming.
 */
package com.elvelin.framework.trolley.get_coupons;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class TrolleyGetCouponsAdapter extends BaseAdapter {

    List<CouponEntity> mData;
    Context context;

    public TrolleyGetCouponsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CouponEntity> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not reached before setData
        // supplies rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CouponEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row still shows its previous coupon, so every view below must be set on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CouponEntity coupon = getItem(position);
        holder.content.setText(coupon.name);

        // First pass sets the look by state: 0 red, 1 and 2 orange, 3 and 4 gray with the img_use
        // badge shown, any other value orange.
        if (coupon.state == 0) {
            holder.layout_right.setBackgroundResource(R.drawable.coupon_red_quan);
            holder.ico.setImageResource(R.drawable.ico_coupon_red);
            holder.promo_code.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.img_use.setVisibility(View.GONE);
        } else if (coupon.state == 1 || coupon.state == 2) {
            holder.layout_right.setBackgroundResource(R.drawable.use_coupon_orangebg);
            holder.ico.setImageResource(R.drawable.use_coupon_orange);
            holder.promo_code.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.img_use.setVisibility(View.GONE);
        } else if (coupon.state == 3 || coupon.state == 4) {
            holder.layout_right.setBackgroundResource(R.drawable.used_coupon_gray_bg);
            holder.ico.setImageResource(R.drawable.used_coupon_gray);
            holder.promo_code.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.img_use.setVisibility(View.VISIBLE);
        } else {
            holder.layout_right.setBackgroundResource(R.drawable.use_coupon_orangebg);
            holder.ico.setImageResource(R.drawable.use_coupon_orange);
            holder.promo_code.setTextColor(context.getResources().getColor(R.color.orange_red));
            holder.img_use.setVisibility(View.GONE);
        }


        // Must run after the first pass, since state 2 turns img_use back on after it was hidden
        // there; state 2 thus ends up orange with the yilinyong badge and the couponcenter_sy
        // label.
        if (coupon.state == 0) {
            holder.couponstate_txt.setText(context.getText(R.string.couponcenter_qing));
        } else if (coupon.state == 1) {
            holder.couponstate_txt.setText(context.getText(R.string.couponcenter_lq));
        } else if (coupon.state == 2) {
            holder.img_use.setVisibility(View.VISIBLE);
            holder.couponstate_txt.setText(context.getText(R.string.couponcenter_sy));
            holder.img_use.setImageResource(R.drawable.yilinyong);
        } else if (coupon.state == 3) {
            holder.couponstate_txt.setText(context.getText(R.string.couponcenter_gg));
            holder.img_use.setImageResource(R.drawable.coupon_yishiyong);
        } else if (coupon.state == 4) {
            holder.img_use.setImageResource(R.drawable.yiqiangguang);
            holder.couponstate_txt.setText(context.getText(R.string.couponcenter_gg));
        } else {
            holder.couponstate_txt.setText(context.getText(R.string.couponcenter_sy));
        }

        // Branch order decides the main figure: type 4, then the isYNHCoupon stage list, then a
        // single positive stage, else a money amount; each branch shows one of linear_amount and
        // linear_stage_txt and hides the other.
        if (coupon.coupon_type == 4) {
            holder.linear_stage_txt.setVisibility(View.GONE);
            holder.linear_amount.setVisibility(View.VISIBLE);
            holder.amount.setText(AppUtils.formatDecimal(String.valueOf(coupon.coupon_val), 0) + "M");
        } else if (coupon.isYNHCoupon()) {
            holder.linear_stage_txt.setVisibility(View.VISIBLE);
            holder.linear_amount.setVisibility(View.GONE);
            StringBuilder string = new StringBuilder();
            // Stages [3, 6, 12] build 3/6/12/, the trailing slash is removed and stage_qi
            // appended; a single stage [6] gives 6 plus stage_qi_usable; an empty or null list
            // leaves the text empty.
            if (coupon.stageList != null && coupon.stageList.size() > 0) {
                for (Integer stage : coupon.stageList) {
                    string.append(stage).append('/');
                }
                string.deleteCharAt(string.length() - 1);
                if (coupon.stageList.size() == 1) {
                    string.append(context.getString(R.string.stage_qi_usable));
                } else {
                    string.append(context.getString(R.string.stage_qi));
                }
            }
            holder.stage_txt.setText(string);
        } else if (coupon.stage > 0) {
            holder.linear_stage_txt.setVisibility(View.VISIBLE);
            holder.linear_amount.setVisibility(View.GONE);
            holder.stage_txt.setText(coupon.stage + context.getString(R.string.stage_qi));
        } else {
            holder.linear_stage_txt.setVisibility(View.GONE);
            holder.linear_amount.setVisibility(View.VISIBLE);
            SpannableStringBuilder money = new SpannableStringBuilder(context.getString(R.string.money) + AppUtils.formatDecimal(String.valueOf(coupon.amount), 0));
            // Only index 0 to 1, the first character of the money text, is sized to 14 times the
            // screen density in pixels.
            money.setSpan(new AbsoluteSizeSpan((int) (14f * AppUtils.getScreenDensity())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(money);
        }
        // Falls back to the payment text for stage coupons and is cleared otherwise, so a recycled
        // row never keeps an old threshold.
        if (coupon.meet_amount > 0) {
            holder.meet_amount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(coupon.meet_amount)));
        } else if (coupon.stage > 0) {
            holder.meet_amount.setText(coupon.payment);
        } else {
            holder.meet_amount.setText("");
        }
        String start = "";
        String end = "";
        // Each date field is expected to hold a number between its first '(' and last ')': x(123)y
        // yields 123, parsed as a long and formatted as yyyy-MM-dd; an empty field leaves that end
        // blank.
        if (!TextUtils.isEmpty(coupon.coupon_begin_date))
            start = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(coupon.coupon_begin_date.substring(coupon.coupon_begin_date.indexOf("(") + 1, coupon.coupon_begin_date.lastIndexOf(")"))));
        if (!TextUtils.isEmpty(coupon.coupon_end_date))
            end = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(coupon.coupon_end_date.substring(coupon.coupon_end_date.indexOf("(") + 1, coupon.coupon_end_date.lastIndexOf(")"))));
        holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), start, end));

        // A fresh listener per bind captures the coupon now in this row; without a listener set,
        // taps do nothing.
        holder.layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.state == 1 && trolleyCouponListener != null)
                    trolleyCouponListener.getCoupon(coupon.content_Id);
            }
        });

        return convertView;
    }

    /**
     * Every entry whose content_Id matches becomes state 2; a null list is ignored and no match
     * just redraws.
     */
    public void onGotCoupon(String coupon_id) {
        if (mData == null) return;
        for (CouponEntity entity : mData) {
            if (entity.content_Id.equals(coupon_id)) {
                entity.state = 2;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Row views filled by ButterKnife.bind and kept in the row's tag for reuse.
     */
    class ViewHolder {
        @BindView(R.id.layout_right)
        View layout_right;
        @BindView(R.id.linear_amount)
        View linear_amount;
        @BindView(R.id.linear_stage_txt)
        View linear_stage_txt;
        @BindView(R.id.ico)
        ImageView ico;
        @BindView(R.id.img_use)
        ImageView img_use;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.meet_amount)
        TextView meet_amount;
        @BindView(R.id.promo_code)
        TextView promo_code;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.couponstate_txt)
        TextView couponstate_txt;

        @BindView(R.id.stage_txt)
        TextView stage_txt;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public interface TrolleyCouponListener {
        void getCoupon(String coupon_id);
    }

    TrolleyCouponListener trolleyCouponListener;

    public void setTrolleyCouponListener(TrolleyCouponListener trolleyCouponListener) {
        this.trolleyCouponListener = trolleyCouponListener;
    }
}
