/*
 * Turns a page request from the list fragment into a repository call and routes the result back to
 * that fragment. The constructor hands itself to the view through setPresenter. Each request
 * creates a callback that carries the page number and a request code, which let the view tell a
 * first load from a load-more and drop stale pages.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetBilTransDetailListReq2;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes2;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class BillTransDetailPresenter implements BillTransDetailContract.Presenter {

    BillTransDetailContract.View view;
    CompositeDataSource dataSource;

    public BillTransDetailPresenter(BillTransDetailContract.View view, CompositeDataSource dataSource) {
        super();
        this.view = view;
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
    public void getBilTransDetaillList(String userId, int transTimeType, int pageNo, int pageSize) {
        // Any filter other than 1 or 2 becomes 0, so an out-of-range index asks for all
        // transaction times.
        int type = transTimeType == 1 ? 1 : transTimeType == 2 ? 2 : 0;
        // Page 1 gets REQ_CODE_GET_LIST_INIT and every other page gets REQ_CODE_GET_LIST_MORE,
        // which decides whether the view shows dialog or footer progress.
        dataSource.getBilTransDetaillList2(new GetBilTransDetailListReq2(userId, type, pageNo, pageSize), new BillTransDetailCallback(view, pageNo == 1 ? BillTransDetailContract.View.REQ_CODE_GET_LIST_INIT : BillTransDetailContract.View.REQ_CODE_GET_LIST_MORE, pageNo));
    }

    public static class BillTransDetailCallback extends BaseCallback<BillTransDetailListRes2, BillTransDetailContract.View> {
        int pageNo;

        public BillTransDetailCallback(BillTransDetailContract.View view, int requestCode, int pageNo) {
            super(view, requestCode);
            this.pageNo = pageNo;
        }

        @Override
        public void onSuccess(BillTransDetailListRes2 billTransDetailListRes2) {
            // A reply that reports failure shows its message instead of list data, leaving the
            // view's pageNo and rows unchanged.
            if (billTransDetailListRes2.isSuccess()) {
                getView().onGotBillTransDetailList(billTransDetailListRes2.Data, pageNo);
            } else {
                getView().showMsg(billTransDetailListRes2.Message);
            }
        }
    }
}
