/*
 * Robolectric tests drive the signed-in app from the home screen to the theme street, sort and
 * filter its goods list, open the brand screens of its two service tiles and then a goods detail.
 * Lists and grids fill in asynchronously, so each check either polls with idleUntil or waits for a
 * text through GoodsScreens.shows. The goods helper counts the adapter's items, while the prices
 * helper reads only the rows currently laid out. A second test checks the header and footer
 * adapter's view types on their own, without any screen.
 */
package com.elvelin.framework.themestreet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvelin.framework.bands.activity.SelectBandsActivity;
import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home's 视频会员 tile opens its theme street: the goods of its categories, sorted by price
 * and filtered by a price range on the screen; its 维修 and 回收 tiles list the brands of that
 * service; a goods opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStreetAndBrandsTest {

    /**
     * Runs once for the class, before any test's setup.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Order matters: the goods-screen helper is prepared first, then user 10001 is signed in, so
     * each test starts on a signed-in app.
     */
    @Before
    public void signIn() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    /**
     * Closes every screen after each test so the next test does not find them still open.
     */
    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void themeStreetSortsFiltersAndListsItsServiceBrands() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "视频会员");
        // The street is looked up as the screen started from the index, after the tile tap.
        final ThemeStreetActivity street = GoodsScreens.next(index, ThemeStreetActivity.class);
        final RecyclerView rv = street.findViewById(R.id.rv);
        GoodsScreens.shows(street, "星辰X1智能手机");
        GoodsScreens.picture(street, "theme_street");
        // Texts come joined by "|" in screen order; the whole string is the failure message, so a
        // mismatch prints everything shown.
        String shown = GoodsScreens.texts(street);
        assertTrue(shown, shown.startsWith("返回|视频会员|") && !shown.contains("旧款饼干"));
        // The goods on sale of categories 1 and 3 (手机数码, 食品饮料).
        assertEquals(5, goods(rv));

        // Price, low to high: the cheapest two come first.
        AppTestSupport.tap(street.findViewById(R.id.header_price));
        // Sorting is not applied at once, so the order is polled; only the first two prices are
        // compared, so rows laid out below them do not matter.
        AppTestSupport.idleUntil("the goods in price order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Double.toString turns a row showing ¥59.00 into 59.0, which is why the expected
                // string reads "[59.0, 79.9".
                return prices(rv).toString().startsWith("[59.0, 79.9");
            }
        });

        // The filter's price range: 100 to 1000.
        AppTestSupport.tap(street.findViewById(R.id.header_filter));
        // The fixed wait lets the drawer open before its fields are looked up.
        AppTestSupport.idleFor(500);
        View filter = street.findViewById(R.id.drawerFrame);
        GoodsScreens.picture(street, "theme_street_filter");
        AppTestSupport.type(filter.findViewById(R.id.filter_min), "100");
        AppTestSupport.type(filter.findViewById(R.id.filter_max), "1000");
        AppTestSupport.tap(filter.findViewById(R.id.confirm));
        // Both conditions must hold: goods(rv) counts all the adapter's goods, while prices(rv)
        // reads only laid-out rows, so the list is both filtered and redrawn.
        AppTestSupport.idleUntil("only the goods between 100 and 1000", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods(rv) == 2 && prices(rv).toString().equals("[199.0, 899.0]");
            }
        });
        GoodsScreens.picture(street, "theme_street_filtered");

        // The 维修 service tile lists the repair brands.
        AppTestSupport.tap(street.findViewById(R.id.img1));
        // The brand screen is the one started from the street after the 维修 tile tap.
        SelectBandsActivity brands = GoodsScreens.next(street, SelectBandsActivity.class);
        final GridView grid = brands.findViewById(R.id.gridView);
        // The grid fills in asynchronously; an empty grid would make the texts below hold only the
        // title.
        AppTestSupport.idleUntil("the brands", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        });
        GoodsScreens.picture(brands, "brands_repair");
        assertEquals("维修|星辰|声悦", GoodsScreens.texts(brands));

        // The second tile is tapped on the street screen, which is still there under the repair
        // brands screen.
        AppTestSupport.tap(street.findViewById(R.id.img2));
        SelectBandsActivity recycle = GoodsScreens.next(street, SelectBandsActivity.class);
        GoodsScreens.shows(recycle, "暖居");
        assertEquals("回收|暖居", GoodsScreens.texts(recycle));

        // Taps the root of the list's second laid-out child, which opens the goods detail.
        AppTestSupport.tap(rv.getChildAt(1).findViewById(R.id.root));
        GoodsScreens.next(street, GoodDetailV3Activity.class);
    }

    @Test
    public void aFooterAfterTwoHeadersGetsItsOwnView() {
        // The inner adapter has one item. Its bind does nothing because only view types are
        // checked, and its onCreateViewHolder calls parent.getContext(), so a null parent would
        // fail there.
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new HeaderAndFooterRecyclerViewAdapter.ViewHolder(new View(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        // Positions become 0 and 1 for the headers, 2 for the goods and 3 for the footer. Creating
        // a holder for type 3 with a null parent therefore shows that the footer type is not
        // routed to the inner adapter, and assertSame shows its holder wraps the added footer
        // view.
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        View footer = new View(RuntimeEnvironment.getApplication());
        adapter.addFooterView(footer);
        // Rows: two headers, the goods, the footer.
        assertSame(footer, adapter.onCreateViewHolder(null, adapter.getItemViewType(3)).itemView);
    }

    /** How many goods the list holds. */
    private static int goods(RecyclerView rv) {
        // Counts the wrapped adapter's items, so headers and footers are excluded and rows not yet
        // laid out still count.
        return ((com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The prices (¥…) of the goods rows shown, top to bottom. */
    private static List<Double> prices(RecyclerView rv) {
        // Only children currently attached to the list are read, top to bottom, so this is the
        // visible order, not the whole data set.
        List<Double> prices = new ArrayList<Double>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View root = rv.getChildAt(i).findViewById(R.id.mallPrice);
            // Rows without a price view, such as headers, and rows whose price is hidden are
            // skipped.
            if (root != null && root.isShown()) {
                // Takes the first ¥ amount in the text, e.g. "¥199.00" gives 199.0; a text without
                // one adds nothing.
                Matcher m = Pattern.compile("¥([0-9.]+)").matcher(((android.widget.TextView) root).getText());
                if (m.find()) {
                    prices.add(Double.parseDouble(m.group(1)));
                }
            }
        }
        return prices;
    }
}
