/*
 * Shows a list of gift goods where at most one stays chosen after any checkbox tap, and totals the
 * exchange price of the chosen ones. setData stores the list and refreshes. getView fills each
 * recycled row from its entity and wires its checkbox so a tap rewrites the checked flag of every
 * entity, calls the change listener and redraws. getTotal reads those same flags, so the listener
 * can show a current total.
 */
package com.elvelin.framework.trolley.get_gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

public class TrolleyGetGiftAdapter extends BaseAdapter {

    List<GoodsEntity> mData;

    @Override
    public int getCount() {
        // Before setData is called the list is null and the adapter reports zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GoodsEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder clickHolder;
        // Rows are recycled: a holder is made only for a new view and kept in its tag, so each
        // branch below must reset whatever state it changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trolley_gift_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        clickHolder = (ViewHolder) convertView.getTag();
        final GoodsEntity item = getItem(position);
        clickHolder.cb.setChecked(item.checked);
        ImageLoader2.loadImage(clickHolder.img, item.img_url);
        clickHolder.name.setText(item.good_name);
        // Stock notice order: removed goods first, then zero or negative stock, then fewer than 10
        // left (store_nums 3 shows the count 3 at 21 dp height), otherwise the notice is hidden.
        if (item.is_del != 0) {
            clickHolder.num.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            clickHolder.num.setVisibility(View.VISIBLE);
            clickHolder.num.setText("商品已失效");
        } else if (item.store_nums <= 0) {
            clickHolder.num.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            clickHolder.num.setVisibility(View.VISIBLE);
            clickHolder.num.setText("商品缺货");
        } else if (item.store_nums < 10) {
            clickHolder.num.getLayoutParams().height = AppUtils.dpToPx(clickHolder.num.getContext(), 21);
            clickHolder.num.setVisibility(View.VISIBLE);
            clickHolder.num.setText("仅剩" + item.store_nums + "件");
        } else {
            clickHolder.num.setVisibility(View.GONE);
        }

        final ViewHolder finalClickHolder = clickHolder;
        clickHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GoodsEntity entity : mData) {
                    // Only the tapped entity keeps a true flag, and only if its box is now
                    // checked; unchecking leaves every entity unchecked.
                    entity.checked = (entity == item) && finalClickHolder.cb.isChecked();
                }
                if (onDataChangedLisenter != null) {
                    onDataChangedLisenter.onDataChanged();
                }
                // Redraws all rows so other checkboxes show their cleared state.
                notifyDataSetChanged();
            }
        });

        clickHolder.marketPrice.setText("¥" + item.sell_price);
        // An add_amount of exactly zero shows a free label instead of a price.
        clickHolder.giftPrice.setText(item.add_amount == 0 ? "免费" : ("兑换价：¥" + item.add_amount));
        return convertView;
    }

    public void setData(List<GoodsEntity> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public String getTotal() {
        BigDecimal total = BigDecimal.ZERO;
        if (mData != null) {
            for (GoodsEntity entity : mData) {
                if (entity.checked) {
                    total = total.add(new BigDecimal(entity.add_amount));
                }
            }
        }

        // Sums add_amount of checked entities and rounds to two decimals half-even; checked
        // amounts 5 and 3 give "8.00", and a null list or nothing checked gives "0.00".
        return total.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
    }

    class ViewHolder {

        @BindView(R.id.cb)
        CheckBox cb;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.spec)
        TextView spec;
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.price)
        TextView marketPrice;
        @BindView(R.id.giftPrice)
        TextView giftPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public interface OnDataChangedLisenter {
        void onDataChanged();
    }

    OnDataChangedLisenter onDataChangedLisenter;

    public void setOnDataChangedLisenter(OnDataChangedLisenter onDataChangedLisenter) {
        this.onDataChangedLisenter = onDataChangedLisenter;
    }
}
