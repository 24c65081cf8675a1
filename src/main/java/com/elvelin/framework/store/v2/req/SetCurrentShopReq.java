/*
 * Serializable request with a preset action; the caller sets seller_id and shop_code.
 */
package com.elvelin.framework.store.v2.req;

import java.io.Serializable;

public class SetCurrentShopReq implements Serializable {
   public String YngStoreAction = "set_currentshop";
   public String seller_id;
   public String shop_code;
}
