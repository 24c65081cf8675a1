/*
 * Response whose Data holds one list, service, of banner records reused from the banner response
 * type; Data is Serializable for Bundle passing.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.BannersResponse;

import java.io.Serializable;
import java.util.List;

public class ToolsResponse extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public List<BannersResponse.Banner> service;
    }
}
