/*
 * Server reply for the banners at the top of the recharge page; Data holds MainPageEntity items.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

/**
 * 充值页顶部广告
 */
public class RechargeBannerResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * The same entity type as the main page's entries.
     */
    public List<MainPageEntity> Data;
}
