/*
 * Carries one ShareGoodsEntity in Data on top of BaseResponse, with serialVersionUID fixed at 1
 * for stable serialization.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;

/**
 * 分享信息 of one goods.
 */
public class ShareGoodsResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public ShareGoodsEntity Data;
}
