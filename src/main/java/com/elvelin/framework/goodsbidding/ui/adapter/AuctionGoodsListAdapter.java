/*
 * Shows the auction goods list. Row 0 uses a layout with a background and the other rows use a
 * plain one. Each bind fills the text and price fields, builds a nested two-column grid of check
 * items, and starts a CountDownTimer that runs until etime. The timer moves the action button
 * through three states: before btime it is gray, fixed width, and shows the time left to start.
 * Between btime and etime it is red, wraps its text, and shows a buy or bid label. After etime it
 * shows the finished state. Each holder owns its timer: detaching cancels it, and attaching
 * without one rebinds. Taps on a row and on its nested grid both reach goDetail.
 */
package com.elvelin.framework.goodsbidding.ui.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.Date;
import java.util.List;

public class AuctionGoodsListAdapter extends RecyclerView.Adapter implements AuctionGoodsItemAdapter.ItemOnListener {

    private Context mContext;
    private List<AuctionGoodsEntity> dataSource;
    private GoodsOnClickListener onListener;

    /**
     * Converted to pixels once in the constructor. They are used only for the button width and
     * padding in updateButtonLayout.
     */
    private int dp123, dp10;

    /**
     * Only position 0 gets the background layout. For example, three items give types 0, 1, 1.
     */
    public final int ITEM_TYPE_WITH_BACKGROUND = 0;
    public final int ITEM_TYPE_WITHOUT_BACKGROUND = 1;

