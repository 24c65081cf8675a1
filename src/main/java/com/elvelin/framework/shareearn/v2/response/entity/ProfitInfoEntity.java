package com.elvelin.framework.shareearn.v2.response.entity;

import java.io.Serializable;

/**
 * The total profit and its figures for today, this month and this year.
 */
public class ProfitInfoEntity implements Serializable {
    public String profit;
    public ProfitEntity dayProfit;
    public ProfitEntity monthProfit;
    public ProfitEntity yearProfit;
}
