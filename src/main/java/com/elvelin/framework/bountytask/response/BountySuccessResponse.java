/*
 * Response model that adds a review_list of LaunchPartMXEntity.reviewList entries to the inherited
 * BaseResponse fields.
 */
package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.LaunchPartMXEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class BountySuccessResponse extends BaseResponse {

    public List<LaunchPartMXEntity.reviewList> review_list;

}