    public  AuctionGoodsListAdapter(Context context, GoodsOnClickListener onListener) {
        mContext = context;
        this.onListener = onListener;

        dp123 = AppUtils2.dpToPx(mContext, 123);
        dp10 = AppUtils2.dpToPx(mContext, 10);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_WITH_BACKGROUND : ITEM_TYPE_WITHOUT_BACKGROUND;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AuctionGoodsViewHolder(LayoutInflater.from(mContext).
                inflate(i == ITEM_TYPE_WITH_BACKGROUND ?
                        R.layout.auction_goods_cell_with_background : R.layout.auction_goods_cell_without_background, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AuctionGoodsViewHolder viewHolder = (AuctionGoodsViewHolder) holder;
        // Unbound positions and a null list leave the holder as it is.
        if (dataSource != null && dataSource.size() > position) {
            final AuctionGoodsEntity goodsEntity = dataSource.get(position);
            viewHolder.levelText.setText(goodsEntity.level);
            viewHolder.goodsNameText.setText(goodsEntity.goodsName);
            viewHolder.remarkText.setText(goodsEntity.remark);
            // Only isFixedPrice == 1 gets the fixed-price label and drawable. Every other value
            // gets the flash-sale one.
            if (goodsEntity.isFixedPrice == 1) {
                viewHolder.priceTypeText.setText("一口价");
                viewHolder.priceTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paimai_yikoujia_label, 0, 0, 0);
            } else {
                viewHolder.priceTypeText.setText("抢购价");
                viewHolder.priceTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paimai_qianggoujia_label, 0, 0, 0);
            }
            viewHolder.priceText.setText(goodsEntity.currPrice);
            viewHolder.price2Text.setText("¥" + goodsEntity.mamarket_price);

            // A new layout manager and a new nested adapter are made on every bind. The nested
            // adapter reports taps to this class's itemClick, which forwards them to goDetail.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            viewHolder.itemRecycleView.setLayoutManager(layoutManager);
            viewHolder.itemRecycleView.setAdapter(new AuctionGoodsItemAdapter(mContext, goodsEntity, this));

            viewHolder.goodsContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.goDetail(goodsEntity);
                    }
                }
            });

            // 初始化倒计时（设置总时间和时间间隔），启动倒计时动画
            long currentTime = new Date().getTime();
            // The countdown length is endTime minus now. Example: btime is 10:00, etime is 12:00,
            // and it is now 9:30. The timer runs for 9,000,000 ms while the active window is
            // 7,200,000 ms. The first tick is above the window, so the button reads 1,800,000 ms
            // (30 minutes) until the start. A non-positive length goes straight to onFinish.
            String startTimeString = goodsEntity.btime;
            String endTimeString = goodsEntity.etime;
            long startTime = DateUtils.parseTimestampMillis(startTimeString);
            long endTime = DateUtils.parseTimestampMillis(endTimeString);
            // A recycled holder may still have a timer from its previous item. Cancelling it stops
            // two timers from writing into the same button.
            if (viewHolder.timer != null) {
                viewHolder.timer.cancel();
            }
            viewHolder.timer = new CountDownTimer(endTime - currentTime, 1000) {

                // Starts as null so the first tick always applies a style. After that the style
                // changes only when the state flips, while the start countdown text is updated on
                // every tick.
                Boolean isActive;

                @Override
                public void onTick(long millisUntilFinished) {
                    // UI未达到起拍时间
                    if (millisUntilFinished > (endTime - startTime)) {
                        if (isActive == null || isActive) {
                            isActive = false;
                            viewHolder.actionBtn.setBackgroundResource(R.drawable.gray_c6a5a4_rect_r17);
                            viewHolder.actionBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            updateButtonLayout(false);
                        }
                        // The time left to start is the total remaining time minus the
                        // btime-to-etime window.
                        viewHolder.actionBtn.setText("距开始" + AppUtils2.formatCountdownMillis(millisUntilFinished - (endTime - startTime)));
                    } else {
                        if (isActive == null || !isActive) {
                            isActive = true;
                            viewHolder.actionBtn.setBackgroundResource(R.drawable.red_d43429_rect_r17);
                            viewHolder.actionBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            updateButtonLayout(true);
                            // The buy or bid label is set only on the tick that enters the active
                            // state.
                            if (goodsEntity.isFixedPrice == 1) {
                                viewHolder.actionBtn.setText("去购买");
                            } else {
                                viewHolder.actionBtn.setText("去出价");
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Finished state: light gray background, gray text, and wrap width with
                    // padding.
                    viewHolder.actionBtn.setBackgroundResource(R.drawable.gray_d9d9d9_rect_r17);
                    viewHolder.actionBtn.setTextColor(ContextCompat.getColor(mContext, R.color.gray_custom12));
                    updateButtonLayout(true);
                    viewHolder.actionBtn.setText("已结束");
                }

                // While counting down to the start, the button is a fixed 123dp wide with no side
                // padding. In the active and finished states it wraps its text with 10dp on each
                // side.
                public void updateButtonLayout(boolean active) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.actionBtn.getLayoutParams();
                    layoutParams.width = active ? ViewGroup.LayoutParams.WRAP_CONTENT : dp123;
                    viewHolder.actionBtn.setLayoutParams(layoutParams);
                    int padding = active ? dp10 : 0;
                    viewHolder.actionBtn.setPadding(padding, 0, padding, 0);
                }

            }.start();
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public class AuctionGoodsViewHolder extends RecyclerView.ViewHolder {

        CountDownTimer timer;
        LinearLayout goodsContentLayout;
        TextView levelText;
        TextView goodsNameText;
        TextView remarkText;
        TextView priceTypeText;
        TextView priceText;
        TextView price2Text;
        TextView actionBtn;
        RecyclerView itemRecycleView;

        public AuctionGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsContentLayout = itemView.findViewById(R.id.goods_content);
            levelText = itemView.findViewById(R.id.level_text);
            goodsNameText = itemView.findViewById(R.id.goods_name_text);
            remarkText = itemView.findViewById(R.id.goods_remark);
            priceTypeText = itemView.findViewById(R.id.price_type_text);
            priceText = itemView.findViewById(R.id.price_text);
            price2Text = itemView.findViewById(R.id.price2_text);
            // Set once per holder, because the market price view keeps this paint flag across
            // rebinds.
            price2Text.getPaint().setStrikeThruText(true);
            actionBtn = itemView.findViewById(R.id.action);
            itemRecycleView = itemView.findViewById(R.id.item_recycle_view);
            // Detaching cancels and nulls the timer. A later attach with no timer rebinds at the
            // current adapter position, which restarts the countdown. After a normal bind the
            // timer is already set, so attaching does nothing.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    int position = getAdapterPosition();
                    if (timer == null && position != RecyclerView.NO_POSITION) {
                        onBindViewHolder(AuctionGoodsViewHolder.this, position);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }
    }

    public interface GoodsOnClickListener {
        void goDetail(AuctionGoodsEntity goodsEntity);
    }

    /**
     * Replaces the list and redraws every row. Each rebind cancels and recreates that row's timer.
     */
    public void reloadData(List<AuctionGoodsEntity> dataSource) {
        this.dataSource = dataSource;
        this.notifyDataSetChanged();
    }

    /**
     * Notifies one change per index of the new list, so each of those rows is rebound with a fresh
     * timer.
     */
    public void refreshLocal(List<AuctionGoodsEntity> dataSource) {
        this.dataSource = dataSource;

        for (int i = 0; i < dataSource.size(); i++) {
            this.notifyItemChanged(i);
        }
    }

    /**
     * Taps from the nested check-item grid reach the same detail callback as row taps.
     */
    @Override
    public void itemClick(AuctionGoodsEntity goodsEntity) {
        if (onListener != null) {
            onListener.goDetail(goodsEntity);
        }
    }
}
