/*
 * Shows score-shop goods in a RecyclerView as one caller-supplied header view, then one row per
 * ScoreShopGoodsEntry, then one caller-supplied footer view. Adapter positions are one ahead of
 * list indexes. getItemViewType picks the kind of view from the position, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills only item rows, from list.get(position -
 * 1). The isGrid flag chooses a grid or a linear row layout when item holders are created. Tapping
 * a row opens a detail screen and tapping its buy icon opens a purchase screen; both get the
 * stored user and a product URL read from app preferences.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.ScoreshoppingFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.activity.ScoreShopGoodsBuy;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ScoreShopGoodsEntry> list;
    private UserEntity userEntity;
    /**
     * Passed in by the caller and never inflated here; the same instance is wrapped each time a
     * header or footer holder is created.
     */
    private View headerView, footerView;

    private static final int TYPE_HEADER = 1;  //说明是带有Header的
    private static final int TYPE_FOOTER = 2;//说明是带有Footer的
    private static final int TYPE_ITEM = 0;//正常的item

    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards, while
     * existing item holders keep the layout they were inflated with.
     */
    private boolean isGrid;

    public boolean isGrid() {
        return isGrid;
    }

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    /**
     * Returns the backing list itself, so entries added here are what the rows bind once the
     * adapter is notified.
     */
    public List<ScoreShopGoodsEntry> getList() {
        return list;
    }

    public ScoreAdapter(Context context, UserEntity userEntity, View headerView, View footerView){
        this.context = context;
        this.userEntity =  userEntity;
        this.headerView = headerView;
        this.footerView = footerView;
        list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Header and footer are always counted, even when the list is empty: with 3 goods the
        // count is 5 (header at 0, goods at 1 to 3, footer at 4), and with none it is 2.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }
        // Tested after the header check, so position 0 stays the header even when the count is 2;
        // position 1 is then the footer.
        if(position + 1 == getItemCount()){
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders carry fixed views and need no binding, so only item holders
        // are filled.
        if(holder instanceof ItemViewHolder){
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Position 1 is the first entry, hence the minus one for the header.
            final ScoreShopGoodsEntry item = list.get(position - 1);
            ImageLoader2.loadImage(itemHolder.Titleimage, item.img_url);
            // Both point amounts are parsed as doubles and cast to long, which drops the fraction
            // toward zero: "12.8" shows as 12.
            long zintegral_money =(long) DoubleParser.parseDoubleSafe(item.zintegral_money);
            long zintegral =(long) DoubleParser.parseDoubleSafe(item.zintegral);

            itemHolder.scoreshop_Title.setText(item.good_name);
            itemHolder.scoreshop_score.setText(""+zintegral_money);
            // The cash part is printed as stored, without parsing, so zmoney_integral "5" gives
            // 积分(+5元).
            itemHolder.scoreshop_yuan.setText("积分(+"+item.zmoney_integral+"元)");
            itemHolder.scoreshop_dui.setText(zintegral+"积分");
            itemHolder.scoreshop_marketPrice.setText(item.zmoney+"元");
            itemHolder.scoreshop_item_buy.setBackgroundResource(R.drawable.scoreshop_gou);
            // Listeners are replaced on every bind, so a recycled holder never keeps the click
            // target of the row it showed before.
            itemHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen opens only when a non-empty base URL is stored under this
                    // key; otherwise the tap does nothing.
                    String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl",null);
                    if (TextUtils.isEmpty(produbasecturl)){
                        return;
                    }
                    // Looks the entry up again by the position captured when the row was bound.
                    ScoreShopGoodsEntry information = list.get(position-1);
                    Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                    intent.putExtra("UserEntity",userEntity);
                    intent.putExtra("producturl",produbasecturl);
                    intent.putExtra("ScoreShopGoodsEntry",information);
                    intent.putExtra("parentid", ScoreshoppingFragment.currentId());
                    context.startActivity(intent);
                }
            });

            itemHolder.scoreshop_item_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the row tap, the buy tap opens the purchase screen with whatever
                    // value is stored, null when the key is absent.
                    String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl",null);
                    Intent intent = new Intent(context, ScoreShopGoodsBuy.class);
                    intent.putExtra("UserEntity",userEntity);
                    intent.putExtra("ScoreShopGoodsEntry",item);
                    intent.putExtra("producturl",produbasecturl);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == TYPE_HEADER){
            // The header is not inflated here, so its width is forced to the full list width with
            // wrapped height.
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerView);
        }
        if(viewType == TYPE_FOOTER){
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footerView);
        }
        // Both layouts are read through ItemViewHolder, which looks up the same view ids in either
        // one.
        if(isGrid) {
            // Inflating without a root leaves the row without its XML root layout params, so full
            // width and wrapped height are set right after.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_scoreshopping_grid_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_scoreshopping_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ItemViewHolder(view);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Looks up the row's child views once per holder so that binding does not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        LinearLayout parent;
        SimpleDraweeView Titleimage;
        ImageView scoreshop_item_buy;
        TextView scoreshop_Title;
        TextView scoreshop_score;
        TextView scoreshop_yuan;
        TextView scoreshop_dui;
        TextView scoreshop_marketPrice;
        public ItemViewHolder(View view) {
            super(view);
            parent = (LinearLayout) view.findViewById(R.id.parent);
            Titleimage = (SimpleDraweeView) view.findViewById(R.id.scoreshopping_item_image);
            scoreshop_item_buy = (ImageView) view.findViewById(R.id.scoreshop_item_buy);
            scoreshop_Title = (TextView) view.findViewById(R.id.scoreshop_Title);
            scoreshop_score = (TextView) view.findViewById(R.id.scoreshop_score);
            scoreshop_yuan = (TextView) view.findViewById(R.id.scoreshop_yuan);
            scoreshop_dui = (TextView) view.findViewById(R.id.scoreshop_dui);
            scoreshop_marketPrice = (TextView) view.findViewById(R.id.scoreshop_marketPrice);
            view.setTag(this);
        }
    }
}
