/*
 * Adapts MyWalletActivity.MyWalletData.VipItem to AdapterItem as a row with fixed type code 24;
 * the wrapper reuses the simple name VipItem.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.my.MyWalletActivity;

public class VipItem implements AdapterItem {

    public MyWalletActivity.MyWalletData.VipItem vipItem;

    public VipItem(MyWalletActivity.MyWalletData.VipItem vipItem) {
        this.vipItem = vipItem;
    }

    @Override
    public int getType() {
        return 24;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
