/*
 * Serializable group of city records under one province name and an initials value.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

public class CityListEntity implements Serializable {

    public String province_name;
    public String initials;
    public List<CityEntity> city;
}
