/*
 * Builds a get_nearby_store JSON body under YngStoreAction from a seller id, city, area, optional
 * goods and product ids, and an optional position. The three shorter constructors all delegate to
 * the eight-argument one, which is the only place fields are assigned. Every field is final, so a
 * request cannot change once it is built.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShopsInSameCityReq implements Jsonizable {

    final String sellerId;
    final String goodIds;
    final String cityId;
    final double lng;
    final double lat;
    final int trading_Areaid;
    final int isAllTrading_Areaid;
    final int  metro_Stationid;
    final int  isAllmetro_Stationid;
    final int  business_Hoursid;
    final int  business_Categoryid;
    final int  isweight_sort;
    final int  islately_sort;
    final String cityName;
    final String area;
    final String productIds;

    public GetShopsInSameCityReq(String sellerId, String goodIds, String cityId, String cityName,String area, String productIds) {
        // Without a position, lat and lng are 0.0, and getJson sends 0 for both like any other
        // value.
        this(sellerId,goodIds,cityId,cityName,area,productIds,0d,0d);
    }
    public GetShopsInSameCityReq(String sellerId,String cityName,String area) {
        // Only city name and area are given here; goodIds, cityId and productIds become empty
        // strings rather than null, so their keys are still written.
        this(sellerId,"","",cityName, area, "",0d,0d);
    }

    /**
     * lat and lng are passed on in the same lat-then-lng order as the full constructor's
     * parameters.
     */
    public GetShopsInSameCityReq(String sellerId,String cityName,String area,double lat,double lng) {
        this(sellerId,"","",cityName, area, "",lat,lng);
    }

    public GetShopsInSameCityReq(String sellerId, String goodIds, String cityId, String cityName,String area, String productIds, double lat, double lng) {
        this.sellerId = sellerId;
        this.goodIds = goodIds;
        this.productIds = productIds;
        this.cityId = cityId;
        this.area = area;
        this.cityName = cityName;
        this.lng = lng;
        this.lat = lat;
        // The eight filter and sort fields have no constructor parameter and are always 0, so
        // every request sends 0 for each of them.
        this.trading_Areaid = 0;
        this.isAllTrading_Areaid = 0;
        this.metro_Stationid = 0;
        this.isAllmetro_Stationid = 0;
        this.business_Hoursid = 0;
        this.business_Categoryid = 0;
        this.isweight_sort = 0;
        this.islately_sort = 0;

    }

    @Override
    public String getJson() {
        // A NaN or infinite lat or lng makes put throw; the exception is only printed, and the
        // keys from the failing coordinate onward are missing.
        JSONObject jb = new JSONObject();
        try {
            jb.put("YngStoreAction", "get_nearby_store");
            jb.put("seller_id", sellerId);
            jb.put("goodsid", goodIds);
            jb.put("city_id", cityId);
            jb.put("trading_Areaid", trading_Areaid);
            jb.put("isAllTrading_Areaid", isAllTrading_Areaid);
            jb.put("metro_Stationid", metro_Stationid);
            jb.put("isAllmetro_Stationid", isAllmetro_Stationid);
            jb.put("lng", lng);
            jb.put("lat", lat);
            jb.put("business_Hoursid", business_Hoursid);
            jb.put("business_Categoryid", business_Categoryid);
            jb.put("isweight_sort", isweight_sort);
            jb.put("islately_sort", islately_sort);
            jb.put("city_Name", cityName);
            jb.put("area", area);
            jb.put("products_id", productIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
