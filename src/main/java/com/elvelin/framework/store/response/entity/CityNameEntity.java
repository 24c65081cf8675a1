package com.elvelin.framework.store.response.entity;

import java.io.Serializable;

/**
 * A city shown only by its name, as in the browsed and hot city grids.
 */
public class CityNameEntity implements Serializable {
    public String name;
}
