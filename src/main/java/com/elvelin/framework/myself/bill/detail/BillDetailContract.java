/*
 * Declares the MVP contract for the bill detail screen. The Presenter loads a bill's detail by
 * bill id and year, loads its return info by bill id and period, and checks a bill number. The
 * View receives those results, starts repayment and holds four request codes.
 */
package com.elvelin.framework.myself.bill.detail;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.BillDetailRes;
import com.elvelin.framework.repository.bean.response.BillReturnInfoRes;

public class BillDetailContract {

    interface View extends BaseView<Presenter> {

        int REQ_CODE_GET_BILL_DETAIL = 1;

        int REQ_CODE_GET_BILL_RETURN_INFO = 2;

        int REQ_CODE_GET_BILL_TRADE_NO = 3;

        int REQ_CODE_REPAY = 4;

        void onGotBillDetail(BillDetailRes.Data result);

        void onGotBillReturnInfo(BillReturnInfoRes.Data result);

        void repay();
    }

    interface Presenter extends BasePresenter {

        void getBillDetail(String billId, String year);

        void getBillReturnInfo(String billId, String period);

        void queryIfRepaying(String billNo);
    }
}
