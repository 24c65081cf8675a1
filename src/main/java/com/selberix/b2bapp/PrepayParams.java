/*
 * Serializable holder for prepay request parameters: trade type, merchant and app ids, order
 * number, fee, client IP, callback URL, nonce and signature, all as public strings.
 */
package com.selberix.b2bapp;

import java.io.Serializable;

public class PrepayParams implements Serializable {
    private static final long serialVersionUID = 1L;
        public String trade_type;
        public String body;
        public String sign;
        public String mch_id;
        public String out_trade_no;
        public String total_fee;
        public String spbill_create_ip;
        public String notify_url;
        public String device_info;
        public String appid;
        public String nonce_str;
}
