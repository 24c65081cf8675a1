/*
 * Serializable store record reached through OrderManagerDetailEntity.YngStoreInfo; every field,
 * including lat and lon, is a string.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class StoreInfo implements Serializable {


    public String shopCityId ;
    public String shopkeeperId ;
    public String shopkeeperName ;
    public String businessHours ;
    public String phone ;
    public String address ;
    public String shopCityName ;
    public String lat ;
    public String lon ;
    public String shop_code ;
}
