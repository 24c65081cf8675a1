package com.elvelin.framework.bountytask.activity.newtask.response;

import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTypeEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Settings for publishing a task: the smallest reward amount and the task and reward types.
 */
public class RewardTaskTypeResponse extends BaseResponse {

    public TypeEntity Data;

    public static class TypeEntity implements Serializable {
        public double MIN_MONEY;
        public List<RewardTypeEntity> REWARD_TASK_TYPE;
        public List<RewardTypeEntity> REWARD_TYPE;
    }
}
