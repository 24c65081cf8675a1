/*
 * Response for a benefits page. Data pairs a head, which carries a background colour string, with
 * a list of DetailItem groups, each holding its own list of Item goods. Ids and prices are
 * strings, so arithmetic needs parsing first.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VipBenefitDataResponse extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public Head head;
        public List<DetailItem> detail;
    }

    public static class Head implements Serializable {
        public String bg_color;
    }

    public static class DetailItem implements Serializable {
        public List<Item> detail;
    }

    public static class Item implements Serializable {
        public String img_url;
        public String name;
        public String goods_id;
        public String cost_price;
        public String month_price;

    }
}
