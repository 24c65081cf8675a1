package com.elvelin.framework.vip.vip2.experience;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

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
 * J61: the VIP experience store shows the server's sections (get_vip_ontial_page): the top banner
 * of its goods, turning by itself, and the hits section with one picture per entry; sections the
 * server leaves out stay hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipExpStoreTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @Test
    public void showsTheStoreSectionsOfTheServer() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        VipExpActivity activity = Robolectric.buildActivity(VipExpActivity.class).setup().get();
        final VipExpFragment page = AppTestSupport.shownFragment(activity, VipExpFragment.class);
        AppTestSupport.idleUntil("the sections are shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.banner1.getChildCount() > 0 && page.hit.getChildCount() > 0
                        && page.banner1.getChildAt(0).getVisibility() == View.VISIBLE;
            }
        });
        // Two goods: the banner loops, turning a page every 5 seconds.
        final ViewPager banner = (ViewPager) page.banner1.findViewById(R.id.pager);
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        final int first = banner.getCurrentItem();
        AppTestSupport.idleUntil("the banner turns", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getCurrentItem() == first + 1;
            }
        });
        View hits = page.hit.getChildAt(0);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(1, ((ViewGroup) hits.findViewById(R.id.items)).getChildCount());
        assertEquals(View.GONE, page.news.getChildAt(0).getVisibility());
        assertEquals(View.GONE, page.spec.getChildAt(0).getVisibility());
    }
}
