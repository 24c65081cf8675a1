/*
 * Response whose Data holds four strings: seller_id, public_no, unionid and openid, with no
 * derived values.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CheckPublicConcernStateRes extends BaseResponse{


    public Data Data;

    public static class Data implements Serializable {

        public String seller_id;

        public String public_no;

        public String unionid;

        public String openid;
    }
}
