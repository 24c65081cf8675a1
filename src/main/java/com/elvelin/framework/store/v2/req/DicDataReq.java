/*
 * Serializable request with a preset action; area_id defaults to empty and area_name to a fixed
 * city name.
 */
package com.elvelin.framework.store.v2.req;

import java.io.Serializable;

public class DicDataReq implements Serializable {
   public String YngStoreAction = "get_Dic_Data";
   public String seller_id;
   public String area_id = "";
   public String area_name = "深圳市";
}
