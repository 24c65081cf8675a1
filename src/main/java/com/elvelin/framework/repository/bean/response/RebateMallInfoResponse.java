package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 返利商城 page: the page to show and, when is_buttn is "1", the button that opens buttn_open_url.
 */
public class RebateMallInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public String html_url;
        public String is_buttn;
        public String buttn_open_url;
    }
}
