package com.elvelin.framework.couponcenter.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * J32: the coupon centre. It shows one tab a catalog; the first catalog lists a coupon the user
 * can claim; tapping its button claims it and the list reloads showing it claimed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCentreTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void claimsACouponOfTheFirstCatalog() throws Exception {
        AppTestSupport.signInStored("10002", "13800000002", "abc12345");
        final CouponCenterActivity activity = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        AppTestSupport.idleUntil("the catalogs are shown as tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 2;
            }
        });
        assertEquals("全场券", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.top_title)).getText().toString());
        assertEquals("品类券", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.top_title)).getText().toString());

        final View[] row = new View[1];
        AppTestSupport.idleUntil("the first catalog lists its coupon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = firstCouponRow(activity);
                return row[0] != null;
            }
        });
        TextView state = (TextView) row[0].findViewById(R.id.couponstate_txt);
        assertEquals(activity.getString(R.string.couponcenter_lq), state.getText().toString());

        state.performClick();
        AppTestSupport.idleUntil("the list reloads with the coupon claimed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View r = firstCouponRow(activity);
                return r != null && activity.getString(R.string.couponcenter_sy).equals(
                        ((TextView) r.findViewById(R.id.couponstate_txt)).getText().toString());
            }
        });
    }

    /** The first coupon row of the shown catalog page (after the list's banner header). */
    private static View firstCouponRow(CouponCenterActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponSubFragment && f.getView() != null && f.getUserVisibleHint()) {
                ListView list = (ListView) f.getView().findViewById(R.id.listView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    if (child.findViewById(R.id.couponstate_txt) != null) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
