package com.elvelin.framework.stage.entity;

import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;

import java.io.Serializable;

/**
 * 分期 channel of the stage list: whether it needs and has activation, its limit and its pages.
 */
public class StageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int is_Activated;
    public String activate_Url;
    public SubmitEntity.WebpayUrlEntity Pay_Url;
    public double limit_Amount;
    public int payment_id;
    public boolean checked;
    public int need_activate;
    public String name;
    public String profile_ad;
    public String profile_url;
    public String activate_letter;
}
