package com.elvelin.framework.couponcenter.entity;

import java.io.Serializable;

/**
 * Parts of a coupon centre page.
 */
public class CouponCenterSubEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A banner; jump_type 0 opens the page of jump_value as a jump code, 9 to 11 open it as a url.
     */
    public static class Banner implements Serializable {
        public String img;
        public String title;
        public String content;
        public int jump_type;
        public String jump_value;
        public String share_url;
        public String share_img;
    }
}
