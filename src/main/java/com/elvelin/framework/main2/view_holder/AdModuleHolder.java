/*
 * Renders one ad module into a shared container, and the module's subType decides how. "ad1"
 * becomes a 10 dp spacer followed by a banner carousel, while "ad2" and "ad3" are handed to a
 * ShopModule4SubHolder. bindModule has to run first. After that, onResume and onStop start and
 * pause the banner, and they do nothing for the other subtypes or before any binding.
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

public class AdModuleHolder implements ResumableAndStoppable {
    ShopMallResponse.Module module;
    ViewGroup container;
    MainDelegateView delegateView;

    /**
     * Set only for subtype "ad1" and null in every other case; the null checks in onResume and
     * onStop rely on that.
     */
    IViewHolder<MainBanner1Holder> bannerHolder;//ad1
    /**
     * Set only for "ad2" or "ad3"; the lifecycle methods below never touch it.
     */
    UpdatableHolder shopModule4Holder;//ad2,ad3

    public AdModuleHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    /**
     * Each call appends views to the container and never removes earlier ones. A null module, or
     * any subtype other than the three ad kinds, adds nothing.
     */
    public void bindModule(ShopMallResponse.Module module) {
        this.module = module;
        if (module != null) {
            String adType = module.subType;
            if ("ad1".equals(adType) || "ad2".equals(adType) || "ad3".equals(adType)) {
                if ("ad1".equals(adType)) {
                    container.addView(new Space(container.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(container.getContext(), 10)));
                    FrameLayout frameLayout = new FrameLayout(container.getContext());
                    container.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    bannerHolder = new SafeViewHolder<>(new MainBanner1Holder(frameLayout, 0.0F, false));
                    bannerHolder.handleData(CommonUtils.copyList(module.data));
                } else if ("ad2".equals(adType) || "ad3".equals(adType)) {
                    shopModule4Holder = new ShopModule4SubHolder(container, delegateView);
                    shopModule4Holder.setData(module);
                }
            }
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
