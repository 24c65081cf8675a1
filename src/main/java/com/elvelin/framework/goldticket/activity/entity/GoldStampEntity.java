/*
 * Describes one gold ticket, with amounts kept as text and dates as /Date(ms)/ strings, plus a
 * state code and button text.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * 一张金票。日期为 /Date(毫秒)/ 形式
 */
public class GoldStampEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int goldSpId;
    public String amount;
    public String totalamount;
    /**
     * The dates are raw text: the milliseconds are the digits between "/Date(" and ")/", for
     * example 1000 in "/Date(1000)/".
     */
    public String beginDt;
    public String endDt;
    /**
     * 1 可交易
     */
    public int state;
    public String btn_txt;
    public boolean checked;
}
