/*
 * Carries one count for each of three gold-ticket categories, with the field names in capitals as
 * they stand.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * 各类金票的张数
 */
public class GoldStampTypeNumEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * As ints, these counts read 0 when no value is supplied.
     */
    public int BindGoldStamps;
    public int FrozenGoldStamps;
    public int InvaildGoldStamps;
}
