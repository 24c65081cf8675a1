/*
 * Serializable plain holder of four public int counts, each defaulting to 0.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class OrderNumEntity implements Serializable{

    public int pay_num;
    public int send_num;
    public int shipped_num;
    public int virtual_point;
}
