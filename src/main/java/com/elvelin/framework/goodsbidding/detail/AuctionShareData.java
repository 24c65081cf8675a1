/*
 * Extends the base share item with price and market price strings, which the content fragment
 * parses and shows.
 */
package com.elvelin.framework.goodsbidding.detail;

import com.elvelin.framework.share2.PostShareItem;

public class AuctionShareData extends PostShareItem {

    /**
     * These are package-private, and AuctionShareContentFragment reads them directly.
     */
    String price;
    String marketPrice;
    public AuctionShareData(String baseShareUrl, String user_name, String password_path, String picUrl, String shareTitle, String shareContent, String img, String qrCodeUrl, String id, boolean clearCache, int cacheDuration, String price,String marketPrice) {
        super(baseShareUrl, user_name, password_path, picUrl, shareTitle, shareContent, img, qrCodeUrl, id, clearCache, cacheDuration);
        this.price = price;
        this.marketPrice = marketPrice;
    }
}
