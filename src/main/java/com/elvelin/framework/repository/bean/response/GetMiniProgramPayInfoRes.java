/*
 * Response whose Data holds a username and a path. Data is Serializable, so it can travel in an
 * Intent or Bundle.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetMiniProgramPayInfoRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable{
        public String username;
        public String path;
    }
}
