package com.elvelin.framework.datashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elvelin.framework.share2.ShareDialogFragment;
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

/**
 * J58: business-order data share. The first visit shares with the first card design at once and
 * opens the share card; a later visit shows the cover, lets the user pick another design and
 * share it (set_share_info) through the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class DataShareTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void firstVisitSharesAtOnceLaterVisitsPickADesign() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");

        final AttrListActivity first = Robolectric.buildActivity(AttrListActivity.class).setup().get();
        AppTestSupport.idleUntil("the first share is made", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        Intent card = shadowOf(first).getNextStartedActivity();
        assertEquals(ShareInfoActivity.class.getName(), card.getComponent().getClassName());
        assertNotNull(card.getSerializableExtra("shareData"));
        assertNotNull(card.getSerializableExtra("data"));
        assertTrue(AppTestSupport.get("/admin/state?list=data_shares").matches("(?s).*\"attr_id\"\\s*:\\s*\"1\".*"));

        final AttrListActivity again = Robolectric.buildActivity(AttrListActivity.class).setup().get();
        final GridView grid = (GridView) again.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the designs are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
            }
        });
        View cover = again.findViewById(R.id.cover_share);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());
        View go = again.findViewById(R.id.go);

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        assertTrue(go.isEnabled());
        go.performClick();
        AppTestSupport.idleUntil("the share sheet shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName()) != null;
            }
        });
        assertTrue(AppTestSupport.get("/admin/state?list=data_shares").matches("(?s).*\"attr_id\"\\s*:\\s*\"2\".*"));
    }
}
