/*
 * Feeds a RecyclerView with red-bag rows that show a name, a code, a creation time and a fourth
 * label that depends on the state. setData replaces the list, addData appends to it, and
 * updateData chooses between the two, each sending a matching change notification. Every bind asks
 * the Interact listener for the current state, and that value decides whether the label shows an
 * amount, an open button, an expired mark or nothing.
 */
package com.elvelin.framework.red_bag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class RedBagAdapter extends RecyclerView.Adapter<RedBagAdapter.VH> {

    List<MyRedEntity> data;
    /**
     * Handed to formatJsonDate for the creation-time text on every bind.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Horizontal padding for the open button, converted once from 10dp to pixels in the
     * constructor.
     */
    public final int padding;

    /**
     * Returns true when the list was replaced or gained rows. Example: data is A,B and data2 is
     * A,B,C, so containsAll holds, removing A,B by equals leaves C, and only C is inserted at
     * position 2. If data2 lacks B, the whole list is reset instead.
     */
    public boolean updateData(List<MyRedEntity> data2) {
        boolean check;
        if (data2 == null || data == null || data.size() == 0 || !data2.containsAll(data)) {
            check = true;
            setData(data2);
        } else {
            List<MyRedEntity> list = new ArrayList<>(data2);
            list.removeAll(data);
            check = list.size() > 0;
            addData(list);
        }
        return check;
    }

    public void setData(List<MyRedEntity> data2) {
        data = new ArrayList<>();
        if (null != data2) data.addAll(data2);
        notifyDataSetChanged();
    }

    public void addData(List<MyRedEntity> data2) {
        // Null or empty input changes nothing and sends no notification.
        if (data2 == null || data2.size() == 0) return;

        if (data == null) data = new ArrayList<>();

        // Read before addAll so the inserted range starts at the old end of the list.
        int positionStart = getItemCount();
        data.addAll(data2);
        notifyItemRangeInserted(positionStart, data2.size());
    }

    public RedBagAdapter(Context context, Interact listener) {
        this.padding = AppUtils2.dpToPx(context, 10);
        this.listener = listener;
    }

    Interact listener;

    interface Interact {

        void onToOpen(MyRedEntity entity);

        /**
         * May return null, which onBindViewHolder treats as -1, the blank-label case.
         */
        Integer getState();
    }

    @NonNull
    @Override
    public RedBagAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RedBagAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_bag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RedBagAdapter.VH holder, final int position) {
        final MyRedEntity entity = data.get(position);
        holder.tv.setText(entity.name);
        holder.tv2.setText("红包编码：" + entity.Id);
        holder.tv3.setText(AppUtils2.formatJsonDate(entity.create_date, sdf));

        Integer currentState = listener.getState();
        int state = currentState == null ? -1 : currentState;

        // These defaults reset every tv4 property and the row click on each bind, so a recycled
        // holder does not keep the open button's background or listener from an earlier row.
        int color = Color.WHITE;
        float textSize = 13;
        String text;
        int padding = 0;
        Drawable background = null;
        View.OnClickListener onClickListener = null;

        if (state == 0) {
            text = "￥" + NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(entity.amount));
            textSize = 17;
            color = 0xFFFB4142;
        } else if (state == 1) {
            text = "猜一拆";
            padding = this.padding;
            color = Color.WHITE;

            GradientDrawable d;

            // Reuses the rounded drawable already on a recycled tv4, so only its colour changes. A
            // new drawable gets a corner radius of half the layout height, for example 30 for a
            // height of 60px.
            if (holder.tv4.getBackground() instanceof GradientDrawable) {
                d = (GradientDrawable) holder.tv4.getBackground();
            } else {
                d = new GradientDrawable();
                d.setCornerRadius(holder.tv4.getLayoutParams().height / 2);
            }

            // Locked entries are grey and a click only shows a toast. Unlocked entries are red and
            // a click passes the entity to onToOpen.
            d.setColor(entity.locked() ? 0xFF666666 : 0xFFFB4142);
            background = d;
            onClickListener = view -> {
                if (entity.locked()) {
                    ToastUtil.showToast(view.getContext().getString(R.string.lock_red));
                } else if (listener != null) {
                    listener.onToOpen(entity);
                }
            };
        } else if (state == 2) {
            text = "已过期";
            color = 0xFF666666;
        } else {
            text = "";
            color = Color.TRANSPARENT;
        }

        holder.tv4.setText(text);
        holder.tv4.setTextColor(color);
        holder.tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        holder.tv4.setBackground(background);
        holder.tv4.setPaddingRelative(padding, 0, padding, 0);
        holder.itemView.setOnClickListener(onClickListener);

        // The last row gets the bottom-shaped drawable and every other row gets plain white.
        holder.itemView.setBackgroundResource(position == getItemCount() - 1
                ? R.drawable.white_rect_bottom_r13 : android.R.color.white);
    }

    @Override
    public int getItemCount() {
        // Data is null before any set, which counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.tv2)
        TextView tv2;
        @BindView(R.id.tv3)
        TextView tv3;
        @BindView(R.id.tv4)
        TextView tv4;

        public VH(View itemView) {
            super(itemView);
            // Fills the four @BindView fields through RedBagAdapter$VH_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
