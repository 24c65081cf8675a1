/*
 * Response wrapper carrying a single order-number entity in Data on top of BaseResponse.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.OrderNoEntity;
import com.elvelin.framework.http.BaseResponse;

public class OrderNoResponse extends BaseResponse {

    public OrderNoEntity Data;
}
