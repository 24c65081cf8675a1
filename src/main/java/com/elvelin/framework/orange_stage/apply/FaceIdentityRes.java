/*
 * Response whose Data carries a page link and a face comparison score, both as strings, on top of
 * the base response fields.
 */
package com.elvelin.framework.orange_stage.apply;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class FaceIdentityRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable{
        public String url;          //页面链接
        public String verifyScores; //人脸比对分数
    }
}
