package com.elvelin.framework.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elvelin.framework.dialog.ProtocalDialog;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.GlobalData;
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
 * J04: a guest (the user id the boot logic saves when nobody has signed in) who has agreed to the
 * protocol taps the signed-in-only "my" tab of the index: the login screen opens and the tab stays
 * where it was. A signed-in user's tap opens the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GuestLoginGateTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @Test
    public void guestTappingTheMyTabIsSentToLogin() throws Exception {
        // As the boot logic does when no user is stored.
        AppUtils.saveUserInfo("10", "10000000004", "0", "YOUR_GUEST_TOKEN", "10", "0", "", "1");
        GlobalData globalData = MaisidiApplication.getGlobalData();
        globalData.logout("10");
        globalData.initStatus();

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        AppTestSupport.idleFor(300);
        myTab(index).performClick();
        AppTestSupport.idleFor(300);

        Intent next = shadowOf(index).getNextStartedActivity();
        assertNotNull("the login screen opens", next);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginRegisterBindPhoneIndexActivity.INIT, false));
        assertNull("no protocol dialog instead",
                index.getSupportFragmentManager().findFragmentByTag(ProtocalDialog.class.getName()));
        assertNull("the my tab is not opened", index.getSupportFragmentManager()
                .findFragmentByTag(MyFragment.class.getName()));
        assertEquals(R.string.main_mall, index.vm.currentTab.getValue().tabId);
    }

    @Test
    public void signedInUserTappingTheMyTabOpensIt() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        AppTestSupport.idleFor(300);
        myTab(index).performClick();
        AppTestSupport.idleUntil("the my tab is selected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return index.vm.currentTab.getValue().tabId == R.string.main_my;
            }
        });
        Intent next;
        while ((next = shadowOf(index).getNextStartedActivity()) != null) {
            assertTrue("no login screen for a signed-in user: " + next,
                    next.getComponent() == null || !LoginRegisterBindPhoneIndexActivity.class.getName()
                            .equals(next.getComponent().getClassName()));
        }
    }

    private static android.view.View myTab(IndexActivity index) {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        return tabs.getChildAt(3);
    }
}
