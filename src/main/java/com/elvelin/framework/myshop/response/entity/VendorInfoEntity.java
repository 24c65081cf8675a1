package com.elvelin.framework.myshop.response.entity;

import java.io.Serializable;

/**
 * 店铺 (vendor) details of the shop detail screen.
 */
public class VendorInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sales_service;
    public String Id;
    public String logo;
    public String name;
    public String goods_num;
    public String summary;
    public String address;
    public String website;
    public String telephone;
}
