package com.elvelin.framework.myself.wallet.enty;

import java.io.Serializable;

/**
 * 一条提现额度领取记录：时间（.NET JSON 日期）、金额和说明。
 */
public class GiveMoneryHistoryListEnty implements Serializable {

    private static final long serialVersionUID = 1L;

    public String create_time;
    public String amount;
    /**
     * The month the list groups the entries under.
     */
    public String month;
    public String txt;
}
