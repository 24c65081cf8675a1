/*
 * Adds a two-level Data list to BaseResponse; the fixed serialVersionUID keeps serialized copies
 * readable while the fields stay compatible.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.CartEntity;

import java.util.List;

/**
 * 购物车 rows, grouped in lists.
 */
public class CartResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<List<CartEntity>> Data;
}
