/*
 * Holds a location conversion result; the nested Data keeps shop and city strings plus a flag, and
 * compares by its five strings.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;

public class ConvertedLocationResponse extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {

            public String shop_code;
            public String type;
            public String city;
            public String shopcity;         // 渠道商所在的城市
            public String shopsellerid;     // 渠道商id

            /**
             * Left out of equals and hashCode, so Data objects differing only in this flag are
             * equal.
             */
            public boolean showedSwitchPrompt;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                Data data = (Data) o;

                // Each string pair goes through StringUtils.equalsNullSafe; the getClass check
                // above keeps subclass instances unequal to a plain Data.
                return StringUtils.equalsNullSafe(data.type, type)
                        && StringUtils.equalsNullSafe(data.city, city)
                        && StringUtils.equalsNullSafe(data.shopcity, shopcity)
                        && StringUtils.equalsNullSafe(data.shopsellerid, shopsellerid)
                        && StringUtils.equalsNullSafe(data.shop_code, shop_code);

            }

            @Override
            public int hashCode() {

                // Sums the five string hashes, so swapping the city and shopcity values gives the
                // same hash; int addition wraps on overflow.
                return StringUtils.defaultIfEmpty(type,"").hashCode()
                        + StringUtils.defaultIfEmpty(city,"").hashCode()
                        + StringUtils.defaultIfEmpty(shopcity,"").hashCode()
                        + StringUtils.defaultIfEmpty(shopsellerid,"").hashCode()
                        + StringUtils.defaultIfEmpty(shop_code,"").hashCode();
            }
        }
}
