/*
 * Links the bill-detail view to the repository. Each of its three calls builds a request and
 * passes a callback tagged with its own request code: 1 for detail, 2 for return info and 3 for
 * the pending-trade query. On success, each callback forwards the payload to the matching view
 * method, and on failure it shows the server message. The repayment callback calls repay only when
 * no pending trades come back.
 */
package com.elvelin.framework.myself.bill.detail;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetBillDetailReq;
import com.elvelin.framework.repository.bean.request.GetBillReturnInfoReq;
import com.elvelin.framework.repository.bean.request.GetBillTradeNoReq;
import com.elvelin.framework.repository.bean.response.BillDetailRes;
import com.elvelin.framework.repository.bean.response.BillReturnInfoRes;
import com.elvelin.framework.repository.bean.response.BillTradeNoRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class BillDetailPresenter implements BillDetailContract.Presenter {

    BillDetailContract.View view;
    CompositeDataSource repository;

    public BillDetailPresenter(BillDetailContract.View view, CompositeDataSource repository) {
        this.view = view;
        // Passes itself to the view during construction, so creating the presenter is all the
        // wiring the view needs.
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void getBillDetail(String userId, String orderId) {
        // The request code lets BaseCallback tell this request apart from the other two.
        repository.getBillDetail(new GetBillDetailReq(userId, orderId), new BillDetailCallback(view, 1));
    }

    @Override
    public void getBillReturnInfo(String userId, String orderId) {
        repository.getBillReturnInfo(new GetBillReturnInfoReq(userId, orderId),new ReturnInfoCallback(view, 2));
    }

    @Override
    public void queryIfRepaying(String userId) {
        repository.getBillTradeNo(new GetBillTradeNoReq(userId), new QueryRepayCallback(view, 3));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Static callbacks reach the view only through the BaseCallback base class, not through the
     * presenter.
     */
    public static class BillDetailCallback extends BaseCallback<BillDetailRes, BillDetailContract.View> {

        public BillDetailCallback(BillDetailContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BillDetailRes resp) {
            // A successful response with null Data is still forwarded, and onGotBillDetail returns
            // early in that case.
            if (resp.isSuccess()) {
                getView().onGotBillDetail(resp.Data);
            } else {
                getView().showMsg(resp.Message);
            }
        }
    }

    public static class ReturnInfoCallback extends BaseCallback<BillReturnInfoRes, BillDetailContract.View> {

        public ReturnInfoCallback(BillDetailContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BillReturnInfoRes resp) {
            if (resp.isSuccess()) {
                getView().onGotBillReturnInfo(resp.Data);
            } else {
                getView().showMsg(resp.Message);
            }
        }
    }

    public static class QueryRepayCallback extends BaseCallback<BillTradeNoRes, BillDetailContract.View> {

        public QueryRepayCallback(BillDetailContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BillTradeNoRes resp) {
            // An empty or null trade list means nothing is in progress, so repayment may start.
            // Otherwise the response message is shown.
            if (resp.isSuccess()) {
                // pending trades mean a repayment is already in progress
                if (resp.Data == null || resp.Data.size()==0) {
                    getView().repay();
                } else {
                    getView().showMsg(resp.Message);
                }
            } else {
                getView().showMsg(resp.Message);
            }
        }
    }

}
