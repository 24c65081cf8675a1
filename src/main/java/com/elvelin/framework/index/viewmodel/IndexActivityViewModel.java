/*
 * Builds the home screen's bottom tabs, decides which tab is current and decides which popup is
 * shown next. The tab list is set once at construction. A combiner over tabs and requestedTab
 * writes currentTab, while selectTab writes currentTab directly. A non-empty tab list triggers the
 * popup request, and its result is copied into popupQueue as an ArrayDeque. Each emission of
 * popupQueue polls one entry and sends it as an event, and refreshPopups re-emits the same queue
 * to release the next one.
 */
package com.elvelin.framework.index.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.activity.popup.entity.response.PopupResponse;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.goodsbidding.main.AuctionGoodsMainActivity;
import com.elvelin.framework.index.model.FragmentItem;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.mall_page2.MallNewFragment2;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.trolley_new.TrolleyNewFragment;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 首页Activity viewmodel
 */
public class IndexActivityViewModel extends BaseViewModel {

    @NonNull
    UserRepoImpl repository;
    //首页的底部tab列表
    public MediatorLiveData<List<FragmentItem>> tabs = new MediatorLiveData<>();
    //当前选中的tab
    public MediatorLiveData<FragmentItem> currentTab = new MediatorLiveData<>();
    //请求切换的tab
    public MediatorLiveData<FragmentItem> requestedTab = new MediatorLiveData<>();
    //弹窗列表
    public MediatorLiveData<Queue<PopupTypeEntity>> popupQueue = new MediatorLiveData<>();

    public IndexActivityViewModel(@NonNull Application application, @NonNull UserRepoImpl repository) {
        super(application);
        this.repository = repository;
        // initTabs runs before the popup source is attached, so tabs already holds a value when
        // addSource is called. The observer below sees that value as soon as popupQueue becomes
        // active.
        initTabs();

        //tabs不为空时加载弹窗
        popupQueue.addSource(tabs, new Observer<List<FragmentItem>>() {
            @Override
            public void onChanged(@Nullable List<FragmentItem> fragmentItems) {
                if(fragmentItems == null || fragmentItems.size() == 0) return;
                //tab加载完后加载弹窗数据
                loadPopups();
            }
        });
        // Each emission consumes one popup, because poll removes the head from the shared deque.
        // With three queued popups, the first emission sends popup one and leaves two;
        // refreshPopups or a new postPopups brings the next one out.
        getResults().addSource(popupQueue, new Observer<Queue<PopupTypeEntity>>() {
            @Override
            public void onChanged(@Nullable Queue<PopupTypeEntity> queue) {
                // An empty deque, as posted for a null popup list, is ignored, so no event carries
                // a null popup.
                if (queue == null || queue.size() == 0 ) return;
                //逐条输出弹窗
                sendEvent(new ViewState(10, queue.poll()));
            }
        });
    }

    /**
     * 初始化首页tab
     */
    private void initTabs() {
        // Tab order here is the index order used by selectTab and findTab. Index 0 is the mall
        // tab, which also becomes current when nothing has been requested.
        List<FragmentItem> items = new ArrayList<>();
        items.add(new FragmentItem(R.string.main_mall, new FragmentFactory(MallNewFragment2.class)));
        items.add(new FragmentItem(R.string.youhaohuo, new FragmentFactory(AuctionGoodsMainActivity.AuctionGoodsMainFragment.class)));
        items.add(new FragmentItem(R.string.shopping_trolley, new FragmentFactory(TrolleyNewFragment.class)));
        items.add(new FragmentItem(R.string.main_my, new FragmentFactory(MyFragment.class), true));
        tabs.setValue(items);

        //同时监听tabs和请求的tab，以确定当前tab；tabs为空时清空当前tab
        LD.createCombiner(currentTab).combine(tabs, requestedTab, new LD.OnChanged2<List<FragmentItem>, FragmentItem>() {
            @Override
            public void onChanged(@Nullable List<FragmentItem> fragmentItems, @Nullable FragmentItem fragmentItems2) {
                handleSelection(fragmentItems, fragmentItems2);
            }

            // The requested tab is applied as given, without checking that it belongs to items.
            // With a non-empty list and no request, the first tab (the mall tab) is chosen.
            // Emptying tabs always clears currentTab, even when a request is pending.
            public void handleSelection(@Nullable List<FragmentItem> items, @Nullable FragmentItem requested) {

                //边界处理
                if(items == null || items.size() == 0) {
                    //如果tabs被置空，清空当前tab
                    currentTab.setValue(null);
                    return;
                }

                if (requested != null) {
                    currentTab.setValue(requested);
                } else {
                    //如果没有请求的tab，则选中首个
                    currentTab.setValue(items.get(0));
                }
            }
        });
    }

