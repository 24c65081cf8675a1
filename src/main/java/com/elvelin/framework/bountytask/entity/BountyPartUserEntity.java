package com.elvelin.framework.bountytask.entity;

import java.io.Serializable;

/**
 * One participant of a task: avatar, nickname, total earned, join date, join count and seller id.
 */
public class BountyPartUserEntity implements Serializable {
    public String logo;
    public String nick_name;
    public double total;
    public String join_date;
    public int join_count;
    public String seller_id;
}
