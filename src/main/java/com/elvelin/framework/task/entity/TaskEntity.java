/*
 * Serializable single task item holding counts, reward amount, state and texts. `TaskAdapter`
 * reads these, mapping `state` to a button or icon and an `is_take` of 1 to a coloured description
 * prefix.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class TaskEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public EntityKey EntityKey;
    public int Id;

    public int mast_id;
    public int no;
    public int state;
    public int amount;
    public int type_id;
    public int todaycount;
    public int totalcount;
    public String detal_name;
    public String detal_request;
    public int finishedcount;
    public String createtime;
    public String updatetime;
    public int is_take;
    public int EntityState;
}
