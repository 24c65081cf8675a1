/*
 * Declares the MVP contract for the bill list screen: the Presenter loads bills by state and page
 * index and checks a bill number, and the View receives each page of results with an isAdd flag.
 */
package com.elvelin.framework.myself.bill;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.BillRes;

public class BillContract {

    interface View extends BaseView<Presenter> {

        int REQ_CODE_GET_BILL_LIST = 1;

        int REQ_CODE_REPAY = 2;

        int REQ_CODE_GET_BILL_TRADE_NO = 3;

        void onGotBillList(BillRes.Data result, boolean isAdd);

        void initDataBeforeRepay();
    }

    interface Presenter extends BasePresenter {

        void getBillList(String state, int pageIndex, boolean isAdd);

        void queryIfRepaying(String billNo);
    }
}
