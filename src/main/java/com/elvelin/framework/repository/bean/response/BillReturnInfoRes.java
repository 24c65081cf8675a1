/*
 * Response for a bill return: a deal number, a total sumamount and instalment rows as
 * BillDetailRes.Period objects. Item is a flat bill record whose serviceCharge, Interest,
 * overdueInd and billamount are ints, unlike the string fields of BillRes.BillDetails.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BillReturnInfoRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable{
        public String dealnumber;
        public double sumamount;
        /**
         * Reuses the Period type, so its getName and getState helpers apply to these rows.
         */
        public List<BillDetailRes.Period> dataList;
    }

    public static class Item implements Serializable{

        public int orderid;

        public int billid;

        public String goodsName;

        public String dealnumber;

        public String period;

        public String periodid;

        public String setdatetime;

        public double amount;

        public int serviceCharge;

        public int Interest;

        public String statusstext;

        public double sumamount;

        public String billdeadline;

        //账单状态 0 出账 ，1 已还 /未全宗，4 逾期
        public String billstatuss;

        //是否逾期(0:未逾期,1:逾期)
        public int overdueInd;

        public int billamount;


    }
}
