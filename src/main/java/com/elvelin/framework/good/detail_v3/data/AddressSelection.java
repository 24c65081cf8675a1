/*
 * Pairs a list of addresses with a selected address. The constructor stores both as given and does
 * not check that the selection is in the list.
 */
package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.pickshopping.entity.AddressEntity;

import java.util.List;

public class AddressSelection {

    public AddressSelection(List<AddressEntity> addresses, AddressEntity selected) {
        this.addresses = addresses;
        this.selectedAddress = selected;
    }

    public List<AddressEntity> addresses;
    public AddressEntity selectedAddress;
}
