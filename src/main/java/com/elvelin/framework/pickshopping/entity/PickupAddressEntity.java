/*
 * Holds a pickup address: an id, province, city and area codes with their names, a street address,
 * a phone and a mobile. The codes and the mobile number have setters only, so outside this package
 * they are seen only in toString; the id, names, address and phone have getters. toString prints
 * every field with snake_case labels.
 */
package com.elvelin.framework.pickshopping.entity;

public class PickupAddressEntity {
	String id;
	String provinceNo;
	String provinceName;
	String cityNo;
	String cityName;
	String areaNo;
	String areaName;
	String address;
	String phone;
	String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProvinceNo(String provinceNo) {
		this.provinceNo = provinceNo;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	/**
	 * The parameter is named area_name but fills the camelCase areaName field.
	 */
	public void setAreaName(String area_name) {
		this.areaName = area_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		return "DispatchingMyselfTakegoodsEntity [id=" + id + ", province_no=" + provinceNo
				+ ", province_name=" + provinceName + ", city_no=" + cityNo + ", city_name=" + cityName + ", area_no=" + areaNo + ", area_name=" + areaName + ", address=" + address + ", phone=" + phone + ", mobile=" + mobile + "]";
	}

}
