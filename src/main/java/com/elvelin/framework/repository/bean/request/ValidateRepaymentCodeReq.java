/*
 * Request object for confirming a repayment with an SMS code. It holds fixed orderAction and
 * channel values, plus the seller, trade serial, amount, code and a list of Bill entries. Each
 * Bill is built from a bill row of either BillRes or BillDetailRes, and both sources end up as the
 * same string fields.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.repository.bean.response.BillDetailRes;
import com.elvelin.framework.repository.bean.response.BillRes;

import java.io.Serializable;
import java.util.List;

public class ValidateRepaymentCodeReq implements Serializable {

    public String orderAction="VopenPaycoreQuickConfirm";

    public String channel="200066";

    public String seller_id;

    public String tradeSerialNo;

    public String amount;

    public String smsCode;

    public List<Bill> billList;

    public ValidateRepaymentCodeReq(String seller_id, String tradeSerialNo, String amount, String smsCode, List<Bill> billList) {
        this.seller_id = seller_id;
        this.tradeSerialNo = tradeSerialNo;
        this.amount = amount;
        this.smsCode = smsCode;
        this.billList = billList;
    }

    public static class Bill implements Serializable{
        public String orderid;
        public String billid;
        public String dealnumber;

        /**
         * Numeric ids become text through String.valueOf, so orderid 1024 becomes "1024".
         */
        public Bill(BillRes.BillDetails bill){
            orderid=String.valueOf(bill.orderid);
            billid=String.valueOf(bill.billid);
            dealnumber=bill.dealnumber;
        }

        /**
         * Period ids are already strings, and dealnumber is not set here, so it stays null.
         */
        public Bill(BillDetailRes.Period period){
            orderid=period.orderid;
            billid=period.billid;
        }
    }
}
