/*
 * Serializable value holding an int stageNum and a double rate, both set by the single constructor
 * and publicly mutable afterwards.
 */
package com.elvelin.framework.good.detail_v3;

import java.io.Serializable;

public class TermRate implements Serializable{
    /**
     * 期数
     */
    public int stageNum;
    /**
     * 利率
     */
    public double rate;

    public TermRate(int stageNum, double rate) {
        this.stageNum = stageNum;
        this.rate = rate;
    }
}
