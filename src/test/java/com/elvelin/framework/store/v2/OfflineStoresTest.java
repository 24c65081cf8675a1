package com.elvelin.framework.store.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvelin.framework.store.v2.fragment.NearStoreFragment;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.CityLocation;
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

/**
 * J66: offline stores. Once the phone's position is known (Shenzhen), the near-store page asks
 * get_nearby_store for the stores of that city and lists them; a store opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OfflineStoresTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheStoresOfTheCityAndOpensOne() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");
        final StoreV2MainActivity activity = Robolectric.buildActivity(StoreV2MainActivity.class).setup().get();
        final NearStoreFragment page = AppTestSupport.shownFragment(activity, NearStoreFragment.class);

        // The position arrives as the locator delivers it.
        ((MutableLiveData<CityLocation>) MaisidiApplication.getGlobalData().getLocation()).setValue(CityLocation.SHENZHEN);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the stores are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("示例体验店（南山店）",
                ((TextView) row.itemView.findViewById(R.id.shopkeeperName)).getText().toString());
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());

        row.itemView.findViewById(R.id.content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreV2DetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
