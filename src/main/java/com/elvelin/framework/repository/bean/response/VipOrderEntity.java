/*
 * Extends the order detail entity with trial-order fields: trial days and times, a deposit amount,
 * purchase and comment flags, status texts, add-on services and deposit-refund texts.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;

import java.io.Serializable;
import java.util.List;

public class VipOrderEntity extends OrderManagerDetailEntity implements Serializable {
    public String buy_goods_id;

    /**
     * Trial days and times are strings, so any date or day arithmetic needs parsing first.
     */
    public String try_day, try_begin_time, try_end_time, wait_day;
    public String last_try_day;
    public double deposit;  // 保证金
    public String apply_time;  //申请时间
    public String completion_time;  //完结时间
    public int is_buy; // 是否已购买(0未购买，1购买)
    public String cancel_time;  // 取消时间

    public String statusTxt;
    public String statusIntro;
    /**
     * An int flag; this class defines no meaning for its values.
     */
    public int is_comment;

    public GiveBackInfo give_back_info;

    public List<GoodsDetailEntity.AddService> add_service;


    /**
     * Four ordered text lines; nothing here joins or checks them.
     */
    public static class GiveBackInfo implements Serializable {  //退保证金信息
        public String firstText;
        public String secondText;
        public String thirdText;
        public String fourthText;
    }
}
