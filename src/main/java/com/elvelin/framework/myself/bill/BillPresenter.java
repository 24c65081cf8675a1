package com.elvelin.framework.myself.bill;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetBillListReq;
import com.elvelin.framework.repository.bean.request.GetBillTradeNoReq;
import com.elvelin.framework.repository.bean.response.BillRes;
import com.elvelin.framework.repository.bean.response.BillTradeNoRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

/**
 * Bill list requests: the bills of one tab, and whether a repayment is already running before a
 * new one starts.
 */
public class BillPresenter implements BillContract.Presenter {

    BillContract.View view;
    CompositeDataSource repository;

    /**
     * Creating the presenter is enough to wire it to the view.
     */
    public BillPresenter(BillContract.View view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * @param sellerId the user
     * @param type     the list's tab, sent as the request type
     * @param repay    handed back with the result, so the view can go on to the repayment
     */
    @Override
    public void getBillList(String sellerId, int type, boolean repay) {
        repository.getBillList(new GetBillListReq(sellerId, type), new BillListCallback(view, BillContract.View.REQ_CODE_GET_BILL_LIST, repay));
    }

    @Override
    public void queryIfRepaying(String sellerId) {
        repository.getBillTradeNo(new GetBillTradeNoReq(sellerId), new QueryRepayCallback(view, BillContract.View.REQ_CODE_GET_BILL_TRADE_NO));
    }

    public static class BillListCallback extends BaseCallback<BillRes, BillContract.View> {
        boolean repay;

        public BillListCallback(BillContract.View view, int requestCode, boolean repay) {
            super(view, requestCode);
            this.repay = repay;
        }

        @Override
        public void onSuccess(BillRes resp) {
            if (resp.isSuccess()) {
                getView().onGotBillList(resp.Data, repay);
            } else {
                getView().showMsg(resp.Message);
            }
        }
    }

    public static class QueryRepayCallback extends BaseCallback<BillTradeNoRes, BillContract.View> {

        public QueryRepayCallback(BillContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BillTradeNoRes resp) {
            // pending trades mean a repayment is already in progress
            if (resp.isSuccess()) {
                if (resp.Data == null || resp.Data.size() == 0) {
                    getView().initDataBeforeRepay();
                } else {
                    getView().showMsg(resp.Message);
                }
            } else {
                getView().showMsg(resp.Message);
            }
        }
    }
}
