package com.elvelin.framework.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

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

import java.util.concurrent.Callable;

/** J35: the group-buy screen has a tab per groupon type, each listing its goods at the groupon price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GroupActivity2Test {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void listsGrouponGoodsPerTypeAndOpensOne() throws Exception {
        final GroupActivity2 activity = Robolectric.buildActivity(GroupActivity2.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabLayout);
        AppTestSupport.idleUntil("the groupon types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
        assertEquals(2, tabs.getTabCount());
        assertEquals("数码", tabs.getTabAt(0).getText().toString());
        assertEquals("家居", tabs.getTabAt(1).getText().toString());

        final ViewGroup[] goods = new ViewGroup[1];
        AppTestSupport.idleUntil("the first type's goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof GroupSubFragment2 && f.getView() != null && f.getUserVisibleHint()) {
                        goods[0] = f.getView().findViewById(R.id.goods_parent);
                    }
                }
                return goods[0] != null && goods[0].getChildCount() > 0;
            }
        });
        String row = AppTestSupport.texts(goods[0].getChildAt(0));
        assertTrue(row, row.contains("声悦蓝牙耳机"));
        assertTrue(row, row.contains("39"));

        goods[0].getChildAt(0).performClick();
        Intent next = AppTestSupport.idleForStarted(activity);
        assertEquals(GoodDetailV3Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isGrouponGoods", false));
    }
}
