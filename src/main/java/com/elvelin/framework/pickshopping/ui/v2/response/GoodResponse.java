package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

/**
 * The goods a jump code opens (get_good_showmodel).
 */
public class GoodResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public GoodsEntity Data;
}
