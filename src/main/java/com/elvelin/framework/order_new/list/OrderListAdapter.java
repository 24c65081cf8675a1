/*
 * Shows orders in a RecyclerView, one card per OrderInfo, and passes the user's taps to an
 * OnActionListener given at construction. The caller supplies rows through setData, which replaces
 * them, addData, which appends, or updateData, which picks one of the two. onBindViewHolder fills
 * each card's header, status text, product list and totals. It then rebuilds the card's row of
 * action buttons from the order's status and flags. Buttons are inflated from one shared layout
 * and coloured in code through the ButtonStyle presets. The data list is shared by all of these
 * methods and stays null until it is first set.
 */
package com.elvelin.framework.order_new.list;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.order_new.OrderStatus;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderVH> {
    /**
     * The inflater and the pixel size of 1dp are taken once from the context, so every button
     * creation reuses them. l may be null, and each click handler checks for that.
     */
    public OrderListAdapter(Context context, OnActionListener l) {
        layoutInflater = LayoutInflater.from(context);
        pxOf1dp = AppUtils2.dpToPx(context, 1.0f);
        listener = l;
    }

    /**
     * May be null, in which case taps reach no listener; only the red-packet request and the zone
     * toast still run.
     */
    OnActionListener listener;

    /**
     * Callbacks that take an OrderInfo act on that order. The two without arguments open the group
     * and recharge areas from the card header.
     */
    public interface OnActionListener {
        void onRemove(OrderInfo item);

        void onSeeLogistics(OrderInfo item);

        void onDetail(OrderInfo item);

        void onCancel(OrderInfo item);

        void onPay(OrderInfo item);

        void onConfirmReception(OrderInfo item);

        void onEvaluate(OrderInfo item);

        void onBuyAgain(OrderInfo item);

        void onGetGoodCode(OrderInfo item);

        void onSeeCardPsw(OrderInfo item);

        void onGroup(OrderInfo item);

        void onSeeStore(OrderInfo item);

        void onGroup();

        void onRecharge();
    }

    /**
     * Null until setData, addData or updateData first runs; getItemCount treats null as empty.
     */
    List<OrderInfo> data;
    public final LayoutInflater layoutInflater;
    public int pxOf1dp;

    /**
     * Treats data2 as a refreshed list that may extend the current one. If data2 contains every
     * current item, only the items not yet shown are appended; otherwise the whole list is
     * replaced. It returns false only when the append path finds nothing new. For example, with
     * current [A,B]: data2 [A,B,C] appends C and returns true, [A,B] returns false, and [B,C]
     * replaces the list and returns true. The comparison relies on OrderInfo equality.
     */
    public boolean updateData(List<OrderInfo> data2) {
        boolean up = true;
        // A null or empty current list always takes the replace path, so the first page gets a
        // full notifyDataSetChanged.
        if (data2 != null && data != null && data.size() != 0 && data2.containsAll(data)) {
            ArrayList<OrderInfo> tmp = new ArrayList<>(data2);
            tmp.removeAll(data);
            up = tmp.size() > 0;
            addData(tmp);
        } else {
            setData(data2);
        }
        return up;
    }

    public void setData(List<OrderInfo> data2) {
        // A new list is built on every call so the caller's list is copied rather than held. A
        // null data2 leaves an empty list.
        data = new ArrayList<>();
        if (data2 != null) {
            data.addAll(data2);
        }
        notifyDataSetChanged();
    }

    public void addData(List<OrderInfo> data2) {
        // When there is nothing to insert, no notification is sent either.
        if (data2 == null || data2.size() == 0) return;
        if (data == null) data = new ArrayList<>();
        // The old size is the start of the inserted range. For example, 10 rows plus 5 new ones
        // notifies positions 10 to 14.
        int l = getItemCount();
        data.addAll(data2);
        notifyItemRangeInserted(l, data2.size());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public OrderVH onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new OrderVH(layoutInflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderVH orderVH, int i) {
        // Every listener set below captures this orderInfo, so each bind replaces the handlers a
        // reused holder had for an earlier order.
        final OrderInfo orderInfo = data.get(i);
        final boolean isVirtual = orderInfo.isVirtual();
        final boolean isRecharge = orderInfo.isRecharge();

        orderVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDetail(orderInfo);
            }
        });

        // When this global flag is set, the header always shows the shopkeeper name, and buy-again
        // and the red packet are suppressed further down.
        final boolean hideActions = MaisidiApplication.getGlobalData().shouldHideActions();
        String name;
        // Default shop icon. Only the virtual and recharge branches swap it, and the logo is shown
        // only when storeInfo is present.
        int icon = R.drawable.dianpu;
        if (hideActions) {
            name = orderInfo.shop.shopkeeperName;
        } else if (isVirtual) {
            name = "由你拼团";
            icon = R.drawable.yng_assemble1_icon;
        } else if (isRecharge) {
            name = "充值中心";
            icon = R.drawable.yng_full_icon;
        } else {
            name = orderInfo.shop.shopkeeperName;
        }

        if (orderInfo.storeInfo == null) {
            orderVH.logo.setVisibility(View.GONE);
        } else {
            orderVH.logo.setVisibility(View.VISIBLE);
            orderVH.logo.setImageResource(icon);
        }
        orderVH.name.setText(name);
        // 0 means no end drawable, so the call below also clears an icon left over from a
        // previously bound order.
        int menuIcon = 0;
        if (isVirtual || isRecharge) {
            menuIcon = R.drawable.ico_arrow_record;
        } else if (orderInfo.type == 66) {
            if (orderInfo.isRms) {
                menuIcon = R.drawable.yng_order_label_icon;
            }
        }
        orderVH.name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, menuIcon, 0);
        orderVH.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header tap priority: the store page when storeInfo exists; otherwise the group
                // or recharge area, unless actions are hidden. A plain shop order without
                // storeInfo does nothing.
                if (listener != null) {
                    if (orderInfo.storeInfo != null) {
                        listener.onSeeStore(orderInfo);
                    } else if (!hideActions) {
                        if (isVirtual) {
                            listener.onGroup();
                        } else if (isRecharge) {
                            listener.onRecharge();
                        }
                    }
                }
            }
        });
        orderVH.state.setText(OrderStatus.getStatusText(orderInfo.type, orderInfo.orderStatus));
        orderVH.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRemove(orderInfo);
            }
        });
        orderVH.lv.setAdapter(new OrderProductsAdapter(orderInfo.shop.goods));
        orderVH.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onDetail(orderInfo);
            }
        });
        BigDecimal d = new BigDecimal(orderInfo.orderAmount);
        StringBuilder sb = new StringBuilder();
        sb.append("共").append(orderInfo.goodsCount).append("件商品，");
        sb.append("合计").append('¥').append(NumberFormatUtils.formatMoney(d));
        // payableFreight goes through string concatenation, so BigDecimal parses its text form.
        // Freight that compares equal to zero, scale aside, is left out of the total line.
        BigDecimal b = new BigDecimal("" + orderInfo.payableFreight);
        if (b.compareTo(BigDecimal.ZERO) != 0) {
            sb.append("（含运费").append('¥').append(NumberFormatUtils.formatMoney(b)).append("）");
        }
        orderVH.total.setText(sb);
        // Distribution shops get a label at the start of the total line; passing 0 clears it when
        // the holder is reused.
        orderVH.total.setCompoundDrawablesRelativeWithIntrinsicBounds(orderInfo.shop.isDistribution ? R.drawable.yng_store_label : 0, 0, 0, 0);
        if (orderInfo.isSent && !hideActions) {
            orderVH.red_bag.setVisibility(View.VISIBLE);
            orderVH.red_bag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The red-packet request is started straight from the view's context, not
                    // through the listener.
                    new CommonTask(v.getContext()).sendShopRedPacket(orderInfo.orderNo, orderInfo.orderAmount);
                }
            });
        } else {
            // Clearing the listener on this path stops a reused holder from sending a red packet
            // for the previous order.
            orderVH.red_bag.setOnClickListener(null);
            orderVH.red_bag.setVisibility(View.GONE);
        }
        // The buttons are rebuilt on every bind; without this, a reused holder would accumulate
        // buttons from earlier orders.
        orderVH.action_layout.removeAllViews();
        int stateColor;
        // only finished, cancelled or closed orders can be removed
        boolean removeBtnVisible = false;

        // The status checks run in this order, so a status that matches several predicates takes
        // the first one. Each branch sets the status text colour and adds buttons left to right in
        // call order.
        if (orderInfo.orderStatus.isPendingPay()) {
            stateColor = 0xFFFE9516;
            // Type 18 orders get no cancel button here and, through addBuyAgainButton, never get a
            // buy-again button.
            if (orderInfo.type != 18) {
                addButtonInHolderActionLayout(orderVH, ButtonStyle.plainStyle, "取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCancel(orderInfo);
                    }
                });
            }
            addButtonInHolderActionLayout(orderVH, ButtonStyle.filledStyle, "去支付", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPay(orderInfo);
                }
            });
        } else if (orderInfo.orderStatus.isPendingDelivery()) {
            // Only virtual orders that are still group buying get the grey text. Every other order
            // pending delivery uses the same colour as filledStyle.
            stateColor = !isVirtual || !orderInfo.orderStatus.isGroupBuying() ? 0xFF2978CC : 0xFF666666;
            if (isVirtual) addMyGroupButton(orderVH, orderInfo);
            if (orderInfo.shop.isDistribution) addSeeStoreButton(orderVH, orderInfo);
            // true makes the buy-again tap check sellability in the region when it is clicked.
            if (!isVirtual && !hideActions) addBuyAgainButton(orderVH, orderInfo, true);
        } else if (orderInfo.orderStatus.isPendingReceive()) {
            // Special orders show the card details button instead of logistics and receipt
            // confirmation.
            boolean isCardPsw = orderInfo.isSpecialOrder();
            stateColor = isVirtual ? 0xFF666666 : 0xFF2978CC;
            if (isVirtual && orderInfo.isShowMyGroup) addMyGroupButton(orderVH, orderInfo);
            if (!isRecharge && !isCardPsw && !orderInfo.shop.isDistribution) {
                addButtonInHolderActionLayout(orderVH, ButtonStyle.plainStyle, "查看物流", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onSeeLogistics(orderInfo);
                    }
                });
            }
            if (orderInfo.shop.isDistribution) addSeeStoreButton(orderVH, orderInfo);
            // Here buy-again is added only when every item is already sellable, so false skips the
            // same check at click time.
            if (!isVirtual && !hideActions && orderInfo.shop.isAllSellable()) addBuyAgainButton(orderVH, orderInfo, false);
            // Only one filled trailing button is added: card details first, otherwise the pickup
            // code for distribution shops, otherwise confirm receipt, unless it is a recharge
            // order.
            if (isCardPsw) addSeeCardPswButton(orderVH, orderInfo);
            else if (orderInfo.shop.isDistribution) {
                addButtonInHolderActionLayout(orderVH, ButtonStyle.filledStyle, "提货码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onGetGoodCode(orderInfo);
                    }
                });
            } else if (!isRecharge) {
                addButtonInHolderActionLayout(orderVH, ButtonStyle.filledStyle, "确认收货", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onConfirmReception(orderInfo);
                    }
                });
            }
        } else if (orderInfo.orderStatus.isCompleted()) {
            stateColor = 0xFF666666;
            removeBtnVisible = true;
            boolean isCardPsw = orderInfo.isSpecialOrder();
            if (isVirtual && orderInfo.isShowMyGroup) addMyGroupButton(orderVH, orderInfo);
            if (orderInfo.shop.isDistribution) addSeeStoreButton(orderVH, orderInfo);
            // A virtual order from a distribution shop gets only the store button here, not
            // buy-again.
            if ((!isVirtual || !orderInfo.shop.isDistribution) && !hideActions && orderInfo.shop.isAllSellable()) addBuyAgainButton(orderVH, orderInfo, false);
            if (isCardPsw) addSeeCardPswButton(orderVH, orderInfo);
        } else if (orderInfo.orderStatus.isCancelled() || orderInfo.orderStatus.isClosed()) {
            stateColor = 0xFF666666;
            removeBtnVisible = true;
            // The else belongs to the whole if. Virtual distribution orders get only the store
            // button; all others get buy-again unless actions are hidden.
            if (isVirtual && orderInfo.shop.isDistribution) addSeeStoreButton(orderVH, orderInfo);
            else if (!hideActions) addBuyAgainButton(orderVH, orderInfo, true);
        } else if (orderInfo.orderStatus.isRefunding()) {
            stateColor = 0xFF666666;
            removeBtnVisible = true;
            if (isVirtual && orderInfo.isShowMyGroup) addMyGroupButton(orderVH, orderInfo);
            if (orderInfo.shop.isDistribution) addSeeStoreButton(orderVH, orderInfo);
            if ((!isVirtual || !orderInfo.shop.isDistribution) && !hideActions) addBuyAgainButton(orderVH, orderInfo, true);
        } else {
            // Any status not matched above gets grey text, no remove button, and only buy-again.
            stateColor = 0xFF666666;
            if (!hideActions) addBuyAgainButton(orderVH, orderInfo, true);
        }

        orderVH.state.setTextColor(stateColor);
        // Remove is shown only for completed, cancelled, closed and refunding orders.
        orderVH.remove.setVisibility(removeBtnVisible ? View.VISIBLE : View.GONE);
    }

    private void addSeeCardPswButton(@NonNull OrderVH orderVH, final OrderInfo orderInfo) {
        addButtonInHolderActionLayout(orderVH, ButtonStyle.filledStyle, "查看卡密", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSeeCardPsw(orderInfo);
            }
        });
    }

    private void addMyGroupButton(@NonNull OrderVH orderVH, final OrderInfo orderInfo) {
        addButtonInHolderActionLayout(orderVH, ButtonStyle.outlinedStyle, "我的团", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onGroup(orderInfo);
            }
        });
    }

    /**
     * With checkZoneSelling set, sellability is checked when the button is tapped, and a toast is
     * shown instead of calling the listener. Callers that already checked pass false.
     */
    private void addBuyAgainButton(@NonNull OrderVH orderVH, final OrderInfo orderInfo, final boolean checkZoneSelling) {
        if (orderInfo.type == 18) return;
        addButtonInHolderActionLayout(orderVH, ButtonStyle.outlinedStyle, "再次购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkZoneSelling && !orderInfo.shop.isAllSellable()) {
                    ToastUtil.showToast("该商品不支持在该区域销售");
                    return;
                }
                if (listener != null) listener.onBuyAgain(orderInfo);
            }
        });
    }

    private void addSeeStoreButton(@NonNull OrderVH orderVH, final OrderInfo orderInfo) {
        addButtonInHolderActionLayout(orderVH, ButtonStyle.outlinedStyle, "查看门店", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSeeStore(orderInfo);
            }
        });
    }

    /**
     * Buttons are appended to action_layout, so they appear in the order they are added.
     */
    private void addButtonInHolderActionLayout(OrderVH orderVH, ButtonStyle bs, String name, View.OnClickListener l) {
        orderVH.action_layout.addView(
                createButton(
                        orderVH.action_layout
                        , name, bs.strokeColor, bs.fillColor, bs.textColor
                        , l
                )
        );
    }

    /**
     * Builds the pill-shaped background in code. The stroke is 1dp in pixels, and the corner
     * radius is half the height set in button_order_list; for example, a height of 60px gives a
     * radius of 30. That layout must give the button a fixed height for the radius to be
     * meaningful.
     */
    private View createButton(ViewGroup parent, String text, int strokeColor, int fillColor, int textColor, View.OnClickListener l) {
        TextView textView = (TextView) layoutInflater.inflate(R.layout.button_order_list, parent, false);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(pxOf1dp, strokeColor);
        drawable.setCornerRadius(textView.getLayoutParams().height / 2);
        textView.setBackground(drawable);
        textView.setOnClickListener(l);
        return textView;
    }

    /**
     * The constructor binds the annotated fields below to views of item_order. Each view must
     * exist in that layout, or binding fails.
     */
    public static class OrderVH extends RecyclerView.ViewHolder {
        public OrderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.remove)
        View remove;
        @BindView(R.id.lv)
        ListView lv;
        @BindView(R.id.total)
        TextView total;
        @BindView(R.id.red_bag)
        View red_bag;
        @BindView(R.id.action_layout)
        ViewGroup action_layout;
    }

    /**
     * The colour triple for an action button. A fill of 0 is fully transparent, so outlined and
     * plain buttons show only their stroke and text.
     */
    public static class ButtonStyle {
        int strokeColor;
        int fillColor;
        int textColor;

        public ButtonStyle(int strokeColor, int fillColor, int textColor) {
            this.strokeColor = strokeColor;
            this.fillColor = fillColor;
            this.textColor = textColor;
        }

        /**
         * filledStyle uses one colour for both stroke and fill, which gives a solid button with
         * white text.
         */
        public static final ButtonStyle filledStyle = new ButtonStyle(0xFF2978CC, 0xFF2978CC, 0xffffffff);
        public static final ButtonStyle outlinedStyle = new ButtonStyle(0xFF2978CC, 0, 0xFF2978CC);
        public static final ButtonStyle plainStyle = new ButtonStyle(0xffd9d9d9, 0, 0xff666666);
    }
}
