/*
 * Holds one instalment option for a channel: the number of instalments and the amount per
 * instalment, both as strings, whether the service fee is waived, and whether the option can be
 * chosen.
 */
package com.elvelin.framework.pay2.entity;

import java.io.Serializable;

/**
 * Description: 分期方式
 */
public class StageWay implements Serializable {
    /**
     * 分期数
     */
    public String stageNum;
    /**
     * 每期价格
     */
    public String amountPerStage;
    /**
     * 是否免手续费
     */
    public boolean NoStageServiceFee;
    /**
     * 是否可用
     */
    public boolean enable;

    public StageWay(String stageNum, String amountPerStage, boolean noStageServiceFee, boolean enable) {
        this.stageNum = stageNum;
        this.amountPerStage = amountPerStage;
        NoStageServiceFee = noStageServiceFee;
        this.enable = enable;
    }
}
