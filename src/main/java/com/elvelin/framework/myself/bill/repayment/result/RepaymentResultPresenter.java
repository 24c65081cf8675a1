/*
 * Sends two kinds of request from the repayment result view to a CompositeDataSource: a repayment
 * query and a paged "guess like" list. Each reply comes back through a static callback that holds
 * the view and a request code. The repayment query uses code 1 and the list uses code 2. The list
 * callback also carries the page number. The constructor registers the presenter with its view.
 * subscribe and unsubscribe do nothing.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.repository.bean.request.GetGuessLikeRequest;
import com.elvelin.framework.repository.bean.request.QueryRepaymentReq;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class RepaymentResultPresenter implements RepaymentResultContract.Presenter {

    RepaymentResultContract.View view;
    CompositeDataSource repository;

    /**
     * Stores the page number it was built with, so the view learns which page each reply belongs
     * to.
     */
    public static class GuessLikeCallback extends BaseCallback<GuessLikeResponse, RepaymentResultContract.View> {
        int position;

        public GuessLikeCallback(RepaymentResultContract.View view, int requestCode, int position) {
            super(view, requestCode);
            this.position = position;
        }

        @Override
        public void onSuccess(GuessLikeResponse response) {
            // On success the view receives the data and its page. Otherwise it gets the server's
            // Message text and receives no list.
            if (response.isSuccess()) {
                getView().onGotGuessLike(response, position);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }


    public static class QueryRepaymentCallback extends BaseCallback<QueryRepaymentRes, RepaymentResultContract.View> {

        public QueryRepaymentCallback(RepaymentResultContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(QueryRepaymentRes queryRepaymentRes) {
            // There is no isSuccess check here, so the view receives every reply that reaches
            // onSuccess and must read its status itself.
            getView().onGotQueryResult(queryRepaymentRes);
        }
    }

    public RepaymentResultPresenter(RepaymentResultContract.View view, CompositeDataSource repository) {
        this.view = view;
        // Hands itself to the view so the view can call queryRepayment and getGuessLike without
        // holding its own reference.
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void queryRepayment(String sellerId, String orderId) {
        repository.queryRepayment(new QueryRepaymentReq(sellerId, orderId),
                new QueryRepaymentCallback(view, 1));
    }

    @Override
    public void getGuessLike(String sellerId, int page, int pageSize) {
        // The page goes into both the request and the callback. Asking for page 3 ends in
        // onGotGuessLike(response, 3).
        repository.getGuessLike(new GetGuessLikeRequest(sellerId, page, pageSize),
                new GuessLikeCallback(view, 2, page));
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
