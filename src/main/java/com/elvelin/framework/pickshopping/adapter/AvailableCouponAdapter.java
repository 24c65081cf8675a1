/*
 * Fills the rows of a coupon picker, where coupon_id names the coupon already chosen. When
 * coupon_id is set, every row whose Id differs is drawn with the gray resources and the matching
 * row with the normal ones; when it is empty, all rows look normal. Each row also shows the
 * amount, the minimum spend if any, the scope, the promo code and a date range parsed from the
 * entity's date strings.
 */
package com.elvelin.framework.pickshopping.adapter;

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

import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class AvailableCouponAdapter extends BaseAdapter {

    public List<CouponEntity> getList() {
        return list;
    }

    /**
     * coupon_id may be null or empty, which means no coupon is singled out.
     */
    public AvailableCouponAdapter(Context context, String coupon_id) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<CouponEntity>();
        this.coupon_id = coupon_id;
    }

    private Context context;
    private LayoutInflater inflater;
    private List<CouponEntity> list;
    private String coupon_id;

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
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item, null);
            holder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.layout_right);
            holder.icon = (ImageView) convertView.findViewById(R.id.ico);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.meetAmountText = (TextView) convertView.findViewById(R.id.meet_amount);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.promoCodeText = (TextView) convertView.findViewById(R.id.promo_code);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else
            holder = (CouponViewHolder) convertView.getTag();

        CouponEntity entity = list.get(position);

        // The same test repeats on the next four lines. With coupon_id 12, a row with Id 12 keeps
        // the normal look and a row with Id 7 goes gray; with an empty coupon_id no row goes gray.
        holder.backgroundLayout.setBackgroundResource(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.drawable.pic_coupon_pressed_gray : R.drawable.pic_coupon_normal_red);
        holder.icon.setImageResource(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.drawable.pic_coupon_quan_gray : R.drawable.pic_coupon_quan);
        holder.contentText.setTextColor(context.getResources().getColor(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.color.gray_custom : R.color.black_custom4));
        holder.promoCodeText.setTextColor(context.getResources().getColor(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.color.gray_custom : R.color.orange_red));
        holder.dateText.setTextColor(context.getResources().getColor(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.color.gray_custom : R.color.black_custom4));

        // Type 4 shows coupon_amount with an M suffix; other types show the money prefix string
        // followed by amount.
        if (entity.coupon_type == 4) {
            holder.amountText.setText(entity.coupon_amount + "M");
        } else {
            SpannableStringBuilder spannable = new SpannableStringBuilder(context.getString(R.string.money) + entity.amount);
            // The size span covers only index 0 to 1, the first character of the money prefix,
            // sized at 14 times the screen density in pixels, so density 2.0 gives 28 px.
            spannable.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtils
                            .getScreenDensity())), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文字大小
            holder.amountText.setText(spannable);
        }

        // The else branch clears text left over from a recycled row.
        if (entity.meet_amount > 0) {
            holder.meetAmountText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(entity.meet_amount)));
        } else {
            holder.meetAmountText.setText("");
        }

        holder.contentText.setText(entity.goods_scope);
        holder.promoCodeText.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), entity.promo_code));
        // A non-empty date string must hold a number between its first ( and last ). That number
        // is parsed as a long and formatted as yyyy-MM-dd, so x(123)y yields 123 before
        // formatting, while an empty string yields an empty date.
        String begin_date = !TextUtils.isEmpty(entity.begin_date) ? DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.begin_date.substring(entity.begin_date.indexOf("(") + 1, entity.begin_date.lastIndexOf(")")))) : "";
        String end_date = !TextUtils.isEmpty(entity.end_date) ? DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.end_date.substring(entity.end_date.indexOf("(") + 1, entity.end_date.lastIndexOf(")")))) : "";
        holder.dateText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), begin_date, end_date));
        return convertView;
    }

    class CouponViewHolder {
        LinearLayout backgroundLayout;
        ImageView icon;
        TextView amountText;
        TextView meetAmountText;
        TextView contentText;
        TextView promoCodeText;
        TextView dateText;
    }
}
