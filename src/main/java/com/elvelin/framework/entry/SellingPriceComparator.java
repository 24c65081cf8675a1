/*
 * Raw Comparator that sorts MerchandiseEntity items by selling price, highest first; compare casts
 * both arguments, so other types throw ClassCastException.
 */
package com.elvelin.framework.entry;

import com.elvelin.framework.util.DoubleParser;

import java.util.Comparator;

/**
 * 对销售价进行降序排列
 */
public class SellingPriceComparator implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs) {
        return  compareBySellingPrice((MerchandiseEntity) lhs, (MerchandiseEntity) rhs);
    }

    //==================对销售价进行降序排列========================
    public  int  compareBySellingPrice(MerchandiseEntity lhs, MerchandiseEntity rhs)
    {
        double lhssp;
        double rhssp;
        // getSellingPrice is called twice per side, and each call rereads preferences; its result
        // may be formatted or "***". Null or "" counts as 0, so items without a price sort last
        // among positive prices.
        if(lhs.getSellingPrice() == null || "".equals(lhs.getSellingPrice()))
            lhssp = 0;
        else
            lhssp = DoubleParser.parseDoubleSafe(lhs.getSellingPrice());
        if(rhs.getSellingPrice() == null || "".equals(rhs.getSellingPrice()))
            rhssp = 0;
        else
            rhssp = DoubleParser.parseDoubleSafe(rhs.getSellingPrice());

        // Example: 99.0 against 15.5 gives -1, so 99.0 comes first; equal prices give 0.
        if(lhssp>rhssp){
            return -1;}
        if(lhssp<rhssp){
            return 1;}

        return 0;
    }
}
