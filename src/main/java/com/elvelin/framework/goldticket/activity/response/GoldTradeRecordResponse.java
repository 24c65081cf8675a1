/*
 * Wraps a gold-ticket trade record response whose Data is the list itself.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class GoldTradeRecordResponse extends BaseResponse {
    /**
     * Unlike the other responses here, Data is the record list directly and not a nested object.
     */
    public List<GoldTradeRecordEntity> Data;
}
