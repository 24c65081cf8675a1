/*
 * Serializable detail view of one order with public fields: amounts as doubles, status codes as
 * ints, and buyer, consignee and delivery data as strings. It nests a list of Pay entries, a list
 * of OrdergoodsEntity lines, a list of vendors, an installment red-packet record, a StoreInfo and
 * seller info. Pay adapts each payment to PayItem, exposing its name and amount through getName
 * and getValue.
 */
package com.elvelin.framework.myshop.entity;

import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.vip.vip2.order.detail.PayItem;

import java.io.Serializable;
import java.util.List;

public class OrderManagerDetailEntity implements Serializable {

	public String note;
	public double payable_amount;
	public int wait_downPay;
	public double stages_free;
	public int sellerid;
	/**
	 * Typed as an inner class, so building one needs an enclosing order instance.
	 */
	public stagesredpacket stages_red_packet;
	public StoreInfo YngStoreInfo;
	public int orderid;
	public int is_show_my_group;
	public String accept_name;
	public double zgoods_cost_amount;
	public String recharge_mobile;
	public int groupNumber;
	public int type;
	public double order_amount;
	public double payoff_amount;
	public String ConsigneeName;
	public String sendgood_address;
	public int distribution_status;
	public int installment_type;
	public String city;
	public String buy_type;
	public String denomination;
	public String delivery_code;
	public int invoice;
	public String mobile;
	public double taxes;
	public String ConsigneeNumber;
	public String telephone;
	public String order_no;
	public String postscript;
	public String true_name;
	public double payment_amount;
	public String is_handle;
	public String mobileservice;
	public String delivery_last_time;
	public String shop_code;
	public int distribution;
	public String freight_name;
	public String province;
	public String groupon_id;
	public double zorder_profits;
	public String zpay_orderid;
	public String create_time;
	public String delivery_last;
	public String freight_code;
	public int pay_status;
	public String invoice_title;
	public String goods_type;
	public String zshoplogo;
	public boolean is_stages;
	public int takeself;
	public String takeself_name;
	public String takeself_phone;
	public boolean istakeself;
	public String sellername;
	public String pickUpCode;
	public int group_state;
	public String receivetel;
	/**
	 * Each entry is one payment record; Pay supplies the PayItem view of it.
	 */
	public List<Pay> pay;
	public List<OrdergoodsEntity> goods;
	public double downpay_rate;
	public double downpay;
	public String area;
	public int group_type;
	public int status;
	public String orderCancelTime;
	public String orderRefundTime;
	public String orderFinishTime;
	public String state_desc;
	public int is_send;
	public int zusertype;
	public ShopSellersResponse.Seller dxsellerInfo;
	public int user_id;
	public List<VendorEntity> vendor;
	public double cashback_amount;
	public int state;
	public String address;
	public String zinvoice_type;
	public double payable_freight;
	public String send_type;
	public boolean isrms;

	/**
	 * Static nested, so payments can be created without an enclosing order.
	 */
	public static class Pay implements PayItem,Serializable {
		public int payment_id;
		public int status;
		public boolean is_show;
		public String name;
		public String pay_time;
		public double amount;

		@Override
		public String getName() {
			return name;
		}

		@Override
		public double getValue() {
			return amount;
		}

		/**
		 * Returns true only when status is 0; any other status gives false.
		 */
		public boolean checking() {
			return status == 0;
		}
	}

	/**
	 * Non-static inner class, so each vendor is bound to an enclosing order instance.
	 */
	public class VendorEntity implements Serializable {
		public String logo;
		public String name;
	}

	public class stagesredpacket implements Serializable {
		public int red_state;
		public int visible;
		public double red_amount;
	}
}
