/*
 * Holds one order-confirmation cart: the cart groups, the options chosen for the order and data
 * derived from them. The constructor builds groupedTrolleys right away, while buildSummary
 * computes a CartSummary on first use and caches it; later changes to trolleys reach neither.
 * groupedTrolleys feeds collectStorePrices and buildVendorAmounts. applyStore instead builds a
 * single store group from trolleys and writes store prices into the product entries.
 */
package com.elvelin.framework.shopping_new.order_comfirm.entity;

import android.support.v4.util.ArrayMap;

import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.response.StoreProductsPricesRes;
import com.elvelin.framework.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderCart {
    /** 购物车商品分组 */
    public List<TrolleyV2Entity> trolleys;
    /** 按商家重新分组后的购物车商品（不需分组时与 trolleys 相同） */
    public List<TrolleyV2Entity> groupedTrolleys;
    /** 购物车数据摘要 */
    public CartSummary cartSummary;

    public boolean isPlatformOrder;
    public boolean isVoucherApplied;
    public boolean isCouponUsed;
    public boolean isPointsUsed;
    public boolean isStoreOrder;

    public int deliveryMode;
    public int payMode;

    public long timestamp;

    public StageInfo stageInfo;
    public AddressEntity address;
    public StoreSimpleInfo store;

    public OrderCart(List<TrolleyV2Entity> trolleys, boolean isPlatformOrder, boolean isVoucherApplied, boolean isCouponUsed
            , boolean isPointsUsed, int deliveryMode, long timestamp, boolean isStoreOrder, int payMode
            , StageInfo stageInfo, AddressEntity address, StoreSimpleInfo storeInfo) {
        this.trolleys = trolleys;
        this.isPlatformOrder = isPlatformOrder;
        this.isVoucherApplied = isVoucherApplied;
        this.isCouponUsed = isCouponUsed;
        this.isPointsUsed = isPointsUsed;
        this.deliveryMode = deliveryMode;
        this.timestamp = timestamp;
        this.isStoreOrder = isStoreOrder;
        this.payMode = payMode;
        this.stageInfo = stageInfo;
        this.address = address;
        this.store = storeInfo;

        // Computed once here; reassigning trolleys later does not regroup.
        groupedTrolleys = groupByVendor();
    }

    public CartSummary buildSummary() {
        if (trolleys == null)
            return null;

        // Built only once; the cached summary is returned even if trolleys changed.
        if (cartSummary == null) {
            List<String> goodIds = new ArrayList<>();
            List<Long> productIds = new ArrayList<>();
            int itemCount = 0;
            int vendorCount = 0;
            boolean hasGift = false;
            boolean hasVendor23 = false;
            boolean hasSpecialPriceOne = false;
            boolean hasSpecialPriceTwo = false;
            boolean hasXg = false;
            boolean hasQg = false;
            boolean allPayable44 = true;
            boolean allPayable24 = true;
            for (TrolleyV2Entity trolley : trolleys) {
                if (trolley.ProductCartInfo == null || trolley.ProductCartInfo.size() <= 0)
                    continue;

                for (ProductCartInfoEntity pInfo : trolley.ProductCartInfo) {
                    goodIds.add(pInfo.goods_id);
                    productIds.add(Long.valueOf(pInfo.products_id));
                    ++itemCount;

                    // A non-gift whose pay-type list is non-empty and lacks 44 clears the flag;
                    // gifts and products with no list leave it set. Example: pay types [24, 44]
                    // keep both flags, [24] clears only allPayable44. An empty cart keeps both
                    // flags true.
                    if (!pInfo.isGift() && pInfo.pay_type != null && pInfo.pay_type.size() > 0 && !pInfo.pay_type.contains(String.valueOf(44)))
                        allPayable44 = false;
                    if (!pInfo.isGift() && pInfo.pay_type != null && pInfo.pay_type.size() > 0 && !pInfo.pay_type.contains(String.valueOf(24)))
                        allPayable24 = false;

                    if (pInfo.isGift())
                        hasGift = true;
                    if ("23".equals(pInfo.vendor_id)) {
                        hasVendor23 = true;
                        // vendorCount counts product lines of merchant 23, not merchants: three
                        // such lines give 3.
                        ++vendorCount;
                    }
                    if (pInfo.zis_special_price == 1) // 特价类型 1
                        hasSpecialPriceOne = true;
                    if (pInfo.zis_special_price == 2) // 特价类型 2
                        hasSpecialPriceTwo = true;
                    if (pInfo.is_xg == 1) // 限购
                        hasXg = true;
                    if (pInfo.isQG())
                        hasQg = true;
                }
            }

            cartSummary = new CartSummary(goodIds, productIds, itemCount, vendorCount, allPayable44, allPayable24, hasGift, hasVendor23,
                    hasSpecialPriceOne, hasSpecialPriceTwo, hasXg, hasQg);
        }

        return cartSummary;
    }

    /** 判断是否有参与某个营销活动 */
    public boolean hasPromotion() {
        // Requires trolleys to be set, since buildSummary returns null without them. Coupons and
        // points count as a promotion only when both are used.
        CartSummary cs = buildSummary();
        // 判断是否有参与某个营销活动，或者是同时使用了优惠劵和积分补贴
        return cs.hasGift || cs.hasVendor23 || cs.hasSpecialPriceOne || cs.hasSpecialPriceTwo
                || cs.hasXg || cs.hasQg || (isCouponUsed && isPointsUsed);
    }

    /** 收集非平台商家中设置了门店价格的商品信息 */
    public List<StoreProductsPricesRes.ProductPrice> collectStorePrices() {
        List<StoreProductsPricesRes.ProductPrice> productPrices = null;
        // Platform groups are skipped. Returns null, not an empty list, when no product carries
        // store info.
        for (TrolleyV2Entity trolley : groupedTrolleys) {
            if (trolley.isFromPlatform() || trolley.ProductCartInfo == null || trolley.ProductCartInfo.size() <= 0)
                continue;

            for (ProductCartInfoEntity pInfo : trolley.ProductCartInfo) {
                if (pInfo.yngstore_productinfo == null)
                    continue;

                if (productPrices == null)
                    productPrices = new ArrayList<>();
                productPrices.add(new StoreProductsPricesRes.ProductPrice(pInfo.products_id, pInfo.yngstore_productinfo.yngStoreSellerPrice));
            }
        }
        return productPrices;
    }

    public List<TrolleyV2Entity> groupByVendor() {
        if (trolleys == null)
            return null;

        // Regroups only a single group that has no shop code; several groups, or a store group,
        // are returned as they are. The single group must have PostageInfo set. Example: one group
        // holding products of merchants A, B, A becomes two groups, A with two products and B with
        // one.
        if (trolleys.size() != 1 || !StringUtils.isEmpty(trolleys.get(0).PostageInfo.shop_code))
            return trolleys;

        ArrayMap<String, List<ProductCartInfoEntity>> group = new ArrayMap<>();
        for (TrolleyV2Entity trolley : trolleys) {
            if (trolley.ProductCartInfo == null)
                continue;

            for (ProductCartInfoEntity pInfo : trolley.ProductCartInfo) {
                // A null vendor_id forms its own group under the null key.
                List<ProductCartInfoEntity> groupItem = group.get(pInfo.vendor_id);
                if (groupItem == null) {
                    groupItem = new ArrayList<>();
                    group.put(pInfo.vendor_id, groupItem);
                }
                groupItem.add(pInfo);
            }
        }

        // The order of the groups is not necessarily the order in which merchants first appear.
        Set<Map.Entry<String, List<ProductCartInfoEntity>>> entries = group.entrySet();
        List<TrolleyV2Entity> result = new ArrayList<>(entries.size());
        if (entries.size() > 0) {
            for (Map.Entry<String, List<ProductCartInfoEntity>> entry : entries) {
                TrolleyV2Entity ne = new TrolleyV2Entity();
                List<ProductCartInfoEntity> productList = entry.getValue();
                // Name and logo come from the first product of each group; the new groups hold the
                // original product entries, not copies.
                ProductCartInfoEntity.VendorInfo vendorInfo = productList.get(0).vendorInfo;
                PostageInfoEntity piInfo = new PostageInfoEntity();
                piInfo.vendor_id = entry.getKey();
                if (vendorInfo != null) {
                    piInfo.vendor_name = vendorInfo.vendor_name;
                    piInfo.vendor_logo = vendorInfo.vendor_logo;
                }
                ne.PostageInfo = piInfo;
                ne.ProductCartInfo = productList;
                result.add(ne);
            }
        }
        return result;
    }

    /** 构建每个商家对应的商品总金额 */
    public List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> buildVendorAmounts(int deliveryMode, boolean isStoreOrder) {
        if (groupedTrolleys == null)
            return null;

        List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts = new ArrayList<>();
        // Example: a group whose products total 12.5 yields "12.50", with the merchant id taken
        // from the group's first product. The passed mode and store flag are used, not the fields
        // of the same name.
        DecimalFormat df = new DecimalFormat("0.00");
        for (TrolleyV2Entity trolley : groupedTrolleys) {
            if (trolley.ProductCartInfo == null || trolley.ProductCartInfo.size() <= 0)
                continue;

            vendorAmounts.add(new OrderConfirmV5ViewModel.OrderConfirmInfo
                    .VendorAmount(trolley.ProductCartInfo.get(0).vendor_id
                    , df.format(trolley.getProductsPriceAndCount(deliveryMode, isStoreOrder).first)));
        }
        return vendorAmounts;
    }

    /**
     * Puts every product of trolleys into one new group under merchant id 0, carrying the store's
     * shop code and keeper name, and returns it as a one-element list; returns null when trolleys
     * or the store is missing. Each product entry is changed in place: its store info is replaced
     * and priced from storePrices by product id.
     */
    public List<TrolleyV2Entity> applyStore(ShopsInSameCityResponse.Shop storeInfo, List<StoreProductsPricesRes.ProductPrice> storePrices) {
        if (trolleys == null || storeInfo == null)
            return null;

        ArrayMap<Long, Double> storePriceDic = new ArrayMap<>();
        if (storePrices != null) {
            for (StoreProductsPricesRes.ProductPrice pp : storePrices) {
                storePriceDic.put(pp.product_id, pp.Price);
            }
        }

        TrolleyV2Entity trolley = new TrolleyV2Entity();
        trolley.PostageInfo = new PostageInfoEntity();
        trolley.PostageInfo.shop_code = storeInfo.shop_code;
        trolley.PostageInfo.vendor_id = "0";
        trolley.PostageInfo.vendor_name = storeInfo.ShopkeeperName;

        trolley.ProductCartInfo = new ArrayList<>();
        for (TrolleyV2Entity trolleyV2 : trolleys) {
            if (trolleyV2.ProductCartInfo == null)
                continue;

            for (ProductCartInfoEntity productInfo : trolleyV2.ProductCartInfo) {
                trolley.ProductCartInfo.add(productInfo);

                productInfo.yngstore_productinfo = new ProductCartInfoEntity.StoreProductInfo();
                Double price = storePriceDic.get(productInfo.products_id);
                // Example: prices {12: 8.5} give product 12 a store price of 8.5 and product 13 a
                // price of 99999.
                productInfo.yngstore_productinfo.yngStoreSellerPrice = price == null ? 99999 : price;
            }
        }

        List<TrolleyV2Entity> trolleyList = new ArrayList<>(1);
        trolleyList.add(trolley);
        return trolleyList;
    }

    /**
     * Snapshot of cart facts produced by buildSummary; its lists are the ones built there.
     */
    public static class CartSummary {
        public List<String> goodIds;
        public List<Long> productIds;
        public int itemCount; // 购物车商品数量
        public int vendorCount; // 商家 23 的商品数量
        public boolean hasGift; // 是否含有赠品
        public boolean hasVendor23; // 是否含有商家 23 的商品
        public boolean hasSpecialPriceOne; // 是否含有特价类型 1 的商品
        public boolean hasSpecialPriceTwo; // 是否含有特价类型 2 的商品
        public boolean hasXg; // 是否含有限购商品
        public boolean hasQg; // 是否含有 QG 商品
        public boolean allPayable44; // 非赠品是否都支持支付方式 44
        public boolean allPayable24; // 非赠品是否都支持支付方式 24

        public CartSummary(List<String> goodIds, List<Long> productIds, int itemCount, int vendorCount, boolean allPayable44
                , boolean allPayable24, boolean hasGift, boolean hasVendor23, boolean hasSpecialPriceOne, boolean hasSpecialPriceTwo
                , boolean hasXg, boolean hasQg) {
            this.goodIds = goodIds;
            this.productIds = productIds;
            this.itemCount = itemCount;
            this.vendorCount = vendorCount;
            this.allPayable44 = allPayable44;
            this.allPayable24 = allPayable24;
            this.hasGift = hasGift;
            this.hasVendor23 = hasVendor23;
            this.hasSpecialPriceOne = hasSpecialPriceOne;
            this.hasSpecialPriceTwo = hasSpecialPriceTwo;
            this.hasXg = hasXg;
            this.hasQg = hasQg;
        }

        /**
         * Comma-joined product ids. Duplicates stay, since buildSummary adds one id per cart line.
         */
        public String joinProductIds() {
            return StringUtils.join(productIds, ',');
        }

        public String joinGoodIds() {
            return StringUtils.join(goodIds, ',');
        }
    }
}
