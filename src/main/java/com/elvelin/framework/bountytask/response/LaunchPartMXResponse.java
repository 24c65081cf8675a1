package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.LaunchPartMXEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * One page of join details for a launched task.
 */
public class LaunchPartMXResponse extends BaseResponse {

    public List<LaunchPartMXEntity> Data;

}
