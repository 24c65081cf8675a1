/*
 * Cart product model holding stock, deletion, sale and purchase-limit data, plus a builder.
 * valid() combines the stock, deletion and sellable flags; BrandProducts uses it to decide whether
 * a checked line is counted and priced. isOverLimit and stock bound the quantity that
 * ChangeCartCountDialog allows. ProductBuilder gathers the same fields through chained setters and
 * passes them to the full constructor.
 */
package com.elvelin.framework.trolley_new;

import com.selberix.b2bapp.MaisidiApplication;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
    public String id;
    public String goodId;
    public String goodType;
    public String vendorId;
    public String img;
    public String name;
    /**
     * Kept as text; BrandProducts parses it with NumberFormatUtils when totalling.
     */
    public String price;
    public String lowPrice;
    public List<String> specs;
    public List<String> labels;
    public long remoteStartTime;
    public long remoteEndTime;
    /**
     * Offset added to the device clock in isOverLimit to get the time compared with the limit
     * window.
     */
    public long timeLocalShouldPlus;

    public List<GiftProduct> gifts;
    /**
     * Upper bound for quantities in ChangeCartCountDialog; a value of 0 or less makes valid()
     * return false.
     */
    public int stock;
    public boolean isDel;
    public boolean isQG;
    /**
     * A value of 0 or less turns the purchase limit off entirely.
     */
    public int limitBuyCount;
    public long limitBuyCountStart;
    public long limitBuyCountEnd;

    public boolean sellable;

    public boolean hasStock() {
        return stock > 0;
    }

    public boolean valid() {
        return valid(true);
    }

    /**
     * With inculdeStock false, only the deletion and sellable flags are checked, so an
     * out-of-stock product can still pass.
     */
    public boolean valid(boolean inculdeStock) {

        // 判断库存
        boolean stockValid;
        if (inculdeStock) {
            stockValid = hasStock();
        } else {
            stockValid = true;
        }

        return stockValid && !isDel && sellable;
    }

    /**
     * Uses the local clock plus timeLocalShouldPlus, not the raw device time. The limit applies
     * only when limitBuyCount > 0 and the time is strictly inside the window. Example: limit 2
     * inside the window gives true for 3 and false for 2.
     */
    public boolean isOverLimit(int willCount) {
        // Example: a device time of 1000 with an offset of 500 is compared as 1500.
        long currentRemoteTime = System.currentTimeMillis() + timeLocalShouldPlus;
        return limitBuyCount > 0 && limitBuyCountStart < currentRemoteTime && currentRemoteTime < limitBuyCountEnd && willCount > limitBuyCount;
    }

    /**
     * Joins specs with "  |  " and trims the trailing separator, so ["Red", "XL"] gives "Red  |
     * XL". Null specs give null, and an empty list gives an empty string.
     */
    public String getSpecStr() {
        if (specs == null) {
            return null;
        }
        StringBuilder sp = new StringBuilder();
        String dot = "  |  ";
        for (String s : specs) {
            sp.append(s).append(dot);
        }
        if (sp.length() > 0) {
            sp.delete(sp.length() - dot.length(), sp.length());
        }
        return sp.toString();
    }

    public boolean isCardPsw() {
        // True when either exact string matches; a null goodType or vendorId simply does not
        // match.
        return "2".equals(goodType) || "23".equals(vendorId);
    }

    /**
     * Unset fields keep Java defaults (null, 0, false). remoteStartTime and timeLocalShouldPlus
     * have no setter, so unless assigned directly they stay 0, and isOverLimit then uses the plain
     * device clock.
     */
    public static class ProductBuilder {
        public String id;
        public String goodId;
        public String goodType;
        public String vendorId;
        public String img;
        public String name;
        public String price;
        public String lowPrice;
        public List<String> specs;
        public List<String> labels;
        public long remoteStartTime;
        public long remoteEndTime;
        public long timeLocalShouldPlus;

        public List<GiftProduct> gifts;
        public int stock;
        public boolean isDel;
        public boolean isQG;
        public int limitBuyCount;
        public long limitBuyCountStart;
        public long limitBuyCountEnd;

        /**
         * Package-private; among the setters, only setBasicInfo assigns it.
         */
        boolean sellable;


        public ProductBuilder setVendorId(String vendorId) {
            this.vendorId = vendorId;
            return this;
        }

        public ProductBuilder setLowPrice(String lowPrice) {
            this.lowPrice = lowPrice;
            return this;
        }

        public ProductBuilder setLabels(List<String> labels) {
            this.labels = labels;
            return this;
        }

        public ProductBuilder setRemoteEndTime(long remoteEndTime) {
            this.remoteEndTime = remoteEndTime;
            return this;
        }

        public ProductBuilder setGifts(List<GiftProduct> gifts) {
            this.gifts = gifts;
            return this;
        }

        public ProductBuilder setQG(boolean QG) {
            isQG = QG;
            return this;
        }

        /**
         * Sets the limit count and its time window together, since isOverLimit needs all three.
         */
        public ProductBuilder setLimitBuy(int limitBuyCount, long limitBuyCountStart, long limitBuyCountEnd) {
            this.limitBuyCount = limitBuyCount;
            this.limitBuyCountStart = limitBuyCountStart;
            this.limitBuyCountEnd = limitBuyCountEnd;
            return this;
        }

        public ProductBuilder setBasicInfo(String id,
                                           String goodId,
                                           String goodType,
                                           String img,
                                           String name,
                                           String price,
                                           List<String> specs,
                                           int stock,
                                           boolean isDel,
                                           boolean sellable) {
            this.id = id;
            this.goodId = goodId;
            this.goodType = goodType;
            this.img = img;
            this.name = name;
            this.price = price;
            this.specs = specs;
            this.stock = stock;
            this.isDel = isDel;
            this.sellable = sellable;
            return this;
        }

        public Product build() {
            // Arguments must follow the constructor's parameter order; many share a type, so a
            // swap would still compile and quietly assign the wrong fields.
            return new Product(id, goodId, goodType, vendorId, img, name, price, lowPrice, specs, labels, remoteStartTime, remoteEndTime, timeLocalShouldPlus, gifts, stock, isDel, isQG, limitBuyCount, limitBuyCountStart, limitBuyCountEnd, sellable);
        }
    }

    /**
     * Takes every field in declaration order; ProductBuilder avoids mixing up neighbouring String
     * and long parameters.
     */
    public Product(String id,
                   String goodId,
                   String goodType,
                   String vendorId,
                   String img,
                   String name,
                   String price,
                   String lowPrice,
                   List<String> specs,
                   List<String> labels,
                   long remoteStartTime,
                   long remoteEndTime,
                   long timeLocalShouldPlus,
                   List<GiftProduct> gifts,
                   int stock,
                   boolean isDel,
                   boolean isQG,
                   int limitBuyCount,
                   long limitBuyCountStart,
                   long limitBuyCountEnd,
                   boolean sellable) {
        this.id = id;
        this.goodId = goodId;
        this.goodType = goodType;
        this.vendorId = vendorId;
        this.img = img;
        this.name = name;
        this.price = price;
        this.lowPrice = lowPrice;
        this.specs = specs;
        this.labels = labels;
        this.remoteStartTime = remoteStartTime;
        this.remoteEndTime = remoteEndTime;
        this.timeLocalShouldPlus = timeLocalShouldPlus;
        this.gifts = gifts;
        this.stock = stock;
        this.isDel = isDel;
        this.isQG = isQG;
        this.limitBuyCount = limitBuyCount;
        this.limitBuyCountStart = limitBuyCountStart;
        this.limitBuyCountEnd = limitBuyCountEnd;
        this.sellable = sellable;
    }
}
