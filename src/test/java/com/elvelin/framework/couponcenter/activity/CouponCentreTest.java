/*
 * Two Robolectric tests of the coupon centre for a signed-in user, run against a server that is
 * started and reset on a fresh install before each test. The first test reaches the centre from
 * the home tile and waits for two catalog tabs and the coupon text. It then claims the first row's
 * coupon and polls the server state until the claim is kept, then polls the list until that row
 * reads 去使用. The second test opens the centre directly, recreates it as on a rotation, toggles the
 * catalog list and taps the end-of-list footer to reach the next tab. firstCouponRow is the shared
 * lookup of the visible page's first coupon row.
 */
package com.elvelin.framework.couponcenter.activity;

import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The coupon centre, from the home tab's 领券中心 tile. It shows one tab a catalog; the first
 * lists a coupon the user can claim; 立即领取 claims it (the stand-in keeps it) and the list
 * reloads showing it claimed (去使用).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCentreTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // Starting the server, resetting it and installing fresh keep one test's claims and state
        // out of the next.
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void claimsACouponOfTheFirstCatalog() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        IndexActivity index = ProgramStart.toIndex();
        final CouponCenterActivity centre = ProgramStart.homeTile(index, "领券中心", CouponCenterActivity.class);
        final TabLayout tabs = (TabLayout) centre.findViewById(R.id.tabLayout);
        AppTestSupport.idleUntil("the catalogs are shown as tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two tabs, matching the 全场券 and 品类券 labels asserted below.
                return tabs.getTabCount() == 2;
            }
        });
        // The coupon text appears only once the first page's list has loaded, so firstCouponRow
        // has rows to find.
        waitForText(centre, "全场满99减10");
        AppTestSupport.picture(centre, "coupon_centre");
        String shown = AppTestSupport.texts(centre.getWindow().getDecorView());
        // The shown texts must begin with the title followed by the two tab labels, in that order.
        assertTrue(shown, shown.startsWith("领券中心|全场券|品类券|"));
        View row = firstCouponRow(centre);
        assertEquals("立即领取", ((TextView) row.findViewById(R.id.couponstate_txt)).getText().toString());

        AppTestSupport.tap(row.findViewById(R.id.couponstate_txt));
        AppTestSupport.idleUntil("the stand-in keeps the claimed coupon", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server state until user_coupons holds an entry with seller_id 10002,
                // which the test takes as the claimed coupon.
                return AppTestSupport.get("/admin/state?list=user_coupons").contains("\"seller_id\":\"10002\"");
            }
        });
        AppTestSupport.idleUntil("the list reloads with the coupon claimed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is looked up again on each poll instead of reusing row, because the
                // reload may rebuild the list's child views.
                View r = firstCouponRow(centre);
                return r != null && "去使用".equals(((TextView) r.findViewById(R.id.couponstate_txt)).getText().toString());
            }
        });
        AppTestSupport.picture(centre, "coupon_centre_claimed");
    }

    @Test
    public void aTurnedCentreStillMovesOnToTheNextCatalogAtTheEnd() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        // The centre is opened by intent rather than from the tile so that the controller can
        // recreate it.
        ActivityController<CouponCenterActivity> screen = AppTestSupport.open(CouponCenterActivity.class,
                new Intent(MaisidiApplication.getInstance(), CouponCenterActivity.class));
        waitForText(screen.get(), "全场满99减10");
        // The screen is turned: the system makes the pages again from their saved state.
        screen.recreate();
        // After recreate, screen.get returns the new activity, and every view below must come from
        // it.
        final CouponCenterActivity centre = screen.get();
        waitForText(centre, "全场满99减10");
        // The catalog list (it marks the page that the pages saved) opens and closes again.
        AppTestSupport.tap(centre.findViewById(R.id.relat_dialog));
        AppTestSupport.tap(centre.findViewById(R.id.relat_dialog));
        // The first catalog has one coupon only; 没有更多了 at its end moves on to the next catalog.
        final TabLayout tabs = (TabLayout) centre.findViewById(R.id.tabLayout);
        // The 没有更多了 footer is searched within the parent of the first row, that is, within the
        // same list; a null row here would throw.
        AppTestSupport.tap(AppTestSupport.viewWithText((View) firstCouponRow(centre).getParent(), "没有更多了"));
        AppTestSupport.idleUntil("the next catalog is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Position 1 is the second catalog.
                return tabs.getSelectedTabPosition() == 1;
            }
        });
    }

    /** The first coupon row of the shown catalog page (after the list's banner header). */
    private static View firstCouponRow(CouponCenterActivity activity) {
        // The user-visible hint selects the page actually shown among the pager's
        // CouponSubFragment instances, and the first such page wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponSubFragment && f.getView() != null && f.getUserVisibleHint()) {
                ListView list = (ListView) f.getView().findViewById(R.id.listView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    // Children without couponstate_txt, such as the banner header, are skipped.
                    if (child.findViewById(R.id.couponstate_txt) != null) {
                        return child;
                    }
                }
            }
        }
        // null while no page is shown or no row exists yet, which the reload poll treats as not
        // ready.
        return null;
    }
}
