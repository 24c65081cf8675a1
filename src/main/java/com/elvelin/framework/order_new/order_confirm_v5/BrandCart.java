/*
 * Holds one brand's products plus the remark that the total row edits and stores.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import com.elvelin.framework.trolley_new.BrandProducts;

public class BrandCart
{
    public BrandProducts brandProducts;
    public String remark;

    public BrandCart(BrandProducts brand) { brandProducts = brand; }
}
