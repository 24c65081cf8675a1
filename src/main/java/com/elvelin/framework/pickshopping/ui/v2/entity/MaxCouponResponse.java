/*
 * BaseResponse subclass whose Data field carries a MaxCouponEntity payload.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import com.elvelin.framework.http.BaseResponse;

public class MaxCouponResponse extends BaseResponse {
   public MaxCouponEntity Data;
}
