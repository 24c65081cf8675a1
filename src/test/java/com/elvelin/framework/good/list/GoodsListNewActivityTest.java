package com.elvelin.framework.good.list;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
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

import java.util.List;
import java.util.concurrent.Callable;

/** J20 search and goods list: a keyword typed in the search screen, the list it opens, price sort. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoodsListNewActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void searchesAKeywordAndSortsByPrice() throws Exception {
        Intent open = new Intent(MaisidiApplication.getInstance(), SearchActivity.class)
                .putExtra("key", "").putExtra("search_type", 0);
        final SearchActivity search = AppTestSupport.open(SearchActivity.class, open).get();
        idleUntil("the hot words show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) search.findViewById(R.id.hot_search_layout)).getChildCount() > 0;
            }
        });
        EditText edit = search.findViewById(R.id.ed_search_edit);
        AppTestSupport.type(edit, "耳机");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsListNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("耳机", next.getStringExtra("name"));

        ActivityController<GoodsListNewActivity> controller = AppTestSupport.open(GoodsListNewActivity.class, next);
        final GoodsListNewActivity list = controller.get();
        idleUntil("the goods show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.vm.goodsList.getValue() != null && !list.vm.goodsList.getValue().isEmpty();
            }
        });
        for (GoodsEntity goods : list.vm.goodsList.getValue()) {
            assertTrue(goods.good_name + " " + goods.title, (goods.good_name + goods.title).contains("耳机"));
        }

        list.findViewById(R.id.header_price).performClick();
        idleUntil("the price sort applies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.vm.sortType.getValue() == 4;
            }
        });
        List<GoodsEntity> sorted = list.vm.goodsList.getValue();
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue("low to high", sorted.get(i - 1).sell_price <= sorted.get(i).sell_price);
        }
    }
}
