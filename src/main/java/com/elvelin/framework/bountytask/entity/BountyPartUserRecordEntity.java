package com.elvelin.framework.bountytask.entity;

import java.io.Serializable;

/**
 * One of the current seller's reward-task join records. id is the join record, t_id the task.
 */
public class BountyPartUserRecordEntity implements Serializable {
    public int id;
    public int t_id;
    public String icon;
    public String title;
    public int reward_type;
    public String reward_name;
    public double amount;
    public String submit_date;
    public int t_type;
    public int join_count;
    public int state;
}
