/*
 * Declares the view and presenter pair for the repayment result screen. The presenter queries a
 * repayment's status and loads pages of guess-you-like items. The view receives those results
 * through onGotQueryResult and onGotGuessLike.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;

public class RepaymentResultContract {
    interface View extends BaseView<Presenter> {
        /**
         * Request codes for the two presenter calls; the fragments' showLoading and stopLoading
         * take a reqCode but do the same thing for either.
         */
        int REQ_CODE_QUERY = 1;
        int REQUEST_CODE_GET_GUESS_LIKE = 2;

        /**
         * 查询还款结果的回调
         */
        void onGotQueryResult(QueryRepaymentRes res);

        /**
         * 获取猜你喜欢结果的callback
         */
        void onGotGuessLike(GuessLikeResponse response, int page);
    }

    interface Presenter extends BasePresenter {
        /**
         * 查询还款结果
         */
        void queryRepayment(String userId, String payOrderNo);

        /**
         * 获取猜你喜欢的列表
         *
         * @param pageIndex 从1开始
         */
        void getGuessLike(String sellerId, int pageIndex, int pageSize);
    }
}
