package com.elvelin.framework.myshop.order.management.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
 * J64: shop order management. The all-orders tab asks for the orders (GetOrderInfov7) and, with
 * none, shows the no-orders entry; opened for rebates the screen is titled for rebate orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopOrderManagementTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
    }

    @Test
    public void listsTheOrdersAndIsTitledForRebates() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000002", "abc12345");
        OrderManagementFragmentActivity activity = Robolectric.buildActivity(OrderManagementFragmentActivity.class).setup().get();
        assertEquals(activity.getString(R.string.order_manage),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        OrderSampleFragment all = AppTestSupport.shownFragment(activity, OrderSampleFragment.class);
        final ListView list = (ListView) all.getView().findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the no-orders entry shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getFooterViewsCount() == 2;
            }
        });
        assertEquals(list.getAdapter().getCount(), list.getFooterViewsCount());

        OrderManagementFragmentActivity rebates = Robolectric.buildActivity(OrderManagementFragmentActivity.class,
                new Intent(MaisidiApplication.getInstance(), OrderManagementFragmentActivity.class)
                        .putExtra(OrderManagementFragmentActivity.ORDER_TYPE, 12)).setup().get();
        assertEquals(activity.getString(R.string.order_rebate),
                ((TextView) rebates.findViewById(R.id.actionbar_title)).getText().toString());
    }
}
