package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * One page of the current seller's reward-task join records.
 */
public class BountyPartUserRecordResponse extends BaseResponse {

    public List<BountyPartUserRecordEntity> Data;

}
