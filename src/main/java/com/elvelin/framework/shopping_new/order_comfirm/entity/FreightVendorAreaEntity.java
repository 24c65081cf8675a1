/*
 * Serializable holder of the province, city and area codes of one delivery region.
 */
package com.elvelin.framework.shopping_new.order_comfirm.entity;

import java.io.Serializable;

public class FreightVendorAreaEntity implements Serializable {
    /** 城市所属的省代码 */
    public int province;
    /** 区域所属的城市代码 */
    public int city;
    /** 区域代码 */
    public int area;
}
