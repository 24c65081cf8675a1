/*
 * Adds a Data list of TrolleyV2Entity to BaseResponse, one entry per vendor group;
 * serialVersionUID is fixed at 1 for stable serialization.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;

import java.util.List;

/**
 * 购物车: the carts grouped by vendor.
 */
public class TrolleyV2Response extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<TrolleyV2Entity> Data;
}
