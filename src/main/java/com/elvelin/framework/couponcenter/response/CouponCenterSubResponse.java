/*
 * Holds one category page: coupons and banners sit in a nested class that is also named Data.
 */
package com.elvelin.framework.couponcenter.response;

import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 领券中心一个分类下的优惠券和广告
 */
public class CouponCenterSubResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The field's type is the nested Data class below, not a type from another package.
     */
    public Data Data;

    public static class Data implements Serializable {
        public List<CouponEntity> coupons;
        public List<CouponCenterSubEntity.Banner> banner;
    }
}
