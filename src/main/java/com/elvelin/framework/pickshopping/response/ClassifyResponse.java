package com.elvelin.framework.pickshopping.response;

import java.io.Serializable;

/**
 * 商品分类.
 */
public class ClassifyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One category; checked marks it in the filter list.
     */
    public static class ClassifyEntity implements Serializable {
        public int id;
        public String name;
        public boolean checked;
    }
}
