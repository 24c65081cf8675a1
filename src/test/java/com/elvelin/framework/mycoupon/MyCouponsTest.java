package com.elvelin.framework.mycoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.couponcenter.CouponAdapter;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * J31: my coupons. Signed in as the user with one usable and one expired coupon, the screen lists
 * the usable one under the first tab, and the expired one under the "已失效" tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void listsUsableCouponsAndTheExpiredOnesUnderTheirTab() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        final MyCouponV2Activity2 activity = Robolectric.buildActivity(MyCouponV2Activity2.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        final CouponAdapter coupons = activity.adapter.getActualAdapter().getActualAdapter();

        AppTestSupport.idleUntil("the usable coupons are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupons.getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
        View row = list.getChildAt(0);
        assertEquals("¥ 10", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("立即使用", ((TextView) row.findViewById(R.id.button)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.flag).getVisibility());

        // The second tab: the expired coupon, stamped and without a button.
        final RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.tabs);
        final View[] expiredTab = new View[1];
        AppTestSupport.idleUntil("the tabs show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    TextView name = (TextView) tabs.getChildAt(i).findViewById(R.id.name);
                    if (name != null && name.getText().toString().startsWith("已失效")) {
                        expiredTab[0] = tabs.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        expiredTab[0].performClick();
        AppTestSupport.idleUntil("the expired coupons are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupons.getItemCount() > 0 && list.getChildCount() > 0
                        && "¥ 5".equals(((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());
            }
        });
        assertEquals(1, coupons.getItemCount());
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.flag).getVisibility());
        assertTrue(row.findViewById(R.id.button).getVisibility() != View.VISIBLE);
    }
}
