/*
 * Request that sends an SMS code for a quick repayment. It carries the amount, bank card, bank
 * phone and selected month, plus both a single original trade serial number and a list of them.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;
import java.util.List;

public class SendRepaymentCodeReq implements Serializable {

    String orderAction = "VopenPaycoreQuickSms";

    String amount;

    /**
     * Preset for every instance, because the constructor does not take a channel.
     */
    String channel = "200066";

    String seller_id;

    String bankPhoneNo;

    String bankCardNo;

    String originTradeSerialNo;

    String selectMonth;

    List<String> originTradeSerialNos;

    public SendRepaymentCodeReq(String seller_id, String amount, String bankCardNo, String bankPhoneNo,String selectMonth,String originTradeSerialNo,
                                List<String> originTradeSerialNos) {
        this.seller_id = seller_id;
        this.bankPhoneNo = bankPhoneNo;
        this.amount = amount;
        this.bankCardNo = bankCardNo;
        this.originTradeSerialNo = originTradeSerialNo;
        this.originTradeSerialNos = originTradeSerialNos;
        this.selectMonth = selectMonth;
    }


}
