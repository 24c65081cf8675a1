/*
 * Shows coupons as list rows; callers fill the list returned by getList. Each row shows the amount
 * as a whole number and the minimum spend only when it is positive. It also shows the scope text,
 * the promo code and a begin-to-end date range. Amounts are parsed from strings and truncated to
 * int. Dates are read from strings that hold a number between parentheses and are formatted as
 * year-month-day. Row views are reused through a holder stored in the view's tag.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyCouponEntity> list;

    /**
     * Returns the live backing list; the adapter never notifies on its own, so callers that change
     * it must call notifyDataSetChanged to redraw.
     */
    public List<MyCouponEntity> getList() {
        return list;
    }

    public SelectCouponAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item, null);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.meetAmountText = (TextView) convertView.findViewById(R.id.meet_amount);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.promoCodeText = (TextView) convertView.findViewById(R.id.promo_code);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.icon = (ImageView) convertView.findViewById(R.id.ico);
            convertView.setTag(holder);
        } else
            holder = (CouponViewHolder) convertView.getTag();
        MyCouponEntity entity = list.get(position);
        // Set on every bind so a reused row always shows the same icon.
        holder.icon.setBackgroundResource(R.drawable.use_coupon_orange);
        // The cast truncates toward zero, e.g. an amount string "12.9" parses to 12.9 and shows
        // "12".
        holder.amountText.setText(String.valueOf((int) DoubleParser.parseDoubleSafe(entity.amount)));
        // When the minimum spend is not above zero, the text is cleared rather than left alone, so
        // a recycled row does not keep another coupon's threshold.
        if (DoubleParser.parseDoubleSafe(entity.meet_amount) > 0) {
            holder.meetAmountText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf((int) DoubleParser.parseDoubleSafe(entity.meet_amount))));
        } else {
            holder.meetAmountText.setText("");
        }
        holder.contentText.setText(entity.goods_scope);
        holder.promoCodeText.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), entity.promo_code));
        // dates carry the timestamp between the parentheses
        String beginDate = "", endDate = "";
        if (!TextUtils.isEmpty(entity.begin_date)) {
            // Takes the characters after the first '(' and before the last ')' and parses them as
            // a long. For example "x(123)" yields 123 before formatting. A non-empty value must
            // therefore contain only digits between those parentheses.
            beginDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.begin_date.substring(entity.begin_date.indexOf("(") + 1, entity.begin_date.lastIndexOf(")"))).longValue());
        }
        if (!TextUtils.isEmpty(entity.end_date)) {
            endDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.end_date.substring(entity.end_date.indexOf("(") + 1, entity.end_date.lastIndexOf(")"))).longValue());
        }
        // A missing begin or end date is passed to the format string as an empty string, so the
        // row still shows the surrounding template text.
        holder.dateText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginDate, endDate));
        return convertView;
    }

    class CouponViewHolder {
        TextView amountText, meetAmountText, contentText, promoCodeText, dateText;
        ImageView icon;
    }
}
