/*
 * View holder for the option bar above the goods list: two day tabs, three sort labels, a filter
 * entry and a help icon. Clicks only write to the shared view model's todayFlag and sortType. The
 * observers registered in the constructor then repaint the bar from those values. Binding has to
 * happen before the observers are registered, because they touch the bound views.
 */
package com.elvelin.framework.goodsbidding.main;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants.FeatureFlags;
import com.elvelin.framework.util.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

public class OfferPriceOptionsVH extends RecyclerView.ViewHolder {
    @BindView(R.id.tab1) View todayTab;
    @BindView(R.id.image1) ImageView todayTabImg;
    @BindView(R.id.tab2) View tomorrowTab;
    @BindView(R.id.image2) ImageView tomorrowTabImg;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.price_text) TextView priceTv;
    @BindView(R.id.img1) ImageView priceOrder;
    @BindView(R.id.level_text) TextView levelTv;
    @BindView(R.id.img2) ImageView levelOrder;
    @BindView(R.id.choose)  View filterTab;

    AuctionGoodsMainVM vm;
    AuctionGoodsMainAdapter.Action action;
    @OnClick(R.id.tab1) public void totalTab(){
        vm.todayFlag.setValue(true);
        if(FeatureFlags.analyticsEnabled)
            MobclickAgent.onEvent(itemView.getContext(),"jrpp", RequestParams.buildParams());
    }
    @OnClick(R.id.tab2) public void tomorrowlTab(){
        vm.todayFlag.setValue(false);
        if(FeatureFlags.analyticsEnabled)
            MobclickAgent.onEvent(itemView.getContext(),"mrpp",RequestParams.buildParams());
    }
    @OnClick(R.id.total) public void total(){
        vm.sortType.setValue(0);
    }
    @OnClick(R.id.price) public void price(){
        // The first tap from any other sort selects 1, and later taps alternate between 1 and 2.
        // The observer draws these as the arrow rotated -90 or 90 degrees.
        vm.sortType.setValue(vm.sortType.getValue()==1 ?2:1);
    }
    @OnClick(R.id.level) public void level(){
        // Same toggle for level: 3 comes first, then 3 and 4 alternate.
        vm.sortType.setValue(vm.sortType.getValue()==3 ?4:3);
    }
    @OnClick(R.id.question) void question(){
        action.onLevelQuestion();
    }

    public OfferPriceOptionsVH(View itemView, AuctionGoodsMainVM vm, LifecycleOwner owner, AuctionGoodsMainAdapter.Action action) {
        super(itemView);
        // Fills the annotated fields and click handlers through the matching binding class. It
        // must come before the observers below, which read those views.
        ButterKnife.bind(this,itemView);
        this.vm = vm;
        this.action = action;
        // Each observer lives as long as owner. LiveData delivers its current value on
        // registration if one is set.
        vm.todayFlag.observe(owner,new Observer(){
            @Override
            public void onChanged(@Nullable Object o) {
                updateTabs((Boolean) o);
            }

            public void updateTabs(@Nullable Boolean flag) {
                // true gives the today tab the pressed background and orange icon, and the
                // tomorrow tab the normal background and gray icon; false swaps them.
                tomorrowTab.setBackgroundResource(flag ?R.drawable.paimai_fixedprice_normal_bg:R.drawable.paimai_fixedprice_presssed_bg);
                tomorrowTabImg.setImageResource(flag ?R.drawable.paimai_icon_fixedprice_gray:R.drawable.paimai_icon_fixedprice_orange);
                todayTab.setBackgroundResource(!flag ?R.drawable.paimai_fixedprice_normal_bg:R.drawable.paimai_fixedprice_presssed_bg);
                todayTabImg.setImageResource(!flag ?R.drawable.paimai_icon_fixedprice_gray:R.drawable.paimai_icon_fixedprice_orange);
            }
        });
        vm.sortType.observe(owner,new Observer(){
            @Override
            public void onChanged(@Nullable Object o) {
                updateSortOrder((Integer)o);
            }

            // sort: 0 = overall, 1/2 = by price, 3/4 = by level
            public void updateSortOrder(@Nullable Integer sort){
                if(sort==null){
                    return;
                }
                // Each label gets the first color when its sort is active and the second
                // otherwise. For example, sort 2 colors priceTv, shows priceOrder rotated 90
                // degrees and hides levelOrder.
                total.setTextColor(sort==0 ? 0xffE40911:0xff1c1c1c);
                priceTv.setTextColor(sort==1 || sort==2 ? 0xffE40911:0xff1c1c1c);
                levelTv.setTextColor(sort==3 || sort==4 ? 0xffE40911:0xff1c1c1c);
                priceOrder.setVisibility(sort==1 || sort==2 ? View.VISIBLE:View.GONE);
                priceOrder.setRotation(sort==1 ? -90f:90f);
                levelOrder.setVisibility(sort==3 || sort==4 ? View.VISIBLE:View.GONE);
                levelOrder.setRotation(sort==3 ? -90:90f);
            }
        });
        vm.landData.observe(owner,new Observer(){

            @Override
            public void onChanged(@Nullable Object o) {
                bindFilterTab((AuctionGoodsMainRes.Data)o);
            }

            public void bindFilterTab(@Nullable AuctionGoodsMainRes.Data data){
                // The filter tab gets its click listener only once landData emits, so it does
                // nothing before the first value. Each later emission replaces the listener.
                filterTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onOpenFilter();
                    }
                });
            }
        });
    }
}
