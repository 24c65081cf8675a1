/*
 * Serializable request with a preset action; the caller sets seller_id and KeyWord.
 */
package com.elvelin.framework.store.v2.req;

import java.io.Serializable;

public class KeywordReq implements Serializable {
   public String YngStoreAction = "get_KeyWord_Search";
   public String seller_id;
   public String KeyWord;
}
