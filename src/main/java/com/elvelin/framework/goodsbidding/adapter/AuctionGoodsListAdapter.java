/*
 * Lists auction goods and keeps a live countdown on each row's action button. Each bind fills the
 * text fields, builds a nested AuctionGoodsItemAdapter for the row's check results, and starts a
 * fresh CountDownTimer that moves the button through three states: before start, open for bidding,
 * and ended. The holder owns its timer. A new bind cancels the old one, detaching the view cancels
 * it, and re-attaching rebinds the row so the countdown restarts from the current time. Taps on
 * the content area and on nested check results both reach GoodsOnClickListener.goDetail. Data
 * arrives through reloadData or refreshLocal, and until then the list shows no rows.
 */
package com.elvelin.framework.goodsbidding.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DisplayUtil;
import com.selberix.b2bapp.R;

import java.util.Date;
import java.util.List;

public class AuctionGoodsListAdapter extends RecyclerView.Adapter implements AuctionGoodsItemAdapter.ItemOnListener{
    private Context mContext;
    private GoodsOnClickListener onListener;
    private List<AuctionGoodsEntity> dataSource;
    /**
     * Converted to pixels once in the constructor. The button is dp123 wide with no side padding
     * before the auction starts, and wraps its text with dp10 side padding once it is open or
     * ended.
     */
    private int dp123;
    private int dp10;
    /**
     * Only the first row uses the layout with a background. Both layouts are bound by the same
     * holder, so each must provide every view id that the holder looks up.
     */
    public final int ITEM_TYPE_WITH_BACKGROUND = 0;
    public final int ITEM_TYPE_WITHOUT_BACKGROUND = 1;

