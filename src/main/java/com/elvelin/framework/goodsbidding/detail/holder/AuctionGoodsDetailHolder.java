/*
 * Base RecyclerView holder for the auction detail rows, typed by the view data it accepts; each
 * subclass renders one item in onData.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.goodsbidding.detail.viewdata.AutionGoodsDetailViewData;

public abstract class AuctionGoodsDetailHolder<T extends AutionGoodsDetailViewData>
        extends RecyclerView.ViewHolder  {

    public AuctionGoodsDetailHolder(View itemView) {
        super(itemView);
    }

    public abstract void onData(T data);
}
