/*
 * Raw Comparator that sorts MerchandiseEntity items by sales count (sell_num), largest first;
 * compare casts both arguments, so other types throw ClassCastException.
 */
package com.elvelin.framework.entry;

import com.elvelin.framework.util.DoubleParser;

import java.util.Comparator;

/**
 * 对销量进行降序排列
 * */
public class  SellPersonComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs) {

        return compareBySellPerson((MerchandiseEntity)lhs,(MerchandiseEntity)rhs);
    }

    //==================对销量进行降序排列========================
    public  int compareBySellPerson(MerchandiseEntity lhs,MerchandiseEntity  rhs)
    {
        double lhssp;
        double rhssp;
        // getSell_person returns sell_num unformatted and unmasked. Null or "" counts as 0, so
        // items without a count sort after every positive count.
        if(lhs.getSell_person() == null || "".equals(lhs.getSell_person()))
            lhssp = 0;
        else
            lhssp = DoubleParser.parseDoubleSafe(lhs.getSell_person());
        if(rhs.getSell_person() == null || "".equals(rhs.getSell_person()))
            rhssp = 0;
        else
            rhssp = DoubleParser.parseDoubleSafe(rhs.getSell_person());

        // Example: 40 against 7 gives -1, so 40 is placed first; equal counts give 0.
        if(lhssp>rhssp){
            return -1;}
        if(lhssp<rhssp){
            return 1;}
        return 0;

    }

}
