/*
 * Renders a list of coupons in a RecyclerView and starts the matching screen when a coupon's use
 * button is tapped. The adapter creates an empty list, and callers fill it through getList(). The
 * is_use string is fixed at construction and applies to every row: "0" gives the active artwork
 * and a visible use button, while any other value gives the grey artwork. Each row can open or
 * close its usage rules; that open state is kept on the entity as selected, not on the holder, so
 * it survives recycling.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.widget.CenterImageSpan;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponV2Adapter extends RecyclerView.Adapter<MyCouponV2Adapter.ItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MyCouponEntity> list;
    /**
     * Compared only as text: "0", "1" and "2" each change the row, and any other value is drawn
     * like the non-"0" cases with no state stamp.
     */
    private String is_use;

    /**
     * Returns the backing list itself rather than a copy, so callers add coupons here and must
     * notify the adapter afterwards.
     */
    public List<MyCouponEntity> getList() {
        return list;
    }

    public MyCouponV2Adapter(Context context, String is_use) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        this.is_use = is_use;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing a null parent means the root's XML layout params are not applied, which is why
        // ItemViewHolder sets width and height itself.
        return new ItemViewHolder(inflater.inflate(R.layout.fragment_my_coupon_v2_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // Holders are recycled, so every branch below sets each view's visibility, text or image
        // explicitly; a branch that skipped one would leave the value from a previous coupon.
        final MyCouponEntity coupon = list.get(position);

        //新人专享
        holder.new_user.setVisibility(coupon.new_user != 0 ? View.VISIBLE : View.GONE);
        holder.new_user.setImageResource(TextUtils.equals(is_use, "0") ? R.drawable.coupon_v2_ico_xrzx_act : R.drawable.coupon_v2_ico_xrzx_invalid);

        //金额
        if (coupon.isYNHCoupon()) {
            holder.money.setVisibility(View.GONE);
            holder.amount.setText("免息");

            //分期金额
            StringBuilder builder = new StringBuilder();
            // For a stage list of [3, 6, 12], the loop builds "3/6/12/", the trailing slash is
            // deleted, and the stage_voucher string is appended. A null or empty list leaves
            // meet_amount blank.
            if (coupon.stageList != null && coupon.stageList.size() > 0) {
                for (Integer i : coupon.stageList) {
                    builder.append(i);
                    builder.append('/');
                }
                builder.deleteCharAt(builder.length() - 1);
                builder.append(context.getString(R.string.stage_voucher));
            }

            holder.meet_amount.setText(builder.toString());
        } else {
            if (coupon.coupon_type == 4) {
                //流量券的面额显示个数
                holder.money.setVisibility(View.GONE);
                holder.amount.setText(coupon.coupon_amount + "M");
            } else if (coupon.stage > 0) {
                holder.money.setVisibility(View.GONE);
                holder.amount.setText("");
            } else {
                holder.money.setVisibility(View.VISIBLE);
                // The amount is truncated toward zero by the int cast, so "99.9" shows as 99, and
                // the currency symbol view is shown only in this plain case.
                holder.amount.setText(String.valueOf((int) DoubleParser.parseDoubleSafe(coupon.amount)));
            }
            //满多少可用/可分多少期
            if (DoubleParser.parseDoubleSafe(coupon.meet_amount) > 0) {
                holder.meet_amount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), coupon.meet_amount));
            } else if (coupon.stage > 0) {
                holder.meet_amount.setText(coupon.payment);
            } else {
                holder.meet_amount.setText("");
            }
        }


        //适用范围
        Drawable drawable = context.getResources().getDrawable(coupon.isYNHCoupon() ? (TextUtils.equals(is_use, "0") ? R.drawable.coupon_v2_ico_coupon_mxq_act : R.drawable.coupon_v2_ico_coupon_mxq_invalid)
                : (TextUtils.equals(is_use, "0") ? R.drawable.coupon_v2_ico_coupon_djq_act : R.drawable.coupon_v2_ico_coupon_djq_invalid));
        // An ImageSpan drawable has no size until its bounds are set, so without this the icon
        // would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The "[icon]" placeholder covers the first six characters and is drawn as the image, so
        // the two spaces after it separate the icon from the scope text.
        SpannableStringBuilder builder = new SpannableStringBuilder("[icon]  " + TextUtil.nullToEmpty(coupon.goods_scope));
        builder.setSpan(new CenterImageSpan(drawable), 0, "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.goods_scope.setText(builder);

        holder.use.setVisibility(TextUtils.equals(is_use, "0") ? View.VISIBLE : View.INVISIBLE);

        //背景图/置灰
        holder.item_layout.setBackgroundResource(coupon.isYNHCoupon() ? (TextUtils.equals(is_use, "0") ? R.drawable.coupon_v2_pic_coupon_blue_quan : R.drawable.coupon_v2_pic_coupon_gray_quan)
                : (TextUtils.equals(is_use, "0") ? R.drawable.coupon_v2_pic_coupon_orange_quan : R.drawable.coupon_v2_pic_coupon_gray_quan));

        //使用按钮颜色
        if (coupon.isYNHCoupon()) {
            holder.use.setTextColor(context.getResources().getColor(R.color.blue_custom3));
            holder.use.setBackgroundResource(R.drawable.shape_rectangle_corner10_blue_custom3_white);
        } else {
            holder.use.setTextColor(context.getResources().getColor(R.color.yellow_custom));
            holder.use.setBackgroundResource(R.drawable.shape_rectangle_corner10_yellow_custom_white);
        }

        //使用按钮点击
        holder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scope value outside 0 to 6 matches no case, so tapping does nothing. Scopes 4
                // and 5 both open the recharge screen, and scopes 3 and 6 both pass goods_id.
                switch (coupon.scope) {
                    case 0://平台通用券
                        if (coupon.stage > 0) {
                            //跳转首页第二个频道
                            IndexActivity.startAndnNavToPostion(context, 1);
                        } else {
                            //跳转首页第一个频道
                            IndexActivity.startAndnNavToPostion(context, 0);
                        }
                        break;
                    case 1://商家通用券
                        context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("vendor_id", coupon.scope_value));
                        break;
                    case 2://品牌通用券
                        context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("brand_id", coupon.scope_value));
                        break;
                    case 3://单品券
                        context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("goods_id", coupon.scope_value));
                        break;
                    case 4://流量券
                        context.startActivity(new Intent(context, RechargeV2Activity.class));
                        break;
                    case 5://电信号码券
                        context.startActivity(new Intent(context, RechargeV2Activity.class));
                        break;
                    case 6://卡密券
                        context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("goods_id", coupon.scope_value));
                        break;
                }
            }
        });

        //日期
        String beginDate = DateHelper.formatJsonDate("yyyy-MM-dd", coupon.begin_date);
        String endDate = DateHelper.formatJsonDate("yyyy-MM-dd", coupon.end_date);
        holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginDate, endDate));

        //已使用、已过期
        if (TextUtils.equals(is_use, "1")) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setImageResource(R.drawable.coupon_yishiyong);
        } else if (TextUtils.equals(is_use, "2")) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setImageResource(R.drawable.coupon_yishixiao);
        } else {
            holder.state.setVisibility(View.GONE);
            // The hidden stamp is also reset to a plain image, so a recycled view cannot carry the
            // previous row's stamp.
            holder.state.setImageResource(R.drawable.white);
        }

        //使用规则
        holder.rules_layout.setVisibility(TextUtils.isEmpty(coupon.instructions) ? View.INVISIBLE : View.VISIBLE);
        holder.rules_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured from the bind, because the
                // holder may since have moved or been rebound. NO_POSITION means it is no longer
                // attached to an item.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                list.get(pos).selected = !list.get(pos).selected;
                // A full refresh rebinds every visible row, and each row reads selected to choose
                // its arrow icon and whether its instructions are shown.
                notifyDataSetChanged();
            }
        });
        holder.rules_icon.setImageResource(coupon.selected ? R.drawable.coupon_v2_yng_pay_arrow_close : R.drawable.coupon_v2_yng_pay_arrow_open);
        holder.instructions.setVisibility(coupon.selected ? View.VISIBLE : View.GONE);
        holder.instructions.setText(TextUtil.nullToEmpty(coupon.instructions));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        LinearLayout item_layout;
        @BindView(R.id.new_user)
        ImageView new_user; //新人专享
        @BindView(R.id.money)
        TextView money;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.meet_amount)
        TextView meet_amount;//满多少可用、可分多少期
        @BindView(R.id.goods_scope)
        TextView goods_scope;//适用范围
        @BindView(R.id.date)
        TextView date;//使用日期
        @BindView(R.id.use)
        TextView use;//使用按钮
        @BindView(R.id.state)
        ImageView state;//已过期已使用
        @BindView(R.id.rules_layout)
        LinearLayout rules_layout;//使用规则展开、收起布局
        @BindView(R.id.rules_icon)
        ImageView rules_icon;//使用规则展开、收起图标
        @BindView(R.id.instructions)
        TextView instructions;//使用规则

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must happen before any field is used; ButterKnife goes through the generated
            // ViewBinding class, which throws if a required view is missing.
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
