/*
 * Response whose Data is a list of per-vendor groups, each pairing a vendor_id string with that
 * vendor's list of CouponEntity coupons.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetTrolleyCouponsResponse extends BaseResponse implements Serializable {

    public List<VenderCoupons> Data;

    public static class VenderCoupons implements Serializable {

        public String vendor_id;
        public List<CouponEntity> coupons;

    }

}
