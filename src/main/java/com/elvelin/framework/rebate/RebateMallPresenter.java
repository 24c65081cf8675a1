/*
 * Fetches the rebate mall settings for the view. The view's getRebateMallInfo call sends an empty
 * request through the composite data source. The callback then routes the response either to the
 * view's data handler or to its message toast.
 */
package com.elvelin.framework.rebate;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.RebateMallInfoRequest;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class RebateMallPresenter implements RebateContract.Presenter {

    RebateContract.View view;
    CompositeDataSource dataSource;

    public RebateMallPresenter(RebateContract.View view, CompositeDataSource dataSource) {
        this.view = view;
        // Registers itself with the view during construction, so the view holds its presenter
        // before any lifecycle call needs it.
        view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getRebateMallInfo() {
        final RebateMallInfoRequest request = new RebateMallInfoRequest();
        dataSource.getRebateMallInfo(request, new RebateInfoCallback(view, 1));
    }

    /**
     * Static, so it keeps no reference to the presenter. It reaches the view through the base
     * callback under request code 1. It assumes a non-null response and forwards Data on success
     * or Message otherwise.
     */
    public static class RebateInfoCallback extends BaseCallback<RebateMallInfoResponse, RebateContract.View> {

        public RebateInfoCallback(RebateContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(RebateMallInfoResponse rebateMallInfoResponse) {
            if (rebateMallInfoResponse.isSuccess()) {
                getView().onGotData(rebateMallInfoResponse.Data);
            } else {
                getView().showMsg(rebateMallInfoResponse.Message);
            }

        }
    }
}
