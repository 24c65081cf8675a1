package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * One sub-category of the category screen: id, name and logo.
 */
public class ClassifyContentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String logo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
