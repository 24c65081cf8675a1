/*
 * Builds a page of modules inside one container from a list of ShopMallResponse.Module, choosing a
 * holder by module.type: 1 banner, 2 and 3 shop modules, 4 ad, 5 headline. Each module is built in
 * its own posted Runnable, and those Runnables run in list order. Only the banner and ad holders,
 * which have resume and stop hooks, are kept in holders. resumeHolders and stopHolders forward the
 * page lifecycle to them.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;

import java.util.ArrayList;
import java.util.List;

public class ModuleListHolder implements IViewHolder {
    ViewGroup container;
    MainDelegateView delegateView;
    /**
     * Filled by the posted Runnables, so it can still be empty right after loadModules returns.
     */
    List<ResumableAndStoppable> holders;
    List<ShopMallResponse.Module> modules;

    public ModuleListHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    /**
     * Stops the previous holders before removing all views, so their banners are paused before
     * they are detached. A null or empty list just clears the container.
     */
    public void loadModules(List<ShopMallResponse.Module> modules) {
        this.modules = modules;
        stopHolders();
        container.removeAllViews();
        if (modules != null && modules.size() > 0) {
            holders = new ArrayList<>();
            int i = 0;
            for (final ShopMallResponse.Module module : modules) {
                // modules are added one after another, 50 ms apart
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A type outside 1 to 5 creates nothing for that module.
                        if (module.type == 1) {
                            BannerModuleHolder bannerModuleHolder = new BannerModuleHolder(container, delegateView);
                            bannerModuleHolder.bindModule(module);
                            holders.add(bannerModuleHolder);
                        } else if (module.type == 2) {
                            ShopModule2Holder shopModule2Holder = new ShopModule2Holder(container, delegateView);
                            shopModule2Holder.setData(module);
                        } else if (module.type == 3) {
                            ShopModule3Holder shopModule3Holder = new ShopModule3Holder(container, delegateView);
                            shopModule3Holder.setData(module);
                        } else if (module.type == 4) {
                            AdModuleHolder adModuleHolder = new AdModuleHolder(container, delegateView);
                            adModuleHolder.bindModule(module);
                            holders.add(adModuleHolder);
                        } else if (module.type == 5) {
                            HeadlineModuleHolder headlineModuleHolder = new HeadlineModuleHolder(container, delegateView);
                            headlineModuleHolder.bindModule(module);
                        }
                    }
                }, i * 50);

                i++;
            }
        }
    }

    public void resumeHolders() {
        if (holders != null) {
            for (ResumableAndStoppable holder : holders) {
                holder.onResume();
            }
        }
    }

    public void stopHolders() {
        if (holders != null) {
            for (ResumableAndStoppable holder : holders) {
                holder.onStop();
            }
        }
    }

    @Override
    public void handleData(@NonNull Object... params) {
        // Takes the module list from the first argument. The cast is unchecked, so the elements
        // must be ShopMallResponse.Module. No argument, or a first argument that is not a list,
        // clears the page.
        if (params.length > 0 && params[0] instanceof List) {
            loadModules((List<ShopMallResponse.Module>) params[0]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        loadModules(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }
}
