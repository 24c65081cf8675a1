/*
 * An item with no fields that only reports type 6; PayDetailActivity places it between groups of
 * detail rows.
 */
package com.elvelin.framework.black_diamond;

import com.elvelin.framework.black_diamond.entity.BillContentDetailItemData;

import java.io.Serializable;

public class DividorWithSpace implements BillContentDetailItemData, Serializable {
    @Override
    public int getType() {
        return 6;
    }
}
