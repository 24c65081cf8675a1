package com.elvelin.framework.store.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.util.DevicePosition;
import com.google.gson.JsonElement;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/**
 * Offline stores, from the home's 门店 tile. The phone is in Shenzhen: once the user lets the
 * app use the position (the city switch asks), the current-location page shows the city and the
 * near-store page lists its stores with their distance; a store opens its detail, whose button
 * makes it the user's store. Without a position the near-store page has nothing to
 * list and the top bar's city switch shows the city page: located city failed, the cities with
 * stores, every city by province with its store mark (get_city_page).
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
        DevicePosition.forget();
    }

    @Test
    public void listsTheStoresOfTheLocatedCity() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        DevicePosition.in(22.5431, 113.9500, "广东省", "深圳市", "南山区");
        IndexActivity index = IndexEntrances.index();
        final StoreV2MainActivity stores = IndexEntrances.open(IndexEntrances.homeTile(index, "门店"), StoreV2MainActivity.class);
        final RecyclerView list = (RecyclerView) stores.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(android.R.id.list);
        // The city switch asks for the position; the user allows it in the system's dialog.
        AppTestSupport.tap(stores.findViewById(R.id.city_name_layout));
        ShadowActivity.PermissionsRequest asked = shadowOf(stores).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(stores).getNextStartedActivity();
        DevicePosition.allow();
        stores.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        final TextView located = (TextView) stores.findViewById(R.id.loc_city);
        AppTestSupport.idleUntil("the located city shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return located.isShown() && "深圳市".equals(located.getText().toString());
            }
        });
        IndexEntrances.picture(stores, "stores_located");
        // back to the near stores, which follow the position
        AppTestSupport.tap(stores.findViewById(R.id.city_name_layout));
        AppTestSupport.idleUntil("the stores are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getChildCount() > 0;
            }
        });
        String texts = IndexEntrances.picture(stores, "stores_near");
        // the located city's one store, with its distance from the phone
        assertEquals("深圳市", ((TextView) stores.findViewById(R.id.city_name)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts, texts.contains("示例体验店（南山店）|1.6km|深圳市南山区科技园1号|电话：0755-00000001"));
        AppTestSupport.tap(list.getChildAt(0).findViewById(R.id.content));
        final StoreV2DetailActivity detail = IndexEntrances.next(stores, StoreV2DetailActivity.class);
        final TextView select = (TextView) detail.findViewById(R.id.select);
        AppTestSupport.idleUntil("the store's detail shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.isEnabled() && select.getText().length() > 0;
            }
        });
        texts = IndexEntrances.picture(detail, "stores_detail");
        assertTrue(texts, texts.contains("示例体验店（南山店）|深圳市南山区科技园1号|1.62km|0755-00000001"));
        assertEquals("设为当前门店", select.getText().toString());
        // the store becomes the user's own
        AppTestSupport.tap(select);
        AppTestSupport.idleUntil("the store is the user's", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (JsonElement u : IndexEntrances.state("users")) {
                    if ("10001".equals(u.getAsJsonObject().get("seller_id").getAsString())) {
                        return u.getAsJsonObject().has("current_shop") && "9002".equals(u.getAsJsonObject().get("current_shop").getAsString());
                    }
                }
                return false;
            }
        });
        assertTrue("the detail closes", detail.isFinishing());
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
        String texts = IndexEntrances.picture(stores, "stores_cities");
        assertEquals("定位失败", ((TextView) stores.findViewById(R.id.loc_city)).getText().toString());
        // the hot grid holds the cities that have a store, then the list every city by province
        ViewGroup hot = (ViewGroup) stores.findViewById(R.id.grid_hot_city);
        assertEquals(2, hot.getChildCount());
        assertTrue(texts, texts.contains("北京市|北京市|上海市|上海市|广东省|深圳市"));
        assertEquals(4, cities.getAdapter().getCount() - cities.getHeaderViewsCount());
    }


    @Test
    public void searchesACityWithoutAPosition() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final StoreV2MainActivity stores = IndexEntrances.open(IndexEntrances.homeTile(index, "门店"), StoreV2MainActivity.class);
        // the user searches a city and picks it: the near stores follow it (ACTION_STORE_V2_KEYWORD)
        AppTestSupport.tap(stores.findViewById(R.id.option_search));
        final KeywordActivity search = IndexEntrances.next(stores, KeywordActivity.class);
        AppTestSupport.type(search.findViewById(R.id.option_search), "北京");
        final RecyclerView found = (RecyclerView) search.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the city is found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getChildCount() > 0;
            }
        });
        AppTestSupport.tap(AppTestSupport.viewWithText(found, "北京市"));
        final RecyclerView list = (RecyclerView) stores.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the city's store is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getChildCount() > 0;
            }
        });
        String texts = IndexEntrances.picture(stores, "stores_searched");
        assertEquals("北京市", ((TextView) stores.findViewById(R.id.city_name)).getText().toString());
        assertTrue(texts, texts.contains("示例体验店（朝阳店）"));
    }
}
