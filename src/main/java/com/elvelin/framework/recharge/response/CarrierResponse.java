/*
 * Server reply for a phone number's carrier. Data.carrier holds the carrier name as text, and Data
 * is Serializable along with the reply.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 手机号运营商 of a recharge number.
 */
public class CarrierResponse extends BaseResponse {

    /**
     * Fixed serial id, since BaseResponse replies are serialized.
     */
    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public String carrier;
    }
}
