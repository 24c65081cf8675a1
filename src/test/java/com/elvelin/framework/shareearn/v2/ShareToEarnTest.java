package com.elvelin.framework.shareearn.v2;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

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
 * J54: share-to-earn. The page gets its goods types as tabs (get_Goods_share) and lists the goods
 * of the chosen type to share (get_type_goods_list); choosing another tab lists that type's goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShareToEarnTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void listsTheGoodsOfTheChosenType() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the first type's goods are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 3 && goods(list) == 4;
            }
        });
        assertEquals("手机数码", tabs.getTabAt(0).getText().toString());
        assertEquals("家居生活", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        AppTestSupport.idleUntil("the second type's goods are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods(list) == 2;
            }
        });
    }

    /** Rows of the list without its footer. */
    private static int goods(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
