/*
 * Pairs the list of cart items to pay for with a SubmitExpEntity, so both travel together as one
 * Serializable value.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

public class ApplyExpEntity implements Serializable {
    public List<TrolleyV2Entity> payList;
    public SubmitExpEntity submitExpEntity;

    public ApplyExpEntity(List<TrolleyV2Entity> payList, SubmitExpEntity submitExpEntity) {
        this.payList = payList;
        this.submitExpEntity = submitExpEntity;
    }
}
