/*
 * Backs a list of cart lines, each a pair of a cart entity and its product line, drawn with a
 * checkbox, a quantity stepper, the price drop, labels and gifts. Each row is bound through a
 * ViewHolder kept in the view's tag. Quantity changes are not applied locally. They go out through
 * the listener, and only onUpdateCartNumsSuccess writes the returned numbers into the items and
 * redraws. Check state is stored on the items, and getDiscount, isAllChecked and getCheckedCount
 * read it to feed the surrounding screen.
 */
package com.elvelin.framework.trolley.see_discount;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.trolley.content.GiftAdapter;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrolleySeeDiscountAdapter extends BaseAdapter {

    Context context;
    /**
     * The list given to setData, held by reference. Check state and quantities are written
     * straight into its entities, so the caller's list sees those changes too. It stays null until
     * setData is called.
     */
    private List<Pair<TrolleyV2Entity, ProductCartInfoEntity>> mData;

    public TrolleySeeDiscountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 before setData, so the list can be attached before any data arrives.
     */
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Pair<TrolleyV2Entity, ProductCartInfoEntity> getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when there is no view to recycle and keeps its holder in the view tag. A
     * reused view keeps whatever the previous item left on it, so bind must reset every widget it
     * touches.
     */
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_trolley_sub_item, parent, false);
            holder = new ViewHolder(context, this, view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        Pair<TrolleyV2Entity, ProductCartInfoEntity> data = getItem(position);
        holder.bind(data.first, data.second);
        return view;
    }

    /**
     * Wraps a single cart id and count into a one-element list and hands it to the listener.
     * Nothing is changed locally. The new number only shows once onUpdateCartNumsSuccess applies
     * the server's result. It does nothing without data or a listener.
     */
    public void updateCartsNum(long cartid, int num) {
        if (mData != null && trolleyDiscountListener != null) {
            List<CartNum> list = new ArrayList<>();
            list.add(new CartNum(cartid, num));
            trolleyDiscountListener.updateCartsNum(list);
        }
    }

    /**
     * Stores the list itself, not a copy, and redraws.
     */
    public void setData(ArrayList<Pair<TrolleyV2Entity, ProductCartInfoEntity>> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setTrolleyDiscountListener(TrolleyDiscountListener trolleyDiscountListener) {
        this.trolleyDiscountListener = trolleyDiscountListener;
    }

    /**
     * May be null. Every call site checks it before use, so a missing listener silently drops
     * check and quantity events.
     */
    TrolleyDiscountListener trolleyDiscountListener;

    /**
     * Caches the views of one row and rebinds them to a new item on each getView call. It is an
     * inner class, so its click handlers can reach the adapter's listener and updateCartsNum
     * directly.
     */
    public class ViewHolder {
        Context context;
        TrolleySeeDiscountAdapter adapter;
        ListView giftsList;
        ViewGroup labelsLayout;
        View giftDecoration;
        TextView restrictionText;

        CheckBox checkBox;
        ImageView deleteIcon;
        SimpleDraweeView image;
        TextView imageTopLabel;
        TextView nameText;
        TextView specText;
        /**
         * Always gives exactly two decimals: 2.5 becomes "2.50" and 10 becomes "10.00".
         */
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        TextView costPrice;
        TextView priceInfo;
        LinearLayout changeLayout;
        TextView countText;
        TextView selectGiftNum;
        TextView reduceButton;
        TextView addButton;
        ViewGroup promotionsLayout;
        ViewGroup specialPriceLayout;
        TextView promotionsDate;
        TextView specialPriceDate;
        ViewGroup descLayout;

        public ViewHolder(Context context, TrolleySeeDiscountAdapter adapter, View itemView) {
            this.context = context;
            this.adapter = adapter;
            checkBox = (CheckBox) itemView.findViewById(R.id.trolley_sub_item);
            deleteIcon = (ImageView) itemView.findViewById(R.id.trolley_sub_item_delete);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img);
            imageTopLabel = (TextView) itemView.findViewById(R.id.img_top);
            nameText = (TextView) itemView.findViewById(R.id.name);
            specText = (TextView) itemView.findViewById(R.id.spec);
            specialPriceLayout = (ViewGroup) itemView.findViewById(R.id.special_price_parent);
            promotionsLayout = (ViewGroup) itemView.findViewById(R.id.promotions_parent);
            promotionsDate = (TextView) itemView.findViewById(R.id.promotions_date);
            specialPriceDate = (TextView) itemView.findViewById(R.id.special_price_date);
            costPrice = (TextView) itemView.findViewById(R.id.cost_price);
            priceInfo = (TextView) itemView.findViewById(R.id.morePriceInfo);
            changeLayout = (LinearLayout) itemView.findViewById(R.id.trolley_sub_item_change);
            countText = (TextView) itemView.findViewById(R.id.trolley_sub_item_count);
            selectGiftNum = (TextView) itemView.findViewById(R.id.selectGiftNum);
            reduceButton = (TextView) itemView.findViewById(R.id.trolley_sub_item_reduce);
            addButton = (TextView) itemView.findViewById(R.id.trolley_sub_item_add);
            restrictionText = (TextView) itemView.findViewById(R.id.restriction);
            descLayout = (ViewGroup) itemView.findViewById(R.id.linear_desc_click);
            labelsLayout = (ViewGroup) itemView.findViewById(R.id.labelsLayout);
            giftDecoration = itemView.findViewById(R.id.giftDecoration);

            giftsList = (ListView) itemView.findViewById(R.id.giftsLv);
        }

        public void bind(final TrolleyV2Entity entity, final ProductCartInfoEntity cartInfo) {
            // Stock is read once per bind and captured by the click handlers below, so their
            // limits use the value from the last bind.
            final int stock = cartInfo.getStock(entity.isFromPlatform());
            // Any stock under 10, including 0, shows the top label with the count. For example, a
            // stock of 3 gives a 21 dp label with 3 in it. Otherwise the label is removed from
            // layout.
            if(stock < 10) {
                ViewGroup.LayoutParams layoutParams = imageTopLabel.getLayoutParams();
                layoutParams.height = AppUtils.dpToPx(context, 21);
                imageTopLabel.setLayoutParams(layoutParams);
                imageTopLabel.setVisibility(View.VISIBLE);
                imageTopLabel.setText("仅剩" + stock + "件");
            }
            else {
                imageTopLabel.setVisibility(View.GONE);
            }

            final double price = cartInfo.getProductPrice(0, false, entity.isFromPlatform());
            costPrice.setText("¥" + decimalFormat.format(price));
            // The drop label appears only when the current price is below original_price. For
            // example, an original of 12.5 and a price of 10 show 2.50.
            if(price < cartInfo.original_price) {
                priceInfo.setText("已降¥" + decimalFormat.format(cartInfo.original_price - price));
                priceInfo.setVisibility(View.VISIBLE);
            }
            else {
                priceInfo.setVisibility(View.GONE);
            }
            // These are forced on every bind because rows are recycled and this list never shows
            // the delete icon or the gift counter.
            checkBox.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            selectGiftNum.setVisibility(View.GONE);
            changeLayout.setVisibility(View.VISIBLE);
            // 1 shows the special-price block and 2 shows the promotion block. Both fill in an end
            // date, and 0 hides both blocks.
            switch (cartInfo.zis_special_price) {
                case 0:
                    specialPriceLayout.setVisibility(View.GONE);
                    promotionsLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    specialPriceLayout.setVisibility(View.VISIBLE);
                    promotionsLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(cartInfo.zend_date)) {
                        // Takes the text between the first "(" and the last ")" and parses it with
                        // Long.valueOf. For example, "x(123)y" yields 123. A value without a
                        // closing parenthesis makes substring throw, and non-digit content makes
                        // Long.valueOf throw.
                        String date = cartInfo.zend_date.substring(cartInfo.zend_date.indexOf("(") + 1, cartInfo.zend_date.lastIndexOf(")"));
                        String formatDate = DateUtils.formatDate("MM/dd", Long.valueOf(date).longValue());
                        specialPriceDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), formatDate));
                    } else {
                        specialPriceDate.setText("");
                    }
                    break;
                case 2:
                    specialPriceLayout.setVisibility(View.GONE);
                    promotionsLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(cartInfo.zend_date)) {
                        String date = cartInfo.zend_date.substring(cartInfo.zend_date.indexOf("(") + 1, cartInfo.zend_date.lastIndexOf(")"));
                        String formatDate = DateUtils.formatDate("MM/dd", Long.valueOf(date).longValue());
                        promotionsDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), formatDate));
                    } else {
                        promotionsDate.setText("");
                    }
                    break;
            }
            // INVISIBLE, unlike GONE, keeps the restriction text's space in the row, so the layout
            // does not shift between limited and unlimited items.
            if (cartInfo.is_xg == 1) {
                restrictionText.setVisibility(View.VISIBLE);
                restrictionText.setBackgroundResource(R.drawable.box_conner_single_size_balck_background);
                restrictionText.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction), String.valueOf(cartInfo.xgnum)));
            } else {
                restrictionText.setVisibility(View.INVISIBLE);
            }

            //region 标签信息
            labelsLayout.removeAllViews();
            // Labels are rebuilt from scratch on each bind because a recycled row still holds the
            // previous item's labels. At most the first three are shown.
            labelsLayout.setVisibility(View.GONE);
            if (cartInfo.goods_lable != null && cartInfo.goods_lable.size() > 0) {
                for (int i = 0; i < Math.min(3,cartInfo.goods_lable.size()); i++) {
                    TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.item_trolley_label, labelsLayout, false);
                    label.setText(cartInfo.goods_lable.get(i).lable_name);
                    labelsLayout.addView(label);
                }
                labelsLayout.setVisibility(View.VISIBLE);
            }
            //endregion

            //region 赠品
            boolean hasGift = cartInfo.gifts_list != null && cartInfo.gifts_list.size() > 0 && cartInfo.gifts_list.get(0).isValid();
            giftsList.setAdapter(new GiftAdapter(cartInfo.getValidgifts(), cartInfo.number));
            if (hasGift) {
                giftDecoration.setVisibility(View.VISIBLE);
            } else {
                giftDecoration.setVisibility(View.GONE);
            }//endregion
            // spec_array is parsed as a JSON list of specs, and their values are joined with a
            // trailing space each. For example, two specs give "a b ". When the string is empty or
            // fails to parse, the text is cleared for ordinary lines only. For gift lines it is
            // left as it was.
            if (!TextUtils.isEmpty(cartInfo.spec_array)) {
                Type type = new TypeToken<List<SpecEntity>>() {
                }.getType();
                List<SpecEntity> list = (List<SpecEntity>) GsonUtils.fromJson2(cartInfo.spec_array, type);
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    for (SpecEntity specEntity : list) {
                        sb.append(specEntity.value);
                        sb.append(" ");
                    }
                    specText.setText(sb.toString());
                } else if (!cartInfo.isGift()) {
                    specText.setText(null);
                }
            } else if (!cartInfo.isGift()) {
                specText.setText(null);
            }

            //region 操作
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the model's flag rather than reading the CheckBox, so
                    // recycled rows redraw from the item. Passing true asks the screen to
                    // recompute its select-all box.
                    cartInfo.checked = !cartInfo.checked;
                    if (trolleyDiscountListener != null) {
                        trolleyDiscountListener.onDataChanged(true);
                    }
                }
            });
            // Setting the checked state does not fire the OnClickListener above, so binding never
            // toggles the item.
            checkBox.setChecked(cartInfo.checked);
            ImageLoader2.loadImage(image, cartInfo.img);
            nameText.setText(cartInfo.name);

            final TextView countView = countText;
            countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (trolleyDiscountListener != null) {
                        trolleyDiscountListener.showChangeCartNumDialog(entity, cartInfo);
                    }
                }
            });
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The step starts from the shown count, not from number, and is clamped to
                    // stock. For example, a count of 15 with stock 8 requests 8. The guard keeps
                    // this button from requesting anything while the line is at 1 or less.
                    if (cartInfo.number <= 1) {
                        return;
                    }
                    int num = Integer.parseInt(countView.getText().toString().trim());
                    num -= 1;
                    if (num > stock) {
                        num = stock;
                    }
                    updateCartsNum(cartInfo.Id, num);

                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The purchase limit is tested against the stored number. For example, with
                    // xgnum 5 and number 5, the toast appears and nothing is sent. The stock check
                    // then uses the shown count plus one. Both toasts require the context to be a
                    // SuperOldActivity, or the cast throws.
                    if (cartInfo.is_xg == 1 && cartInfo.number + 1 > cartInfo.xgnum) {
                        ((SuperOldActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), String.valueOf(cartInfo.xgnum)));
                        return;
                    }
                    int count_now = Integer.parseInt(countView.getText().toString().trim()) + 1;
                    if (count_now > stock) {
                        ((SuperOldActivity) context).showToast("该商品仅剩" + stock + "件");
                        return;
                    }
                    updateCartsNum(cartInfo.Id, count_now);

                }
            });
            // The colours only hint at the limits. Both buttons stay clickable, and their handlers
            // do the real checks.
            if (cartInfo.number > 1) {
                reduceButton.setTextColor(ContextCompat.getColor(context, R.color.black_custom4));
            } else {
                reduceButton.setTextColor(0xffc7c7c7);
            }
            if (cartInfo.number >= stock) {
                addButton.setTextColor(0xffc7c7c7);
            } else {
                addButton.setTextColor(ContextCompat.getColor(context, R.color.black_custom4));
            }
            countText.setText(String.valueOf(cartInfo.number));
            // Lines marked is_del == 1 ignore taps on the description and the image. Other lines
            // open the goods detail by goods_id.
            descLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cartInfo.is_del == 1)
                        return;
                    new CommonTask(context).openGoodsDetail(String.valueOf(cartInfo.goods_id));
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cartInfo.is_del == 1)
                        return;
                    new CommonTask(context).openGoodsDetail(String.valueOf(cartInfo.goods_id));
                }
            });

            //endregion
        }


    }

    /**
     * Builds an id-to-count map, where a repeated id keeps its last count, then applies it to
     * every non-gift line whose Id is in the map. Ids that match no line are ignored. Passing
     * false leaves the select-all box alone, since no check state changed.
     */
    public void onUpdateCartNumsSuccess(List<CartNum> nums) {
        if (mData == null || nums == null || nums.size() == 0)
            return;
        LongSparseArray<Integer> map = new LongSparseArray<>(nums.size());
        for (CartNum cartNum : nums) {
            map.put(cartNum.id, cartNum.num);
        }
        for (Pair<TrolleyV2Entity, ProductCartInfoEntity> pair : mData) {
            ProductCartInfoEntity cartInfo = pair.second;
            Integer integer = map.get(cartInfo.Id, null);
            if (integer != null && !cartInfo.isGift()) {
                cartInfo.number = integer;
            }
        }
        notifyDataSetChanged();
        if (trolleyDiscountListener != null) {
            trolleyDiscountListener.onDataChanged(false);
        }
    }

    /**
     * Sums (original_price minus current price) times number over the checked lines in BigDecimal,
     * then rounds half-even to two places. For example, 12.5 against 10 with 3 units gives "7.50".
     * No data or nothing checked gives "0.00", and a line priced above its original lowers the
     * total.
     */
    public String getDiscount() {
        BigDecimal total = BigDecimal.ZERO;
        Iterator<Pair<TrolleyV2Entity, ProductCartInfoEntity>> iterator = mData == null ? null : mData.iterator();
        while (iterator != null && iterator.hasNext()) {
            Pair<TrolleyV2Entity, ProductCartInfoEntity> pair = iterator.next();
            TrolleyV2Entity entity = pair.first;
            ProductCartInfoEntity cartInfo = pair.second;
            if (cartInfo.checked) {
                total = total.add(new BigDecimal(cartInfo.original_price).subtract(new BigDecimal(cartInfo.getProductPrice(0, false, entity.isFromPlatform()))).multiply(new BigDecimal(cartInfo.number)));
            }
        }
        return total.setScale(2,BigDecimal.ROUND_HALF_EVEN).toString();
    }

    /**
     * Returns false when there is no data, but true for an empty list, because the loop finds
     * nothing unchecked.
     */
    public boolean isAllChecked() {
        if (mData != null) {
            Iterator<Pair<TrolleyV2Entity, ProductCartInfoEntity>> iterator = mData.iterator();
            while (iterator.hasNext()) {
                ProductCartInfoEntity cartInfo = iterator.next().second;
                if (!cartInfo.checked) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Passes false to onDataChanged because the caller is the select-all box itself, which already
     * shows the new state.
     */
    public void toggleCheckAll(boolean checked) {
        if (mData == null) {
            return;
        }
        Iterator<Pair<TrolleyV2Entity, ProductCartInfoEntity>> iterator = mData.iterator();
        while (iterator.hasNext()) {
            ProductCartInfoEntity cartInfo = iterator.next().second;
            cartInfo.checked = checked;
        }
        notifyDataSetChanged();
        if (trolleyDiscountListener != null) {
            trolleyDiscountListener.onDataChanged(false);
        }
    }

    public int getCheckedCount() {
        int count = 0;
        if (mData == null) {
            return count;
        }
        Iterator<Pair<TrolleyV2Entity, ProductCartInfoEntity>> iterator = mData.iterator();
        while (iterator.hasNext()) {
            ProductCartInfoEntity cartInfo = iterator.next().second;
            if (cartInfo.checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * updateCartsNum sends a requested count out, onDataChanged asks the screen to redraw its
     * totals, and showChangeCartNumDialog asks for a typed-in count.
     */
    public interface TrolleyDiscountListener {
        void updateCartsNum(List<CartNum> nums);

        void onDataChanged(boolean needChangeCheckState);

        void showChangeCartNumDialog(TrolleyV2Entity trolleyEntitiy, ProductCartInfoEntity productEntity);
    }
}
