package com.elvelin.framework.stage.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;

import java.io.Serializable;

/**
 * How an instalment order is paid: is_webpay 0 natively, 1 in the instalment web page whose
 * addresses are in webpay_url.
 */
public class StageWebpayResponse extends BaseResponse {
    public StageWebpay Data;

    public static class StageWebpay implements Serializable {
        public int is_webpay;
        public SubmitEntity.WebpayUrlEntity webpay_url;
    }
}
