/*
 * Requests the VIP benefit data from the shared MainPageRepo instance and exposes only the payload
 * of a successful response through benefitData. A null or failed response shows a toast instead.
 */
package com.elvelin.framework.index.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.repository.bean.response.VipBenefitDataResponse;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

/**
 * vip会员权益页面vm
 */
public class VipBenefitViewModel extends AndroidViewModel {

    public MediatorLiveData<VipBenefitDataResponse.Data> benefitData = new MediatorLiveData<>();
    public final MainPageRepo repository;

    public VipBenefitViewModel(@NonNull Application application) {
        super(application);
        repository = MainPageRepo.getInstance(LiveRequester.getInstance());
        // The repository LiveData is attached once, in the constructor, so it is observed only
        // while benefitData has active observers and there is no reload. A null or failed response
        // leaves benefitData unchanged.
        benefitData.addSource(repository.getVipBenefitData(), new Observer<VipBenefitDataResponse>() {
            @Override
            public void onChanged(@Nullable VipBenefitDataResponse vipBenefitDataResponse) {
                handleResponse(vipBenefitDataResponse);
            }

            public void handleResponse(@Nullable VipBenefitDataResponse response) {
                if(response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if(!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }

                benefitData.setValue(response.Data);
            }
        });
    }

    public MediatorLiveData<VipBenefitDataResponse.Data> getBenefitData() {
        return benefitData;
    }
}
