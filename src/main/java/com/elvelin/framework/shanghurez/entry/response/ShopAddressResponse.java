/*
 * Response type that adds a Data list of ShopAddressEntity items to whatever BaseResponse already
 * carries.
 */
package com.elvelin.framework.shanghurez.entry.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shanghurez.entry.ShopAddressEntity;

import java.util.List;

public class ShopAddressResponse  extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<ShopAddressEntity> Data;

}
