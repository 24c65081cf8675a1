/*
 * A marker row with no data; type 35 shows a tap target that expands every brand's list.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import com.elvelin.framework.index.model.AdapterItem;

class MoreItem implements AdapterItem
{
    @Override
    public int getType() {
        return 35;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
