package com.elvelin.framework.order_new.cashier_v5;

import android.content.Intent;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.util.AppUtils2;

/**
 * Base of the screens that can start the 桔子分期 application (orange()). When the application
 * first needs a bound phone, it goes on after the binding returns RESULT_OK.
 */
public class OrangeStateActivity extends SuperActivity {

    /**
     * Kept apart from the request codes the subclasses use (1 and 3).
     */
    private static final int ORANGE_REQ_CODE = 0x0F01;

    private String shopkeeperId;
    private String sellerId;

    protected void orange() {
        orange(null, null);
    }

    /**
     * Applies on behalf of a shopkeeper and seller when they are given.
     */
    protected void orange(String shopkeeperId, String sellerId) {
        if (!AppUtils2.checkLogin(this)) return;

        this.shopkeeperId = shopkeeperId;
        this.sellerId = sellerId;
        OrangeStageLauncher.startApply(this, ORANGE_REQ_CODE, shopkeeperId, sellerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORANGE_REQ_CODE && resultCode == RESULT_OK) {
            OrangeStageLauncher.startApply(this, ORANGE_REQ_CODE, shopkeeperId, sellerId);
        }
    }
}
