/*
 * Serializable record for one collected goods entry, plus a checked flag and helpers that read the
 * pinned and sale status.
 */
package com.elvelin.framework.myself.collect;

import java.io.Serializable;
import java.util.List;

public class CollectItem implements Serializable {
    public long id;
    public long goods_id;
    public String name;
    public String img;
    public String vendor_id;

    public int is_del;
    //是否可售
    public String is_cansale;
    public int is_xg;
    public int xgnum;
    public String zend_date;
    public int zis_special_price;
    //库存
    public int store_nums;
    //规格
    public String spec_array;
    public double cost_price;
    public long rid;
    public boolean checked;
    public int pinned;
    public List<GiftItem> gift;

    /**
     * Only 1 means pinned. setTop writes 1 or 0, and any other value reads as unpinned.
     */
    public boolean isTop() {
        return pinned == 1;
    }

    public void setTop(boolean top) {
        pinned = top ? 1 : 0;
    }

    /**
     * Valid only when not deleted, stock is above zero and is_cansale is exactly "1"; a null
     * is_cansale counts as not for sale.
     */
    public boolean isValid() {
        return is_del == 0 && store_nums > 0 && canSale();
    }

    public boolean canSale() {
        return "1".equals(is_cansale);
    }

    public static class GiftItem implements Serializable {
        long giftId;
        String giftName;
    }
}
