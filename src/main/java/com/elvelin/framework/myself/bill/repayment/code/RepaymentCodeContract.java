/*
 * Defines the two sides of the repayment code screen. The presenter asks for a code to be sent and
 * later validates the typed code. The view receives the send result and then the final repayment
 * result.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.request.ValidateRepaymentCodeReq;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.repository.bean.response.SendRepaymentCodeRes;

import java.util.List;

public class RepaymentCodeContract {
    interface View extends BaseView<Presenter> {
        /**
         * The request codes are distinct bit values (1 and 2), so they can be told apart or
         * combined as flags.
         */
        int REQ_CODE_SEND_REPAYMENT_CODE = 1;
        int REQ_CODE_VALIDATE_REPAYMENT_CODE = 1 << 1;

        /**
         * Delivers the data needed for validation later, such as the trade serial number.
         */
        void onSendRepaymentCodeSuccess(SendRepaymentCodeRes.Data data);

        void onGotRepayResult(QueryRepaymentRes res);
    }

    interface Presenter extends BasePresenter {
        void sendRepaymentCode(String sellerId, String amount, BankListEntity bank, String date, String dealNumber,
                               List<ValidateRepaymentCodeReq.Bill> billDetailsList);

        /**
         * tradeSerialNo comes from the earlier send result, so validation depends on a prior
         * successful send.
         */
        void validateRepaymentCode(String sellerId, String tradeSerialNo, String amount, String code,
                                   List<ValidateRepaymentCodeReq.Bill> billDetailsList);
    }
}
