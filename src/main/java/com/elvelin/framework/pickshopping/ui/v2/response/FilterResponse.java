/*
 * BaseResponse with a Data list of FilterEntity; a fixed serialVersionUID of 1 keeps serialized
 * copies readable across compatible changes.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.FilterEntity;

import java.util.List;

/**
 * 筛选条件 of a goods list.
 */
public class FilterResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<FilterEntity> Data;
}
