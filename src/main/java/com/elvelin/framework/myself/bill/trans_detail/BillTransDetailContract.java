/*
 * Defines the view and presenter interfaces for the bill transaction list. The presenter takes a
 * seller id and a tab status. The view receives the resulting order bills, and request code 1 tags
 * that call.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes;

import java.util.List;

public class BillTransDetailContract {
    interface View extends BaseView<Presenter> {

        int REQ_CODE_GET_BILL_TRANS_LIST = 1;

        void onGotBillTransDetailList(List<BillTransDetailListRes.OrderBill> orderBillList);
    }

    interface Presenter extends BasePresenter {

        void getBilTransDetaillList(String sellerId, int status);
    }
}
