/*
 * Lists the user's auction goods, each with its level, name, remark, order number and amount, plus
 * one action button whose label, style and state icon come from the attached order. A missing
 * order, or an order with status 3, 4 or 6, hides the button and shows the same state icon.
 * Otherwise a pay_status of 0 gives the payment style and any other value gives the view-order
 * style. Taps on the button or on the order area both go through checkOrder, which repeats that
 * decision and calls payAction or goOrderAction on the listener given at construction.
 */
package com.elvelin.framework.goodsbidding.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.goodsbidding.entity.MyAuctionGoodsEntity;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.util.Date;
import java.util.List;

public class MyAuctionGoodsListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private MyAuctionActionListener onListener;

    /**
     * Null until reloadData, and getItemCount reports 0 meanwhile.
     */
    private List<MyAuctionGoodsEntity> dataSource;

    public MyAuctionGoodsListAdapter(Context mContext, MyAuctionActionListener onListener) {
        this.mContext = mContext;
        this.onListener = onListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return (new MyAuctionGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.my_auction_goods_cell,
                viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyAuctionGoodsViewHolder holder = (MyAuctionGoodsViewHolder)viewHolder;
        if (dataSource.size() > i) {
            final MyAuctionGoodsEntity entity = dataSource.get(i);
            holder.level.setText(entity.level);
            holder.goodsNameText.setText(entity.goodsName);
            // Without an order, the price and order number fall back to empty text instead of
            // reading fields of a null order.
            if (entity.order == null)
                holder.priceText.setText("");
            else
                holder.priceText.setText(entity.order.real_amount);
            holder.remarkText.setText(entity.remark);
            // The view is toggled on every bind because a recycled holder may still show the
            // remark view from an earlier item.
            if (TextUtils.isEmpty(entity.remark))
                holder.remarkText.setVisibility(View.GONE);
            else
                holder.remarkText.setVisibility(View.VISIBLE);
            // The prefix label is always shown; only the number after it is empty when there is no
            // order.
            holder.orderNoText.setText("订单编号:"+(entity.order == null ? "" : entity.order.order_no));
            long time = new Date().getTime();
            // With a null order the action button is hidden, so only a click on the order area
            // reaches checkOrder, which then shows a toast.
            if (entity.order == null) {//已失效
                holder.optionBtn.setVisibility(View.GONE);
                holder.stateImg.setImageResource(R.drawable.ico_paimai_yishixiao);
            }else {
                // status and pay_status are strings parsed as integers. Statuses 3, 4 and 6 take
                // priority over pay_status: for example, status 4 with pay_status 0 still hides
                // the button.
                holder.optionBtn.setVisibility(View.VISIBLE);
                //订单状态显示
                if (Integer.valueOf(entity.order.status).intValue() == 3 || Integer.valueOf(entity.order.status).intValue() == 4
                        || Integer.valueOf(entity.order.status).intValue() == 6) {
                    holder.optionBtn.setVisibility(View.GONE);
                    holder.stateImg.setImageResource(R.drawable.ico_paimai_yishixiao);
                }else {
                    //支付状态显示
                    if (Integer.valueOf(entity.order.pay_status).intValue() == 0) {
                        // pay_status 0 gets the filled red style; checkOrder sends this same case
                        // to payAction.
                        holder.optionBtn.setVisibility(View.VISIBLE);
                        holder.optionBtn.setText("去支付");
                        holder.optionBtn.setBackgroundResource(R.drawable.red_d43429_rect_r17);
                        holder.optionBtn.setTextColor(mContext.getColor(R.color.white));
                        holder.stateImg.setImageResource(R.drawable.ico_paimai_daizhifu);
                    }else {
                        // Any non-zero pay_status gets the outlined style with red text, and
                        // clicks go to goOrderAction.
                        holder.optionBtn.setVisibility(View.VISIBLE);
                        holder.optionBtn.setText("查看订单");
                        holder.optionBtn.setBackgroundResource(R.drawable.red_border_rect_r17);
                        holder.optionBtn.setTextColor(mContext.getColor(R.color.red));
                        holder.stateImg.setImageResource(R.drawable.ico_paimai_yiwancheng);
                    }
                }
            }
            // Both click targets share checkOrder, so the button and the order area always lead to
            // the same action.
            holder.optionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkOrder(entity);
                }
            });
            holder.orderContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkOrder(entity);
                }
            });
        }
    }
    /**
     * Follows the same branch order as onBindViewHolder. For example, status 2 with pay_status 0
     * calls payAction, while status 6 with pay_status 0 calls goOrderAction. When the listener is
     * null, a click with an order present does nothing.
     */
    private void checkOrder(MyAuctionGoodsEntity entity) {
        if (entity.order == null) {
            ToastUtil.showToast("无订单信息");
            return;
        }
        //订单状态显示
        if (Integer.valueOf(entity.order.status).intValue() == 3 || Integer.valueOf(entity.order.status).intValue() == 4
                || Integer.valueOf(entity.order.status).intValue() == 6) {
            //去订单详情
            if (onListener != null)
                onListener.goOrderAction(entity);
        }else {
            //支付状态显示
            if (Integer.valueOf(entity.order.pay_status).intValue() == 0) {
                //支付
                if (onListener != null)
                    onListener.payAction(entity);
            }else {
                //去订单详情
                if (onListener != null)
                    onListener.goOrderAction(entity);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSource == null ? 0 : this.dataSource.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void reloadData(List<MyAuctionGoodsEntity> source) {
        this.dataSource = source;
        notifyDataSetChanged();
    }

    public class MyAuctionGoodsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout orderContent;
        TextView level, goodsNameText, remarkText, orderNoText, priceText;
        TextView optionBtn;
        ImageView stateImg;

        public MyAuctionGoodsViewHolder(@NonNull View itemView) {
            super(itemView);

            orderContent = itemView.findViewById(R.id.order_content);
            level = itemView.findViewById(R.id.level_text);
            goodsNameText = itemView.findViewById(R.id.goods_name_text);
            remarkText = itemView.findViewById(R.id.goods_remark);
            orderNoText = itemView.findViewById(R.id.order_no_text);
            priceText = itemView.findViewById(R.id.price_text);
            optionBtn = itemView.findViewById(R.id.action);
            stateImg = itemView.findViewById(R.id.state_icon);
        }
    }

    /**
     * payAction fires only for orders outside statuses 3, 4 and 6 whose pay_status is 0;
     * goOrderAction fires for every other order.
     */
    public interface MyAuctionActionListener {
        void payAction(MyAuctionGoodsEntity entity);
        void goOrderAction(MyAuctionGoodsEntity entity);
    }
}
