package com.elvelin.framework.myself.wallet.enty;

import java.io.Serializable;

/**
 * 一条赠送的提现额度：lid、额度、领取有效期（.NET JSON 日期）和状态 state（0 可领取，1、2 见列表）。
 */
public class GiveMoneryListEnty implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lid;
    public String amount;
    /**
     * The month the list groups the entries under.
     */
    public String month;
    public String end_date;
    public int state;
}
