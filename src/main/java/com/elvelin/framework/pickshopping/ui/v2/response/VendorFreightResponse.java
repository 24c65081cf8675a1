/*
 * Adds a Data list of VendorFreightEntity to BaseResponse, one entry per vendor; serialVersionUID
 * is fixed at 1 so serialized copies stay readable.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.VendorFreightEntity;

import java.util.List;

/**
 * Freight of each vendor of an order.
 */
public class VendorFreightResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<VendorFreightEntity> Data;
}
