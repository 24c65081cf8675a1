/*
 * Request object of seller and device details plus a key, with is_appstore fixed to "0".
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class WindowListReq implements Serializable {

    String seller_id;
    int key;
    String versionName;
    String manufacturer;
    String brand;
    String model;
    String cpu_abi;
    String release;
    int sdk_int;
    String is_appstore="0";

    /**
     * Maps the camelCase parameters onto the differently named fields (sellerId to seller_id, name
     * to versionName, cpuAbi to cpu_abi, sdkInt to sdk_int) without checks.
     */
    public WindowListReq(String sellerId, int key, String name, String manufacturer, String brand, String model, String cpuAbi, String release, int sdkInt) {
        seller_id = sellerId;
        this.key = key;
        versionName = name;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.model = model;
        cpu_abi = cpuAbi;
        this.release = release;
        sdk_int = sdkInt;
    }
}
