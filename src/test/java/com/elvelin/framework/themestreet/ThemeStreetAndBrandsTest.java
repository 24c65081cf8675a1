package com.elvelin.framework.themestreet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.bands.activity.SelectBandsActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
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

/** J22: a theme street lists the goods of its categories; the brands screen lists the service brands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ThemeStreetAndBrandsTest {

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
    public void themeStreetListsItsGoodsAndOpensOne() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), ThemeStreetActivity.class)
                .putExtra(ThemeStreetActivity.STATE, "972").putExtra(ThemeStreetActivity.TITLE, "视频会员");
        ThemeStreetActivity activity = Robolectric.buildActivity(ThemeStreetActivity.class, intent).setup().get();
        assertEquals("视频会员", ((TextView) activity.findViewById(android.support.v4.R.id.title)).getText().toString());
        final ThemeStreetContentView content = AppTestSupport.shownFragment(activity, ThemeStreetContentView.class);
        final HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) content.rv.getAdapter();
        AppTestSupport.idleUntil("the theme's goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wrapper.getInnerAdapter().getItemCount() > 0;
            }
        });
        // The goods on sale of categories 1 and 3 (手机数码, 食品饮料); the one taken off the shelf is left out.
        assertEquals(5, wrapper.getInnerAdapter().getItemCount());
        RecyclerView rv = content.rv;
        int header = wrapper.getHeaderViewsCount();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            names.append(AppTestSupport.texts(AppTestSupport.row(rv, header + i))).append("\n");
        }
        assertTrue(names.toString(), names.toString().contains("每日坚果礼盒"));
        assertTrue(names.toString(), !names.toString().contains("旧款饼干"));

        AppTestSupport.row(rv, header).findViewById(R.id.root).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GoodDetailV3Activity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("entity"));
    }

    @Test
    public void brandsScreenListsTheServiceBrands() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), SelectBandsActivity.class)
                .putExtra("type", SelectBandsActivity.TYPE_FIX);
        SelectBandsActivity activity = Robolectric.buildActivity(SelectBandsActivity.class, intent).setup().get();
        assertEquals("维修", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        final GridView grid = activity.findViewById(R.id.gridView);
        AppTestSupport.idleUntil("the brands", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("星辰", AppTestSupport.texts(AppTestSupport.row(grid, 0)));
        assertEquals("暖居", AppTestSupport.texts(AppTestSupport.row(grid, 2)));
    }
}
