/*
 * Row entry whose type code depends on the vip flag: 25 when set, 21 otherwise, fixed at
 * construction.
 */
package com.elvelin.framework.index.model;

public class VipStatusItem implements AdapterItem {

    boolean vip;

    public VipStatusItem(boolean vip) {
        this.vip = vip;
    }

    @Override
    public int getType() {
        return vip ? 25 : 21;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
