package com.elvelin.framework.stage.entity;

import java.io.Serializable;

/**
 * 分期数 chosen for an order.
 */
public class StageAmountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int installment_Num;
}
