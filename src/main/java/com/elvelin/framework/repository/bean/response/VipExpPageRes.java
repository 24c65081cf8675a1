/*
 * Response for an experience page; Data has five keyed blocks, typed as MainPagePart2,
 * VipExpPagePart or VipExpPagePart2.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class VipExpPageRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable {
        public MainPagePart2 A12;
        public VipExpPagePart A13;
        public VipExpPagePart2 A14;
        public VipExpPagePart2 A16;
        public VipExpPagePart2 A17;
    }
}
