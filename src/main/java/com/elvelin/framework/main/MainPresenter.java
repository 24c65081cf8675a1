/*
 * Loads the home page with two independent requests. getTopData asks for the banner data and
 * getOtherData asks for the rest. Each request has its own callback, which hands a successful
 * response to the view or shows the response message. The constructor registers itself with the
 * view through setPresenter, and subscribe and unsubscribe hold no logic.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.repository.bean.request.MainDataReq;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPageRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class MainPresenter implements MainContract.Presenter {

    MainContract.View view;
    CompositeDataSource dataSource;

    public MainPresenter(MainContract.View view, CompositeDataSource service) {
        this.view = view;
        view.setPresenter(this);
        this.dataSource = service;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getTopData(String seller_id) {
        // The top request uses sub id 1 and the other request uses sub id 2. Each goes through a
        // different data source method.
        dataSource.getMainData(MainDataReq.banner(seller_id), new MainTopDataCallback(view, 1));
    }



    @Override
    public void getOtherData(String seller_id) {
        dataSource.getMainData2(MainDataReq.other(seller_id), new MainOtherDataCallback(view, 2));
    }



    public static class MainTopDataCallback extends BaseCallback<MainPageResponse, MainContract.View> {

        public MainTopDataCallback(MainContract.View view, int subId) {
            super(view, subId);
        }

        @Override
        public void onSuccess(MainPageResponse response) {
            if (response.isSuccess()) {
                // On failure, the response Message is shown through showMsg instead of updating
                // the view.
                getView().initMainTopData(response);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class MainOtherDataCallback extends BaseCallback<MainPageRes, MainContract.View> {

        public MainOtherDataCallback(MainContract.View view, int subId) {
            super(view, subId);
        }

        @Override
        public void onSuccess(MainPageRes response) {
            if (response.isSuccess()) {
                // 记录收到数据时的本地时间
                if (response.Data != null && response.Data.A16 != null && response.Data.A16.detail != null) {
                    long time = System.currentTimeMillis();
                    for (MainPageItem pageItem : response.Data.A16.detail) {
                        pageItem.local_time = time;
                    }
                }
                getView().initMainOtherData(response);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
