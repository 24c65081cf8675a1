/*
 * Renders the auction list from a flat list of Items. Each Item's type selects both the layout and
 * the view holder. setData swaps in a new list and uses DiffUtil to send only the changed ranges
 * to the RecyclerView. Offer-price rows are matched across updates by auction id, while every
 * other type is matched by type alone. Options rows reuse the view model and the Action supplied
 * at construction.
 */
package com.elvelin.framework.goodsbidding.main;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selberix.b2bapp.R;

import java.util.List;

public class AuctionGoodsMainAdapter extends RecyclerView.Adapter {
    Context context;
    LifecycleOwner lifecycleOwner;
    AuctionGoodsMainVM vm;
    Action action;

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so data is non-null here.
        return data.get(position).getType();
    }

    public AuctionGoodsMainAdapter(Context context, LifecycleOwner lifecycleOwner, AuctionGoodsMainVM vm, Action action) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.vm = vm;
        this.action = action;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the four Item constants falls through to return null, so every Item
        // must report one of them.
        if (viewType == Item.TYPE_BANNER) {
            return new BannerVH(LayoutInflater.from(context).inflate(R.layout.auction_goods_main_banner, parent, false), lifecycleOwner);
        } else if (viewType == Item.TYPE_ONE_PRICE) {
            return new OnePriceTwoItemVH(LayoutInflater.from(context).inflate(R.layout.auction_goods_main_one_price, parent, false));
        } else if (viewType == Item.TYPE_OPTIONS) {
            return new OfferPriceOptionsVH(LayoutInflater.from(context).inflate(R.layout.auction_goods_main_options, parent, false), vm,
                    lifecycleOwner, action);
        } else if (viewType == Item.TYPE_OFFER_PRICE) {
            return new OfferPriceItemVH(LayoutInflater.from(context).inflate(R.layout.auction_goods_main_offer_price_item, parent, false), lifecycleOwner);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item item = data.get(position);
        int type = item.getType();
        // The type and holder checks together guard each cast; a type and holder mismatch binds
        // nothing.
        if (type == Item.TYPE_BANNER && holder instanceof BannerVH) {
            ((BannerVH) holder).update((BannerItem2) item);
        } else if (type == Item.TYPE_ONE_PRICE && holder instanceof OnePriceTwoItemVH) {
            ((OnePriceTwoItemVH) holder).onData((PriceItemPair) item);
        } else if (type == Item.TYPE_OPTIONS && holder instanceof OfferPriceOptionsVH) {
            // nothing to bind for the options row
        } else if (type == Item.TYPE_OFFER_PRICE && holder instanceof OfferPriceItemVH) {
            ((OfferPriceItemVH) holder).onData((GoodsEntity3Item) item);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<Item> data;

    public void setData(List<Item> data) {
        final List<Item> oldData = this.data;

        // The field is replaced before dispatching, because the RecyclerView reads getItemCount
        // for the new size while it applies the updates.
        this.data = data;

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData == null ? 0 : oldData.size();
            }

            @Override
            public int getNewListSize() {
                // Refers to the data parameter, which shadows the field but holds the same new
                // list.
                return data == null ? 0 : data.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Item old = oldData.get(oldItemPosition), newItem = data.get(newItemPosition);
                boolean sameType = old.getType() == newItem.getType();
                if (!sameType) return false;
                if (old.getType() == Item.TYPE_OFFER_PRICE) {
                    return ((GoodsEntity3Item) old).goods.auctionId.equals(((GoodsEntity3Item) newItem).goods.auctionId);
                }
                // Banners, price pairs and options rows count as the same row whenever types
                // match, so a changed banner is updated in place rather than removed and
                // reinserted.
                return true;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Item old = oldData.get(oldItemPosition), newItem = data.get(newItemPosition);
                // Reference equality skips the content check when the same Item object appears in
                // both lists.
                return old == newItem || old.areContentsTheSame(newItem);
            }
        });

        diffResult.dispatchUpdatesTo(AuctionGoodsMainAdapter.this);
    }

    public interface Item {
        int TYPE_BANNER = 1;
        int TYPE_ONE_PRICE = 2;
        int TYPE_OPTIONS = 3;
        int TYPE_OFFER_PRICE = 4;

        int getType();

        boolean areContentsTheSame(Item other);
    }

    /**
     * Lets option rows ask the host to show the level explanation or the filter dialog.
     */
    public interface Action {
        void onLevelQuestion();

        void onOpenFilter();
    }
}
