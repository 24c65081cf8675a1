/*
 * Holds a delivery address entity together with a receiver name and phone. The constructor stores
 * each argument as given, with no checks or copying.
 */
package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.pickshopping.entity.AddressEntity;

public class AddressDetail {
    public AddressEntity address;
    public String receiverName;
    public String receiverPhone;

    public AddressDetail(AddressEntity address, String receiverName, String receiverPhone) {
        this.address = address;
        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
    }
}
