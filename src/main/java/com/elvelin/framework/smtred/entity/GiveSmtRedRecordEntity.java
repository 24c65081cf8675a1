/*
 * One sent red packet record with every value stored as a String, including amount and both
 * counts, so they must be parsed before any arithmetic.
 */
package com.elvelin.framework.smtred.entity;

import java.io.Serializable;

/**
 * 一条发红包记录：红包编码、金额、截止时间、状态 type（"0"、"1"、"2"）、口令和领取个数。
 */
public class GiveSmtRedRecordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String share_id;
    public String red_coding;
    public String amount;
    public String endtime;
    public String type;
    public String contents;
    public String receive_count;
    public String total_count;
}
