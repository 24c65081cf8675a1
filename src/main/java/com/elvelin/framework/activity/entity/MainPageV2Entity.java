package com.elvelin.framework.activity.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 V2 block: a title image over sub blocks (Data), each sub block over its goods.
 */
public class MainPageV2Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title_img;
    public List<MainPageV2SubEntity> Data;

    /**
     * One sub block; type names its layout (activity_A_1 ...). sys_time and end_time drive the
     * count-down.
     */
    public static class MainPageV2SubEntity implements Serializable {
        public String type;
        public String title;
        public String title_img;
        public String banner_img;
        public String url;
        public int jump_type;
        public String jump_value;
        public String sys_time;
        public String end_time;
        public String share_url;
        public String share_img;
        public String share_content;
        public List<MainPageV2GoodsEntity> Data;
    }

    /**
     * One goods (or activity) tile; jump_type 0 opens the goods, 1 an activity.
     */
    public static class MainPageV2GoodsEntity implements Serializable {
        public long Id;
        public String goods_id;
        public String title;
        public String img;
        public String head_img;
        public String goods_price;
        public String market_price;
        public String stages_price;
        public int jump_type;
        public String jump_value;
        public int is_staging;
        public String wwqid;
        public String share_url;
        public String share_img;
        public String share_title;
        public String share_content;
    }
}
