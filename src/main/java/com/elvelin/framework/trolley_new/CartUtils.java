/*
 * Converts the server's per-vendor cart payload into BrandProducts groups of CartProduct items,
 * then offers helpers that work on those groups. toBrandProducts builds the groups, deriving
 * labels, spec names, gifts, discount, limit-buy window and end time for each item.
 * getCheckedCartIds and applyCheckedIds read and write the checked flag by cart id, so a selection
 * can be carried over to a freshly built list. filterValidProducts regroups items so that deleted
 * or unsellable ones end up in one trailing group, and flattenCartProducts turns groups back into
 * a single item list.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartUtils {

    /**
     * Keeps brand order and item order and skips groups whose item list is null; a null input
     * gives null, while an empty input gives an empty list.
     */
    public static List<CartProduct> flattenCartProducts(List<BrandProducts> brandProducts) {
        if (brandProducts == null) {
            return null;
        }
        List<CartProduct> cartProducts = new ArrayList<>();
        for (BrandProducts items : brandProducts) {
            if (items.cartProducts != null) {
                cartProducts.addAll(items.cartProducts);
            }
        }
        return cartProducts;
    }

    /**
     * Builds one BrandProducts per server entry, in server order. Vendor id, logo and name come
     * from PostageInfo, and items come from ProductCartInfo.
     */
    public static List<BrandProducts> toBrandProducts(
            @Nullable
            List<TrolleyV2Entity> trolleyFromServer) {
        if (trolleyFromServer == null) {
            return null;
        }
        List<BrandProducts> res = new ArrayList<>(trolleyFromServer.size());
        for (TrolleyV2Entity trolleyForVendor : trolleyFromServer) {
            PostageInfoEntity postageInfo = trolleyForVendor.PostageInfo;
            List<ProductCartInfoEntity> products = trolleyForVendor.ProductCartInfo;

            // Stays null when the vendor has no product list, so that group is created with a null
            // item list rather than an empty one.
            List<CartProduct> cartProducts = null;
            if (products != null) {
                cartProducts = new ArrayList<>(products.size());
                for (ProductCartInfoEntity productCartInfo : products) {
                    List<String> labels = new ArrayList<>();
                    // 仅当所有支付方式都是 44 或 52 时才显示专享标签
                    boolean onlyExclusivePayTypes = false;
                    // A null or empty pay_type list never earns the exclusive label. For example,
                    // ["44","52"] adds it, ["44","10"] stops at "10" and does not, and [] skips
                    // the check.
                    if (productCartInfo.pay_type != null && productCartInfo.pay_type.size() != 0) {
                        onlyExclusivePayTypes = true;
                        for (String payType : productCartInfo.pay_type) {
                            if (String.valueOf(44).equals(payType) || String.valueOf(52).equals(payType))
                                continue;
                            else {
                                onlyExclusivePayTypes = false;
                                break;
                            }
                        }
                        if (onlyExclusivePayTypes) {
                            labels.add("由你花专享");
                        }
                    }
                    // Server labels are appended after the exclusive label, so that label comes
                    // first whenever it applies.
                    if (productCartInfo.goods_lable != null && productCartInfo.goods_lable.size() > 0) {
                        for (int i = 0; i < productCartInfo.goods_lable.size(); i++) {
                            labels.add(productCartInfo.goods_lable.get(i).lable_name);
                        }
                    }

                    List<String> selectedSpecNames = null;
                    // spec_array is a JSON array of SpecEntity; only each entry's value is kept.
                    // When the string is empty or parsing yields null, the spec names stay null.
                    if (!TextUtils.isEmpty(productCartInfo.spec_array)) {
                        List<SpecEntity> selectedSpec = GsonUtils.fromJson2(
                                productCartInfo.spec_array,
                                new TypeToken<List<SpecEntity>>() {
                                }.getType());
                        if (selectedSpec != null) {
                            selectedSpecNames = new ArrayList<>(selectedSpec.size());
                            for (SpecEntity spec : selectedSpec) {
                                selectedSpecNames.add(spec.value);
                            }
                        }
                    }
                    List<GiftProduct> gifts = null;
                    if (productCartInfo.gifts_list != null) {
                        gifts = new ArrayList<>(productCartInfo.gifts_list.size());
                        for (GoodsEntity gift : productCartInfo.gifts_list) {
                            // Gifts with a give count of zero or less are dropped; a non-null
                            // gifts_list whose gifts are all dropped still gives an empty,
                            // non-null list.
                            if (gift.GiveNum <= 0) {
                                continue;
                            }
                            // Gifts carry a price and low price of "0". Their description is the
                            // single spec entry, and their sellability follows the parent item's
                            // canSale(), not the gift's own.
                            GiftProduct e = new GiftProduct(new Product.ProductBuilder().setBasicInfo(
                                    String.valueOf(gift.product_id),
                                    String.valueOf(gift.good_id),
                                    String.valueOf(gift.goods_type),
                                    gift.img_url,
                                    gift.good_name,
                                    "0",
                                    Arrays.asList(gift.Gift_Des),
                                    gift.store_nums,
                                    gift.is_del != 0,
                                    productCartInfo.canSale()).setVendorId(gift.vendor_id).setLowPrice("0").build(), gift.gifts_id,
                                    gift.GiveNum);
                            gifts.add(e);
                        }
                    }

                    // Labels are cut to the first three through a subList view. The end time and
                    // limit-buy dates are 0 when their strings are empty, and the limit-buy count
                    // is 0 unless is_xg is 1. The discount is original minus cost, floored at zero
                    // and rounded half-up to two places: original 12.5 and cost 10 give "2.50",
                    // while cost 15 gives "0.00".
                    CartProduct cartProduct = new CartProduct(new Product.ProductBuilder().setBasicInfo(
                            String.valueOf(productCartInfo.products_id),
                            String.valueOf(productCartInfo.goods_id),
                            String.valueOf(productCartInfo.goods_type),
                            productCartInfo.img,
                            productCartInfo.name,
                            String.valueOf(productCartInfo.cost_price),
                            selectedSpecNames,
                            productCartInfo.store_nums,
                            productCartInfo.is_del != 0,
                            productCartInfo.canSale()).setVendorId(productCartInfo.vendor_id).setGifts(gifts)
                            .setLabels(labels = labels.size() > 3 ? labels.subList(0, 3) : labels)
                            .setLowPrice(String.valueOf(productCartInfo.cost_price))
                            .setRemoteEndTime(TextUtils.isEmpty(productCartInfo.zend_date) ? 0 : DateUtils.parseTimestampMillis(productCartInfo.zend_date))
                            .setLimitBuy(productCartInfo.is_xg == 1 ? productCartInfo.xgnum : 0,
                                    TextUtils.isEmpty(productCartInfo.xg_begindate) ? 0 : DateUtils.parseTimestampMillis(productCartInfo.xg_begindate),
                                    TextUtils.isEmpty(productCartInfo.xg_enddate) ? 0 : DateUtils.parseTimestampMillis(productCartInfo.xg_enddate))
                            .build(),
                            String.valueOf(productCartInfo.Id),
                            new BigDecimal(productCartInfo.original_price).subtract(new BigDecimal(productCartInfo.cost_price))
                                    .max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toString(),
                            productCartInfo.number,
                            false);
                    cartProducts.add(cartProduct);
                }
            }

            BrandProducts brandProducts = new BrandProducts(postageInfo.vendor_id, postageInfo.vendor_logo, postageInfo.vendor_name, cartProducts);
            res.add(brandProducts);
        }

        return res;
    }

    public static List<String> getCheckedCartIds(List<BrandProducts> brandProducts) {
        if (brandProducts != null) {
            List<String> checkedIds = new ArrayList<>();
            for (BrandProducts bp : brandProducts) {
                for (CartProduct cartProduct : bp.cartProducts) {
                    if (cartProduct.checked) {
                        checkedIds.add(cartProduct.cartId);
                    }
                }
            }
            return checkedIds;
        }
        return null;
    }

    /**
     * Changes the items in place and returns the same list. Each item is checked only if its
     * cartId is in checkedIds, so a null or empty list unchecks everything.
     */
    public static List<BrandProducts> applyCheckedIds(List<BrandProducts> brandProducts, List<String> checkedIds) {
        if (brandProducts != null) {
            for (BrandProducts bp : brandProducts) {
                if (bp.cartProducts == null) {
                    continue;
                }
                for (CartProduct cartProduct : bp.cartProducts) {
                    cartProduct.checked = checkedIds != null && checkedIds.contains(cartProduct.cartId);
                }
            }
        }
        return brandProducts;
    }

    /**
     * Returns new groups and leaves the input untouched. For example, brand A with p1 valid and p2
     * deleted, plus brand B with only p3 unsellable, gives [A(p1), ID_INVALID(p2, p3)]: B
     * disappears because it has no valid items left.
     */
    public static List<BrandProducts> filterValidProducts(List<BrandProducts> products) {
        if (products == null) {
            return null;
        }
        List<BrandProducts> result = new ArrayList<>();
        List<CartProduct> invalidProducts = new ArrayList<>();
        for (BrandProducts brandProducts : products) {
            // Groups with a null item list are dropped entirely, not moved to the invalid group.
            if (brandProducts.cartProducts == null) {
                continue;
            }
            List<CartProduct> cartProducts = new ArrayList<>();
            for (CartProduct cartProduct : brandProducts.cartProducts) {
                if (cartProduct.product.isDel) {
                    invalidProducts.add(cartProduct);
                } else if (!cartProduct.product.sellable) {
                    invalidProducts.add(cartProduct);
                } else {
                    cartProducts.add(cartProduct);
                }
            }
            if (cartProducts.size() > 0) {
                // copyWith keeps the brand's own fields and replaces only its items with the valid
                // subset.
                result.add(brandProducts.copyWith(cartProducts));
            }
        }
        if (invalidProducts.size() > 0) {
            // The invalid group is added last and only when it has at least one item; its logo is
            // null.
            result.add(new BrandProducts("ID_INVALID", null, "失效商品", invalidProducts));
        }
        return result;
    }



}
