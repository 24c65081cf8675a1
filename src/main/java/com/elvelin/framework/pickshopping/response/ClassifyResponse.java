package com.elvelin.framework.pickshopping.response;

import java.io.Serializable;

/**
 * ClassifyResponse
 */
public class ClassifyResponse implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * ClassifyEntity
     */
    public static class ClassifyEntity implements Serializable {

    }
}
