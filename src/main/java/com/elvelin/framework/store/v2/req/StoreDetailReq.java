/*
 * Serializable request with a preset action. The no-argument constructor leaves the other fields
 * null and is_kudong 0, while the two-argument one fills seller_id and shop_code.
 */
package com.elvelin.framework.store.v2.req;

import java.io.Serializable;

public class StoreDetailReq implements Serializable {

   public String YngStoreAction = "get_store_info";
   public String seller_id;
   public String shop_code;
   public String products_id;
   public String goodsid;
   public int is_kudong;

   public StoreDetailReq() {}

   public StoreDetailReq(String sellerId, String shopCode) {
      shop_code = shopCode;
      seller_id = sellerId;
   }
}
