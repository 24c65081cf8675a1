/*
 * Contract for the rows of a goods detail list: each row reports one of the type constants below
 * and can compare itself with a replacement row.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

/**
 * 一口价商品详情数据
 */
public interface AutionGoodsDetailViewData {

    /**
     * Every implementation returns false when the other row is a different class.
     */
    boolean areContentTheSame(AutionGoodsDetailViewData newData);

    int getViewType();

    int TYPE_BANNER = 0;                //一口价banner
    int TYPE_PRICE = 1;                   // 价格栏目
    int TYPE_TITLE = 2;                 //商品标题
    int TYPE_COUPON = 3;                 //优惠券
    int TYPE_NOTICE = 4;                //其他须知描述

    int TYPE_OFFER_PRICE_RECORD = 5;               //出价记录

    int TYPE_CHECK_REPORT = 6;               //商品检测报告

    int TYPE_PIC_TITLE = 7;               //商品图文详情 标题
    int TYPE_PIC_ITEM = 8;               //商品图文详情 Item

}
