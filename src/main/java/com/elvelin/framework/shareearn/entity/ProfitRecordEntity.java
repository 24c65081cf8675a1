package com.elvelin.framework.shareearn.entity;

import java.io.Serializable;

/**
 * The share profit of one day.
 */
public class ProfitRecordEntity implements Serializable {
    public String dates;
    public String profit;
}