    private void loadPopups() {
        // Device details are sent only for logged-in users. Anonymous requests send empty strings
        // and an SDK level of 0, while the version code and name are always sent.
        int version_id = PackageInfoUtil.getVersionCode();
        String version_name = PackageInfoUtil.getVersionName();
        boolean isLoginUser = AppUtils2.isLoggedIn();
        String pdmi = isLoginUser ? Build.MANUFACTURER : "";
        String pd = isLoginUser ? Build.BRAND : "";
        String pdm = isLoginUser ? Build.MODEL : "";
        String pdn = isLoginUser ? Build.CPU_ABI : "";
        String pdv = isLoginUser ? Build.VERSION.RELEASE : "";
        int pdiv = isLoginUser ? Build.VERSION.SDK_INT : 0;
        // The user id is the global value read at request time, and it may be null when no user is
        // set.
        String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        repository.getWindowList(userId, version_id, version_name, pdmi, pd, pdm, pdn, pdv, pdiv).observeForever(new Observer<PopupResponse>() {
            @Override
            public void onChanged(@Nullable PopupResponse popupResponse) {
                handleResponse(popupResponse);
            }

            public void handleResponse(@Nullable PopupResponse response) {
                // A null response is reported with the request error string and a failed one with
                // the server's message. In both cases popupQueue keeps its previous value.
                if (response == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                    return;
                }

                if (!response.isSuccess()) {
                    sendEvent(ViewState.success(response.Message));
                    return;
                }

                postPopups(response.Data);
            }
        });
    }

    /**
     * 选择tab
     */
    public void selectTab(int index) {
        // Writes currentTab directly instead of going through requestedTab, so requestedTab keeps
        // its old value. An out-of-range index, such as 4 with the four tabs here, leaves the
        // current tab unchanged.
        FragmentItem item = findTab(index);
        //只有是有效的tab 才会处理
        if (item != null) {
            currentTab.setValue(item);
        }
    }

    private FragmentItem findTab(int index) {
        List<FragmentItem> items = tabs.getValue();
        // Returns null for a negative or too large index, or when tabs has no value yet.
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }

        return null;
    }

    /**
     * 请求切换tab
     */
    public void requestTab(FragmentItem item) {
        // Uses setValue, so it must be called on the main thread.
        requestedTab.setValue(item);
    }

    /**
     * 只负责post
     */
    public void postPopups(List<PopupTypeEntity> popups) {
        // postValue lets this run from a background thread. The list is copied into a new
        // ArrayDeque, so polling never removes items from the caller's list, and null becomes an
        // empty deque, which the popupQueue observer ignores.
        popupQueue.postValue(popups == null ? new ArrayDeque<PopupTypeEntity>() : new ArrayDeque<PopupTypeEntity>(popups));
    }
    /**
     * 强制刷新popup的输出
     */
    public void refreshPopups() {
        // Setting the same deque again re-emits it, which makes the results observer poll the next
        // popup. With an empty or null queue the observer returns without an event. This must run
        // on the main thread because of setValue.
        popupQueue.setValue(popupQueue.getValue());
    }

    public static class IndexViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        @NonNull
        Application application;

        @NonNull
        UserRepoImpl repository;

        public IndexViewModelFactory(@NonNull Application application, @NonNull UserRepoImpl repository) {
            super(application);
            this.application = application;
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked, so every request to this factory yields an
            // IndexActivityViewModel and it fits only requests for that type.
            return (T) new IndexActivityViewModel(application, repository);
        }
    }
}
