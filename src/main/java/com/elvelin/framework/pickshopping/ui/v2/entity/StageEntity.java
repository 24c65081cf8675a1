/*
 * Public-field data holder with no logic; being Serializable, a plan can travel in an Intent or
 * Bundle.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * 分期方案：stage_num 期数（0 为不分期），amount 每期金额，allcharge 总手续费。
 */
public class StageEntity implements Serializable {
    public long funshareid;
    public int stage_num;
    public double amount;
    public double allcharge;
    public String remark;
    public String remark2;
    public boolean checked;
}
