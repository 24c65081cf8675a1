package com.elvelin.framework.store.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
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
 * J66: offline stores. From the home's 门店 tile the stores screen opens; the phone gives no
 * position (util.Locator3 never locates), so the near-store page has nothing to list and the top
 * bar's city switch shows the city page: located city failed, the cities with stores, every city
 * by province with its store mark (get_city_page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineStoresTest {

    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void prepare() throws Exception {
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheCityPageWithoutAPosition() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final StoreV2MainActivity stores = IndexEntrances.open(IndexEntrances.homeTile(index, "门店"), StoreV2MainActivity.class);
        AppTestSupport.tap(stores.findViewById(R.id.city_name_layout));
        final ListView cities = (ListView) stores.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the cities are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.isShown() && cities.getAdapter() != null && cities.getAdapter().getCount() > 1;
            }
        });
        String texts = IndexEntrances.picture(stores, "j66_cities");
        assertEquals("定位失败", ((TextView) stores.findViewById(R.id.loc_city)).getText().toString());
        // the hot grid holds the cities that have a store, then the list every city by province
        ViewGroup hot = (ViewGroup) stores.findViewById(R.id.grid_hot_city);
        assertEquals(2, hot.getChildCount());
        assertTrue(texts, texts.contains("北京市|北京市|上海市|上海市|广东省|深圳市"));
        assertEquals(4, cities.getAdapter().getCount() - cities.getHeaderViewsCount());
    }
}
