/*
 * Describes one store by id, name and address. It also holds a flag for showing stock and a
 * Boolean stock value that, unlike the flag, may be null.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.io.Serializable;

public class NearbyStore implements Serializable {
    public String id, name, address;
    // 是否显示有货无货信息
    public boolean showHasGoodInfo;
    // 是否有货
    public Boolean hasGood;

    public NearbyStore(String id, String name, String address, boolean showHasGoodInfo, Boolean hasGood) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.showHasGoodInfo = showHasGoodInfo;
        this.hasGood = hasGood;
    }
}
