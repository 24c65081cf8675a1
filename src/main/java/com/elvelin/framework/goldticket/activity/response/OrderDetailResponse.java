/*
 * Wraps a trade's detail response. Data pairs the traded gold ticket with an OrderDetail that
 * holds the amounts, the counterpart and the state.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 金票交易订单详情
 */
public class OrderDetailResponse extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public GoldStampEntity goldstamp;
        /**
         * The field name order_detl stays as spelled, since this class gives no other name for it.
         */
        public OrderDetail order_detl;
    }

    public static class OrderDetail implements Serializable {
        public long orderId;
        public String trade_no;
        /**
         * 1 卖出
         */
        public int is_sell;
        /**
         * Amounts here are doubles, while GoldTradeRecordEntity keeps the same kind of amount as
         * text.
         */
        public double pay_amount;
        public double charge;
        public double real_amount;
        public String mobile;
        public String trade_nickname;
        public String tradeId;
        public String goodname;
        public int state;
        public String state_desc;
        public String createtime;
        public String pay_type_name;
    }
}
