/*
 * Fetches a seller's credit-line summary and monthly bills from the repository and exposes them as
 * LiveData for a screen to observe. The constructor starts the first load and then reloads
 * whenever the login-state event fires. Each load sets loadingLiveData to true, and the response
 * sets it back to false. A successful response that carries data is mapped by toDiamondData into a
 * flat BlackDiamondData snapshot. Failures only show a toast and leave the previous snapshot in
 * place, and onCleared releases the login-event registration.
 */
package com.elvelin.framework.black_diamond.view_model;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.black_diamond.BlackDiamondRepository;
import com.elvelin.framework.black_diamond.response.BlackDiamondRes;
import com.elvelin.framework.black_diamond.response.MonthBillRes;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlackDiamondViewModel extends BaseViewModel {
    /**
     * Holds the last mapped snapshot, and also acts as the mediator that each request's LiveData
     * and the login event are attached to.
     */
    public MediatorLiveData<BlackDiamondData> diamondLiveData = new MediatorLiveData<>();
    /**
     * True from the start of a request until its response, even a null one, arrives.
     */
    public MediatorLiveData<Boolean> loadingLiveData = new MediatorLiveData<>();
    BlackDiamondRepository repository = BlackDiamondRepository.getInstance(LiveRequester.getInstance());

    public MediatorLiveData<BlackDiamondData> getDiamondLiveData() {
        return diamondLiveData;
    }

    public MediatorLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * Uses setValue, so this must run on the main thread, as the constructor and the observer
     * callbacks do.
     */
    public void setLoading(boolean loading){
        loadingLiveData.setValue(loading);
    }
    public BlackDiamondViewModel(@NonNull Application application) {
        super(application);
        loadData();
        // The Boolean payload is ignored, so any login-state change, in or out, triggers a reload.
        diamondLiveData.addSource(AppEventHub.loginStateEvent.register(BlackDiamondViewModel.this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                loadData();
            }
        });
    }

    @Override
    protected void onCleared() {
        AppEventHub.loginStateEvent.unregister(BlackDiamondViewModel.this);
        super.onCleared();
    }

    /**
     * The seller id is read from the current value of the global user LiveData, so a user must
     * already be set before this runs.
     */
    public void loadData(){
        setLoading(true);

        diamondLiveData.addSource(repository.queryIndex(MaisidiApplication.getGlobalData().getUserLiveData().getValue().getSeller_id())
                , new Observer<BlackDiamondRes>() {
                    @Override
                    public void onChanged(@Nullable BlackDiamondRes blackDiamondRes) {

                        // Loading is cleared before the outcome is checked, so the indicator stops
                        // on every path.
                        setLoading(false);
                        // A null value means the request itself failed, and a generic error string
                        // is shown.
                        if (blackDiamondRes == null) {
                            ToastUtil.showToastRes(R.string.requesterror);
                            return;
                        }
                        if (!blackDiamondRes.isSuccess()) {
                            ToastUtil.showToast(blackDiamondRes.Message);
                            return;
                        }
                        // A successful response with no Data keeps the previous snapshot
                        // unchanged.
                        if (blackDiamondRes.Data != null) {
                            diamondLiveData.setValue(toDiamondData(blackDiamondRes.Data));
                        }
                    }
                });
    }

    /**
     * The item list is always non-null but may be empty. overdue stays false when billList is
     * null, and banners stays null when Banner is null.
     */
    private BlackDiamondData toDiamondData(@NonNull BlackDiamondRes.Data data) {
        BlackDiamondData res=new BlackDiamondData();
        res.vip19_available_quota = data.availableQuota;
        res.vip19_total_quota = data.creditQuota;
        res.vip19_should_pay = data.debtAmount;

        res.items=new ArrayList<>();
        if(data.billList!=null){
            boolean hasOvered= false;
            for (MonthBillRes billRes:data.billList) {
                // The label "最后还款日" takes precedence over the state description. The amount is
                // needPayAmt minus repayAmount, so parsed values 1200.50 and 200 give "1000.50".
                res.items.add(new BlackDiamondData.Item(billRes.years,billRes.month,
                        billRes.isLastPayDay() ? "最后还款日":billRes.getStateDesc()
                        , NumberFormatUtils.parseBigDecimal(billRes.needPayAmt).subtract(NumberFormatUtils.parseBigDecimal(billRes.repayAmount) ).toString(),billRes.overduesignDays));

                // A single overdue bill is enough to flag the whole snapshot as overdue.
                if(billRes.isOvered()){
                    hasOvered=true;
                }
            }

            res.overdue=hasOvered;
        }

        if(data.Banner!=null){
            res.banners=new ArrayList<>();
            res.banners.addAll(data.Banner);
        }


        return res;
    }

    /**
     * Serializable, so the snapshot can be placed in an Intent or Bundle extra.
     */
    public static class BlackDiamondData implements Serializable {
        public String vip19_available_quota;
        public String vip19_total_quota;
        public String vip19_should_pay;
        public List<Item> items;
        public boolean overdue;
        public List<BannerItem> banners;

        public static class Item implements Serializable {
            public Item(String year, String month, String info, String amount) {
                this.year = year;
                this.month = month;
                this.info = info;
                this.amount = amount;
            }
            /**
             * overDay carries overduesignDays, and the four-argument constructor leaves it null.
             */
            public Item(String year, String month, String info, String amount,String overDay) {
                this(year, month, info,amount);
                this.overDay=overDay;
            }
            public String year;
            public String month;
            public String info;
            public String amount;
            public String overDay;
        }
    }
}
