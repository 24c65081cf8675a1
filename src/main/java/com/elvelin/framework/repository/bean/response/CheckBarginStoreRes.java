/*
 * Response whose Data holds a single int field, store, with no helper logic.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CheckBarginStoreRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable{
        public int store;
    }
}
