/*
 * Walks the categories screen under Robolectric. Each test brings the network up, opens the home
 * screen, taps its 分类 tile and waits with idleUntil for the loads it needs before it asserts on
 * what is shown. Two tests switch the server offline through its admin endpoint and switch it back
 * in a finally block, then check that a failed load leaves the screens usable. Shown lists are
 * compared as their item texts joined by '|'.
 */
package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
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
 * The home's 分类 tile (its address of the goods pages comes with the server's config once
 * the network is up) opens the categories: the top categories, a category's banner and children;
 * a child opens its goods, the search box the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassifySearchActivityTest {

    /**
     * The app is prepared once for the whole class; the per-test setup below runs on top of it.
     */
    @BeforeClass
    public static void start() throws Exception {
        AppTestSupport.prepareApp();
    }

    /**
     * Before each test: the goods screens' data is prepared and account 10001 is signed in from
     * stored credentials, so no test goes through the login screen.
     */
    @Before
    public void startServer() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    /**
     * Closes every screen a test opened, so the next test starts without leftover activities.
     */
    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void categoryTileBrowsesCategoriesAndOpensTheGoodsOfAChild() throws Exception {
        // The network must be up before the index opens, because the tile's goods-page address
        // arrives with the server's config.
        GoodsScreens.networkUp();
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "分类");
        final ClassifySearchActivity activity = GoodsScreens.next(index, ClassifySearchActivity.class);
        final ListView menu = activity.findViewById(R.id.lv_list_menu);
        final GridView grid = activity.findViewById(R.id.classify_content_gv);

        // Waits until both the first category's children and its banner are visible; the grid
        // alone could fill before the banner shows.
        AppTestSupport.idleUntil("the first category's children and banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.isShown() && grid.getChildCount() > 0 && activity.findViewById(R.id.advertisement_vp).isShown();
            }
        });
        // A further 2 seconds of idling before the picture.
        AppTestSupport.idleFor(2000);
        GoodsScreens.picture(activity, "classify");
        // The menu lists the three top categories in server order; the grid holds the first one's
        // two children.
        assertEquals("手机数码|家居生活|食品饮料", AppTestSupport.texts(menu));
        assertEquals("手机|耳机", AppTestSupport.texts(grid));

        // Another top category: its children replace the grid, and it has no banner.
        GoodsScreens.tapRow(menu, 1);
        // The wait compares the exact texts: the same grid is reused, so checking only that it is
        // shown and filled would already pass with the first category's children.
        AppTestSupport.idleUntil("the second category's children", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.isShown() && "厨具|床品".equals(AppTestSupport.texts(grid));
            }
        });
        AppTestSupport.idleFor(300);
        // The second category has no banner, so the banner view must be GONE, not just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.advertisement_vp).getVisibility());

        // The child's goods: the bedding, not the pans of 厨具.
        GoodsScreens.tapRow(grid, 1);
        GoodsListNewActivity goods = GoodsScreens.next(activity, GoodsListNewActivity.class);
        GoodsScreens.shows(goods, "暖居纯棉四件套");
        GoodsScreens.picture(goods, "classify_goods");
        String shown = GoodsScreens.texts(goods);
        // The shown text is the assertion message, so a failure prints what the goods screen held.
        assertTrue(shown, shown.contains("¥239.00") && !shown.contains("暖居不粘炒锅"));

        // The search box is tapped on the categories screen, which stays open under the goods
        // list.
        AppTestSupport.tap(activity.findViewById(R.id.ll_classify_search));
        GoodsScreens.next(activity, SearchActivity.class);
    }

    @Test
    public void categoryFailingToLoadLeavesTheScreenOpen() throws Exception {
        GoodsScreens.networkUp();
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "分类");
        final ClassifySearchActivity activity = GoodsScreens.next(index, ClassifySearchActivity.class);
        final ListView menu = activity.findViewById(R.id.lv_list_menu);
        final GridView grid = activity.findViewById(R.id.classify_content_gv);
        AppTestSupport.idleUntil("the first category's children", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.isShown() && grid.getChildCount() > 0;
            }
        });

        // The network goes down before another category: its requests answer nothing.
        AppTestSupport.get("/admin/offline?on=1");
        try {
            GoodsScreens.tapRow(menu, 1);
            AppTestSupport.idleUntil("the failed children request", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The content progress bar going GONE marks the failed request as finished,
                    // since no children ever arrive.
                    return activity.findViewById(R.id.progressbar_content).getVisibility() == View.GONE;
                }
            });
            AppTestSupport.idleFor(300);
        } finally {
            AppTestSupport.get("/admin/offline?on=0");
        }
        // A failed load must neither finish the activity nor hide the menu.
        assertTrue(!activity.isFinishing() && menu.isShown());
        // The grid is hidden instead of keeping the first category's children.
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void searchFromTheCategoriesShowsWithoutTheNetwork() throws Exception {
        GoodsScreens.networkUp();
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "分类");
        ClassifySearchActivity activity = GoodsScreens.next(index, ClassifySearchActivity.class);

        // The network goes down: the search's hot words answer nothing, its content still shows.
        AppTestSupport.get("/admin/offline?on=1");
        try {
            AppTestSupport.tap(activity.findViewById(R.id.ll_classify_search));
            final SearchActivity search = GoodsScreens.next(activity, SearchActivity.class);
            AppTestSupport.idleUntil("the search's content shows", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return search.findViewById(R.id.content).isShown();
                }
            });
        } finally {
            AppTestSupport.get("/admin/offline?on=0");
        }
    }
}
