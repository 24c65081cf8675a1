/*
 * Builds the JSON text of an order sent from a confirmation step that groups products by brand.
 * getJson picks the flat card-recharge layout when the confirmation info marks a card-password
 * order that is not a group buy. Otherwise it picks the nested layout with order, goods, pay and
 * invoice_list. The order section derives address, consignee, shop and assistant values from the
 * delivery type, and it tolerates a null delivery type and null amounts. Every section reads the
 * fields set in the constructor, and a JSONException yields an empty string.
 */
package com.elvelin.framework.repository.bean.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.order_new.order_confirm_v5.BrandCart;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.trolley_new.BrandProducts;
import com.elvelin.framework.trolley_new.CartProduct;
import com.elvelin.framework.trolley_new.Product;
import com.elvelin.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeOrderV5Req implements Jsonizable {
    /**
     * Sent as seller_id in the recharge layout and as both user_id and zseller_id in the order
     * section.
     */
    public final String seller_id;
    @Nullable
    public final AddressEntity address;
    @Nullable
    public final String inputPhoneNumberValue;  // 充值中心手机号码
    @NonNull
    public final PriceBreakdown amount;
    @Nullable
    public final MyCouponEntity coupon;
    @Nullable
    public final List<GoldTicketParamEntity> goldTickets;
    @Nullable
    public final List<ECouponEntity> eCoupons;
    @Nullable
    public final ShopsInSameCityResponse.Shop shop;
    /**
     * May be null: distribution is then empty, takeself is 0, neither address mode applies, and
     * shop_code comes from shop.
     */
    @Nullable
    public final DeliveryType deliveryWay;
    /**
     * Supplies the card-password flag and count, the product ids without gifts, and
     * orderConfirmParam with brands, group flags, group id and reservation id.
     */
    @NonNull
    public final OrderConfirmV5ViewModel.OrderConfirmInfo orderConfirmInfo;
    /**
     * Only the invoice list reads this list; the goods array comes from
     * orderConfirmParam.brandsProducts instead.
     */
    @NonNull
    public final List<BrandCart> orderConfirmBrandsProducts;
    /**
     * Its dxseller_id is sent as shop_assistant_id only for delivery other than express.
     */
    @Nullable
    ShopSellersResponse.Seller seller;
    /**
     * Its shop_code is used for express delivery; an empty string is sent when it or its shop_code
     * is null.
     */
    @NonNull
    final ConvertedLocationResponse.Data convertedLocationData;

    /**
     * Formats amounts with two decimals, e.g. 7.5 becomes "7.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    public MakeOrderV5Req(String seller_id, @Nullable AddressEntity address,
                          @Nullable String inputPhoneNumberValue, @NonNull PriceBreakdown amount,
                          @Nullable MyCouponEntity coupon, @Nullable List<GoldTicketParamEntity> goldTickets,
                          @Nullable List<ECouponEntity> eCoupons, @Nullable ShopsInSameCityResponse.Shop shop,
                          @Nullable ShopSellersResponse.Seller seller, @Nullable DeliveryType deliveryWay,
                          @NonNull OrderConfirmV5ViewModel.OrderConfirmInfo orderConfirmInfo,
                          @NonNull List<BrandCart> orderConfirmBrandsProducts,
                          @NonNull ConvertedLocationResponse.Data convertedLocationData) {
        this.seller_id = seller_id;
        this.address = address;
        this.inputPhoneNumberValue = inputPhoneNumberValue;
        this.amount = amount;
        this.coupon = coupon;
        this.goldTickets = goldTickets;
        this.eCoupons = eCoupons;
        this.shop = shop;
        this.seller = seller;
        this.deliveryWay = deliveryWay;
        this.orderConfirmInfo = orderConfirmInfo;
        this.orderConfirmBrandsProducts = orderConfirmBrandsProducts;
        this.convertedLocationData = convertedLocationData;
    }

    /**
     * On a JSONException it prints the stack trace and returns an empty string, which signals that
     * building failed.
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
     * A card-password group buy falls through to the normal layout.
     */
    public boolean isCardPswAndNotGrouponBuy() {
        return orderConfirmInfo.isCardPsw && !orderConfirmInfo.orderConfirmParam.groupBuy;
    }

    private String normalBuy() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order", getOrderJsonObject());
        jsonObject.put("goods", getProductsJsonArray());
        jsonObject.put("pay", payJsonObject());
        jsonObject.put("invoice_list", getInvoiceJSONArray());
        return jsonObject.toString();
    }

    /**
     * Adds one entry per brand cart, with the brand id as vendor_id, an empty title, a fixed
     * invoice type text and the cart remark as note. An empty list yields [].
     */
    @NonNull
    private JSONArray getInvoiceJSONArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (BrandCart brandCart : orderConfirmBrandsProducts) {
            BrandProducts brandProducts = brandCart.brandProducts;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vendor_id", brandProducts.id);
            jsonObject.put("invoice_title", "");
            jsonObject.put("zinvoice_type", "手机及配件");
            jsonObject.put("note", brandCart.remark);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * productIdsWithoutGift must be non-empty, because only its first id is sent; card_num is
     * cardPswCount.
     */
    private String cardPswNotGrouponBuy() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ActionName", "set_cardrecharge_order");
        jsonObject.put("seller_id", seller_id);
        jsonObject.put("total_amount", amount.basePrice.doubleValue());
        jsonObject.put("pay_amount", amount.getPayable().doubleValue());
        jsonObject.put("phone", inputPhoneNumberValue);
        jsonObject.put("product_id", orderConfirmInfo.productIdsWithoutGift.get(0));
        jsonObject.put("card_num", orderConfirmInfo.cardPswCount);
        jsonObject.put("pay", cardPswPayJsonObject());
        return jsonObject.toString();
    }

    private JSONObject payJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null, zero or negative couponDiscount leaves new_balance out; 3 becomes "3.00".
        if (amount.couponDiscount != null && amount.couponDiscount.compareTo(BigDecimal.ZERO) > 0) {
            jsonObject.put("new_balance", df.format(amount.couponDiscount));
        }
        if (coupon != null) {
            jsonObject.put("coupon_id", coupon.Id);
        }

        // Gold tickets use gid and amount; a null or empty list omits golden_ticket.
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

        // Electronic coupons use the short keys i for cid and a for amount.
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
     * balance_amount is "0" when couponDiscount is null and otherwise has two decimals. coupon and
     * goldstamp are always present, possibly empty, and elc_coupon is added only for a non-empty
     * list.
     */
    private JSONObject cardPswPayJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("balance_amount", amount.couponDiscount == null ? "0" : df.format(amount.couponDiscount));
        jsonObject.put("virtual_amount", "0");
        JSONObject couponObj = new JSONObject();
        if (coupon != null) {
            couponObj.put("coupon_id", coupon.Id);
        }
        jsonObject.put("coupon", couponObj);
        JSONArray jsonArray = new JSONArray();

        if (goldTickets != null && goldTickets.size() > 0) {
            for (int i = 0; i < goldTickets.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("stamp_id", goldTickets.get(i).gid);
                object.put("stamp_amount", goldTickets.get(i).amount);
                jsonArray.put(object);
            }
        }

        jsonObject.put("goldstamp", jsonArray);
        if (eCoupons != null && eCoupons.size() > 0) {
            JSONArray couponsJA = new JSONArray();
            for (int i = 0; i < eCoupons.size(); i++) {
                JSONObject eCouponJO = new JSONObject();
                eCouponJO.put("i", eCoupons.get(i).cid);
                eCouponJO.put("a", eCoupons.get(i).amount);
                couponsJA.put(eCouponJO);
            }
            jsonObject.put("elc_coupon", couponsJA);
        }
        return jsonObject;
    }

    /**
     * Flattens the products of every brand in orderConfirmParam into one goods array, in brand
     * order and then product order.
     */
    private JSONArray getProductsJsonArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (BrandProducts brandProducts : orderConfirmInfo.orderConfirmParam.brandsProducts) {
            for (CartProduct cartProduct : brandProducts.cartProducts) {
                Product product = cartProduct.product;
                JSONObject object = new JSONObject();
                object.put("product_id", product.id);
                object.put("goods_id", product.goodId);
                // The product's own price is sent as both goods_price and real_price.
                object.put("goods_price", product.price);
                object.put("real_price", product.price);
                object.put("goods_nums", cartProduct.count);
                // For gifts, gifts_id is the cart id; otherwise it is an empty string, so the key
                // is always present.
                object.put("gifts_id", cartProduct.isGift ? cartProduct.cartId : "");
                // seckill appears only for flash-sale products.
                if (product.isQG) {
                    object.put("seckill", 1);
                }
                array.put(object);
            }
        }
        return array;
    }

    private JSONObject getOrderJsonObject() throws JSONException {
        List<BrandProducts> brandsProducts = orderConfirmInfo.orderConfirmParam.brandsProducts;
        // Only the first brand decides organ_id and the shipping text, so brandsProducts must be
        // non-empty or get(0) throws.
        BrandProducts brandProducts = brandsProducts.get(0);


        // Address data is used only when the mode matches and an address exists. For example,
        // EXPRESS with a null address still sends the express distribution code, but an empty name
        // and a province of 0.
        boolean expressMode = deliveryWay == DeliveryType.EXPRESS && this.address != null;
        boolean pickupMode = deliveryWay == DeliveryType.STORE_PICKUP && this.address != null;
        // A null surcharge counts as 0. For example, 8.00 sends 8.0 and null sends 0.0, in both
        // freight keys.
        double surcharge = amount.surcharge == null ? 0 : amount.surcharge.doubleValue();
        String shop_code = "";
        // Express orders take the code from the located shop; every other case, including a null
        // deliveryWay, takes it from the chosen shop. The result is sent as both shop_code and
        // guide_shop_code.
        if (deliveryWay == DeliveryType.EXPRESS) {
            shop_code = convertedLocationData != null && convertedLocationData.shop_code != null ? convertedLocationData.shop_code : "";
        } else {
            shop_code = shop != null ? shop.shop_code : "";
        }
        JSONObject object = new JSONObject();
        object.put("usertype", "0");
        object.put("pay_type", "1");
        // The postcode is filled only in express mode.
        object.put("postcode", expressMode ? this.address.zip : "");

        object.put("payable_freight", surcharge);
        object.put("real_freight", surcharge);
        object.put("invoice", "0");
        // takeself is 1 only for store pickup; an address is not required.
        object.put("takeself", deliveryWay == DeliveryType.STORE_PICKUP ? 1 : 0);
        // organ_id is empty when the first brand is the platform and is that brand's id otherwise.
        object.put("organ_id", brandProducts.isPlatform() ? "" : brandProducts.id);
        object.put("user_id", seller_id);
        object.put("zseller_id", seller_id);

        object.put("accept_name", expressMode ? this.address.accept_name : "");
        object.put("province", expressMode ? this.address.province : 0);
        object.put("city", expressMode ? this.address.city : 0);
        object.put("area", expressMode ? this.address.area : 0);
        object.put("address", expressMode ? this.address.address : "");
        object.put("mobile", expressMode ? this.address.mobile : "");

        // payable_amount is the base price, while real_amount and order_amount both carry the
        // payable amount.
        object.put("payable_amount", amount.basePrice.doubleValue());
        object.put("real_amount", amount.getPayable().doubleValue());
        object.put("order_amount", amount.getPayable().doubleValue());
        object.put("distribution", deliveryWay != null ? deliveryWay.code : "");
        // order_type is 6 only for a group good that is bought as a group; otherwise it is an
        // empty string rather than absent.
        if (orderConfirmInfo.orderConfirmParam.groupGood && orderConfirmInfo.orderConfirmParam.groupBuy) {
            object.put("order_type", 6);
        } else {
            object.put("order_type", "");
        }
        object.put("channel_type", 1);
        // A positive group id is sent as its decimal string, e.g. 42 gives "42"; 0 or less sends
        // "".
        object.put("groupon_id", orderConfirmInfo.orderConfirmParam.groupId > 0 ? String.valueOf(orderConfirmInfo.orderConfirmParam.groupId) : "");
        object.put("recharge_mobile", StringUtils.defaultIfEmpty(inputPhoneNumberValue, ""));

        // The shipping text shows a fixed platform label when the first brand is the platform, and
        // that brand's name otherwise.
        object.put("sendgood_address","该商品由'" + (brandProducts.isPlatform() ? "示例优选" : brandProducts.brandName) + "'发货");
        object.put("shop_code", shop_code);
        // Empty for express delivery or when no seller is set; otherwise it is the seller's
        // dxseller_id.
        object.put("shop_assistant_id", deliveryWay == DeliveryType.EXPRESS || seller == null ? "" : seller.dxseller_id);
        object.put("guide_shop_code", shop_code);
        object.put("guide_assistant_id", "");
        // The consignee fields are filled only in pickup mode with an address. In express mode the
        // same address fills the delivery fields above instead.
        object.put("ConsigneeName", pickupMode ? this.address.accept_name : "");
        object.put("ConsigneeNumber", pickupMode ? this.address.mobile : "");
        object.put("rvi_no", orderConfirmInfo.orderConfirmParam.reservation_id);
        return object;
    }
}
