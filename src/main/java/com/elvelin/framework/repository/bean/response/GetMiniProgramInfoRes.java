/*
 * Response whose Data carries two strings, username and path; only the nested Data is
 * Serializable, not the response itself.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetMiniProgramInfoRes extends BaseResponse {
     public Data Data;
     public static class Data implements Serializable {
         public String username;
         public String path;
     }
}
