package com.elvelin.framework.pickshopping.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收货地址, as the address service (getuser_address) sends it. Region codes are ints, the names
 * are text.
 */
public class AddressEntity implements Serializable {
	public long id;// 地址id
	public String accept_name;// 收货人
	public String mobile;// 手机
	public String telphone;// 电话
	public String zip;// 邮编
	public int country;
	public int province;
	public int city;
	public int area;
	public String province_name;
	public String city_name;
	public String area_name;
	public String address;// 详细地址
	public String card_no;// 身份证号
	public String postscript;// 订单留言
	/**
	 * Sent as "default", which cannot be a Java field name; 1 is the default address.
	 */
	@SerializedName("default")
	public int isDefault;
	/**
	 * Selection state in the address list; not sent.
	 */
	public transient boolean checked;

	public AddressEntity() {
	}

	public AddressEntity(long id, String accept_name, String mobile, int province, String province_name, int city, String city_name, int area, String area_name, String address, int isDefault) {
		this.id = id;
		this.accept_name = accept_name;
		this.mobile = mobile;
		this.province = province;
		this.province_name = province_name;
		this.city = city;
		this.city_name = city_name;
		this.area = area;
		this.area_name = area_name;
		this.address = address;
		this.isDefault = isDefault;
	}

	public boolean isDefault() {
		return isDefault == 1;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault ? 1 : 0;
	}

	public String getCityName() {
		return city_name;
	}

	/**
	 * Province, city and area names joined with the given separator; names not chosen yet are left
	 * out (a new address has none).
	 */
	public String getPCA(String separator) {
		StringBuilder sb = new StringBuilder();
		for (String name : new String[]{province_name, city_name, area_name}) {
			if (name != null && name.length() > 0) {
				sb.append(sb.length() == 0 ? "" : separator).append(name);
			}
		}
		return sb.toString();
	}

	/**
	 * Province, city and area names followed by the street address.
	 */
	public String getCompleteAddress() {
		return province_name + city_name + area_name + address;
	}

	/**
	 * The address as a line of text (the order confirm screens show an address by its text).
	 */
	@Override
	public String toString() {
		return getPCA("") + (address == null ? "" : address);
	}
}
