/*
 * Response type extending BaseResponse whose Data list holds Seller records, each with display
 * strings, path and program ids, a shop id, a count kept as a string and an is_lasttime flag, plus
 * four int level constants.
 */
package com.elvelin.framework.good.detail_v3;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ShopSellersResponse extends BaseResponse {
    public List<Seller> Data;

    public static class Seller implements Serializable {
        public static final int LEVEL_BY = 1;
        public static final int LEVEL_BJ = 2;
        public static final int LEVEL_J = 3;
        public static final int LEVEL_ZS = 4;

        public String name;
        public String shopAssistant;
        public String dxseller_id;
        public String headPortraitImage;

        public String path, minProgramID, minProgramOldID;
        public String shop_id;
        public String count;

        public boolean is_lasttime;
    }


}
