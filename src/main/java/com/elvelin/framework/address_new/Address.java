package com.elvelin.framework.address_new;

import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;

/**
 * Address record with all values held as strings; is_default uses "1" for the default address and
 * "0" otherwise.
 */
public class Address implements Serializable {
    public String addressId;//	N	String	地址ID
    public String accept_name;//	N	String	收货人名称
    public String telphone;//	N	String	手机号
    public String province;//	N	String	省份ID
    public String province_name;//	N	String	省份名称
    public String city;//	N	String	城市ID
    public String city_name;//	N	String	城市名称
    public String area;//	N	String	县区ID
    public String area_name;//	N	String	县区名称
    public String address;//	N	String	详细地址
    public String is_default;//	N	String	是否默认地址 1是，0否


    /**
     * Only the exact string "1" counts as default, so null, "0" or any other value gives false.
     */
    public boolean isDefault() {
        return "1".equals(is_default);
    }

    public void setDefault(boolean isDefault) {
        this.is_default = isDefault ? "1" : "0";
    }

    /**
     * Joins the province, city and area names with textMiddle between each, so "-" gives
     * "province-city-area".
     */
    public String getPCA(String textMiddle) {
        return StringUtils.obtainBuilder().append(province_name).append(textMiddle).append(city_name).append(textMiddle).append(area_name).build();
    }

    /**
     * Joins the parts with no separator, so the three region names and the detail address run
     * together.
     */
    public String getCompleteAddress() {
        return StringUtils.obtainBuilder().append(province_name).append(city_name).append(area_name).append(address).build();
    }

    public Address() {
    }

    public Address(String addressId, String accept_name, String telphone, String province, String province_name, String city, String city_name, String area, String area_name, String address, String is_default) {
        this.addressId = addressId;
        this.accept_name = accept_name;
        this.telphone = telphone;
        this.province = province;
        this.province_name = province_name;
        this.city = city;
        this.city_name = city_name;
        this.area = area;
        this.area_name = area_name;
        this.address = address;
        this.is_default = is_default;
    }
}
