package com.elvelin.framework.vip.entity;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.shareearn.v2.response.entity.WeaponEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 微武器 of one goods: the share text and pictures, and the coupon it carries. Coupon times are
 * .NET JSON dates ("/Date(millis)/").
 */
public class WwqEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String goods_name;
    public double sell_price;
    public double coupon_amount;
    public String coupon_begin_time;
    public String coupon_end_time;
    public List<WeaponEntity.KeywordEntity> key_words;
    public String SHARE_SECRETS;
    public String TEXT_DESCRIPTION;
    public List<ImgEntity> IMG_LIST;
    public String SHARE_GOODS_URL;
}
