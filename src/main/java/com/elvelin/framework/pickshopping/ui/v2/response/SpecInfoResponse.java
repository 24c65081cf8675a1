/*
 * Carries one SpecInfoEntity in Data on top of BaseResponse, with serialVersionUID fixed at 1 for
 * stable serialization.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecInfoEntity;

/**
 * 规格信息 of one goods.
 */
public class SpecInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public SpecInfoEntity Data;
}
