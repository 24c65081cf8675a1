/*
 * Holds one wealth transaction record: mostly text fields for id, state, time, order, payer, payee
 * and level details, plus a year and two double amounts. The fields are public, and every text
 * field except year also has a getter and setter. Year, month_amount and transaction_amount are
 * reached only through the fields, and toString leaves all three out. It serializes through Java
 * serialization with a fixed version id.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyWealthEntry implements Serializable {
    /**
     * Fixed at 1L, so older serialized records still load after fields are added; new fields read
     * back with their default values.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Capitalized field name; getId and setId are the accessors mapped to it.
     */
    public String Id; //id
    public String state; //状态
    public String createtime; //交易时间
    public String name; //名称
    public String statetxt; //状态
    public String order_type_name;//订单类型
    public String pay_usertype;//汇出
    public String pay_userid;//手机号

    public String payee_usertype;
    public String payee_userid;//手机号


    public String order_type;//1.网店订单 2.云销宝订单
    public String orderid;//订单id
    public String type;//1，可用佣金；2，可提现余额；3，虚拟佣金
    public String note_text;//备注
    public String downlevel;//下级等级名称
    public String downname;//下级姓名
    public String datetype;//提现 收入

    public String year;
    /**
     * The only numeric fields in the record. They read as 0.0 when never assigned, and no accessor
     * exists for them.
     */
    public double month_amount;
    public double transaction_amount;

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getDownlevel() {
        return downlevel;
    }
    public void setDownlevel(String downlevel) {
        this.downlevel = downlevel;
    }
    public String getDownname() {
        return downname;
    }
    public void setDownname(String downname) {
        this.downname = downname;
    }
    public String getId() {
        return Id;
    }
    /**
     * The parameter is lowercase id while the field is Id, so the plain assignment sets the field
     * without needing this.
     */
    public void setId(String id) {
        Id = id;
    }
    public String getNote_text() {
        return note_text;
    }
    public void setNote_text(String note_text) {
        this.note_text = note_text;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
    public String getOrder_type() {
        return order_type;
    }
    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
    public String getPay_userid() {
        return pay_userid;
    }
    public void setPay_userid(String pay_userid) {
        this.pay_userid = pay_userid;
    }
    public String getPay_usertype() {
        return pay_usertype;
    }
    public void setPay_usertype(String pay_usertype) {
        this.pay_usertype = pay_usertype;
    }
    public String getPayee_userid() {
        return payee_userid;
    }
    public void setPayee_userid(String payee_userid) {
        this.payee_userid = payee_userid;
    }
    public String getPayee_usertype() {
        return payee_usertype;
    }
    public void setPayee_usertype(String payee_usertype) {
        this.payee_usertype = payee_usertype;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getStatetxt() {
        return statetxt;
    }
    public void setStatetxt(String statetxt) {
        this.statetxt = statetxt;
    }
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOrder_type_name() {
        return order_type_name;
    }
    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    @Override
    public String toString() {
        // Built by plain string concatenation, so any field that is null prints as "null".
        return "MyWealthEntry [Id=" + Id + ", state=" + state
                + ", createtime=" + createtime + ", name=" + name
                + ", statetxt=" + statetxt + ",order_type_name="+order_type_name+""
                + ", payee_usertype=" + payee_usertype + ", payee_userid=" + payee_userid + ", pay_usertype=" + pay_usertype + ", payee_userid=" + payee_userid +
                ", pay_userid=" + pay_userid +", order_type=" + order_type +",orderid="+orderid+",type="+type+",note_text="+note_text+",downlevel="+downlevel+",downname="+downname+",datetype="+datetype+
                "]";
    }



}
