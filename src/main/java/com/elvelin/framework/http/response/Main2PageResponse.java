/*
 * Extends the main page reply, and so inherits its banner lists. It adds a review state flag, a
 * VIP info block and a list of timed messages, all read straight from the reply fields.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.main2.VipInfo;

import java.io.Serializable;
import java.util.List;

public class Main2PageResponse extends MainPageResponse implements Serializable {
    public int ios_review; // ios审核状态：1-审核中；0-无审核
    public IVipInfo vip_info;
    public List<NewMsg> new_msg; // 消息列表

    /**
     * Fills the VipInfo getters from the raw reply fields: getWhiteStatus reads white,
     * getOpenStatus reads Ious_state and getVipLevel reads vip_level.
     */
    public static class IVipInfo extends VipInfo implements Serializable {
        public String nick_name;		//用户名称
        public int vip_level;			//vip等级
        public String zlogo;			//头像
        public double Surplus_Quota;	//可用额度
        public double Ious_Quota;		//总额度
        public int Ious_state; // 分期购开通状态
        public int white;
        public int yng_new_user;
        public int ynz;
        public String bill_date;		// 账单日期
        /**
         * The bill amounts are kept as strings exactly as sent, so any arithmetic needs parsing
         * first.
         */
        public String bill_current;	    // 本期消费额
        public String bill_history;	    // 分期消费总额

        @Override
        public int getWhiteStatus() {
            return white;
        }

        @Override
        public int getOpenStatus() {
            return Ious_state;
        }
        @Override
        public int getVipLevel() {
            return vip_level;
        }
    }

    public static class NewMsg implements Serializable {
        public String time;
        public String content;
    }
}
