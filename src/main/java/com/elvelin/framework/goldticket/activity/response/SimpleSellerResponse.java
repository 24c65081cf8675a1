/*
 * Wraps the counterpart lookup response, whose Data holds the member number and nickname as text.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 交易对方的会员号和昵称
 */
public class SimpleSellerResponse extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String get_sellerId;
        public String nick_name;
    }
}
