/*
 * Response carrying two maximum amounts, one for goldstamp and one for ecoupon, both held as
 * strings.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CardPswOrderConfigRes extends BaseResponse{

    public Data Data;

    public static class Data implements Serializable{
        public String max_goldstamp_amount;
        public String max_ecoupon_amount;
    }
}
