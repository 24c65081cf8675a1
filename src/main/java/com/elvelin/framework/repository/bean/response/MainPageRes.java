/*
 * Response whose Data payload holds page sections under fixed field names. Each field is typed as
 * MainPagePart2, MainPagePart3 or MainPagePart4, so the field name decides which section shape is
 * read.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class MainPageRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable {
        public MainPagePart2 A110;
        public MainPagePart3 A111;
        public MainPagePart3 A113;
        public MainPagePart2 A115;
        public MainPagePart2 A116;
        public MainPagePart4 A117;
        public MainPagePart2 A16;
        public MainPagePart2 A19;
    }
}
