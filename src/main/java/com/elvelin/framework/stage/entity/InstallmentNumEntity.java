/*
 * Serializable data holder for an installment count with coupon id, profile, fund share and a
 * checked flag.
 */
package com.elvelin.framework.stage.entity;

import java.io.Serializable;

public class InstallmentNumEntity implements Serializable {
    public int num;
    public String coupon_id;
    public String profile;
    public int fundshare;
    public boolean checked;
}
