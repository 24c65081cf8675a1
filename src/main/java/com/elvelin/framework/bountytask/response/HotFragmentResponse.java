package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * One page of reward tasks, shared by the hot, new, bounty and launch lists.
 */
public class HotFragmentResponse extends BaseResponse {

    public List<RewardTaskEntity> Data;

}
