/*
 * Bean for a goods category tab, with a text id and a name behind getters and setters. The fixed
 * serialVersionUID keeps serialized copies compatible while the fields stay unchanged.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * One goods category tab: id and name.
 */
public class ShoppingClassifyEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
