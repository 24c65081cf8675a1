package com.elvelin.framework.scoreshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * J40: a points goods is bought from its detail: its spec and its three prices (points, points
 * and cash, cash) load, the prices the user's points can't pay are refused, and the chosen one
 * goes to the order confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PointsGoodsPurchaseTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void buysAPointsGoodsUpToPayment() throws Exception {
        ScoreShopGoodsEntry goods = new ScoreShopGoodsEntry();
        goods.good_id = "3001";
        goods.good_name = "每日坚果礼盒";
        Intent intent = new Intent(MaisidiApplication.getInstance(), ScoreShoppingPutawayDetailActivity.class)
                .putExtra("UserEntity", UserSessionHelper.getUser())
                .putExtra("producturl", com.elvelin.framework.api.ApiConstants.getServerUrl() + "score/detail.html?id=")
                .putExtra("ScoreShopGoodsEntry", goods);
        ScoreShoppingPutawayDetailActivity detail =
                Robolectric.buildActivity(ScoreShoppingPutawayDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.pickshopping_putaway_detail_buy).performClick();
        Intent buyIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScoreShopGoodsBuy.class.getName(), buyIntent.getComponent().getClassName());

        // The spec screen: the only spec is chosen. The user's 120 points are too few for the
        // points prices, so buying is off until the cash price is chosen.
        final ScoreShopGoodsBuy buy = Robolectric.buildActivity(ScoreShopGoodsBuy.class, buyIntent).setup().get();
        final Button sure = buy.findViewById(R.id.goos_buy_activity_sureBtn);
        final RadioButton cash = buy.findViewById(R.id.lottery_price3);
        AppTestSupport.idleUntil("the specs and prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cash.getText().length() > 0;
            }
        });
        assertEquals("直购价：¥79.90", cash.getText().toString());
        assertTrue(((RadioButton) buy.findViewById(R.id.lottery_price1)).isChecked());
        assertFalse(sure.isEnabled());
        cash.performClick();
        assertTrue(sure.isEnabled());
        sure.performClick();
        Intent confirmIntent = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals(3, confirmIntent.getIntExtra("integral_type", 0));

        java.util.List<?> list = (java.util.List<?>) confirmIntent.getSerializableExtra("list");
        assertEquals(1, list.size());
        com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity line =
                (com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity) list.get(0);
        assertEquals(300101L, line.ProductCartInfo.get(0).products_id);
        assertEquals(1, line.ProductCartInfo.get(0).number);
    }
}
