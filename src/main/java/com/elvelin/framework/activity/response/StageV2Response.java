package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Sections of the staging page, in display order.
 */
public class StageV2Response extends BaseResponse implements Serializable {
    public List<StageV2Entity> Data;
}
