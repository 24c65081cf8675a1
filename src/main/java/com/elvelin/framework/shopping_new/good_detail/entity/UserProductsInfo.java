/*
 * Mutable record of the product a user has selected, its quantity (starting at 1) and three
 * in-progress flags, with equals and hashCode over all five fields.
 */
package com.elvelin.framework.shopping_new.good_detail.entity;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 用户选择的商品数据model
 */
public class UserProductsInfo implements Serializable {

    public ProductEntity currentProductInfo;

    public int num = 1;

    public boolean changingFlavor;

    public boolean addingTrolley;

    public boolean checkingIfHasGift;

    public UserProductsInfo(ProductEntity currentProductInfo) {
        this.currentProductInfo = currentProductInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserProductsInfo)) {
            return false;
        }
        UserProductsInfo otherInfo = (UserProductsInfo) o;
        // The product is compared by reference, so two infos holding equal but distinct
        // ProductEntity objects are not equal. A null argument fails the instanceof check and
        // returns false.
        return this.currentProductInfo == otherInfo.currentProductInfo &&
                this.num == otherInfo.num &&
                this.changingFlavor == otherInfo.changingFlavor &&
                this.addingTrolley == otherInfo.addingTrolley &&
                this.checkingIfHasGift == otherInfo.checkingIfHasGift;
    }

    @Override
    public int hashCode() {
        int result = 0;
        try {
            // Every field is public and mutable, so changing one after storing this object in a
            // hash-based collection changes its hash.
            result = Objects.hash(currentProductInfo, num, changingFlavor, addingTrolley, checkingIfHasGift);
        } catch (Throwable throwable) {
            // fallback when Objects.hash fails
            if (currentProductInfo != null) {
                // The fallback sums the hash codes. With num 2 and all flags false it gives
                // product hash + 2 + 3 * 1237 = product hash + 3713. A null product leaves result
                // at 0.
                result = currentProductInfo.hashCode() + Integer.valueOf(num).hashCode() +
                        Boolean.valueOf(changingFlavor).hashCode() + Boolean.valueOf(addingTrolley).hashCode() +
                        Boolean.valueOf(checkingIfHasGift).hashCode();
            }
        }
        return result;
    }
}
