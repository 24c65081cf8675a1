package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.util.UserSessionHelper;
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

/** J21: the category screen loads the top categories, their banners and children from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ClassifySearchActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void browsesCategoriesAndOpensTheGoodsOfAChild() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        Intent intent = new Intent(MaisidiApplication.getInstance(), ClassifySearchActivity.class)
                .putExtra("UserEntity", UserSessionHelper.getUser()).putExtra("producturl", "");
        final ClassifySearchActivity activity = Robolectric.buildActivity(ClassifySearchActivity.class, intent).setup().get();
        final AdapterView<?> menu = activity.findViewById(R.id.lv_list_menu);
        final AdapterView<?> grid = activity.findViewById(R.id.classify_content_gv);

        AppTestSupport.idleUntil("the first category's children", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("手机数码|家居生活|食品饮料", names(menu));
        assertEquals("手机|耳机", names(grid));
        AppTestSupport.idleUntil("the first category's banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.advertisement_vp).getVisibility() == View.VISIBLE;
            }
        });

        // Another top category: its children replace the grid, and it has no banner.
        final ListAdapter before = (ListAdapter) grid.getAdapter();
        menu.performItemClick(AppTestSupport.row(menu, 1), 1, 1);
        AppTestSupport.idleUntil("the second category's children", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != before && grid.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("厨具|床品", names(grid));
        AppTestSupport.idleFor(300);
        assertEquals(View.GONE, activity.findViewById(R.id.advertisement_vp).getVisibility());

        grid.performItemClick(AppTestSupport.row(grid, 1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GoodsListNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getStringExtra("brand_id"));
        assertEquals("床品", next.getStringExtra("name"));
    }

    /** The texts of an adapter view's rows, joined by "|". */
    private static String names(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(AppTestSupport.texts(AppTestSupport.row(list, i)));
        }
        return sb.toString();
    }
}
