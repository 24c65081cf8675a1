/*
 * Loads the VIP page data for the current user into vipData. Each non-null user emitted by the
 * global user LiveData, and each refresh, calls fetchVip, which swaps the request LiveData
 * attached to vipData. Successful responses are published whole, and failures show a toast.
 */
package com.elvelin.framework.index.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.http.response.VipV7MainRes;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

/**
 * vip fragment的viewmodel
 */
public class VipViewModel extends BaseViewModel {

    public MediatorLiveData<VipV7MainRes> vipData = new MediatorLiveData<>();

    @NonNull MainPageRepo repository;

    private LiveData<VipV7MainRes> vipSource;

    public VipViewModel(@NonNull Application application) {
        super(application);
        this.repository = MainPageRepo.getInstance(LiveRequester.getInstance());

        // Observed only while vipData is active; a null user starts no request.
        vipData.addSource(MaisidiApplication.getGlobalData().getUser(), new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                handleUser(userEntity);
            }

            public void handleUser(@Nullable UserEntity user) {
                loadForUser(user);
            }
        });
    }

    private void loadForUser(@Nullable UserEntity user) {
        if(user != null) {
            fetchVip(user.getSeller_id());
        }
    }

    private void fetchVip(String memberId) {
        // Every fetch replaces the previous request source on vipData.
        if(vipSource != null) {
            // Detaching the old source means a late response from an earlier user or refresh can
            // no longer overwrite vipData. Without it, two overlapping requests could land in
            // either order.
            vipData.removeSource(vipSource);
        }
        vipSource = repository.getVipTopData(memberId);
        vipData.addSource(vipSource, new Observer<VipV7MainRes>() {
            @Override
            public void onChanged(@Nullable VipV7MainRes vipV7MainRes) {
                handleVip(vipV7MainRes);
            }

            public void handleVip(@Nullable VipV7MainRes vip) {
                if(vip == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if(!vip.isSuccess()) {
                    ToastUtil.showToast(vip.Message);
                    return;
                }

                vipData.setValue(vip);
            }
        });
    }

    /**
     * Returns the public vipData field typed as MutableLiveData.
     */
    public MutableLiveData<VipV7MainRes> getVipData() {
        return vipData;
    }

    /**
     * 刷新
     */
    public void refresh() {
        //按当前用户重新加载
        loadForUser(MaisidiApplication.getGlobalData().getUser().getValue());
        // Reloads with the current user value first, then asks the global data to refresh seller
        // information. With no current user, only the seller refresh runs.
        MaisidiApplication.getGlobalData().refreshSellerInfo();
    }
}
