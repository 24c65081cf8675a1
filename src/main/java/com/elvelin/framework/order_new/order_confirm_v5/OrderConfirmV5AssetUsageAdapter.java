/*
 * Lists the asset choices on an order confirmation, with one row per account item. A balance row
 * has a toggle and an editable usage amount, and plain rows show coupon-like groups. getView picks
 * the layout and holder from the item's type, where 3 means balance, and rebuilds any recycled row
 * whose holder does not fit the item. The balance holder changes its item in place, reports
 * changes through the outer listener, and registers itself as the inner listener so that
 * onUpdateBalance can send its item again.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

class OrderConfirmV5AssetUsageAdapter extends BaseAdapter {

    /**
     * Set by the balance holder bound most recently; while it is null, onUpdateBalance does
     * nothing.
     */
    InnerListener innerListener;
    outerListener outerListener;
    /**
     * Items are held by reference, so edits made in the balance row go straight into the objects
     * in the caller's list.
     */
    List<OrderConfirmV5ViewModel.AccountItem> assetUsageItems;

    public OrderConfirmV5AssetUsageAdapter(outerListener listener) {
        this.outerListener = listener;
    }

    public void setData(List<OrderConfirmV5ViewModel.AccountItem> assetUsageItems) {
        this.assetUsageItems = assetUsageItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return assetUsageItems == null ? 0 : assetUsageItems.size();
    }

    @Override
    public OrderConfirmV5ViewModel.AccountItem getItem(int position) {
        return assetUsageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type picks the row kind; getViewHolder and getItemViewResId treat 3 as
        // balance and any other value as plain.
        return getItem(position).type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getItemViewResId(viewType), parent, false);
            vh = getViewHolder(viewType, convertView);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        OrderConfirmV5ViewModel.AccountItem item = getItem(position);
        // The row kind must match the item: a balance item needs a balance holder, and coupon,
        // e-coupon and gold ticket items need a plain holder; any other pairing rebuilds the row.
        if ((item instanceof OrderConfirmV5ViewModel.BalanceItem && vh instanceof BalanceVH)
                || (item instanceof OrderConfirmV5ViewModel.CouponItem && vh instanceof NormalVH)
                || (item instanceof OrderConfirmV5ViewModel.ECouponItem && vh instanceof NormalVH)
                || (item instanceof OrderConfirmV5ViewModel.GoldTicketItem && vh instanceof NormalVH)) {
            // Every row except the last gets a divider; e.g. with 3 items, rows 0 and 1 get one
            // and row 2 does not.
            vh.update(item, position < getCount() - 1);
        } else {
            // recycled view holder does not fit this item; build a fresh row
            return getView(position, null, parent);
        }
        return convertView;
    }

    /**
     * Must agree with getItemViewResId, so that each holder is built on a layout that contains the
     * views it binds.
     */
    private VH getViewHolder(int viewType, View itemView) {
        if (viewType == 3)
            return new BalanceVH(itemView);
        return new NormalVH(itemView);
    }

    private int getItemViewResId(int viewType) {
        if (viewType == 3)
            return R.layout.item_order_confirm_v5_asset_usage2;
        return R.layout.item_order_confirm_v5_asset_usage;
    }

    /**
     * Forwards to the balance holder bound last, which sends its item to the outer listener again.
     */
    public void onUpdateBalance() {
        if (this.innerListener != null) {
            this.innerListener.onUpdateBalance();
        }
    }

    public interface VH<T extends OrderConfirmV5ViewModel.AccountItem> {
        void update(T item, boolean isDivider);
    }

    public interface InnerListener {
        void onUpdateBalance();
    }

    /**
     * Receives the balance item after a toggle or a resend, and a plain group when its row is
     * tapped while the group's count is positive.
     */
    public interface outerListener {
        void onBalanceItemChanged(OrderConfirmV5ViewModel.BalanceItem item);

        void onItemClick(OrderConfirmV5ViewModel.AssetGroup item);
    }

    public class NormalVH implements VH {
        View itemView;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.extra)
        TextView extra;
        @BindView(android.support.v4.R.id.info)
        TextView info;
        @BindView(R.id.line)
        View line;

        @Override
        public void update(OrderConfirmV5ViewModel.AccountItem item, boolean isDivider) {
            // The cast assumes a group; getView routes only coupon, e-coupon and gold ticket items
            // to this holder.
            bindItem((OrderConfirmV5ViewModel.AssetGroup) item, isDivider);
        }

        public NormalVH(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(final OrderConfirmV5ViewModel.AssetGroup item, boolean isDivider) {
            name.setText(item.title);
            // A null count leaves info empty. A zero count shows either a notice that coupons
            // can't be used with group buying, for coupon groups flagged groupBuy, or a
            // none-available text.
            if (item.count == null || item.count == 0) {
                boolean canUseTeamCoupon =
                        item instanceof OrderConfirmV5ViewModel.CouponItem && ((OrderConfirmV5ViewModel.CouponItem) item).groupBuy;
                info.setText(item.count == null ? "" : (canUseTeamCoupon ? "拼团不支持使用优惠券" : "无可用"));
                info.setTextColor(canUseTeamCoupon ? 0xfffe9516 : 0xff999999);
                extra.setVisibility(View.GONE);
            } else if (item.items == null || item.items.size() == 0) {
                info.setText(item.count + "张可用");
                info.setTextColor(0xff1c1c1c);
                extra.setVisibility(View.GONE);
            } else {
                // With selections, info shows the total deduction, and extra shows either the
                // recommended-choice label, when the coupon group reports containsCoupon, or the
                // number selected.
                info.setText("抵扣¥" + NumberFormatUtils.formatMoney(item.getTotalAmount()));
                info.setTextColor(0xff1c1c1c);
                extra.setVisibility(View.VISIBLE);
                if (item instanceof OrderConfirmV5ViewModel.CouponItem && ((OrderConfirmV5ViewModel.CouponItem) item).containsCoupon()) {
                    extra.setText("已选推荐优惠");
                } else {
                    extra.setText("已选" + item.items.size() + "张");
                }
            }

            line.setVisibility(isDivider ? View.VISIBLE : View.GONE);
            // Each bind replaces the click listener, so a recycled row reports its current item; a
            // tap does nothing when the count is null or zero.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.count != null && item.count > 0 && outerListener != null)
                        outerListener.onItemClick(item);
                }
            });
        }
    }

    public class BalanceVH implements InnerListener, VH {
        @BindView(R.id.name)
        TextView name;
        @BindView(android.support.v4.R.id.info)
        TextView info;
        @BindView(R.id.check)
        ImageView check;
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.usage)
        TextView usage;
        @BindView(R.id.line)
        View line;
        OrderConfirmV5ViewModel.BalanceItem balanceItem;
        /**
         * Kept so that the next bind can detach this watcher before it attaches one for the new
         * item.
         */
        public SimpleTextWatcher textWatcher;

        @Override
        public void update(OrderConfirmV5ViewModel.AccountItem item, boolean isDivider) {
            bindBalance((OrderConfirmV5ViewModel.BalanceItem) item, isDivider);
        }

        public BalanceVH(View itemView) {
            ButterKnife.bind(this, itemView);
            name.setText("余额");
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(AppUtils2.dpToPx(usage.getContext(), 1.0F), 0xff2978cc);
            // The radius is half the usage view's layout-param height, rounded down; e.g. a height
            // of 61px gives a radius of 30px, which rounds the short ends.
            drawable.setCornerRadius(usage.getLayoutParams().height / 2);
            usage.setBackground(drawable);
        }

        public void bindBalance(final OrderConfirmV5ViewModel.BalanceItem item, final boolean isDivider) {
            balanceItem = item;
            // Registers this holder as the adapter's inner listener; when rows are recycled, the
            // balance row bound last is the one registered.
            OrderConfirmV5AssetUsageAdapter.this.innerListener = this;
            final BigDecimal balance = item.balance;
            // The balance counts as usable only when it is present and above zero; e.g. a balance
            // of 0 or null hides the toggle and switches the info color.
            final boolean enabled = balance != null && balance.compareTo(BigDecimal.ZERO) > 0;
            info.setText(balance == null ? "" : ("可用¥" + NumberFormatUtils.formatMoney(balance)));
            info.setTextColor(enabled ? 0xff1c1c1c : 0xff999999);
            check.setImageResource(enabled && item.useBalance
                    ? R.drawable.checkout_kaiqi : R.drawable.checkout_gouxuan);
            check.setVisibility(enabled ? View.VISIBLE : View.GONE);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips useBalance on the shared item, rebinds this row so the usage
                    // field shows or hides, then reports the item.
                    if (enabled) {
                        item.useBalance = !item.useBalance;
                        bindBalance(item, isDivider);
                        notifyBalanceChanged(item);
                    }
                }
            });
            layout.setVisibility(item.useBalance ? View.VISIBLE : View.GONE);
            usage.setText(NumberFormatUtils.formatMoney(item.usableAmount));
            if (textWatcher != null)
                usage.removeTextChangedListener(textWatcher);
            // The text is set after the old watcher is removed and before the new one is added, so
            // this setText writes into neither item.
            usage.setText(NumberFormatUtils.formatMoney(item.usableAmount));
            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit writes the parsed text into the item's usableAmount; the outer
                    // listener is only told later, on a toggle or through onUpdateBalance.
                    item.usableAmount = NumberFormatUtils.parseBigDecimal(s.toString());
                }
            };
            usage.addTextChangedListener(textWatcher);
            usage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // An editor action, such as pressing done, only hides the soft keyboard, and
                    // returning true marks the action as handled.
                    InputMethodManager imm = (InputMethodManager) usage.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(usage.getWindowToken(), 0);
                    return true;
                }
            });
            line.setVisibility(isDivider ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onUpdateBalance() {
            // Nothing is sent before the first bind.
            if (balanceItem != null)
                notifyBalanceChanged(balanceItem);
        }

        public void notifyBalanceChanged(OrderConfirmV5ViewModel.BalanceItem item) {
            if (outerListener != null)
                outerListener.onBalanceItemChanged(item);
        }
    }
}
