/*
 * Loads quick-sale data for the pager fragment and annotates it before it is shown. getQuickSale
 * sends a request for a seller id together with a GetQuickSaleCallback. On success the callback
 * stamps every today and tomorrow item with one local clock reading and its saved notice state,
 * then calls the view's onGotData. A response flagged as unsuccessful goes to showMsg instead.
 */
package com.elvelin.framework.quick_sale;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetQuickSaleReq;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class QuickSaleVpPresenter implements QuickSaleContract.Presenter {
    QuickSaleContract.View view;
    CompositeDataSource repository;

    public QuickSaleVpPresenter(QuickSaleContract.View view, CompositeDataSource repository) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void getQuickSale(String seller_id) {
        // The view and repository are passed into the callback so it can read notice states and
        // report back; 1 is the loading id handed to BaseCallback.
        repository.getQuickSale(new GetQuickSaleReq(seller_id), new GetQuickSaleCallback(view, 1, repository));
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Being static, it holds no reference to the presenter, only the view and repository passed
     * in.
     */
    public static class GetQuickSaleCallback extends BaseCallback<QuickSaleRes, QuickSaleContract.View> {

        CompositeDataSource repository;

        public GetQuickSaleCallback(QuickSaleContract.View view, int loadingResId, CompositeDataSource repository) {
            super(view, loadingResId);
            this.repository = repository;
        }

        @Override
        public void onSuccess(QuickSaleRes data) {
            if (data.isSuccess()) {
                if (data.Data != null) {
                    // Read once, so every item in one response shares the same local_time.
                    long local_time = System.currentTimeMillis();
                    // Each day block and its goods list are checked separately; a missing block is
                    // skipped while the other day is still annotated.
                    if (data.Data.today_goods != null && data.Data.today_goods.goods != null) {
                        for (QuickSaleItem quickSaleItem : data.Data.today_goods.goods) {
                            quickSaleItem.local_time = local_time;
                            // hasSetNotice uses the same begin_time and Id key that
                            // setNoticeStateOfQuickSale writes, so a toggle shows again after a
                            // reload.
                            quickSaleItem.hasSetNotice = repository.getNoticeStateOfQuickSale(quickSaleItem.begin_time, quickSaleItem.Id);
                        }
                    }
                    if (data.Data.tomorrow_goods != null && data.Data.tomorrow_goods.goods != null) {
                        for (QuickSaleItem quickSaleItem : data.Data.tomorrow_goods.goods) {
                            quickSaleItem.local_time = local_time;
                            quickSaleItem.hasSetNotice = repository.getNoticeStateOfQuickSale(quickSaleItem.begin_time, quickSaleItem.Id);
                        }
                    }
                }

                // Called for any successful response, including one whose Data is null.
                getView().onGotData(data);
            } else {
                getView().showMsg(data.Message);
            }
        }
    }
}
