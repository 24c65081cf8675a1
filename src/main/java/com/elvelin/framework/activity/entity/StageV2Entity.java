package com.elvelin.framework.activity.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分期 page block; type names its layout (activity_A ...). jump_* and share_* serve the click
 * handler.
 */
public class StageV2Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public List<StageV2SubEntity> Data;
    public String title_img;
    public String banner_img;
    public String jump_type;
    public String jump_value;
    public String title;
    public String share_url;
    public String share_img;
    public String share_title;
    public String share_content;

    /**
     * One sub block; type names its layout (activity_C_1 ...).
     */
    public static class StageV2SubEntity implements Serializable {
        public String type;
        public String img;
        public String selected_img;
        public List<MainPageV2Entity.MainPageV2GoodsEntity> Data;
    }
}
