/*
 * Turns an order confirmation into the JSON text of an order request. getJson chooses one of two
 * layouts. The flat card-recharge layout is used when the cart summary reports hasVendor23 and
 * points are not used. Otherwise it builds the nested normal order with order, goods, pay and
 * invoice_list sections. Each section comes from its own private method, and all of them read the
 * fields set in the constructor; only deliveryByPlatform can be reassigned later. A JSONException
 * yields an empty string instead of JSON.
 */
package com.elvelin.framework.repository.bean.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.entity.OrderCart;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeOrderReq implements Jsonizable {
    /**
     * Sent as seller_id in the recharge layout and as both user_id and zseller_id in the order
     * section.
     */
    public final int seller_id;
    /**
     * When null, the order section sends empty strings for name, address and mobile, and 0 for
     * province, city and area.
     */
    @Nullable
    public final AddressEntity address;
    /**
     * Sent as given as phone in the recharge layout; in the order section, defaultIfEmpty turns
     * null or empty into an empty recharge_mobile.
     */
    @Nullable
    public final String inputPhoneNumberValue;  // 充值中心手机号码
    /**
     * Supplies every money figure: basePrice, getTotal, getPayable, surcharge and couponDiscount.
     * couponDiscount must be non-null, because payJsonObject compares it directly.
     */
    @NonNull
    public final PriceBreakdown amount;
    @Nullable
    public final MyCouponEntity coupon;
    @Nullable
    public final List<GoldTicketParamEntity> goldTickets;
    @Nullable
    public final List<ECouponEntity> eCoupons;
    /**
     * Read only when deliveryByPlatform is false. Its shopkeeper name then goes into the shipping
     * text and its shop_code is sent.
     */
    @Nullable
    public final ShopsInSameCityResponse.Shop shop;
    @NonNull
    public final DeliveryType deliveryWay;
    @NonNull
    public final OrderCart orderConfirmData;
    /**
     * The ! operator in getOrderJsonObject unboxes this value, so null throws
     * NullPointerException. It is also passed to each product's price lookup.
     */
    @NonNull
    public Boolean deliveryByPlatform;  // 是否商城直配

    /**
     * Formats BigDecimal amounts with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    public MakeOrderReq(int seller_id, @Nullable AddressEntity address,
                        @Nullable String inputPhoneNumberValue, @NonNull PriceBreakdown amount,
                        @Nullable MyCouponEntity coupon, @Nullable List<GoldTicketParamEntity> goldTickets,
                        @Nullable List<ECouponEntity> eCoupons, @Nullable ShopsInSameCityResponse.Shop shop,
                        @NonNull Boolean deliveryByPlatform, @NonNull DeliveryType deliveryWay,
                        @NonNull OrderCart orderConfirmData) {
        this.seller_id = seller_id;
        this.address = address;
        this.inputPhoneNumberValue = inputPhoneNumberValue;
        this.amount = amount;
        this.coupon = coupon;
        this.goldTickets = goldTickets;
        this.eCoupons = eCoupons;
        this.shop = shop;
        this.deliveryByPlatform = deliveryByPlatform;
        this.deliveryWay = deliveryWay;
        this.orderConfirmData = orderConfirmData;
    }

    /**
     * On a JSONException it prints the stack trace and returns an empty string, so "" means that
     * building the JSON failed.
     */
    @Override
    public String getJson() {
        try {
            if (isCardPswAndNotGrouponBuy())
                return cardPswNotGrouponBuy();
            else return normalBuy();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a fresh cart summary on each call, and cardPswNotGrouponBuy builds another one. A
     * card order that uses points therefore takes the normal layout.
     */
    public boolean isCardPswAndNotGrouponBuy() {
        return orderConfirmData.buildSummary().hasVendor23 && !orderConfirmData.isPointsUsed;
    }

    private String normalBuy() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order", getOrderJsonObject());
        jsonObject.put("goods", getProductsJsonArray());
        jsonObject.put("pay", payJsonObject());
        jsonObject.put("invoice_list", new JSONArray());
        return jsonObject.toString();
    }

    /**
     * The flat recharge body carries its own ActionName. Only the first entry of
     * summary.productIds is sent, so that list must be non-empty or get(0) throws
     * IndexOutOfBoundsException. card_num is the summary's vendorCount.
     */
    private String cardPswNotGrouponBuy() throws JSONException {
        OrderCart.CartSummary summary = orderConfirmData.buildSummary();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ActionName", "set_cardrecharge_order");
        jsonObject.put("seller_id", seller_id);
        jsonObject.put("total_amount", amount.basePrice.doubleValue());
        jsonObject.put("pay_amount", amount.getPayable().doubleValue());
        jsonObject.put("phone", inputPhoneNumberValue);
        jsonObject.put("product_id", summary.productIds.get(0));
        jsonObject.put("card_num", summary.vendorCount);
        jsonObject.put("pay", cardPswPayJsonObject());
        return jsonObject.toString();
    }

    /**
     * Pay section of the normal layout; each key is written only when it has content, so an order
     * without discounts yields {}.
     */
    private JSONObject payJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Only a strictly positive couponDiscount is sent: 0 or a negative value leaves
        // new_balance out, while 3 becomes "3.00".
        if (amount.couponDiscount.compareTo(BigDecimal.ZERO) > 0) {
            jsonObject.put("new_balance", df.format(amount.couponDiscount));
        }
        if (coupon != null) {
            jsonObject.put("coupon_id", coupon.Id);
        }

        // Each gold ticket becomes an object with gid and amount; a null or empty list omits
        // golden_ticket entirely.
        if (goldTickets != null && goldTickets.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < goldTickets.size(); i++) {
                JSONObject ticket = new JSONObject();
                ticket.put("gid", goldTickets.get(i).gid);
                ticket.put("amount", goldTickets.get(i).amount);
                jsonArray.put(ticket);
            }
            jsonObject.put("golden_ticket", jsonArray);
        }

        // Electronic coupons use the short keys i for cid and a for amount, and are omitted when
        // the list is null or empty.
        if (eCoupons != null && eCoupons.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < eCoupons.size(); i++) {
                JSONObject eCouponJO = new JSONObject();
                eCouponJO.put("i", eCoupons.get(i).cid);
                eCouponJO.put("a", eCoupons.get(i).amount);
                jsonArray.put(eCouponJO);
            }
            jsonObject.put("elc_coupon", jsonArray);
        }
        return jsonObject;
    }

    /**
     * Pay section of the recharge layout. It always writes balance_amount, a coupon object that is
     * empty without a coupon, and a goldstamp array that is empty without tickets. It sends no
     * electronic coupons.
     */
    private JSONObject cardPswPayJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("balance_amount", df.format(amount.couponDiscount));
        jsonObject.put("virtual_amount", "0");
        JSONObject couponObj = new JSONObject();
        if (coupon != null) {
            couponObj.put("coupon_id", coupon.Id);
        }
        jsonObject.put("coupon", couponObj);
        JSONArray jsonArray = new JSONArray();

        // Ticket keys here are stamp_id and stamp_amount, unlike gid and amount in the normal pay
        // section.
        if (goldTickets != null && goldTickets.size() > 0) {
            for (int i = 0; i < goldTickets.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("stamp_id", goldTickets.get(i).gid);
                object.put("stamp_amount", goldTickets.get(i).amount);
                jsonArray.put(object);
            }
        }

        jsonObject.put("goldstamp", jsonArray);
        return jsonObject;
    }

    /**
     * Flattens every trolley's ProductCartInfo list into one goods array, keeping trolley order
     * and then item order.
     */
    private JSONArray getProductsJsonArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < orderConfirmData.trolleys.size(); i++) {
            List<ProductCartInfoEntity> carts = orderConfirmData.trolleys.get(i).ProductCartInfo;
            for (int j = 0; j < carts.size(); j++) {
                ProductCartInfoEntity productCartInfoEntity = carts.get(j);
                JSONObject object = new JSONObject();
                object.put("product_id", productCartInfoEntity.products_id);
                object.put("goods_id", productCartInfoEntity.goods_id);
                // The entity computes the price from the pay mode, a flag that is true only when
                // coupon and points are both used, and the delivery choice. The same value is sent
                // as goods_price and real_price.
                double productPrice = productCartInfoEntity.getProductPrice(orderConfirmData.payMode,
                        orderConfirmData.isCouponUsed && orderConfirmData.isPointsUsed, deliveryByPlatform);
                object.put("goods_price", productPrice);
                object.put("real_price", productPrice);
                object.put("goods_nums", productCartInfoEntity.number);
                // gifts_id and seckill are added only for gift and flash-sale items; other items
                // leave those keys out.
                if (productCartInfoEntity.isGift()) {
                    object.put("gifts_id", productCartInfoEntity.gifts_id);
                }
                if (productCartInfoEntity.isQG()) {
                    object.put("seckill", 1);
                }
                array.put(object);
            }
        }

        return array;
    }

    /**
     * Order section of the normal layout. Invoice, postcode, vendor and profit keys carry fixed
     * values, and the rest come from the address, amounts and confirmation data.
     */
    private JSONObject getOrderJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("usertype", "0");
        object.put("pay_type", "1");
        object.put("postcode", "");
        object.put("postscript", "");

        // Freight is sent as payable_freight, while real_freight is fixed at "0".
        object.put("payable_freight", amount.surcharge.doubleValue());
        object.put("real_freight", "0");
        object.put("zorder_profits", "");
        object.put("zgoods_cost_amount", "");
        object.put("invoice", "0");
        object.put("invoice_title", "");
        object.put("invoice_type", "");
        object.put("invoice_content", "");
        object.put("takeself", "0");
        object.put("vendor_id", "");
        object.put("share_id", 0);
        object.put("user_id", seller_id);
        object.put("zseller_id", seller_id);

        // Every address key is written even without an address, using empty strings and zeros, so
        // the key set never changes.
        object.put("accept_name", (address != null) ? address.accept_name : "");
        object.put("province", (address != null) ? address.province : 0);
        object.put("city", (address != null) ? address.city : 0);
        object.put("area", (address != null) ? address.area : 0);
        object.put("address", (address != null) ? address.address : "");
        object.put("mobile", (address != null) ? address.mobile : "");

        // payable_amount comes from getTotal, real_amount from getPayable and order_amount from
        // basePrice.
        object.put("payable_amount", amount.getTotal().doubleValue());
        object.put("real_amount", amount.getPayable().doubleValue());
        object.put("order_amount", amount.basePrice.doubleValue());
        object.put("integral_type", orderConfirmData.payMode);
        object.put("distribution", deliveryWay.code);

        // order_type is 6 when coupon and points are both used, 7 for a coupon alone, and absent
        // when no coupon is used.
        if (orderConfirmData.isCouponUsed) {
            if (orderConfirmData.isPointsUsed) {
                object.put("order_type", 6);
            }else {
                object.put("order_type", 7);
            }
        }
        object.put("channel_type", 1);
        // A positive timestamp is sent as its decimal string, e.g. 1500 gives "1500"; 0 or less
        // sends an empty groupon_id.
        object.put("groupon_id", orderConfirmData.timestamp > 0 ? String.valueOf(orderConfirmData.timestamp) : "");
        object.put("recharge_mobile", StringUtils.defaultIfEmpty(inputPhoneNumberValue, ""));

        // The shipping text names the shopkeeper only when delivery is not by the platform and a
        // shop exists; otherwise it states platform shipping. shop_code below follows the same
        // condition.
        object.put("sendgood_address", !deliveryByPlatform && shop != null
                ? "该商品由" + this.shop.ShopkeeperName + "发货" : "该商品由平台发货");

        object.put("shop_code", !deliveryByPlatform && shop != null ? shop.shop_code : "");
        return object;
    }
}
