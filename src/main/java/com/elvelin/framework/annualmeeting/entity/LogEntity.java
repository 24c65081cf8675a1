/*
 * Serializable holder for a message, a begin and end date, rule text, counts, amounts and a
 * balance, plus a log_list of name-and-amount entries.
 */
package com.elvelin.framework.annualmeeting.entity;

import java.io.Serializable;
import java.util.List;

public class LogEntity implements Serializable {
    public String msg;
    public String begin_date;
    public String  end_date;
    public int  isRob;
    public String rules;
    public int valid_time;
    public double virtual_amount;
    public int valid_num;
    public double balance;
    public List<LogListEntity> log_list;
}
