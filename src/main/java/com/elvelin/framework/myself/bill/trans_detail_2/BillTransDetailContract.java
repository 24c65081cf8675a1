/*
 * Declares the presenter and view roles for the list screen. The presenter fetches one page of a
 * user's transactions for a time filter, and the view receives that page along with its page
 * number.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes2;

import java.util.List;

public class BillTransDetailContract {
    interface Presenter extends BasePresenter {
        /**
         * @param pageNo 页码，从1开始
         */
        void getBilTransDetaillList(String userId, int transTimeType/*传0 表示所有交易时间 1 当天 2 本周*/, int pageNo, int pageSize);
    }

    interface View extends BaseView<Presenter> {
        /**
         * The view compares these request codes in showLoading and stopLoading; the presenter uses
         * INIT for page 1.
         */
        int REQ_CODE_GET_LIST_INIT = 1;//初始化
        int REQ_CODE_GET_LIST_MORE = 2;//加载更多

        void onGotBillTransDetailList(List<BillTransDetailListRes2.OrderBill> data, int pageNo);
    }
}
