/*
 * Drives a signed-in user from the index screen's 我的 tab into the coupon list and checks its three
 * tabs in turn: usable, expired, used. Before each test the server is started and reset and a
 * fresh install is made; after each, every screen is closed. The list RecyclerView is looked up
 * once and reused across tabs, so each wait polls its first row until that tab's data has replaced
 * the rows shown before.
 */
package com.elvelin.framework.mycoupon;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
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
 * My coupons, from the 我的 tab's 优惠券 entry. The user with one usable and one expired
 * coupon sees the usable one (amount, threshold, scope and name, 立即使用) under 可使用, and the
 * expired one, stamped and without a button, under 已失效.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void listsUsableCouponsAndTheExpiredOnesUnderTheirTab() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.tab(index, "我的");
        AppTestSupport.tap(index.findViewById(R.id.llyt_coupon));
        final MyCouponV2Activity2 coupons = ProgramStart.follow(index, MyCouponV2Activity2.class);
        final RecyclerView list = (RecyclerView) coupons.findViewById(R.id.rv);
        // The list fills asynchronously after the screen starts, so the test polls until a first
        // row exists and names the usable coupon; reading child 0 earlier could find no child at
        // all.
        AppTestSupport.idleUntil("the usable coupon is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && AppTestSupport.texts(list.getChildAt(0)).contains("全场满99减10");
            }
        });
        // The picture is taken only after the wait, so the saved screen holds the loaded list.
        AppTestSupport.picture(coupons, "my_coupons");
        String row = AppTestSupport.texts(list.getChildAt(0));
        // The row's texts are joined with "|"; only the start and the end are pinned, so the texts
        // between the name and 立即使用 are not checked.
        assertTrue(row, row.startsWith("¥ 10|满99元可用|  全场通用    全场满99减10|") && row.endsWith("|立即使用"));
        // The flag is the stamp, and on a usable coupon it must be GONE exactly; INVISIBLE would
        // fail here.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.flag).getVisibility());

        // The 已失效 tab: the expired coupon, stamped and without a button.
        tapText(coupons.findViewById(R.id.tabs), "已失效(1)");
        // The same list view still shows the usable row at first, so the wait checks for the
        // expired coupon's amount to know the new tab's data has arrived.
        AppTestSupport.idleUntil("the expired coupon is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && AppTestSupport.texts(list.getChildAt(0)).startsWith("¥ 5|");
            }
        });
        View expired = list.getChildAt(0);
        assertEquals(View.VISIBLE, expired.findViewById(R.id.flag).getVisibility());
        // Not VISIBLE accepts both GONE and INVISIBLE, so either way of hiding the button passes.
        assertTrue(expired.findViewById(R.id.button).getVisibility() != View.VISIBLE);

        // 已使用: nothing yet, the list says so.
        tapText(coupons.findViewById(R.id.tabs), "已使用(0)");
        // With no used coupons the tab shows a placeholder text instead of rows; waitForText polls
        // until it appears.
        waitForText(coupons, "暂无已使用的优惠券");
    }
}
