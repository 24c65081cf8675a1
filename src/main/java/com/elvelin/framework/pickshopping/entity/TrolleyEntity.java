package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * Typed counterpart of GoodsTrolleyEntity: ids and counts are ints, prices doubles, so unset
 * values read 0. No serialVersionUID is declared, so the computed default changes with the fields.
 */
public class TrolleyEntity implements Serializable {
	public int Id;// 购物车索引id
	public int userid;// 当前用户id
	public int usertype;// 当前用户类型
	public int goods_id;// 商品id
	public int products_id;// order_goods表确认订单使用
	public int number;// 加入购物车的数量
	public String updatetime;// 最后修改时间
	public String products_no;// 商品号
	public String name;// 商品名称
	public String img;// 商品图片
	public double market_price;// 市场售价
	public double sell_price;// 商铺售价
	public double cost_price;// 成本价
	public int store_nums;// 库存量
	public String spec_array;// 颜色
	public String vendor_id;// 供应商id
	public String logo;// 供应商图片
	public String nick_name;// 供应商名称
	public int zis_special_price;// 终端销售价
	public String zbegin_date;// 终端活动开始时间
	public String zend_date;// 终端活动结束时间
	public int is_xg;// 前台显示：1为显示倒计时，0为不显示
	public String xg_begindate;// 限购开始时间
	public String xg_enddate;// 限购结束时间
	public int xgnum;// 限购多少件
	public int currentBuyNum;// 当前购买的数量
}
