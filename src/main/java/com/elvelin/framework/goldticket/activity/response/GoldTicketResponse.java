/*
 * Wraps the gold-ticket list response. Its Data object holds the tickets, the count for each
 * category and an illus text.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldStampTypeNumEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GoldTicketResponse extends BaseResponse {
    /**
     * The field and the nested class share the name Data, which Java allows because fields and
     * types have separate namespaces.
     */
    public Data Data;

    public static class Data implements Serializable {
        public List<GoldStampEntity> goldstamps;
        public GoldStampTypeNumEntity goldStampTypeNum;
        public String illus;
    }
}
