/*
 * Feeds the auction detail list: each item's view type picks one holder class, and
 * onBindViewHolder hands the item to that holder's onData. The lifecycle owner and the shared
 * status and price LiveData go only into the holders that observe them. The two listeners route
 * coupon-bar and offer-record taps back to the caller. setData diffs the new list against the
 * previous one and dispatches fine-grained updates, while setData1 swaps the list and redraws
 * everything.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailBannerHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailCheckReportHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailCouponBarHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailNoticeHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailOfferPriceHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailPicItemHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailPicTitleHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailPriceHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailTitleHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionGoodsDetailHolder;
import com.elvelin.framework.goodsbidding.detail.viewdata.AutionGoodsDetailViewData;
import com.selberix.b2bapp.R;

import java.util.List;

public class AuctionGoodsDetailAdapter extends RecyclerView.Adapter<AuctionGoodsDetailHolder> {

    private LayoutInflater layoutInflater;
    LifecycleOwner lifecycleOwner;
    LiveData<AuctionGoodsDetailViewModel.AuctionStatus> state;
    LiveData<String> price;
    /**
     * Replaced by reference in both setters; null counts as an empty list in getItemCount and in
     * the diff sizes.
     */
    public List<AutionGoodsDetailViewData> viewData;
    AuctionDetailCouponBarHolder.Listener couponBarListener;
    AuctionDetailOfferPriceHolder.Listener offerPriceHolderListener;

    public AuctionGoodsDetailAdapter(Context context,
                                     LifecycleOwner lifecycleOwner,
                                     LiveData<AuctionGoodsDetailViewModel.AuctionStatus> state,
                                     LiveData<String> price,
                                     AuctionDetailCouponBarHolder.Listener couponBarListener,
                                     AuctionDetailOfferPriceHolder.Listener offerPriceHolderListener
    ) {
        this.layoutInflater = LayoutInflater.from(context);
        this.lifecycleOwner = lifecycleOwner;
        this.state = state;
        this.price = price;
        this.couponBarListener = couponBarListener;
        this.offerPriceHolderListener = offerPriceHolderListener;
    }

    public void setData(List<AutionGoodsDetailViewData> viewData) {

        // The old list is kept for the diff and the field is set first, because dispatchUpdatesTo
        // fires notify calls whose rebinds read viewData. The diff is computed synchronously on
        // the calling thread.
        final List<AutionGoodsDetailViewData> oldList = this.viewData;
        this.viewData = viewData;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // A null old list gives size 0, so the first load produces only inserts and the
                // item callbacks never touch oldList.
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int getNewListSize() {
                return viewData == null ? 0 : viewData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                AutionGoodsDetailViewData newData = viewData.get(newItemPosition);
                AutionGoodsDetailViewData oldData = oldList.get(oldItemPosition);
                // Example: old types [2, 8(a), 8(b)], new [2, 8(b)]. Type 2 pairs with type 2, and
                // 8(b) pairs only with 8(b) by content, so 8(a) is reported as removed and only
                // its row disappears.
                if (oldData.getViewType() != newData.getViewType()) {
                    return false;
                }
                // picture items are only the same when their content matches
                if (newData.getViewType() != 8) {
                    // Every other type is matched by type alone, so an edited item of that type
                    // counts as a content change and is rebound in place rather than removed and
                    // reinserted.
                    return true;
                }
                return oldData.areContentTheSame(newData);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                AutionGoodsDetailViewData newData = viewData.get(newItemPosition);
                AutionGoodsDetailViewData oldData = oldList.get(oldItemPosition);
                // Reached only for pairs already matched above; false makes RecyclerView rebind
                // that position.
                return oldData.areContentTheSame(newData);
            }
        }).dispatchUpdatesTo(this);
    }


    public void setData1(List<AutionGoodsDetailViewData> viewData) {
        this.viewData = viewData;
        // Skips diffing, so there are no item animations and every visible holder is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be one of the numbers handled in onCreateViewHolder, since that is where
        // the holder class is chosen.
        return viewData.get(position).getViewType();
    }

    @NonNull
    @Override
    public AuctionGoodsDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The banner gets a plain FrameLayout instead of an inflated layout. It is one of
            // three holders, with price and offer-price, that receive the lifecycle owner.
            return new AuctionDetailBannerHolder(new FrameLayout(parent.getContext()), lifecycleOwner);
        } else if (viewType == 1) {
            return new AuctionDetailPriceHolder(layoutInflater.inflate(R.layout.auction_goods_detail_price_view, parent, false), lifecycleOwner, state, price);
        } else if (viewType == 2) {
            return new AuctionDetailTitleHolder(layoutInflater.inflate(R.layout.item_aution_good_detail_title, parent, false));
        } else if (viewType == 3) {
            return new AuctionDetailCouponBarHolder(layoutInflater.inflate(R.layout.ui_aution_good_detail_couponbar, parent, false), couponBarListener);
        } else if (viewType == 4) {
            return new AuctionDetailNoticeHolder(layoutInflater.inflate(R.layout.item_aution_good_detail_notice, parent, false));
        } else if (viewType == 5) {
            // Shares the same status LiveData as the price holder, so both rows react to one
            // status change without a new list.
            return new AuctionDetailOfferPriceHolder(layoutInflater.inflate(R.layout.auction_offer_price_record_view, parent, false), lifecycleOwner, state, offerPriceHolderListener);
        } else if (viewType == 6) {
            return new AuctionDetailCheckReportHolder(layoutInflater.inflate(R.layout.auction_goods_service_view, parent, false));
        } else if (viewType == 7) {
            return new AuctionDetailPicTitleHolder(layoutInflater.inflate(R.layout.item_title_auction_goods, parent, false));
        } else if (viewType == 8) {
            return new AuctionDetailPicItemHolder(layoutInflater.inflate(R.layout.simpledraweeview2, parent, false));
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull AuctionGoodsDetailHolder holder, int position) {
        holder.onData(viewData.get(position));
    }

    @Override
    public int getItemCount() {
        return viewData == null ? 0 : viewData.size();
    }

}
