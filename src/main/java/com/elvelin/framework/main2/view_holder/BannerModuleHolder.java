/*
 * Adds a banner carousel for one module to a shared container, preceded by a 10 dp spacer. It
 * forwards onResume and onStop to that carousel as resume and pause.
 */
package com.elvelin.framework.main2.view_holder;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.util.AppUtils;

public class BannerModuleHolder implements ResumableAndStoppable {
    ShopMallResponse.Module module;
    ViewGroup container;
    MainDelegateView delegateView;
    IViewHolder<MainBanner1Holder> bannerHolder;

    public BannerModuleHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    public void bindModule(ShopMallResponse.Module module) {
        this.module = module;
        // A null module or an empty data list adds no views and leaves bannerHolder null, so the
        // lifecycle calls below do nothing.
        if (module != null && module.data != null && module.data.size() > 0) {
            container.addView(new Space(container.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(container.getContext(), 10)));
            FrameLayout frameLayout = new FrameLayout(container.getContext());
            container.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The FrameLayout added just above is the banner's host view. Because the spacer is
            // added before it, the 10 dp gap sits above the banner.
            bannerHolder = new SafeViewHolder<>(new MainBanner1Holder(frameLayout, 0.0F, false));
            bannerHolder.handleData(CommonUtils.copyList(module.data));
        }
    }

    @Override
    public void onResume() {
        if (bannerHolder != null) bannerHolder.getRealHolder().resume();
    }

    @Override
    public void onStop() {
        if (bannerHolder != null) bannerHolder.getRealHolder().pause();
    }
}
