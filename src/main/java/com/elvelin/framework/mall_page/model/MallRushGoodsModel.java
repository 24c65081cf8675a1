/*
 * Groups a list of goods under one date string and one hour string, both kept exactly as received.
 */
package com.elvelin.framework.mall_page.model;

import java.io.Serializable;
import java.util.List;

public class MallRushGoodsModel implements Serializable {
    public String date;
    public String hour;

    public List<MallGoodsModel> goods_list;
}
