/*
 * Response whose Data is a list of per-vendor groups, each pairing a vendor_id string with a list
 * of GoodsEntity items in goods_list.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

import java.io.Serializable;
import java.util.List;

public class GetTrolleyGiftsResponse extends BaseResponse implements Serializable {

    public List<VenderGifts> Data;

    public static class VenderGifts implements Serializable {

        public String vendor_id;
        public List<GoodsEntity> goods_list;

    }

}
