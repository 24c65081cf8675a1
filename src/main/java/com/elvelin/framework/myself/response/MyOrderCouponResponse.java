/*
 * Extends BaseResponse with a Data list of MyOrderCoupon items.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyOrderCoupon;

import java.util.List;

public class MyOrderCouponResponse extends BaseResponse {

	public List<MyOrderCoupon> Data;

}
