/*
 * Holds one order record as package-private String fields, so code outside this package reaches
 * them only through the accessors. The goods data is kept as a single string, and toString leaves
 * it out.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyYingShowEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private with no modifier, unlike the public fields of the other records in this
	 * package.
	 */
	String id;//订单id
	String status;
	String create_time;	//交易时间
	String zorder_profits;//获得的总收益
	/**
	 * Stored as one unparsed string, and nothing here splits it into goods.
	 */
	String goods_array;//商品数据
	String statetxt;//状态
	String datetype;//提现 收入
	String order_no;//订单编号
	
	
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getDatetype() {
		return datetype;
	}
	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getZorder_profits() {
		return zorder_profits;
	}
	public void setZorder_profits(String zorder_profits) {
		this.zorder_profits = zorder_profits;
	}
	public String getGoods_array() {
		return goods_array;
	}
	public void setGoods_array(String goods_array) {
		this.goods_array = goods_array;
	}
	public String getStatetxt() {
		return statetxt;
	}
	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		return "MyFriendsEntity [id="
			+id+", status="+status+", create_time="+create_time+", zorder_profits="+zorder_profits
			+", statetxt="+statetxt+", datetype="+datetype+", order_no="+order_no+"]";
	}
	
	
	
	
	
}