    public AuctionGoodsListAdapter(Context context, GoodsOnClickListener onListener){
        mContext = context;
        this.onListener = onListener;
        dp123 = DisplayUtil.dp2px(mContext,123.0F);
        dp10 = DisplayUtil.dp2px(mContext,10.0F);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_WITH_BACKGROUND) {
            viewHolder = new AuctionGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.auction_goods_cell_with_background, parent, false));
        } else {
            viewHolder = new AuctionGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.auction_goods_cell_without_background, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AuctionGoodsViewHolder viewHolder = (AuctionGoodsViewHolder)holder;
        if (dataSource != null && dataSource.size() > position) {
            final AuctionGoodsEntity goods = dataSource.get(position);
            viewHolder.levelText.setText(goods.level);
            viewHolder.goodsNameText.setText(goods.goodsName);
            viewHolder.remarkText.setText(goods.remark);

            // An isFixedPrice of 1 selects the first price label and its strike-through icon. Any
            // other value selects the second pair. The same flag later picks the button text once
            // bidding is open.
            if (goods.isFixedPrice == 1 ){
                viewHolder.priceTypeText.setText("一口价");
                viewHolder.price2Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paimai_yikoujia_label,0,0,0);
            } else {
                viewHolder.priceTypeText.setText("抢购价");
                viewHolder.price2Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paimai_qianggoujia_label,0,0,0);
            }
            viewHolder.priceText.setText(goods.currPrice);
            viewHolder.price2Text.setText("¥" + goods.mamarket_price);

            // A new layout manager and a new nested adapter are made on every bind, so a recycled
            // row never shows the check results of the goods it held before.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            viewHolder.itemRecycleView.setLayoutManager(layoutManager);

            // Passing this routes nested taps through itemClick to the same goDetail callback as
            // the content layout.
            viewHolder.itemRecycleView.setAdapter(new AuctionGoodsItemAdapter(mContext, goods, this));

            viewHolder.goodsContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.goDetail(goods);
                    }
                }
            });

            //倒计时
            long currentTime = (new Date()).getTime();
            // Both times become epoch milliseconds so they can be compared with the current time
            // taken just above.
            final long btime = DateUtils.parseTimestampMillis(goods.btime);
            final long etime = DateUtils.parseTimestampMillis(goods.etime);
            // Holders are recycled. Without this cancel, the timer from the row's previous goods
            // would keep writing to this same button.
            if (viewHolder.timer != null) {
                viewHolder.timer.cancel();
            }

            // The countdown runs to the end time. If etime is already past, the duration is zero
            // or negative, and the platform timer calls onFinish straight away, so the button
            // shows the ended state.
            viewHolder.timer = new CountDownTimer(etime - currentTime, 1000) {
                // Starts as null so the first tick always applies a style. After that, the style
                // is reapplied only when the phase flips, and plain ticks just update the text.
                Boolean biddingOpen;
                @Override
                public void onTick(long millisUntilFinished) {
                    // pd is the length of the bidding window, and the remaining time is longer
                    // than pd only before btime. Example: btime 10:00, etime 11:00, now 9:30. The
                    // timer starts at 90 minutes, pd is 60 minutes, so the row is before start and
                    // shows 30 minutes to go.
                    long pd = etime - btime;
                    if (millisUntilFinished > pd) {
                        if (biddingOpen == null || biddingOpen == true) {
                            biddingOpen = false;
                            viewHolder.actionBtn.setBackgroundResource(R.drawable.gray_c6a5a4_rect_r17);
                            viewHolder.actionBtn.setTextColor(mContext.getColor(R.color.white));
                            setActionBtnLayout(false);
                        }
                        // This is the time left until btime, in whole seconds with the fraction
                        // dropped. With 1800500 ms beyond pd, s1 is 1800 and the text ends in
                        // 00:30:00.
                        long s1 = (millisUntilFinished - pd)/1000;
                        viewHolder.actionBtn.setText("距开始"+formatSecond(s1));
                    } else {
                        // Once the window is open, the button text is fixed, so it is set only at
                        // the phase change and not on each tick.
                        if (biddingOpen == null || biddingOpen == false) {
                            biddingOpen = true;
                            viewHolder.actionBtn.setBackgroundResource(R.drawable.red_d43429_rect_r17);
                            viewHolder.actionBtn.setTextColor(mContext.getColor(R.color.white));
                            setActionBtnLayout(true);
                            if (goods.isFixedPrice == 1) {
                                viewHolder.actionBtn.setText("去购买");
                            } else {
                                viewHolder.actionBtn.setText("去出价");
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The ended state uses a gray style and wraps its text, like the open state
                    // does.
                    viewHolder.actionBtn.setBackgroundResource(R.drawable.gray_d9d9d9_rect_r17);
                    viewHolder.actionBtn.setTextColor(mContext.getColor(R.color.gray_custom12));
                    setActionBtnLayout(true);
                    viewHolder.actionBtn.setText("已结束");
                }

                // Shared by all three states so that width and padding always change together.
                // Example: isLong false gives width dp123 and padding 0.
                void setActionBtnLayout(boolean isLong) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.actionBtn.getLayoutParams();
                    layoutParams.width = isLong? ViewGroup.LayoutParams.WRAP_CONTENT:dp123;
                    viewHolder.actionBtn.setLayoutParams(layoutParams);

                    int p = isLong ? dp10 : 0;
                    viewHolder.actionBtn.setPadding(p,0,p,0);
                }
            };
            viewHolder.timer.start();
        }
    }

    /**
     * The argument is in seconds. Example: 90061 gives "1天01:01:01". The
     * day part is left out when it is zero, and hours stay within 0–23.
     */
    public static String formatSecond(long seconds) {
        long day = seconds/ (24*60*60L);
        long hour = (seconds % (24*60*60L)) / (60*60);
        long minute = (seconds % (60*60)) / 60;
        long second = seconds % 60;
        return (day>0 ? day+"天":"") + format(hour) + ":" + format(minute) + ":" + format(second);
    }
    /**
     * Pads only values 0 to 9 with a leading zero, so 7 becomes "07" and 45 stays "45". Negative
     * values and values of 100 or more are not padded.
     */
    public static String format(long s) {
        return (s >= 0 && s < 10 ? "0" : "") + s;
    }

    public class AuctionGoodsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout goodsContentLayout;
        TextView levelText;
        TextView goodsNameText;
        TextView remarkText;
        RecyclerView itemRecycleView;
        TextView priceTypeText;
        TextView priceText;
        TextView price2Text;
        TextView actionBtn;
        CountDownTimer timer;

        public AuctionGoodsViewHolder(View itemView) {
            super(itemView);

            goodsContentLayout = itemView.findViewById(R.id.goods_content);
            levelText = itemView.findViewById(R.id.level_text);
            goodsNameText = itemView.findViewById(R.id.goods_name_text);
            remarkText = itemView.findViewById(R.id.goods_remark);
            priceTypeText = itemView.findViewById(R.id.price_type_text);
            priceText = itemView.findViewById(R.id.price_text);
            price2Text = itemView.findViewById(R.id.price2_text);
            // The second price is always shown struck through. The paint flag is set once per
            // holder because every bind reuses the same view.
            price2Text.getPaint().setStrikeThruText(true);
            actionBtn = itemView.findViewById(R.id.action);
            itemRecycleView = itemView.findViewById(R.id.item_recycle_view);
            // The countdown runs only while the row is attached. It is cancelled on detach and
            // rebuilt from the current time when the row is attached again.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Rebinds only if detach cleared the timer. On the first attach after a normal
                    // bind, the timer is already running and nothing is done. NO_POSITION covers a
                    // holder no longer tied to an adapter position.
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

    @Override
    public int getItemCount() {
        return dataSource==null?0:dataSource.size();
    }

    /**
     * Replaces the list reference without copying it, so later changes to the caller's list are
     * seen on the next bind.
     */
    public void reloadData(List<AuctionGoodsEntity> mDataArray) {
        dataSource = mDataArray;
        notifyDataSetChanged();
    }

    /**
     * Marks each index of the new list as changed without inserting or removing rows, so existing
     * rows are rebound in place and their timers restart.
     */
    public void refreshLocal(List<AuctionGoodsEntity> mDataArray) {
        dataSource = mDataArray;
        for (int i = 0;i < mDataArray.size();i++) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void itemClick(AuctionGoodsEntity entity) {
        if (onListener != null) {
            onListener.goDetail(entity);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_WITH_BACKGROUND: ITEM_TYPE_WITHOUT_BACKGROUND;
    }

    public interface GoodsOnClickListener {
        void goDetail(AuctionGoodsEntity goodsInfo);
    }
}
