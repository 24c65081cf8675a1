package com.elvelin.framework.shareearn.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shareearn.entity.ProfitRecordEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The total share profit and one page of profits per day.
 */
public class ProfitRecordResponse extends BaseResponse {

    public ProfitRecordData Data;

    public static class ProfitRecordData implements Serializable {
        public String total_Profit;
        public List<ProfitRecordEntity> day_Profit_List;
    }
}
