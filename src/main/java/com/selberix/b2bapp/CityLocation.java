/*
 * Holds an immutable place record made of a code, a display name, coordinates, optional province,
 * city and district, and an int type that toString renders as a label. Equality and hashing use
 * only code, name, longitude and latitude. Two records that differ only in type, altitude or
 * region fields therefore compare equal. A few preset cities are provided as constants with type
 * 0.
 */
package com.selberix.b2bapp;

import com.elvelin.framework.util.StringUtils;

import java.util.Objects;

public class CityLocation {
    public static final CityLocation SHENZHEN = new CityLocation(0,"440300", "深圳市",114.051819, 22.554416, 0);
    /**
     * CHONGZUO, NANNING and HULUNBEIER share one code, so equals tells them apart only by name and
     * coordinates.
     */
    public static final CityLocation CHONGZUO = new CityLocation(0,"123456", "崇左市",107.369385,22.380556,0);
    public static final CityLocation NANNING = new CityLocation(0,"123456", "南宁市",108.370514,22.816694,0);
    public static final CityLocation HULUNBEIER = new CityLocation(0,"123456", "呼伦贝尔市",119.829702,49.252802,0);


    public final int type;
    public final String code;
    public final String name;
    public final double longitude;
    public final double latitude;
    public final double altitude;
    public final String province;
    public final String city;
    public final String district;

    public CityLocation(int type, String code, String name, double longitude, double latitude, double altitude) {
        // Province, city and district are left null.
        this(type, code, name, longitude, latitude, altitude, null, null, null);
    }

    public CityLocation(int type, String code, String name, double longitude, double latitude, double altitude,
                        String province, String city, String district) {
        this.type = type;
        this.code = code;
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CityLocation that = (CityLocation) o;
        // Double.compare rather than == makes NaN equal NaN and 0.0 differ from -0.0, which
        // matches how the boxed doubles hash in hashCode.
        return Double.compare(that.longitude, longitude) == 0 &&
                Double.compare(that.latitude, latitude) == 0 &&
                StringUtils.equalsNullSafe(that.code, code) &&
                StringUtils.equalsNullSafe(that.name, name);
    }

    @Override
    public int hashCode() {
        int hashCode;
        try {
            // Objects.hash boxes the two doubles, so their part of the hash follows
            // Double.hashCode and stays consistent with the Double.compare checks in equals.
            hashCode = Objects.hash(code, name, longitude, latitude);
        } catch (Throwable e) {
            // fall back to summing the field hashes if Objects.hash fails
            hashCode = StringUtils.defaultIfEmpty(code, "").hashCode()
                    + StringUtils.defaultIfEmpty(name, "").hashCode()
                    + Double.valueOf(longitude).hashCode()
                    + Double.valueOf(latitude).hashCode();
        }
        return hashCode;
    }

    /**
     * Types 0, 1 and 2 map to three labels; any other value, such as 3 or -1, gets the
     * unknown-type label.
     */
    String describeType(){
        if ( type == 1){
            return "自动定位";
        } else if ( type == 2){
            return "用户定位";
        } else if ( type == 0){
            return "默认定位";
        } else {
            return "未知类型定位";
        }
    }

    @Override
    public String toString() {
        return describeType() +"：" + code+"/"+name + "/"+longitude+"/"+latitude;
    }

    /**
     * Both values must be strictly positive, so (0, 0) gives false, as does any negative longitude
     * or latitude; SHENZHEN (114.05, 22.55) gives true.
     */
    public boolean hasCoordinates(){
        return this.longitude > 0 && this.latitude>0;
    }
}
