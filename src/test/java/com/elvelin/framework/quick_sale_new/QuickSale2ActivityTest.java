package com.elvelin.framework.quick_sale_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J34: the flash-sale screen shows today's and tomorrow's sessions, each with its goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class QuickSale2ActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        // The session tabs follow GlobalData's time tick.
        AppTestSupport.newSessionHolder();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void eachSessionTabShowsItsGoodsAndAGoodsOpensItsDetail() throws Exception {
        QuickSale2Activity activity = Robolectric.buildActivity(QuickSale2Activity.class).setup().get();
        final RecyclerView tabs = activity.findViewById(R.id.tabs);
        final RecyclerView goods = activity.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the sessions and their goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getAdapter().getItemCount() > 0 && goods.getAdapter().getItemCount() > 0;
            }
        });
        // Sessions at 10 and 20 o'clock today and at 10 tomorrow, one goods each.
        assertEquals(3, tabs.getAdapter().getItemCount());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.row(tabs, i).performClick();
            AppTestSupport.idleFor(200);
            assertEquals(1, goods.getAdapter().getItemCount());
            shown.add(AppTestSupport.texts(AppTestSupport.row(goods, 0)));
        }
        String all = shown.toString();
        assertTrue(all, all.contains("声悦蓝牙耳机") && all.contains("每日坚果礼盒") && all.contains("暖居不粘炒锅"));

        AppTestSupport.row(goods, 0).performClick();
        Intent next = AppTestSupport.idleForStarted(activity);
        assertEquals(GoodDetailV3Activity.class.getName(), next.getComponent().getClassName());
        assertNotNull("the detail knows the flash sale", next.getSerializableExtra("quickSale"));
    }
}
