/*
 * Binds coupon entities into ListView rows and reuses inflated rows through a holder stored on
 * each row's tag. Two flags set at construction pick the whole adapter's look: usable rows get
 * orange artwork and no stamp, while other rows turn gray and show a stamp chosen by overdue. Each
 * row shows its amount in one of four forms: a coupon_type 4 amount with an "M" suffix, an
 * isYNHCoupon stage list, a single stage count, or a currency amount. It then shows the threshold,
 * scope, promo code and a date range read from the number between parentheses in each date string.
 * Callers change rows by editing the live list returned from getList.
 */
package com.elvelin.framework.mycoupon.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券列表适配器
 */
public class MyCouponAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 视图容器
    /**
     * Created in the constructor and handed out by getList as the same instance, so edits made
     * through getList are what getView renders.
     */
    private List<MyCouponEntity> list;// bean
    private Context context;
    /**    是否能使用*/
    private boolean usable;
    /**    是否过期*/
    private boolean overdue;

    public List<MyCouponEntity> getList() {
        return list;
    }

    /**
     * Neither flag is changed after construction, so one adapter cannot mix usable and spent
     * styling across its rows.
     */
    public MyCouponAdapter(Context ctx, boolean usable, boolean overdue) {
        super();
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<MyCouponEntity>();
        this.usable = usable;
        this.overdue = overdue;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an entity's id shifts when rows before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // Inflates only when no recycled row is offered; the holder keeps the findViewById results
        // so later binds skip the lookups.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item, null);
            holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
            holder.ico = (ImageView) convertView.findViewById(R.id.ico);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.meetAmount = (TextView) convertView.findViewById(R.id.meet_amount);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.promoCode = (TextView) convertView.findViewById(R.id.promo_code);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.linearStart = (LinearLayout) convertView.findViewById(R.id.linear_start);

            holder.imgUse = (ImageView) convertView.findViewById(R.id.img_use);
            holder.stageTxt = (TextView) convertView.findViewById(R.id.stage_txt);
            holder.linearAmount = (LinearLayout) convertView.findViewById(R.id.linear_amount);
            holder.linearStageTxt = (LinearLayout) convertView.findViewById(R.id.linear_stage_txt);
            holder.stageTxt2 = (TextView) convertView.findViewById(R.id.stage_txt2);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        MyCouponEntity item = list.get(position);
        // Every flag-driven property is reset on each bind because a recycled row keeps whatever
        // the previous item left on it.
        holder.layoutRight.setBackgroundResource(usable ? R.drawable.use_coupon_orangebg : R.drawable.used_coupon_gray_bg);
        holder.ico.setImageResource(usable ? R.drawable.use_coupon_orange : R.drawable.used_coupon_gray);
        holder.content.setTextColor(context.getResources().getColor(usable ? R.color.black_custom4 : R.color.gray_custom));
        holder.promoCode.setTextColor(context.getResources().getColor(usable ? R.color.orange_red : R.color.gray_custom));
        holder.imgUse.setVisibility(usable ? View.GONE : View.VISIBLE);
        // The stamp drawable is swapped only when the stamp is visible; usable rows just hide it.
        if (!usable) {
            holder.imgUse.setImageResource(overdue ? R.drawable.coupon_yishixiao : R.drawable.coupon_yishiyong);
        }
        //amount
        if (item.coupon_type == 4) {
            holder.linearStageTxt.setVisibility(View.GONE);
            holder.linearAmount.setVisibility(View.VISIBLE);
            holder.amount.setText(item.coupon_amount + "M");
        } else {
            if (item.isYNHCoupon()) {
                holder.linearStageTxt.setVisibility(View.VISIBLE);
                holder.linearAmount.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                // Joins the stages with slashes and then deletes the trailing one, so stages [3,
                // 6, 12] become "3/6/12" before the suffix is added. An empty or null list leaves
                // sb empty.
                if (item.stageList != null && item.stageList.size() > 0) {
                    for (Integer i : item.stageList) {
                        sb.append(i).append('/');
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    // A single stage gets the stage_qi_usable suffix and several stages get
                    // stage_qi.
                    if (item.stageList.size() == 1) {
                        sb.append(context.getString(R.string.stage_qi_usable));
                    } else {
                        sb.append(context.getString(R.string.stage_qi));
                    }
                }
                // Text of exactly two characters goes to stageTxt2 and any other length goes to
                // stageTxt. An empty sb therefore shows a blank stageTxt.
                if (sb.length() == 2) {
                    holder.stageTxt2.setVisibility(View.VISIBLE);
                    holder.stageTxt.setVisibility(View.GONE);
                    holder.stageTxt2.setText(sb);
                } else {
                    holder.stageTxt2.setVisibility(View.GONE);
                    holder.stageTxt.setVisibility(View.VISIBLE);
                    holder.stageTxt.setText(sb);
                }
            } else {
                if (item.stage > 0) {//分期券
                    holder.linearStageTxt.setVisibility(View.VISIBLE);
                    holder.linearAmount.setVisibility(View.GONE);
                    // Applies the same two-character test as the list branch, here to the stage
                    // number followed by the stage_qi suffix.
                    String s = item.stage + context.getString(R.string.stage_qi);
                    if (s.length() == 2) {
                        holder.stageTxt2.setVisibility(View.VISIBLE);
                        holder.stageTxt.setVisibility(View.GONE);
                        holder.stageTxt2.setText(s);
                    } else {
                        holder.stageTxt2.setVisibility(View.GONE);
                        holder.stageTxt.setVisibility(View.VISIBLE);
                        holder.stageTxt.setText(s);
                    }
                } else {//普通券
                    holder.linearStageTxt.setVisibility(View.GONE);
                    holder.linearAmount.setVisibility(View.VISIBLE);
                    // Prefixes the money string and formats amount with zero decimals. The span
                    // covers only index 0 to 1, so only the first character is sized to 14 times
                    // getScreenDensity() pixels, truncated to int.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.money) +
                            AppUtils.formatDecimal(item.amount, 0));
                    ssb.setSpan(new AbsoluteSizeSpan((int) (AppUtils.getScreenDensity() * 14)), 0, 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.amount.setText(ssb);
                }
            }
        }
        // meet_amount
        if (DoubleParser.parseDoubleSafe(item.meet_amount) > 0) {
            holder.meetAmount.setText(String.format(context.getString(
                    R.string.goods_detail_coupon_item_meet_amount), item.meet_amount));
        } else {
            if (item.stage > 0) {
                holder.meetAmount.setText(item.payment);
            } else {
                holder.meetAmount.setText("");
            }
        }

        holder.content.setText(item.goods_scope);
        holder.promoCode.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), item.promo_code));
        // Each date string must hold a number between its first "(" and last ")". For example,
        // "x(1500)y" yields 1500 for formatDate. A string without ")" or with non-digits in
        // between throws, while an empty or null date leaves that side blank.
        String stime = "";
        if (!TextUtils.isEmpty(item.begin_date)) {
            stime = DateUtils.formatDate("yyyy-MM-dd",
                    Long.valueOf(item.begin_date.substring(item.begin_date.indexOf("(") + 1, item.begin_date.lastIndexOf(")"))));
        }
        String etime = "";
        if (!TextUtils.isEmpty(item.end_date)) {
            etime = DateUtils.formatDate("yyyy-MM-dd",
                    Long.valueOf(item.end_date.substring(item.end_date.indexOf("(") + 1, item.end_date.lastIndexOf(")"))));
        }
        // Start and end dates fill the same format string, in that order.
        holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), stime, etime));
        return convertView;
    }

    /**
     * Holds one row's child views so that getView can rebind without searching the layout again.
     */
    class CouponViewHolder {
        LinearLayout layoutRight;
        ImageView ico;
        TextView amount;
        TextView meetAmount;
        TextView content;
        TextView promoCode;
        TextView date;
        LinearLayout linearStart;
        ImageView imgUse;
        TextView stageTxt;
        LinearLayout linearAmount;
        LinearLayout linearStageTxt;
        TextView stageTxt2;

    }
}
