/*
 * Serializable bean summarizing a seller's shop: profile data such as name, avatar, signboard and
 * announcement, visitor and sales figures, customer and on-sale counts, order counts per status,
 * and profit and pricing settings. All nineteen fields are package-private strings, even those
 * holding numbers or codes, so callers parse them before arithmetic or comparison. Every field has
 * a getter and setter pair, and toString prints all nineteen in declaration order.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class MyShopEntity implements Serializable {

	/**
	 * Fixed at 1 so serialized shop records stay compatible while fields keep their types.
	 */
	private static final long serialVersionUID = 1L;
	String seller_id;// 卖家id
	String visitorNum;// '访客数',
	String totalSalesNum;// '总销售额'
	String shopImgUrl;// '店铺头像
	String shopName;// '店铺名称
	String addSellingNum;// 添加在售
	String custome_num;// 客户数
	String announcement;// 公告
	String signboardUrl;// 招牌
	/**
	 * Order counts grouped by status sit in this block, each as text.
	 */
	String allorder;// : '全部'
	String SendgoodsOrder;// : '发货'
	String obligationOrder;// : '代付'
	String consignmentOrder;// : '待品'
	/**
	 * Completed-order count in the same block, with no comment of its own.
	 */
	String accomplishorder;
	String closeOrder;// : '已关'
	String is_default;
	/**
	 * Codes such as "0" and "1" here and in pricing_strategy are strings, so compare them as text,
	 * not ints.
	 */
	String profit_type;// //0分成类型1比例类型
	String profit_value;// 分成价格值
	String pricing_strategy;// 定价策略 0加价模式1合作模式

	

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(String visitorNum) {
		this.visitorNum = visitorNum;
	}

	public String getTotalSalesNum() {
		return totalSalesNum;
	}

	public void setTotalSalesNum(String totalSalesNum) {
		this.totalSalesNum = totalSalesNum;
	}

	public String getShopImgUrl() {
		return shopImgUrl;
	}

	public void setShopImgUrl(String shopImgUrl) {
		this.shopImgUrl = shopImgUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddSellingNum() {
		return addSellingNum;
	}

	public void setAddSellingNum(String addSellingNum) {
		this.addSellingNum = addSellingNum;
	}

	public String getCustome_num() {
		return custome_num;
	}

	public void setCustome_num(String custome_num) {
		this.custome_num = custome_num;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getSignboardUrl() {
		return signboardUrl;
	}

	public void setSignboardUrl(String signboardUrl) {
		this.signboardUrl = signboardUrl;
	}

	public String getAllorder() {
		return allorder;
	}

	public void setAllorder(String allorder) {
		this.allorder = allorder;
	}

	/**
	 * The backing field starts with a capital letter, unlike the others, while its accessor names
	 * follow the usual pattern.
	 */
	public String getSendgoodsOrder() {
		return SendgoodsOrder;
	}

	/**
	 * No this prefix is needed because the parameter name differs in case from the field, so the
	 * assignment reaches the field; renaming either to match would make it assign the parameter to
	 * itself.
	 */
	public void setSendgoodsOrder(String sendgoodsOrder) {
		SendgoodsOrder = sendgoodsOrder;
	}

	public String getObligationOrder() {
		return obligationOrder;
	}

	public void setObligationOrder(String obligationOrder) {
		this.obligationOrder = obligationOrder;
	}

	public String getConsignmentOrder() {
		return consignmentOrder;
	}

	public void setConsignmentOrder(String consignmentOrder) {
		this.consignmentOrder = consignmentOrder;
	}

	public String getAccomplishorder() {
		return accomplishorder;
	}

	public void setAccomplishorder(String accomplishorder) {
		this.accomplishorder = accomplishorder;
	}

	public String getCloseOrder() {
		return closeOrder;
	}

	public void setCloseOrder(String closeOrder) {
		this.closeOrder = closeOrder;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getProfit_type() {
		return profit_type;
	}

	public void setProfit_type(String profit_type) {
		this.profit_type = profit_type;
	}

	public String getProfit_value() {
		return profit_value;
	}

	public void setProfit_value(String profit_value) {
		this.profit_value = profit_value;
	}

	public String getPricing_strategy() {
		return pricing_strategy;
	}

	public void setPricing_strategy(String pricing_strategy) {
		this.pricing_strategy = pricing_strategy;
	}

	/**
	 * Lists the fields as they are stored, with nulls shown as null.
	 */
	@Override
	public String toString() {
		return "MyShopEntity [seller_id=" + seller_id + ", visitorNum="
				+ visitorNum + ", totalSalesNum=" + totalSalesNum
				+ ", shopImgUrl=" + shopImgUrl + ", shopName=" + shopName
				+ ", addSellingNum=" + addSellingNum + ", custome_num="
				+ custome_num + ", announcement=" + announcement
				+ ", signboardUrl=" + signboardUrl + ", allorder=" + allorder
				+ ", SendgoodsOrder=" + SendgoodsOrder + ", obligationOrder="
				+ obligationOrder + ", consignmentOrder=" + consignmentOrder
				+ ", accomplishorder=" + accomplishorder + ", closeOrder="
				+ closeOrder + ", is_default=" + is_default + ", profit_type="
				+ profit_type + ", profit_value=" + profit_value
				+ ", pricing_strategy=" + pricing_strategy + "]";
	}

}
