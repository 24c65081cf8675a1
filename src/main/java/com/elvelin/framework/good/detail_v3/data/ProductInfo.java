/*
 * Groups the chosen package's id, image, display price, purchase limit and stock in public fields.
 * The constructor stores each argument as given, and the price stays a string.
 */
package com.elvelin.framework.good.detail_v3.data;

/**
 * 选中套餐的概要：商品编号、图片、价格、限购和库存。
 */
public class ProductInfo {
    public String productId;
    public String imageUri;
    public String price;
    public PurchaseLimit purchaseLimit;
    public int stock;

    public ProductInfo(String productId, String imageUri, String price, PurchaseLimit purchaseLimit, int stock) {
        this.productId = productId;
        this.imageUri = imageUri;
        this.price = price;
        this.purchaseLimit = purchaseLimit;
        this.stock = stock;
    }
}
