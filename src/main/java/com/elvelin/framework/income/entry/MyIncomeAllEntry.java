package com.elvelin.framework.income.entry;

import java.io.Serializable;

/**
 * 我的收益实体类
 */
public class MyIncomeAllEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    public String createtime;//日期
    public String datetype;//日期类型
    public String downlevel;//等级
    public String downname;//下级名称
    /**
     * Both state and statetxt use the same 1/2 codes; the amounts and dates are kept as text.
     */
    public String name;//收益来源
    public String note_text;//收益说明
    public String order_no;// 订单编号
    public String state;//1.正在变动 2.变动完成
    public String statetxt;//1.正在变动 2.变动完成
    public String transaction_amount;//金额
}
