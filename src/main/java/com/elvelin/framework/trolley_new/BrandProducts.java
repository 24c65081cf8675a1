/*
 * Groups one brand's cart lines and works out the brand's cart summary from them. BrandProducts
 * holds the brand's identity, an optional coupon and a list of CartProduct. getBrandProductsInfo
 * walks that list, reading each line's count, checked flag, product validity and price to fill a
 * CartSummary. valid() decides whether a summary is computed at all, and copyWith swaps in a new
 * line list while keeping the identity and coupon.
 */
package com.elvelin.framework.trolley_new;

import com.elvelin.framework.good.detail_v3.data.CouponData;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BrandProducts implements Serializable {
    /**
     * Sentinel id; a brand carrying it never passes valid(), so its summary stays zero with
     * allChecked false.
     */
    public static final String ID_INVALID = "ID_INVALID";
    public String id;
    public String logoUrl;
    public String brandName;

    public CouponData couponData;
    public List<CartProduct> cartProducts;

    public BrandProducts(String id, String logoUrl, String brandName, List<CartProduct> cartProducts, CouponData couponData) {
        this.id = id;
        this.logoUrl = logoUrl;
        this.brandName = brandName;
        this.cartProducts = cartProducts;
        this.couponData = couponData;
    }

    public BrandProducts(String id, String logoUrl, String brandName, List<CartProduct> cartProducts) {
        this(id, logoUrl, brandName, cartProducts, null);
    }

    /**
     * The same coupon object is reused in the copy; only the line list changes.
     */
    public BrandProducts copyWith(List<CartProduct> bp) {
        return new BrandProducts(id, logoUrl, brandName, bp, couponData);
    }

    public boolean isInvalidBrand() {
        return ID_INVALID.equals(id);
    }

    public boolean isPlatform() {
        // An empty id or "0" marks the platform rather than a vendor brand.
        return StringUtils.isEmpty(id) || "0".equals(id);
    }

    public boolean valid() {
        return !isInvalidBrand() && cartProducts != null && cartProducts.size() > 0;
    }

    /**
     * count adds up every line's quantity, checked or not, while checkedCount and totalPrice take
     * only lines that are checked and whose product passes valid(). An unchecked line clears
     * allChecked, but a checked invalid line does not. Example: a checked valid line of 2 at
     * "10.5" plus an unchecked line of 1 give count 3, checkedCount 2, totalPrice 21.0 and
     * allChecked false.
     */
    public CartSummary getBrandProductsInfo() {
        BigDecimal count = BigDecimal.ZERO;

        BigDecimal checkedCount = BigDecimal.ZERO;
        boolean allChecked = false;
        BigDecimal totalPrice = BigDecimal.ZERO;
        // An invalid brand or an empty or null list keeps every total at zero and allChecked
        // false.
        if (valid()) {
            allChecked = true;
            for (CartProduct cp : cartProducts) {
                Product product = cp.product;
                BigDecimal brandProCount = new BigDecimal(cp.count);
                count = count.add(brandProCount);
                if (cp.checked) { // 选中
                    if (product.valid()) { // 商品有效；库存充足；没删除，
                        checkedCount = checkedCount.add(brandProCount);
                        BigDecimal productTotal = brandProCount.multiply(NumberFormatUtils.parseBigDecimal(product.price));
                        totalPrice = totalPrice.add(productTotal);
                    }

                } else {
                    allChecked = false;
                }
            }
        }
        return new CartSummary(allChecked, count.intValue(), checkedCount.intValue(), totalPrice);
    }


    /**
     * Returns true at the first line whose product passes valid(), which includes the stock check;
     * checked flags are ignored.
     */
    public boolean hasProductCheckable() {
        if (cartProducts != null) {
            for (CartProduct cp : cartProducts) {

                if (cp.product.valid()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class CartSummary {
        public boolean allChecked;
        public int count;
        public int checkedCount;
        public BigDecimal totalPrice;

        public CartSummary(boolean allChecked, int count, int checkedCount, BigDecimal totalPrice) {
            this.allChecked = allChecked;
            this.count = count;
            this.checkedCount = checkedCount;
            this.totalPrice = totalPrice;
        }
    }
}
