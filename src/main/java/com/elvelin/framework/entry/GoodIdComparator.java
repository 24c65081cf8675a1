/*
 * Raw Comparator that orders MerchandiseEntity items by numeric good_id, largest first, and casts
 * both arguments in compare.
 */
package com.elvelin.framework.entry;

import java.util.Comparator;

public class GoodIdComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        return  compareByGoodId((MerchandiseEntity) lhs, (MerchandiseEntity) rhs);
    }

    //==================按商品ID进行降序排列========================
    public  int  compareByGoodId(MerchandiseEntity lhs, MerchandiseEntity rhs)
    {
        // Long.parseLong throws on null or non-numeric ids; equal ids take the else branch and
        // give -1.
        if (Long.parseLong(lhs.good_id)<Long.parseLong(rhs.good_id)) {
            return  1;
        }else
            return  -1;

    }
}
