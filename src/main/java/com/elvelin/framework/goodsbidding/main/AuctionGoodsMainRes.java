/*
 * Response body for the landing header request, parsed from JSON into nested Serializable holders.
 * Data carries the level and rule texts, the banners, the flash-sale goods and the label groups.
 */
package com.elvelin.framework.goodsbidding.main;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity2;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AuctionGoodsMainRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        /** 等级说明 */
        public String levelStatement;
        /** banner */
        List<Banner> banner;
        /** 限时秒杀商品 */
        List<AuctionGoodsEntity2> seckillGoodsList;
        /** 规则说明 */
        public String ruleDescription;
        /** 标签组 */
        public List<LabelGroup> label;
    }

    public static class Banner implements Serializable {
        public String bg_color;
        public String bg_imgurl;
        public String img_url;
        public String jump_type;
        public String jump_value;
        public String url_address;
        public String good_id;
        public String share_id;
        public String share_url;
    }

    public static class LabelGroup implements Serializable {
        public String group_id;
        public String group_name;
        public List<Label> labelList;
        /**
         * The filter sub adapter reads this flag; false limits the group to its first six labels.
         */
        public boolean seeAll;
    }

    public static class Label implements Serializable {
        /**
         * The ids of the selected labels are matched against each goods' labelList when the
         * bidding list is filtered.
         */
        public String label_id;
        public String label_name;
    }
}
