/*
 * Extends BaseResponse so the payload in Data is an OrderNumEntity.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.OrderNumEntity;
import com.elvelin.framework.http.BaseResponse;

public class OrderNumResponse extends BaseResponse {
        public OrderNumEntity Data;
}
