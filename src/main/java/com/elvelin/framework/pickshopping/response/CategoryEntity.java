/*
 * Bean for one top category of the menu, with an int id and a name behind getters and setters. It
 * sits in the response package but is a plain entity.
 */
package com.elvelin.framework.pickshopping.response;

import java.io.Serializable;

/**
 * One top category of the category menu.
 */
public class CategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int categoryId;
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
