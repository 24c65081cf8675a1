/*
 * Response whose Code decides both outcomes. isSuccess accepts two codes, and only "201900" sets
 * buyDirectly. Data carries an image URL and a shop name.
 */
package com.elvelin.framework.exp_mode;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class SubmitOrderCodeRes extends BaseResponse {
    public Data Data;

    public boolean buyDirectly(){
        return "201900".equals(Code);
    }

    @Override
    public boolean isSuccess() {
        return buyDirectly()|| "201910".equals(Code);
    }

    public static class Data implements Serializable {
        public String imgurl;
        public String shop_name;
    }
}
