/*
 * One category of a check report with its check items, built by CheckReportItem.toReportEntities.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 上架检测报告展示实体
 */
public class AuctionGoodsReportDiaplayEntity implements Serializable {

    public String checkCategory;
    public List<AuctionGoodsCheckItemEntity> details;

    /**
     * The no-argument constructor leaves both fields null.
     */
    public AuctionGoodsReportDiaplayEntity() {
    }

    public AuctionGoodsReportDiaplayEntity(String checkCategory, List<AuctionGoodsCheckItemEntity> details) {
        this.checkCategory = checkCategory;
        this.details = details;
    }
}
