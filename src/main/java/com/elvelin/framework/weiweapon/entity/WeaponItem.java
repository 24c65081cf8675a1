/*
 * A plain serializable bean for one weapon copy entry. Every scalar is a String. Both lists are
 * stored and returned by reference, so changes made through a getter's result change this item.
 */
package com.elvelin.framework.weiweapon.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条微武器文案。is_checkOnsell 为 "1" 时图片来自可上架商品 goodsList，否则来自 imgUrls。
 */
public class WeaponItem implements Serializable {

    /**
     * Fixed so that Java serialization still reads instances written before compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String armid;
    private String armsType;
    private String typeName;
    private String shareUrl;
    private String desc;
    /**
     * A count held as text; parse it before doing arithmetic.
     */
    private String shareTimes;
    /**
     * Compared as text. Only "1" selects goodsList; any other value, null included, means imgUrls.
     */
    private String isCheckOnsell;
    /**
     * Each entry carries its own on-sale flag, so one copy can mix goods that are listed and goods
     * that are not.
     */
    private ArrayList<WeaponGoods> goodsList;
    private ArrayList<String> imgUrls;

    public String getArmid() {
        return armid;
    }

    public void setArmid(String armid) {
        this.armid = armid;
    }

    public String getArmsType() {
        return armsType;
    }

    public void setArmsType(String armsType) {
        this.armsType = armsType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(String shareTimes) {
        this.shareTimes = shareTimes;
    }

    public String getIsCheckOnsell() {
        return isCheckOnsell;
    }

    public void setIsCheckOnsell(String isCheckOnsell) {
        this.isCheckOnsell = isCheckOnsell;
    }

    public ArrayList<WeaponGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<WeaponGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public ArrayList<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(ArrayList<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
