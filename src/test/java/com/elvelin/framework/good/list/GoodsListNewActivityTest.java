/*
 * Drives the path from the home's search to the goods list with Robolectric. It types a keyword
 * and sends Enter, then waits for rows. It reads the prices the visible rows show before and after
 * two taps on the price header, and finally opens a group goods' detail. The prices helper scrapes
 * each visible row's text, so the order checks concern what the screen draws, not the adapter's
 * data.
 */
package com.elvelin.framework.good.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home's search box opens the search; a keyword typed there opens the goods list of it,
 * whose rows the price header puts in price order on the screen; a group goods there opens its
 * detail with its group's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsListNewActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void searchesAKeywordAndSortsByPrice() throws Exception {
        IndexActivity index = GoodsScreens.index();
        AppTestSupport.tap(index.findViewById(R.id.mall_top_view_layout));
        final SearchActivity search = GoodsScreens.next(index, SearchActivity.class);
        GoodsScreens.shows(search, "耳机");
        GoodsScreens.picture(search, "search");
        EditText edit = search.findViewById(R.id.ed_search_edit);
        AppTestSupport.type(edit, "耳机");
        // Down then up makes a full Enter press on the edit field, which starts the search and
        // opens the goods list.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        final GoodsListNewActivity list = GoodsScreens.next(search, GoodsListNewActivity.class);
        final RecyclerView rows = list.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the goods show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two rows are needed for the order checks below to compare any pair of
                // prices.
                return rows.getChildCount() > 1;
            }
        });
        GoodsScreens.picture(list, "goods_list");
        List<Double> before = prices(rows);
        String shown = GoodsScreens.texts(list);
        assertTrue(shown, shown.contains("声悦蓝牙耳机") && shown.contains("声悦头戴式耳机"));
        // The list holds only goods of the keyword; a phone from another search must not appear.
        assertTrue(shown, !shown.contains("星辰X1"));

        // The price header sorts low to high, tapped again high to low.
        AppTestSupport.tap(list.findViewById(R.id.header_price));
        // A fixed idle is used because a re-sort has no single text to wait for.
        AppTestSupport.idleFor(1000);
        List<Double> up = prices(rows);
        // The sort only reorders, so as many prices must show as before.
        assertEquals(before.size(), up.size());
        for (int i = 1; i < up.size(); i++) {
            assertTrue("low to high on the screen: " + up, up.get(i - 1) <= up.get(i));
        }
        AppTestSupport.tap(list.findViewById(R.id.header_price));
        AppTestSupport.idleFor(1000);
        GoodsScreens.picture(list, "goods_list_by_price");
        List<Double> down = prices(rows);
        assertEquals(before.size(), down.size());
        for (int i = 1; i < down.size(); i++) {
            assertTrue("high to low on the screen: " + down, down.get(i - 1) >= down.get(i));
        }
        // With distinct prices, for example [59.0, 199.0] going up, the downward list [199.0,
        // 59.0] must differ; equal lists would mean the rows were not redrawn.
        assertTrue("the rows were redrawn in the new order: " + up + " " + down, !up.equals(down));

        // A group goods of the list opens its detail with the size of its group.
        GoodsScreens.tapText(list, "声悦蓝牙耳机");
        GoodDetailV3Activity detail = GoodsScreens.next(list, GoodDetailV3Activity.class);
        GoodsScreens.shows(detail, "2人团");
        GoodsScreens.picture(detail, "goods_list_group_detail");
    }

    /** The prices (¥…) the rows show, top to bottom. */
    private static List<Double> prices(RecyclerView rows) {
        List<Double> prices = new ArrayList<Double>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The regex takes the first "¥" followed by digits and dots in the row's texts, so
            // "¥199.00" yields 199.0. Rows with no such text are skipped.
            Matcher m = Pattern.compile("¥([0-9.]+)").matcher(AppTestSupport.texts(row));
            if (m.find()) {
                prices.add(Double.parseDouble(m.group(1)));
            }
        }
        return prices;
    }
}
