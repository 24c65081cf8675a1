package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsInfoEntity;

/**
 * 商品信息 (get_goods_infov7): the goods and its product details.
 */
public class GoodsInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public GoodsInfoEntity Data;
}
