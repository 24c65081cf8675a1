package com.elvelin.framework.message.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * GetMsgInfo: where a message leads.
 */
public class MsgInfoResponse extends BaseResponse implements Serializable {
    public MsgInfo Data;

    public static class MsgInfo implements Serializable {
        //消息类型 1：链接 2：商品 3：订单 4:钱包
        public int stype;
        public String link_url;
        public String goods_id;
        public String order_no;
    }
}
