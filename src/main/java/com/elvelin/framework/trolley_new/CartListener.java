/*
 * Callbacks for brand-level cart actions, each except onGoAround receiving the affected
 * BrandProducts.
 */
package com.elvelin.framework.trolley_new;

public interface CartListener {
    void onGoAround();

    void onRemove(BrandProducts bp);

    void onCouponDialog(BrandProducts bp);
}
