/*
 * Binds a list of auction goods into cards that show level, name, current price, an optional
 * remark and the order number, plus a status icon and an action button picked from the linked
 * order. reloadData supplies the list and refreshes the view, and getItemCount reports zero until
 * it is called. Taps on the button and on the order area both go through checkOrder. It repeats
 * the binding's status test and calls the listener's payAction or goOrderAction, or shows a toast
 * when the entry has no order.
 */
package com.elvelin.framework.goodsbidding.adapter;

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
import com.elvelin.framework.util.ToastUtils;
import com.selberix.b2bapp.R;

import java.util.Date;
import java.util.List;

public class MyAuctionGoodsListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private MyAuctionActionListener onListener;
    /**
     * reloadData stores the caller's list reference as is, so later changes to that list appear on
     * the next bind.
     */
    private List<MyAuctionGoodsEntity> dataSource;

    public MyAuctionGoodsListAdapter(Context context, MyAuctionActionListener listener){
        mContext = context;
        onListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyAuctionGoodsViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.my_auction_goods_cell, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyAuctionGoodsViewHolder holder = (MyAuctionGoodsViewHolder) viewHolder;
        // A position at or past the list size leaves the holder as it was.
        if (dataSource.size() > i){
            MyAuctionGoodsEntity goodsEntity = dataSource.get(i);
            holder.level.setText(goodsEntity.level);
            holder.goodsNameText.setText(goodsEntity.goodsName);
            holder.priceText.setText(goodsEntity.currPrice);
            holder.remarkText.setText(goodsEntity.remark);
            // A null or empty remark hides the view so it takes no space in the cell.
            if (TextUtils.isEmpty(goodsEntity.remark)){
                holder.remarkText.setVisibility(View.GONE);
            }else {
                holder.remarkText.setVisibility(View.VISIBLE);
            }

            // With no order the label still shows, followed by an empty number.
            holder.orderNoText.setText("订单编号:"+(goodsEntity.order == null ? "" : goodsEntity.order.order_no));

            new Date().getTime();

            // Every branch below sets both button visibility and icon, because recycled holders
            // still carry the previous row's state.
            if (goodsEntity.order == null){
                holder.optionBtn.setVisibility(View.GONE);
                holder.stateImg.setImageResource(R.drawable.ico_paimai_yishixiao);
            }else{
                holder.optionBtn.setVisibility(View.VISIBLE);
                // Status is parsed from a string on each test, and a non-numeric value throws
                // NumberFormatException. Codes 3, 4 and 6 are checked before pay_status, so status
                // "4" with pay_status "0" still hides the button and shows the invalid icon.
                if (Integer.valueOf(goodsEntity.order.status) == 3 ||
                        Integer.valueOf(goodsEntity.order.status) == 4 ||
                        Integer.valueOf(goodsEntity.order.status) == 6){//失效
                    holder.optionBtn.setVisibility(View.GONE);
                    holder.stateImg.setImageResource(R.drawable.ico_paimai_yishixiao);
                }else {
                    // Only pay_status 0 gets the filled red pay button. Any other value gets the
                    // outlined view-order button.
                    if (Integer.valueOf(goodsEntity.order.pay_status) == 0){//待支付
                        holder.optionBtn.setVisibility(View.VISIBLE);
                        holder.optionBtn.setText("去支付");
                        holder.optionBtn.setBackgroundResource(R.drawable.red_d43429_rect_r17);
                        holder.optionBtn.setTextColor(mContext.getColor(R.color.white));
                        holder.stateImg.setImageResource(R.drawable.ico_paimai_daizhifu);
                    }else {//查看订单
                        holder.optionBtn.setVisibility(View.VISIBLE);
                        holder.optionBtn.setText("查看订单");
                        holder.optionBtn.setBackgroundResource(R.drawable.red_border_rect_r17);
                        holder.optionBtn.setTextColor(mContext.getColor(R.color.red));
                        holder.stateImg.setImageResource(R.drawable.ico_paimai_yiwancheng);
                    }
                }
            }

            // Each bind replaces the click listeners and captures this row's entity, so a reused
            // holder acts on its current entry.
            holder.optionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkOrder(goodsEntity);
                }
            });

            // Tapping the order area does the same as the button, so invalid orders, whose button
            // is hidden, can still reach goOrderAction this way.
            holder.orderContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkOrder(goodsEntity);
                }
            });
        }
    }

    /**
     * Uses the same status branches as onBindViewHolder so the callback matches the button label.
     * Status 3, 4 or 6 goes to goOrderAction, pay_status 0 goes to payAction, and anything else
     * goes to goOrderAction. Each callback is skipped when no listener was given.
     */
    private void checkOrder(MyAuctionGoodsEntity goodsEntity){
        if (goodsEntity.order == null){//没有订单信息
            ToastUtils.show("无订单信息");
        }else{
            if (Integer.valueOf(goodsEntity.order.status) == 3 ||
                    Integer.valueOf(goodsEntity.order.status) == 4 ||
                    Integer.valueOf(goodsEntity.order.status) == 6){//失效
                if (onListener != null){
                    onListener.goOrderAction(goodsEntity);
                }
            }else {
                if (Integer.valueOf(goodsEntity.order.pay_status) == 0){//待支付
                    if (onListener != null){
                        onListener.payAction(goodsEntity);
                    }
                }else {//查看订单
                    if (onListener != null){
                        onListener.goOrderAction(goodsEntity);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Replaces the whole list and rebinds every visible row. Passing null makes the count zero.
     */
    public void reloadData(List<MyAuctionGoodsEntity> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * Looks up the cell's child views once per inflated layout so binding does not search the view
     * tree again.
     */
    public class MyAuctionGoodsViewHolder extends RecyclerView.ViewHolder{

        TextView level;
        TextView goodsNameText;
        TextView remarkText;
        TextView orderNoText;
        TextView priceText;
        TextView optionBtn;
        ImageView stateImg;
        LinearLayout orderContent;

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
     * Gets the tapped entry. payAction is for unpaid orders, and goOrderAction is for paid or
     * invalid orders.
     */
    public interface MyAuctionActionListener{
        void payAction(MyAuctionGoodsEntity goodsEntity);
        void goOrderAction(MyAuctionGoodsEntity goodsEntity);
    }
}
