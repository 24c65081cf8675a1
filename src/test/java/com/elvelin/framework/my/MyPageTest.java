/*
 * Signs in, opens the index on its 我的 tab, and waits until the points, the tool grid and the
 * grid's layout are ready. It then checks the header and counts through the screen's texts and
 * saves its picture. Next, it follows the gear and the coupons entry to their screens, calling
 * nextTap between taps. Last, it taps the to-receive entry and checks the orders screen it starts,
 * with request state 3.
 */
package com.elvelin.framework.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mycoupon.MyCouponV2Activity2;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.order_new.list.OrderListActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The 我的 tab of the index: the signed-in user's header, the coupon and point counts, the tools
 * the server lists, and its entries (gear, orders, coupons) lead to their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        // Fresco is restarted with Java heap buffers before each test, so the tab's pictures can
        // load here.
        MyTab.pictures();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheUserAndItsEntriesLeadOn() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final IndexActivity index = MyTab.open();
        // one tool for each of the stand-in's tools of the my page (ad_lists of type 65)
        final int tools = AppTestSupport.get("/admin/state?list=ad_lists").split("\"type\":\"65\"").length - 1;
        AppTestSupport.idleUntil("the counts and the tools show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup grid = (ViewGroup) index.findViewById(R.id.grid);
                // A non-empty points text, one grid cell per tool and a laid-out second cell
                // together show that the tab has finished loading.
                return ((TextView) index.findViewById(R.id.integral)).getText().length() > 0
                        && grid.getChildCount() == tools && grid.getChildAt(1).getHeight() > 0;
            }
        });
        String texts = MyTab.look(index, "my_tab");
        assertTrue(texts, texts.contains("test01|我的订单|全部订单 >|待付款|待发货|待收货|1|优惠券|120|积分|常用工具"));

        MyTab.follow(index, index.findViewById(R.id.setting), SettingActivity.class);
        // A tap leaves a debounce until the next frame; idling clears it so the next entry's tap
        // is not dropped.
        MyTab.nextTap();
        MyTab.follow(index, index.findViewById(R.id.llyt_coupon), MyCouponV2Activity2.class);
        MyTab.nextTap();
        AppTestSupport.tap(index.findViewById(R.id.toReceive));
        Intent orders = shadowOf(index).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The orders list is opened with request state 3, its to-receive state.
        assertEquals("3", orders.getStringExtra("reqState"));
    }
}
