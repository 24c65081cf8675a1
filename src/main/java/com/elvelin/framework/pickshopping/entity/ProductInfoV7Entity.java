/*
 * Wraps a ProductV7Entity, which adds product images and two video url and id pairs to the intro
 * fields.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;
import java.util.List;

public class ProductInfoV7Entity implements Serializable {

    public ProductV7Entity product;

    /**
     * Static nested, so it is built without an outer instance.
     */
    public static class ProductV7Entity implements Serializable {
        public String pIntro;

        public List<String> introImage;
        public List<String> pImage;

        //		视频地址
        public String videourl;
        public String videoid;
        public String videourl2;
        public String videoid2;
    }


}
