package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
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
 * J63: my shop console. The console loads the shop (get_seller) and shows its name and counts;
 * the order entry opens the shop's order management.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyShopConsoleTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void showsTheShopAndOpensItsOrders() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");
        final MyShopActivity activity = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.main_fragment_myshop_shop_title);
        AppTestSupport.idleUntil("the shop is loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "一号小店".equals(name.getText().toString());
            }
        });
        // Counts as the shop holds them (goods on sale, orders to send, sales).
        assertTrue(((TextView) activity.findViewById(R.id.fragment_myshop_goods_manager_addSellingNum)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.fragment_myshop_order_manager_pendingNum)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.main_fragment_myshop_shop_totalSalesNum)).getText().toString().matches("\\d+\\.\\d\\d"));

        activity.findViewById(R.id.fragment_myshop_order_manager_rl).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderManagementFragmentActivity.class.getName(), orders.getComponent().getClassName());
        assertNotNull(orders.getSerializableExtra("UserEntity"));
    }
}
