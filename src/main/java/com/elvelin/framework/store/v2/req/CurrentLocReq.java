/*
 * Serializable request with a preset action string; the caller sets seller_id.
 */
package com.elvelin.framework.store.v2.req;

import java.io.Serializable;

public class CurrentLocReq implements Serializable {
   public String YngStoreAction = "get_city_page";
   public String seller_id;
}
