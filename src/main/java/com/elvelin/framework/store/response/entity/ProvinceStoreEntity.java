package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of offline stores under one name (a province or area), with its stores.
 */
public class ProvinceStoreEntity implements Serializable {
    public String name;
    public List<StoreEntity> store;
}
