/*
 * Gathers what an experience application submits. Flow text, applicant counts and the user's level
 * come from GoodsDetailEntity; the chosen value-added services are passed in; deposit data comes
 * from ProductEntity.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

// 申请体验官实体类
public class SubmitExpEntity implements Serializable {

    public String experience_flow; // 体验流程
    public final int applicantsNumbers; // 已申请人数
    public final int completedNumbers; // 完成人数
    public List<GoodsDetailEntity.AddService> addServices; // 增值服务, 欲购买服务
    public String applyReason; // 申请理由
    public double deposit; // 定金金额
    public int depositVipLevel; // 缴纳定金的客户vip等级

    public int current_level;  // 用户等级

    /**
     * product and entity must both be non-null, or a field read throws. depositVipLevel comes from
     * entity.vip_level, while current_level comes from product. applyReason stays null until set.
     */
    public SubmitExpEntity(GoodsDetailEntity product, List<GoodsDetailEntity.AddService> addServices, ProductEntity entity) {
        this.experience_flow = product.experience_flow;
        this.applicantsNumbers = product.applicants_numbers;
        this.completedNumbers = product.completed_numbers;
        this.addServices = addServices;
        this.deposit = entity.deposit;
        this.depositVipLevel = entity.vip_level;
        this.current_level = product.current_level;
    }

}
