/*
 * Row holder that shows two fixed-price cards side by side, plus a link to the full list. It
 * reuses OnePriceItemVH for each half and forwards the pair's entities to them.
 */
package com.elvelin.framework.goodsbidding.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.api.ApiConstants.FeatureFlags;
import com.elvelin.framework.goodsbidding.ui.activity.AuctionGoodsListActivity;
import com.elvelin.framework.util.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

public class OnePriceTwoItemVH extends RecyclerView.ViewHolder {
    OnePriceItemVH vh;
    OnePriceItemVH vh2;
    public OnePriceTwoItemVH(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(view.getContext(),AuctionGoodsListActivity.class));
                if(FeatureFlags.analyticsEnabled)
                    MobclickAgent.onEvent(view.getContext(),"You-jbsplb", RequestParams.buildParams());
            }
        });
        View container = itemView.findViewById(R.id.container);
        // Each child holder binds its own sub-layout, so both halves share OnePriceItemVH's null
        // handling.
        vh = new OnePriceItemVH(container.findViewById(R.id.layout1));
        vh2 = new OnePriceItemVH(container.findViewById(R.id.layout2));
    }

    public void onData(PriceItemPair pair){
        // A null first or second clears that half instead of failing.
        vh.onData(pair.first);
        vh2.onData(pair.second);
    }
}
