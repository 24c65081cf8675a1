/*
 * Holds an id with begin and end times kept as plain strings, with no parsing and no check that
 * one comes before the other.
 */
package com.elvelin.framework.repository.bean.local;

import java.io.Serializable;

public class QuickSalePart implements Serializable {
    public String id;
    public String beginTime;
    public String endTime;

    public QuickSalePart(String id, String beginTime, String endTime) {
        this.id = id;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
