/*
 * Holds one vendor's shipping details, its gift thresholds, selection flags and a BigDecimal total
 * used when comparing costs. Two filters read GiftsAmountLocal. One keeps every gift whose state
 * is not 0; the other keeps only state 2. Both return null when the list itself is null, and an
 * empty list when nothing matches.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 运费相关数据
 */
public class PostageInfoEntity implements Serializable {
    public String vendor_id;
    public String vendor_logo;
    public String vendor_name;

    public double vendor_postage; //商家运费
    public String area_postage_notice;   //配送详细
    public double free_postage; //商品免邮金额
    public String postage_desc;  //运费描述
    public String shop_code;

    /**
     * Plain amounts, separate from GiftsAmountLocal, which is the list the filters below read.
     */
    public List<Double> GiftsAmount;
    /**
     * 赠品运费规则，按照满价来
     */
    public List<TrolleyV2Entity.GiftAmount> GiftsAmountLocal;

    public boolean checked; //选中状态

    /**
     * 是否为未选中的商家
     * 用于选中时进行通知
     */
    public boolean isNoneChecked;

    /**
     * 均为有效赠品
     */
    public List<TrolleyV2Entity.GiftAmount> getValidGiftAmounts(){
        // A null source gives null rather than an empty list, so callers must handle both results.
        if (GiftsAmountLocal == null){
            return null;
        }

        List<TrolleyV2Entity.GiftAmount> giftList = new ArrayList<>();
        for (TrolleyV2Entity.GiftAmount gift : GiftsAmountLocal){
            if (gift.state != 0){
                giftList.add(gift);
            }
        }
        return giftList;
    }

    /**
     * 未达标赠品，state为2
     */
    public List<TrolleyV2Entity.GiftAmount> getForMoreGiftAmounts(){
        if (GiftsAmountLocal == null){
            return null;
        }

        List<TrolleyV2Entity.GiftAmount> giftList = new ArrayList<>();
        for (TrolleyV2Entity.GiftAmount gift : GiftsAmountLocal){
            if (gift.state == 2){
                giftList.add(gift);
            }
        }
        return giftList;
    }

    /** 因计算比较优惠金额的特殊性, 为包含0.25,17.73这种小数,要使用BigDecimal 来计算 */
    public BigDecimal totalCostsToBeCompared;
}
