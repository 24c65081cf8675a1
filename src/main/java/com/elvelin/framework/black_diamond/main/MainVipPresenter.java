/*
 * Fetches the VIP home page's two data sets through the repository and routes each result back to
 * the view. Each fetch wraps the view and its request code in a callback. On success the callback
 * checks the response's own success flag, then either hands the response to the view's init method
 * or shows its Message.
 */
package com.elvelin.framework.black_diamond.main;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.MainVipReq;
import com.elvelin.framework.repository.bean.request.YNHAccountReq;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.MainVipRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class MainVipPresenter implements MainVipContract.Presenter {
    MainVipContract.View view;
    CompositeDataSource repository;
    public MainVipPresenter(MainVipContract.View view, CompositeDataSource repository) {
        this.view = view;
        // The view gets its presenter from this call, so constructing the presenter is enough to
        // connect the two.
        view.setPresenter(this);
        this.repository = repository;
    }


    @Override
    public void getTopData(String sellerId) {
        // The callback carries REQ_CODE_TOP and the view into BaseCallback.
        repository.getMainVipTopData(new MainVipReq(sellerId),new MainVipTopCallback(view,MainVipContract.View.REQ_CODE_TOP));
    }

    @Override
    public void getYNHData(String sellerId) {
        repository.getYNHData(new YNHAccountReq(sellerId),new YnhAccountCallback(view,MainVipContract.View.REQ_CODE_YNH));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public static class MainVipTopCallback extends BaseCallback<MainVipRes, MainVipContract.View> {
        public MainVipTopCallback(MainVipContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(MainVipRes mainVipRes) {
            // A delivered response can still report failure; then its Message is shown and the
            // page's sections keep their current content.
            if(mainVipRes.isSuccess()) {
                getView().initTopData(mainVipRes);
            } else {
                getView().showMsg(mainVipRes.Message);
            }
        }
    }
    public static class YnhAccountCallback extends BaseCallback<AccountYNHRes, MainVipContract.View> {
        public YnhAccountCallback(MainVipContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(AccountYNHRes accountYNHRes) {
            // On a failed response initYNHData is not called, so the bottom view is not made
            // visible.
            if(accountYNHRes.isSuccess()) {
                getView().initYNHData(accountYNHRes);
            } else {
                getView().showMsg(accountYNHRes.Message);
            }
        }
    }
}
