/*
 * Shows a theme item as a banner inside the banner1 container, built by a MainBanner1Holder
 * wrapped in a SafeViewHolder. Each bind creates a new banner holder and feeds it the item's image
 * list through CommonUtils.copyList. resumeBanner and stopBanner forward to that holder, and do
 * nothing before the first bind.
 */
package com.elvelin.framework.main2.view_holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.IImgsItem;
import com.elvelin.framework.main.InGroupItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.selberix.b2bapp.R;

public class ThemeSubHolder4 implements UpdatableHolder {
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.space)
    View space;
    @BindView(R.id.banner1)
    ViewGroup banner1;

    MainDelegateView delegateView;
    int width;
    private IImgsItem imgsItem;

    /**
     * Replaced on every bind, so pause and resume reach only the latest banner.
     */
    IViewHolder<MainBanner1Holder> bannerHolder;

    @Override
    public void setData(Object data) {
        bindItem((IImgsItem) data);
    }

    public ThemeSubHolder4(View v, MainDelegateView dv, int w) {
        ButterKnife.bind(this, v);
        delegateView = dv;
        width = w;
    }

    public void bindItem(IImgsItem item) {
        imgsItem = item;
        // The spacer shows only when the item belongs to a group and is its last entry.
        space.setVisibility(item instanceof InGroupItem && ((InGroupItem) item).isLast() ? View.VISIBLE : View.GONE);
        bannerHolder = new SafeViewHolder<MainBanner1Holder>(new MainBanner1Holder(banner1, 0f, false));
        bannerHolder.handleData(CommonUtils.copyList(item.getImgsItem()));
    }

    public void resumeBanner(){
        if(bannerHolder!=null)
            bannerHolder.getRealHolder().resume();
    }

    public void stopBanner(){
        if(bannerHolder!=null)
            bannerHolder.getRealHolder().pause();
    }

}
