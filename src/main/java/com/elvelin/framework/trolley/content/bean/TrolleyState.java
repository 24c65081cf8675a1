/*
 * Serializable container keyed by a vendor id, holding a list of NonGiftState entries and a list
 * of ProductCartInfoEntity items; both lists start empty, not null.
 */
package com.elvelin.framework.trolley.content.bean;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrolleyState implements Serializable {
    public String vendorId;
    public List<NonGiftState> cartStates = new ArrayList<>();
    public List<ProductCartInfoEntity> giftStates = new ArrayList<>();

    public TrolleyState(String vendorId) {
        this.vendorId = vendorId;
    }
}
