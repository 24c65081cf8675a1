/*
 * Response type extending BaseResponse whose Data list holds Seller records with the same level
 * constants and display fields as ShopSellersResponse.Seller, minus dxseller_id, shop_id and
 * is_lasttime.
 */
package com.elvelin.framework.good.detail_v3;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ShopsCountResponse extends BaseResponse {
    public List<Seller> Data;

    public static class Seller implements Serializable {
        public static final int LEVEL_BY = 1;
        public static final int LEVEL_BJ = 2;
        public static final int LEVEL_J = 3;
        public static final int LEVEL_ZS = 4;

        public String name;
        public String shopAssistant;
        public String headPortraitImage;

        public String path, minProgramID, minProgramOldID;
        public String count;
    }


}
