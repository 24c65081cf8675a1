/*
 * Serializable city record with name, code, owning province and a has-store flag. getCityName
 * returns province_name instead of city_name when AppUtils2.isCityOrCountyName accepts city_name,
 * and setProvince_name returns this so calls can chain.
 */
package com.elvelin.framework.store.response.entity;

import com.elvelin.framework.util.AppUtils2;

import java.io.Serializable;

public class CityEntity implements Serializable {
    public String city_name; // 市名称
    public String city_code; // 市编号
    public String province_name; // 市所属的省名称
    public boolean IsHaveStore; // 当前城市是否有门店
    public String initials;

    public CityEntity() {
    }

    public CityEntity(String city_name, String city_code) {
        this.city_name = city_name;
        this.city_code = city_code;
    }

    public String getCityName() {
        return AppUtils2.isCityOrCountyName(city_name) ? province_name : city_name;
    }

    public CityEntity setProvince_name(String province_name) {
        this.province_name = province_name;
        return this;
    }
}
