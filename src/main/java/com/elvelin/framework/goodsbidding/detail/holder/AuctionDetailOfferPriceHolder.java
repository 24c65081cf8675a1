/*
 * Shows the bid record row: a count of all bids and a list of at most the first three. For the
 * owner's lifetime it observes auction status and tells the current list adapter whether the
 * auction has ended. Status changes have no effect until onData has set data.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailViewModel;
import com.elvelin.framework.goodsbidding.detail.viewdata.OfferPriceItem;
import com.elvelin.framework.goodsbidding.ui.adapter.AuctionOfferPriceAdapter;
import com.selberix.b2bapp.R;

public class AuctionDetailOfferPriceHolder extends AuctionGoodsDetailHolder<OfferPriceItem> {

    @BindView(R.id.record_layout) View layout ;
    @BindView(R.id.offer_price_count) TextView offerPriceCount ;
    @BindView(R.id.record_recycle_view)  RecyclerView recordRV  ;

    OfferPriceItem data;
    Listener listener ;

    public interface  Listener {
        void onOpenOfferPriceRecord() ;
    }

    public AuctionDetailOfferPriceHolder(View itemView, LifecycleOwner owner, LiveData<AuctionGoodsDetailViewModel.AuctionStatus>  status, Listener listener) {
        super(itemView);
        // Registration happens before ButterKnife binding and may deliver a value at once. That is
        // harmless here, because updateData returns early while data is still null.
        status.observe(owner, new Observer<AuctionGoodsDetailViewModel.AuctionStatus>() {
            @Override
            public void onChanged(@Nullable AuctionGoodsDetailViewModel.AuctionStatus auctionStatus) {
                forwardViewModel( auctionStatus);
            }

            public void forwardViewModel( @Nullable AuctionGoodsDetailViewModel.AuctionStatus auctionStatus) {
                updateData( auctionStatus);
            }
        });
        this.listener = listener ;
        ButterKnife.bind(this , itemView) ;
        recordRV.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    private void updateData( AuctionGoodsDetailViewModel.AuctionStatus auctionStatus ) {
        if(data == null) return;
        AuctionOfferPriceAdapter  adapter = (AuctionOfferPriceAdapter)recordRV.getAdapter();
        // State values above 2 count as ended, the same rule the price holder uses, where 1 counts
        // down to the start and 2 to the end.
        adapter.setEnded( auctionStatus.state > 2 ) ;
    }

    @Override
    public void onData(OfferPriceItem priceItem) {
        data = priceItem;
        offerPriceCount.setText("出价"+priceItem.offerPrices.size() + "次");
        // The adapter gets a subList view of up to three entries, while the count text uses the
        // full size. For example, 5 bids show 3 rows and "5", and an empty list shows no rows and
        // "0".
        recordRV.setAdapter(new AuctionOfferPriceAdapter(itemView.getContext() , priceItem.offerPrices.subList(0 , Math.min(3 ,  priceItem.offerPrices.size()))));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOpenOfferPriceRecord();
                }
            }
        });

    }
}
