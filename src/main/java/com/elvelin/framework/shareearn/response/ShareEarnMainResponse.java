package com.elvelin.framework.shareearn.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The share-to-earn main page: banner image, the target and cheats pages, the seller's revenue and
 * the goods to share.
 */
public class ShareEarnMainResponse extends BaseResponse {

    public ShareEarnMainEntity Data;

    public static class ShareEarnMainEntity implements Serializable {
        public String share_img_url;
        public String share_makes_target;
        public String share_makes_cheats;
        public String my_revenue;
        public List<GoodsEntity> goods_list;
    }
}
