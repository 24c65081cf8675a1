/*
 * Turns cart entities into per-vendor lists of numeric product ids for a
 * get_car_goods_couponcenter request with coupon_type fixed to 1. All grouping happens in the
 * constructor, so the stored lists reflect the cart at that moment.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetTrolleyCouponsRequest implements Serializable {
    public GetTrolleyCouponsRequest(String seller_id, List<TrolleyV2Entity> Entities) {
        this.seller_id = seller_id;
        product_Ids = new ArrayList<VendorProducts>();
        // A null Entities argument leaves product_Ids as an empty list.
        if (Entities != null) {
            for (TrolleyV2Entity trolleyV2Entity : Entities) {
                VendorProducts vendorProducts = new VendorProducts();
                // Null entries or entries without PostageInfo are skipped, so two entities where
                // one lacks PostageInfo yield a single VendorProducts; a null ProductCartInfo on a
                // kept entry throws NullPointerException.
                if (trolleyV2Entity != null && trolleyV2Entity.PostageInfo != null) {
                    vendorProducts.vendor_id = trolleyV2Entity.PostageInfo.vendor_id;
                    vendorProducts.products_id = new ArrayList<>();
                    for (ProductCartInfoEntity productCartInfoEntity : trolleyV2Entity.ProductCartInfo) {
                        vendorProducts.products_id.add(Long.valueOf(productCartInfoEntity.products_id));
                    }
                    product_Ids.add(vendorProducts);
                }
            }
        }

    }

    String CouponsAction = "get_car_goods_couponcenter";
    int coupon_type = 1;


    String seller_id;
    List<VendorProducts> product_Ids;

    public static class VendorProducts implements Serializable {
        String vendor_id;
        List<Long> products_id;
    }
}
