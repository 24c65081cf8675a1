/*
 * Binds one cart item row. The constructor looks up each child view once from the row's root, and
 * bind fills them from a trolley group and one of its cart items, then installs the row's click
 * handlers. The same holder is rebound to different items, so bind resets visibility, text and
 * colour on each path to keep the previous item's state from lingering. Handlers change the shared
 * entities and report through the adapter: onDataChanged after a checked toggle or a local gift
 * removal, and updateCartsNum or the adapter's listener for quantity changes and deletes. Quantity
 * limits come from the item's stock and, when is_xg is 1, from xgnum.
 */
package com.elvelin.framework.trolley.content;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.dialog.DeleteConfirmDialog;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.popup.CountPopupWindow;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class TrolleyItemViewHolder {

    Context context;

    /**
     * Read for isInEditMode and trolleyContentListener, and called back through onDataChanged and
     * updateCartsNum.
     */
    TrolleyContentAdapter adapter;

    CheckBox checkBox;

    ImageView deleteIcon;

    SimpleDraweeView productImage;

    TextView topLabel;

    TextView nameText;

    TextView specText;

    ViewGroup specialPriceParent;

    ViewGroup promotionsParent;

    TextView specialPriceDate;

    TextView promotionsDate;

    TextView costPriceText;

    TextView morePriceText;

    TextView moreGiftText;

    LinearLayout changeLayout;

    TextView countText;

    TextView selectGiftNumText;

    TextView reduceButton;

    TextView addButton;

    TextView restrictionText;

    ViewGroup descClickLayout;

    ViewGroup labelsLayout;

    View giftDecoration;

    ListView giftsList;

    /**
     * Formats prices with two decimals, so 12.5 is shown as "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * The root must contain every id below with the cast type. A wrong type throws
     * ClassCastException here. A missing id leaves the field null, which fails later when bind
     * uses it.
     */
    public TrolleyItemViewHolder(Context context, TrolleyContentAdapter adapter, View root) {
        this.context = context;
        this.adapter = adapter;

        checkBox = (CheckBox) root.findViewById(R.id.trolley_sub_item);
        deleteIcon = (ImageView) root.findViewById(R.id.trolley_sub_item_delete);
        productImage = (SimpleDraweeView) root.findViewById(R.id.img);
        topLabel = (TextView) root.findViewById(R.id.img_top);
        nameText = (TextView) root.findViewById(R.id.name);
        specText = (TextView) root.findViewById(R.id.spec);
        specialPriceParent = (ViewGroup) root.findViewById(R.id.special_price_parent);
        promotionsParent = (ViewGroup) root.findViewById(R.id.promotions_parent);
        specialPriceDate = (TextView) root.findViewById(R.id.special_price_date);
        promotionsDate = (TextView) root.findViewById(R.id.promotions_date);
        costPriceText = (TextView) root.findViewById(R.id.cost_price);
        morePriceText = (TextView) root.findViewById(R.id.morePriceInfo);
        moreGiftText = (TextView) root.findViewById(R.id.moreGiftInfo);
        changeLayout = (LinearLayout) root.findViewById(R.id.trolley_sub_item_change);
        countText = (TextView) root.findViewById(R.id.trolley_sub_item_count);
        selectGiftNumText = (TextView) root.findViewById(R.id.selectGiftNum);
        reduceButton = (TextView) root.findViewById(R.id.trolley_sub_item_reduce);
        addButton = (TextView) root.findViewById(R.id.trolley_sub_item_add);
        restrictionText = (TextView) root.findViewById(R.id.restriction);
        descClickLayout = (ViewGroup) root.findViewById(R.id.linear_desc_click);
        labelsLayout = (ViewGroup) root.findViewById(R.id.labelsLayout);

        giftDecoration = root.findViewById(R.id.giftDecoration);
        giftsList = (ListView) root.findViewById(R.id.giftsLv);
    }

    public void bind(final TrolleyV2Entity trolley, final ProductCartInfoEntity cartInfo) {
        boolean fromPlatform = trolley.isFromPlatform();

        // This params object is changed and set back in both the in-stock and the inactive branch,
        // so each branch sets its own height.
        ViewGroup.LayoutParams params = topLabel.getLayoutParams();
        // Labels are cleared and hidden first so those of a previously bound item do not stay. The
        // layout becomes visible again only when a label is added.
        labelsLayout.removeAllViews();
        labelsLayout.setVisibility(View.GONE);

        // Matches only when pay_type holds exactly one entry equal to "44". A list with further
        // entries gets no label.
        if (cartInfo.pay_type != null && cartInfo.pay_type.size() == 1 && String.valueOf(44).equals(cartInfo.pay_type.get(0))) {
            View labelView = LayoutInflater.from(context).inflate(R.layout.item_trolley_label_2, labelsLayout, false);
            ((ImageView) labelView.findViewById(R.id.img)).setImageResource(R.drawable.cart_label_ico_ynh);
            ((TextView) labelView.findViewById(R.id.name)).setText("由你花专享");
            labelsLayout.addView(labelView);
            labelsLayout.setVisibility(View.VISIBLE);
        }

        // Adds a restriction label with xgnum substituted into the formatted string.
        if (cartInfo.is_xg == 1) {
            TextView labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_trolley_label, labelsLayout, false);
            labelView.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction), String.valueOf(cartInfo.xgnum)));
            labelsLayout.addView(labelView);
            labelsLayout.setVisibility(View.VISIBLE);
        }
        // At most three labels are shown in total. The loop reads at most three goods labels, and
        // the child-count check skips any that would exceed three. For example, if the pay-type
        // and restriction labels are already present, only one goods label is added.
        if (cartInfo.goods_lable != null && cartInfo.goods_lable.size() > 0) {
            for (int i = 0; i < Math.min(3, cartInfo.goods_lable.size()); ++i) {
                if (labelsLayout.getChildCount() < 3) {
                    TextView labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_trolley_label, labelsLayout, false);
                    labelView.setText(cartInfo.goods_lable.get(i).lable_name);
                    labelsLayout.addView(labelView);
                }
            }
            labelsLayout.setVisibility(View.VISIBLE);
        }

        // Final so the add and reduce listeners below can clamp against the stock seen at bind
        // time.
        final int maxCount = cartInfo.getStock(fromPlatform);
        // The item counts as active only when it is not deleted and has stock. Otherwise the else
        // branch greys the row out and shows why.
        if (cartInfo.is_del == 0 && maxCount > 0) {
            // Below 10 units the top label shows the remaining count at a fixed 21dp height. The
            // height must be set here because the inactive branch stretches the same label to
            // MATCH_PARENT.
            if (maxCount < 10) {
                params.height = AppUtils.dip2px(context, 21);
                topLabel.setLayoutParams(params);
                topLabel.setVisibility(View.VISIBLE);
                topLabel.setText("仅剩" + maxCount + "件");
            } else {
                topLabel.setVisibility(View.GONE);
            }
            nameText.setTextColor(ContextCompat.getColor(context, R.color.black_custom4));
            double price = cartInfo.getProductPrice(0, false, fromPlatform);
            costPriceText.setText("¥" + priceFormat.format(price));
            costPriceText.setTextColor(0xFF0090FF);
            // The markdown is shown only when the computed price is below original_price. For
            // example, 20 and 15.5 give "已降¥4.50".
            if (price < cartInfo.original_price) {
                morePriceText.setText("已降¥" + priceFormat.format(cartInfo.original_price - price));
                morePriceText.setVisibility(View.VISIBLE);
            } else {
                morePriceText.setVisibility(View.GONE);
            }
            if (cartInfo.isGift()) {
                // Gift rows get a checkbox or delete icon only when the group's vendor_id is "-2".
                // In edit mode the delete icon replaces the checkbox; other gift rows show
                // neither.
                if ("-2".equals(trolley.PostageInfo.vendor_id)) {
                    if (adapter.isInEditMode) {
                        checkBox.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                        deleteIcon.setVisibility(View.GONE);
                    }
                } else {
                    checkBox.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                }
                // Builds the gift caption. The threshold part is appended first, then lable_name
                // is inserted in front of it. A label "X" with meetAmount 100 gives "X满100.00元赠品".
                // With no label and meetAmount 0 the caption is just "赠品".
                StringBuilder stringBuilder = new StringBuilder();
                if (cartInfo.meetAmount > 0) {
                    stringBuilder.append("满");
                    stringBuilder.append(priceFormat.format(cartInfo.meetAmount));
                    stringBuilder.append("元");
                }
                if (!TextUtils.isEmpty(cartInfo.lable_name)) {
                    stringBuilder.insert(0, cartInfo.lable_name);
                }
                stringBuilder.append("赠品");
                moreGiftText.setText(stringBuilder);
                moreGiftText.setVisibility(View.VISIBLE);
                // Gift rows show the product name in the spec line. The spec block further down
                // clears the spec only for non-gifts, so this text stays unless spec_array parses
                // to a list.
                specText.setText(cartInfo.product_name);
                changeLayout.setVisibility(View.GONE);
                selectGiftNumText.setVisibility(View.VISIBLE);
                selectGiftNumText.setText("x1");
                specialPriceParent.setVisibility(View.GONE);
                promotionsParent.setVisibility(View.GONE);
                restrictionText.setVisibility(View.INVISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                moreGiftText.setVisibility(View.GONE);
                selectGiftNumText.setVisibility(View.GONE);
                changeLayout.setVisibility(View.VISIBLE);

                // A value of 1 shows the special-price block and 2 shows the promotions block. Any
                // other value hides both.
                switch (cartInfo.zis_special_price) {
                    case 1:
                        specialPriceParent.setVisibility(View.VISIBLE);
                        promotionsParent.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(cartInfo.zend_date)) {
                            // the timestamp is the part between the parentheses
                            String date = cartInfo.zend_date.substring(cartInfo.zend_date.indexOf("(") + 1, cartInfo.zend_date.lastIndexOf(")"));
                            // The text between the first "(" and the last ")" must parse as a
                            // long, which is formatted as MM/dd. Without parentheses, substring(0,
                            // -1) throws StringIndexOutOfBoundsException, and non-numeric text
                            // throws NumberFormatException.
                            date = DateUtils.formatDate("MM/dd", Long.valueOf(date));
                            specialPriceDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), date));
                        } else {
                            specialPriceDate.setText("");
                        }
                        break;
                    case 2:
                        specialPriceParent.setVisibility(View.GONE);
                        promotionsParent.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(cartInfo.zend_date)) {
                            String date = cartInfo.zend_date.substring(cartInfo.zend_date.indexOf("(") + 1, cartInfo.zend_date.lastIndexOf(")"));
                            date = DateUtils.formatDate("MM/dd", Long.valueOf(date));
                            promotionsDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), date));
                        } else {
                            promotionsDate.setText("");
                        }
                        break;
                    case 0:
                    default:
                        specialPriceParent.setVisibility(View.GONE);
                        promotionsParent.setVisibility(View.GONE);
                        break;
                }
                // INVISIBLE rather than GONE keeps the restriction text's space in the layout.
                restrictionText.setVisibility(View.INVISIBLE);
            }

            // Only the first entry of gifts_list is checked for validity to decide the decoration.
            // The list adapter, however, is built from getValidgifts for every platform item and
            // is cleared to null for other items.
            boolean hasGifts = fromPlatform && cartInfo.gifts_list != null && cartInfo.gifts_list.size() > 0 && cartInfo.gifts_list.get(0).isValid();
            giftsList.setAdapter(fromPlatform ? new GiftAdapter(cartInfo.getValidgifts(), cartInfo.number) : null);
            if (hasGifts) {
                giftDecoration.setVisibility(View.VISIBLE);
            } else {
                giftDecoration.setVisibility(View.GONE);
            }
        } else {
            // Inactive rows always show the delete icon, whatever the edit mode, and stretch the
            // top label over the full height as an overlay.
            checkBox.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            topLabel.setLayoutParams(params);
            topLabel.setVisibility(View.VISIBLE);
            restrictionText.setBackgroundResource(0);
            restrictionText.setVisibility(View.VISIBLE);

            // A deleted item takes precedence over being out of stock. Each inactive row matches
            // one of these two conditions.
            if (cartInfo.is_del != 0) {
                topLabel.setText("商品已失效");
                restrictionText.setText("已失效");
            } else if (maxCount <= 0) {
                topLabel.setText("商品缺货");
                restrictionText.setText("缺货");
            }

            nameText.setTextColor(ContextCompat.getColor(context, R.color.gray_custom));
            changeLayout.setVisibility(View.GONE);
            selectGiftNumText.setVisibility(View.GONE);
            specialPriceParent.setVisibility(View.GONE);
            promotionsParent.setVisibility(View.GONE);
            morePriceText.setVisibility(View.GONE);
            moreGiftText.setVisibility(View.GONE);
            costPriceText.setText(R.string.money_default);
            costPriceText.setTextColor(ContextCompat.getColor(context, R.color.gray_custom));
            giftDecoration.setVisibility(View.GONE);
            // This branch gets an empty GiftAdapter, unlike the active branch, which sets null for
            // non-platform items.
            giftsList.setAdapter(new GiftAdapter(null, 0));
        }

        // spec_array is parsed as a JSON list of SpecEntity, and the values are joined, each
        // followed by a space. For example, values "Red" and "L" give "Red L ".
        if (!TextUtils.isEmpty(cartInfo.spec_array)) {
            List<SpecEntity> list = (List<SpecEntity>) GsonUtils.fromJson2(cartInfo.spec_array, new TypeToken<List<SpecEntity>>() {
            }.getType());
            if (list != null) {
                StringBuilder builder = new StringBuilder();
                for (SpecEntity entity : list) {
                    builder.append(entity.value);
                    builder.append(" ");
                }
                specText.setText(builder.toString());
            } else if (!cartInfo.isGift()) {
                specText.setText(null);
            }
        } else if (!cartInfo.isGift()) {
            specText.setText(null);
        }

        // Each click toggles this item and then recomputes the group flag. When vendor_id is empty
        // every item must be checked; otherwise gift items are ignored. One unchecked counted item
        // clears the group's checked flag.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartInfo.checked = !cartInfo.checked;
                boolean checked = true;

                List<ProductCartInfoEntity> list = trolley.ProductCartInfo;
                for (int i = 0; i < list.size(); ++i) {
                    ProductCartInfoEntity entity = list.get(i);
                    if ((StringUtils.isEmpty(trolley.PostageInfo.vendor_id) || !StringUtils.isEmpty(trolley.PostageInfo.vendor_id) && !entity.isGift()) && !entity.checked) {
                        checked = false;
                        break;
                    }
                }
                trolley.PostageInfo.checked = checked;

                adapter.onDataChanged(true);
            }
        });

        // Runs after the listener is set. setChecked does not fire an OnClickListener, so binding
        // never toggles the item.
        checkBox.setChecked(cartInfo.checked);

        // Non-gift items are deleted by id through the adapter's listener, and nothing happens if
        // it is null. Gift items are removed from the group's list locally and the adapter is
        // refreshed with onDataChanged(true, true).
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.trolleyContentListener != null && !cartInfo.isGift()) {
                    adapter.trolleyContentListener.deleteCart(cartInfo.Id);
                } else if (cartInfo.isGift()) {
                    trolley.ProductCartInfo.remove(cartInfo);
                    adapter.onDataChanged(true, true);
                }
            }
        });

        // Long press asks for confirmation and then runs the same delete logic as the icon. The
        // context must be a SuperOldActivity, or the cast throws ClassCastException.
        descClickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DeleteConfirmDialog dialog = DeleteConfirmDialog.newInstance("确认删除？", "不需要了", "再考虑一下");
                dialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (adapter.trolleyContentListener != null && !cartInfo.isGift()) {
                            adapter.trolleyContentListener.deleteCart(cartInfo.Id);
                        } else if (cartInfo.isGift()) {
                            trolley.ProductCartInfo.remove(cartInfo);
                            adapter.onDataChanged(true, true);
                        }
                    }
                });
                dialog.show(((SuperOldActivity) context).getSupportFragmentManager(), "");
                return true;
            }
        });

        ImageLoader2.loadImage(productImage, cartInfo.img, 70, 70, true);

        if (!cartInfo.isGift()) {
            nameText.setText(cartInfo.name);
        } else {
            // The badge text is the first two characters, and the span covers exactly 0 to 2, so
            // BadgeImageSpan draws those characters over its drawable. The two spaces separate the
            // badge from the name.
            SpannableStringBuilder nameString = new SpannableStringBuilder("赠品")
                    .append("  ")
                    .append(cartInfo.name);
            nameString.setSpan(new BadgeImageSpan(nameText.getContext(), R.drawable.box_red_ff3d00_border), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameText.setText(nameString);
        }

        // Captured so the listeners read the quantity currently shown rather than cartInfo.number.
        final TextView countView = this.countText;
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountPopup(trolley, cartInfo);
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrease is ignored at one unit or fewer. Otherwise the shown count minus one is
                // capped at stock. For example, a shown 12 with stock 5 gives 11, then 5.
                if (cartInfo.number <= 1) {
                    return;
                }
                int count = Integer.parseInt(countView.getText().toString().trim()) - 1;
                if (count > maxCount) {
                    count = maxCount;
                }
                adapter.updateCartsNum(cartInfo.Id, count);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restriction is checked first against cartInfo.number. The stock limit is
                // then checked against the displayed count plus one, and a toast is shown instead
                // of an update when either limit is reached.
                if (cartInfo.is_xg == 1
                        && cartInfo.number + 1 > cartInfo.xgnum) {
                    ((SuperOldActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), String.valueOf(cartInfo.xgnum)));
                    return;
                }
                int count = Integer.parseInt(countView.getText().toString().trim()) + 1;
                if (count > maxCount) {
                    ((SuperOldActivity) context).showToast("该商品仅剩" + maxCount + "件");
                    return;
                }
                adapter.updateCartsNum(cartInfo.Id, count);
            }
        });

        // The buttons are greyed out at their limits: reduce at one unit, add at or above stock.
        // This is only visual, since the listeners apply the limits themselves.
        if (cartInfo.number > 1) {
            reduceButton.setTextColor(ContextCompat.getColor(context, R.color.black_custom4));
        } else {
            reduceButton.setTextColor(0xFFC7C7C7);
        }
        if (cartInfo.number >= maxCount) {
            addButton.setTextColor(0xFFC7C7C7);
        } else {
            addButton.setTextColor(ContextCompat.getColor(context, R.color.black_custom4));
        }
        countText.setText(String.valueOf(cartInfo.number));

        // Deleted items (is_del 1) do not open. Out-of-stock items still do, and gift items also
        // pass products_id.
        descClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartInfo.is_del == 1) {
                    return;
                }
                if (cartInfo.isGift()) {
                    new CommonTask(context).openGoodsDetail(String.valueOf(cartInfo.goods_id), cartInfo.products_id);
                } else {
                    new CommonTask(context).openGoodsDetail(String.valueOf(cartInfo.goods_id), null);
                }
            }
        });
        // Same detail navigation as the description area, triggered from the product image.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartInfo.is_del == 1) {
                    return;
                }
                if (cartInfo.isGift()) {
                    new CommonTask(context).openGoodsDetail(String.valueOf(cartInfo.goods_id), cartInfo.products_id);
                } else {
                    new CommonTask(context).openGoodsDetail(String.valueOf(cartInfo.goods_id), null);
                }
            }
        });
    }

    /**
     * The popup's number is capped first at xgnum, but only when the item is restricted and the
     * number exceeds it, and then at current stock. For example, xgnum 5, stock 3 and number 8
     * give 3. With stock 0 the update is sent as 0. The context must be an Activity to reach its
     * decor view.
     */
    public void showCountPopup(final TrolleyV2Entity trolley, final ProductCartInfoEntity cartInfo) {
        CountPopupWindow popupWindow = new CountPopupWindow(context, cartInfo);
        popupWindow.setOnUpdateListener(new CountPopupWindow.OnUpdateListener() {
            @Override
            public void onUpdate(long cartId, int number) {
                int maxCount = Integer.MAX_VALUE;
                if (cartInfo.is_xg == 1 && number > cartInfo.xgnum) {
                    maxCount = cartInfo.xgnum;
                }
                int stock = cartInfo.getStock(trolley.isFromPlatform());
                if (maxCount > stock) {
                    maxCount = stock;
                }
                if (number > maxCount) {
                    number = maxCount;
                }
                adapter.updateCartsNum(cartId, number);
            }
        });
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
