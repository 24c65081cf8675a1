/*
 * Loads the bill transaction list for one tab. It maps the tab index to a status, builds a request
 * with the seller id, and sends it to CompositeDataSource. The static callback then sends the
 * order bills or the server message back to the view. The constructor registers the presenter with
 * its view. subscribe and unsubscribe do nothing.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetBilTransDetailListReq;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class BillTransDetailPresenter implements BillTransDetailContract.Presenter {

    BillTransDetailContract.View view;
    CompositeDataSource repository;

    public BillTransDetailPresenter(BillTransDetailContract.View view, CompositeDataSource repository) {
        this.view = view;
        // Gives the view its presenter. The fragment relies on this because it never stores the
        // presenter itself.
        view.setPresenter(this);
        this.repository = repository;

    }

    @Override
    public void getBilTransDetaillList(String userId, int status) {
        // Tabs 1 and 2 keep their index as status; any other tab queries status 0
        switch (status) {
            case 1:
                status = 1;
                break;
            case 2:
                status = 2;
                break;
            default:
                status = 0;
                break;
        }

        // Index 0 and any unexpected index are both sent as status 0. Each request is tagged with
        // REQ_CODE_GET_BILL_TRANS_LIST.
        repository.getBilTransDetaillList(new GetBilTransDetailListReq(userId, status), new BillTransDetailCallback(view, BillTransDetailContract.View.REQ_CODE_GET_BILL_TRANS_LIST));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public static class BillTransDetailCallback extends BaseCallback<BillTransDetailListRes, BillTransDetailContract.View> {

        public BillTransDetailCallback(BillTransDetailContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BillTransDetailListRes billTransDetailListRes) {
            // On success the view receives the Data list, which may be null; the fragment treats
            // null as empty. Otherwise it shows the server's Message text and leaves the current
            // list unchanged.
            if (billTransDetailListRes.isSuccess()) {
                getView().onGotBillTransDetailList(billTransDetailListRes.Data);
            } else {
                getView().showMsg(billTransDetailListRes.Message);
            }
        }

    }

}
