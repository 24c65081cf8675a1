/*
 * Response body whose Data holds the home page V2 blocks, each with its sub blocks and goods
 * tiles.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 V2 activity blocks (get_main_page_activity).
 */
public class MainPageV2Response extends BaseResponse implements Serializable {
    public List<MainPageV2Entity> Data;
}
