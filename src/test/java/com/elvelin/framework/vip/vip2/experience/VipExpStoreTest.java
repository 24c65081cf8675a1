package com.elvelin.framework.vip.vip2.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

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
 * J61: the VIP experience store, from the 我的 tab's experience tool. It shows the server's sections
 * (a looping banner, the hit goods; the empty sections hidden); a goods picture of a section opens
 * that goods' detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipExpStoreTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheStoreSectionsAndOpensTheirGoods() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        android.content.Intent open = com.elvelin.framework.myself.MyTools.open(com.elvelin.framework.myself.MyTools.VIP_EXP);
        assertEquals(VipExpActivity.class.getName(), open.getComponent().getClassName());
        final VipExpActivity activity = AppTestSupport.open(VipExpActivity.class, open).get();
        final VipExpFragment page = AppTestSupport.shownFragment(activity, VipExpFragment.class);
        AppTestSupport.idleUntil("the sections are shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.banner1.getChildCount() > 0 && page.hit.getChildCount() > 0
                        && page.banner1.getChildAt(0).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("返回|会员体验店|我的体验", com.elvelin.framework.my.MyTab.look(activity, "vip_exp"));
        // Two goods: the banner loops, turning a page every 5 seconds.
        final ViewPager banner = (ViewPager) page.banner1.findViewById(R.id.pager);
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        View hits = page.hit.getChildAt(0);
        assertEquals(View.VISIBLE, hits.getVisibility());
        ViewGroup items = (ViewGroup) hits.findViewById(R.id.items);
        assertEquals(1, items.getChildCount());
        assertEquals(View.GONE, page.news.getChildAt(0).getVisibility());
        assertEquals(View.GONE, page.spec.getChildAt(0).getVisibility());

        // The user scrolls to the store's goods and taps one: its detail opens.
        final View goods = items.getChildAt(0);
        AppTestSupport.idleUntil("the goods picture loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getHeight() > 0;
            }
        });
        // A swipe moves the list at most its own height: as many as it takes.
        for (int i = 0; i < 5; i++) {
            int[] at = new int[2];
            int[] list = new int[2];
            goods.getLocationInWindow(at);
            page.lv.getLocationInWindow(list);
            int by = at[1] - list[1];
            if (by <= 0) {
                break;
            }
            page.lv.scrollListBy(Math.min(by, page.lv.getHeight() - 1));
            AppTestSupport.idleFor(50);
        }
        AppTestSupport.idleFor(200);
        AppTestSupport.tap(goods);
        android.content.Intent detail = AppTestSupport.idleForStarted(activity);
        assertEquals(com.elvelin.framework.good.detail_v3.GoodDetailV3Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", ((com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity) detail.getSerializableExtra("entity")).good_id);
    }
}
