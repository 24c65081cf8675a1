/*
 * Holds the claim list one level down, in Data.Data, rather than directly on the response.
 */
package com.elvelin.framework.smtred.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 当前口令红包：Data.Data 是领取记录。
 */
public class GiveSmtRedResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public DataEntity Data;

    /**
     * DataEntity is Serializable too, since serializing the response also serializes this nested
     * object.
     */
    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<GiveSmtRedEntity> Data;
    }
}
