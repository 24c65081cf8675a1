/*
 * The nested class shares the name Data with the field that holds it. Its only payload is one long
 * groupon_id.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 开团/参团付款后的结果
 */
public class OpenGrouponResponse extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public long groupon_id;
    }
}
