/*
 * Refund detail for one order: order and refund identifiers, amounts and dates as strings, a
 * service-charge block and per-period refund bill entries. Its nested types are inner classes
 * within ReturnDetail.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 退款明细
 */
public class ReturnDetailRes extends DataResponse<ReturnDetailRes.ReturnDetail> {
    /**
     * Inner, non-static class, so an instance needs an enclosing ReturnDetailRes; its own nested
     * classes likewise need an enclosing ReturnDetail.
     */
    public class ReturnDetail implements Serializable {
        public String order_no;//订单编号
        public String goods_name;//商品名称
        public String order_amount;//商品价格
        public String order_date;//下单日期
        public ReturnService service_charge;//服务费
        public List<ReturnBill> refund_bill;//任务退款信息
        public String refund_amount;//退款金额
        public String refund_order_no;//退款单编号
        public String refund_date;//退款日期
        public String refund_note;//退款说明

        public class ReturnService implements Serializable {
            public String ServiceCharge;//退款服务费
            public String Coupon;//退款优惠券
        }

        public class ReturnBill implements Serializable {
            public String bill_month;//已出账单月份 退款金额
            public String sys_month;//当前系统月份， 应出账单的月份
            public String periods_amount;//已出账本月 应还
            public String periods_note;//当前系统月份，应出账单是否已还清
        }
    }
}
