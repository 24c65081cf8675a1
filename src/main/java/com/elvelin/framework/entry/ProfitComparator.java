/*
 * Raw Comparator that sorts MerchandiseEntity items by profit, largest first; compare casts both
 * arguments, so other types throw ClassCastException.
 */
package com.elvelin.framework.entry;

import com.elvelin.framework.util.DoubleParser;

import java.util.Comparator;

/**
 *  对利润进行降序排列
 */
public class ProfitComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs) {
        return  compareByProfit((MerchandiseEntity) lhs, (MerchandiseEntity) rhs);
    }

    //==================对利润进行降序排列========================
    public  int  compareByProfit(MerchandiseEntity lhs, MerchandiseEntity rhs)
    {
        double lhspro;
        double rhspro;
        // The value comes from getProfitMoney, so it is already formatted or may be "***". Null or
        // "" counts as 0, which places items without a profit after any positive profit.
        if(lhs.getProfitMoney() == null || "".equals(lhs.getProfitMoney()))
            lhspro = 0;
        else
            lhspro = DoubleParser.parseDoubleSafe(lhs.getProfitMoney());
        if(rhs.getProfitMoney() == null || "".equals(rhs.getProfitMoney()))
            rhspro = 0;
        else
            rhspro = DoubleParser.parseDoubleSafe(rhs.getProfitMoney());

        // Example: 12.5 against 3 gives -1, so 12.5 comes first; equal values give 0 and keep
        // their relative order in a stable sort.
        if(lhspro>rhspro){
            return -1;}
        if(lhspro<rhspro){
            return 1;}

        return 0;

    }

}
