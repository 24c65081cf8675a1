/*
 * Turns an OrderManagerDetailEntity into a flat order model for the order list. The constructor
 * walks entity.goods once. For each line it adds goods_nums to the total, builds the spec text and
 * wraps the line in an OrderGoodsItem through Product.ProductBuilder. All lines go into a single
 * OrderShop, and the remaining fields are copied over directly. isRecharge, isVirtual and
 * isSpecialOrder then classify the order from the stored type.
 */
package com.elvelin.framework.order_new.list;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.myshop.entity.StoreInfo;
import com.elvelin.framework.order_new.OrderStatus;
import com.elvelin.framework.trolley_new.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    public String orderId;
    public String orderNo;
    public String zpayOrderId;
    public OrderStatus orderStatus;
    /**
     * Holds the sum of every line's goods_nums as a decimal string: lines of 2 and 3 units give
     * "5", and no goods gives "0".
     */
    public String goodsCount;
    public double paymentAmount;
    public double payoffAmount;
    public double orderAmount;
    // groupon
    public String grouponId;
    public boolean isShowMyGroup;
    public boolean isRms;
    public boolean isSent;
    public String deliveryCode;
    // Freight 运费
    public double payableFreight;
    public String freightCode;
    public String freightName;
    public StoreInfo storeInfo;
    public List<OrderManagerDetailEntity.Pay> payments;
    public String pickUpCode;
    public int type; // 订单类型
    public OrderShop shop;

    public OrderInfo(OrderManagerDetailEntity entity) {
        int _goodsCount = 0;
        // Stays null when the entity has no goods, so shop.goods is null in that case.
        List<OrderGoodsItem> goodsList = null;
        if (entity.goods != null) {
            goodsList = new ArrayList<>(entity.goods.size());
            for (OrdergoodsEntity ent : entity.goods) {
                _goodsCount += ent.goods_nums;
                String garrayStr;
                // Recharge types 2 and 5 (the same codes isRecharge checks) use a fixed label
                // followed by the mobile number. Every other type takes the "value" key of the
                // goods_array JSON.
                if (entity.type == 2 || entity.type == 5) {
                    garrayStr = "充值号码：" + ent.mobile;
                } else {
                    garrayStr = null;
                    // Malformed goods_array JSON leaves garrayStr null and the product gets no
                    // spec list, while the rest of the order still loads. A missing "value" key
                    // gives an empty string from optString.
                    try {
                        JSONObject arrayJs = new JSONObject(ent.goods_array);
                        garrayStr = arrayJs.optString("value");
                    } catch (JSONException ignored) {
                    }
                }

                // real_price goes through Double.toString, so a price of 12 becomes "12.0". A null
                // spec gives a null list and anything else a one-element list. is_gifts and
                // is_addcart count as true for any nonzero value.
                goodsList.add(new OrderGoodsItem(new Product.ProductBuilder().setBasicInfo(ent.products_id, ent.goods_id, ent.goods_type, ent.img, ent.name, Double.valueOf(ent.real_price).toString(), garrayStr == null ? null : Arrays.asList(new String[]{garrayStr}), -1, false, true).setVendorId(ent.vendor_id).build(), ent.is_gifts != 0, ent.is_addcart != 0, ent.goods_nums));
            }
        }
        // shopkeeperName comes from YngStoreInfo when present. Otherwise it is the first vendor's
        // name when the vendor list is non-empty, and otherwise null. sellerName is always null.
        // isDistribution is true only for distribution 3.
        shop = new OrderShop(null, entity.YngStoreInfo != null ? entity.YngStoreInfo.shopkeeperName : (entity.vendor != null && entity.vendor.size() > 0 ? entity.vendor.get(0) : null) != null ? (entity.vendor != null && entity.vendor.size() > 0 ? entity.vendor.get(0) : null).name : null, entity.distribution == 3, goodsList);

        type = entity.type;
        orderId = entity.orderid + "";
        orderNo = entity.order_no;
        zpayOrderId = entity.zpay_orderid;

        // status is used when positive and state otherwise, so status 0 with state 4 yields 4.
        orderStatus = new OrderStatus(entity.status > 0 ? entity.status : entity.state, entity.pay_status, entity.distribution_status, entity.group_state);
        goodsCount = _goodsCount + "";
        paymentAmount = entity.payment_amount;
        payoffAmount = entity.payoff_amount;
        orderAmount = entity.order_amount;
        grouponId = entity.groupon_id;
        isShowMyGroup = entity.is_show_my_group != 0;
        isRms = entity.isrms;
        // Only is_send exactly 1 counts as sent, whereas is_show_my_group above treats any nonzero
        // value as true.
        isSent = entity.is_send == 1;
        deliveryCode = entity.delivery_code;

        payableFreight = entity.payable_freight;
        freightCode = entity.freight_code;
        freightName = entity.freight_name;

        storeInfo = entity.YngStoreInfo;
        payments = entity.pay;
        pickUpCode = entity.pickUpCode;
    }

    public boolean isVirtual() {
        return type == 6; // 虚拟订单
    }

    public boolean isRecharge() { // 充值订单
        return type == 2 || type == 5;
    }

    public boolean isSpecialOrder() {
        // Type 13 is special on its own. A virtual order is special only when its first goods item
        // has goodType "2", so this branch expects shop.goods to hold at least one item.
        return type == 13 || (isVirtual() && "2".equals(shop.goods.get(0).product.goodType));
    }

    public static class OrderShop {
        public String sellerName;
        public String shopkeeperName;
        boolean isDistribution;
        public List<OrderGoodsItem> goods;

        public OrderShop(String sellerName, String shopkeeperName, boolean isDistribution, List<OrderGoodsItem> goods) {
            this.sellerName = sellerName;
            this.shopkeeperName = shopkeeperName;
            this.isDistribution = isDistribution;
            this.goods = goods;
        }

        /**
         * Returns true for an empty list and false at the first product that is not sellable.
         */
        public boolean isAllSellable() {
            for (OrderGoodsItem goods : goods) {
                if (!goods.product.sellable) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class OrderGoodsItem {
        public Product product;
        public boolean isGift;
        public int quantity;
        public boolean isAddCart;

        public OrderGoodsItem(Product product, boolean isGift, boolean isAddCart, int quantity) {
            this.product = product;
            this.isGift = isGift;
            this.isAddCart = isAddCart;
            this.quantity = quantity;
        }
    }
}
