/*
 * One VIP level record, which also carries the user's current level and credit figures.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipPagePart2 implements Serializable {
    public int current_level;   // 当前等级
    public String nick_name;    // 用户昵称
    public String zlogo_url;    // 门店头像
    /**
     * Compared with current_level to pick out the current record and the next one, whose vip_level
     * is current_level + 1.
     */
    public int vip_level;
    public String vip_level_name;
    public String vip_remark;
    public List<VipPagePart7> vip_detail;
    public int Ious_State; //  是否开通过白条
    public double Ious_Quota; //  用户白条总额
    public double Ious_Quota_Surplus; //  用户白条余额
    public String Ious_remark; //  备注
}
