package com.elvelin.framework.shareearn.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shareearn.v2.response.entity.GoodsTypeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The share-to-earn banner image and the goods types shown as tabs.
 */
public class GoodsTypeResponse extends BaseResponse {

    public GoodsTypeData Data;

    public static class GoodsTypeData implements Serializable {
        public String share_img_url;
        public List<GoodsTypeEntity> goods_type;
    }
}
