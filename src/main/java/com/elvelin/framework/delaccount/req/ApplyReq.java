/*
 * Carries the deletion request fields as public strings; the constructor used decides which fields
 * are set.
 */
package com.elvelin.framework.delaccount.req;

import java.io.Serializable;

/**
 * 注销申请的请求数据。三个构造对应注销的三步：只带 seller_id 的校验、带手机号密码与领取人的信息页、
 * 再加领取人身份证的提交页。没有填的字段为 null，序列化时不出现。
 */
public class ApplyReq implements Serializable {

    public String seller_id;
    public String mobile;
    public String pwd;//MD5 后的登录密码
    public String receivingName;//领取人
    public String receivingMobile;//领取人手机号
    public String name;//领取人身份证姓名
    public String idcard;//领取人身份证号
    public String front_url;//身份证正面
    public String back_url;//身份证反面
    public String remark;

    /**
     * Step one: sets only seller_id.
     */
    public ApplyReq(String seller_id) {
        this.seller_id = seller_id;
    }

    /**
     * Step two: sets the seller, the login mobile, the hashed password and the receiving person's
     * name and mobile.
     */
    public ApplyReq(String seller_id, String mobile, String pwd, String receivingName, String receivingMobile) {
        this.seller_id = seller_id;
        this.mobile = mobile;
        this.pwd = pwd;
        this.receivingName = receivingName;
        this.receivingMobile = receivingMobile;
    }

    public ApplyReq(String seller_id, String mobile, String pwd, String receivingName, String receivingMobile,
                    String name, String idcard, String front_url, String back_url, String remark) {
        // Reuses the step-two constructor, then adds the receiving person's identity data, both ID
        // card images and the remark.
        this(seller_id, mobile, pwd, receivingName, receivingMobile);
        this.name = name;
        this.idcard = idcard;
        this.front_url = front_url;
        this.back_url = back_url;
        this.remark = remark;
    }
}
