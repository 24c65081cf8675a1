package com.elvelin.framework.bountytask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.bountytask.activity.BountyTaskFragment;
import com.elvelin.framework.bountytask.activity.HotFragment;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

import java.util.concurrent.Callable;

/**
 * J52: do bounty tasks. The task tab lists the running tasks (get_reward_task_list, hottest
 * first); a task opens its page to be done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, shadows = BountyTasksTest.TabHostInLayoutShadow.class)
public class BountyTasksTest {

    /**
     * Robolectric's TabHost shadow looks its tab row up through the activity, so a TabHost that a
     * fragment inflates (not yet attached) gets none; this one looks in the TabHost itself.
     */
    @Implements(TabHost.class)
    public static class TabHostInLayoutShadow extends ShadowTabHost {
        @RealObject
        private TabHost tabHost;

        @Implementation
        @Override
        protected TabWidget getTabWidget() {
            return (TabWidget) tabHost.findViewById(android.R.id.tabs);
        }
    }

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void listsTheTasksAndOpensOne() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");
        BountyTaskAndLaunchActivity activity = Robolectric.buildActivity(BountyTaskAndLaunchActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bountytask).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bountylaunch).getVisibility());

        final BountyTaskFragment tasks = AppTestSupport.shownFragment(activity, BountyTaskFragment.class);
        final Fragment[] hot = new Fragment[1];
        AppTestSupport.idleUntil("the hot tab is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : tasks.getChildFragmentManager().getFragments()) {
                    if (f instanceof HotFragment && f.getView() != null) {
                        hot[0] = f;
                    }
                }
                return hot[0] != null;
            }
        });
        final ListView list = (ListView) hot[0].getView().findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the tasks are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount();
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.bountytask).performClick();
        Intent task = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchItemActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("3001", task.getStringExtra("id"));
    }
}
