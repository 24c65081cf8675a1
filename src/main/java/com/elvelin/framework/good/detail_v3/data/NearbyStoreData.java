/*
 * Holds a list of stores and the checked one. The constructor does not check that checkedStore is
 * among the stores.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.io.Serializable;
import java.util.List;

public class NearbyStoreData implements Serializable {
    public List<NearbyStore> stores;
    public NearbyStore checkedStore;

    public NearbyStoreData(List<NearbyStore> stores, NearbyStore checkedStore) {
        this.stores = stores;
        this.checkedStore = checkedStore;
    }
}
