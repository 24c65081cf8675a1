/*
 * Request object pairing the fixed ActionName "set_comment_click" with a seller id and a comment
 * id held as a long.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class VipSetCommentReq implements Serializable {

    String ActionName = "set_comment_click";

    String seller_id;
    long comment_id;

    public VipSetCommentReq(String seller_id, long comment_id) {
        this.seller_id = seller_id;
        this.comment_id = comment_id;
    }
}
