/*
 * Serializable request with a preset action and string defaults. The ids, lng and lat start as "0"
 * and the city fields as empty. isweight_sort starts as "1" and islately_sort as "0", so an
 * unchanged request carries these values. isSwitch starts false.
 */
package com.elvelin.framework.store.v2.req;

import java.io.Serializable;

public class NearStoreReq implements Serializable {
   public String YngStoreAction = "get_nearby_store";
   public String seller_id;
   public String temp_shop_code;
   public String city_id = "";
   public String trading_Areaid = "0";
   public String isAllTrading_Areaid = "0";
   public String metro_Stationid = "0";
   public String isAllmetro_Stationid = "0";
   public String lng = "0";
   public String lat = "0";
   public String business_Hoursid = "0";
   public String business_Categoryid = "0";
   public String isweight_sort = "1";
   public String islately_sort = "0";
   public String city_Name = "";
   public String goodsid = "0";
   public String products_id = "0";
   public boolean isSwitch;
}
