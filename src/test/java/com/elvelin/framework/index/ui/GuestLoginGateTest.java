/*
 * Robolectric tests of the index screen's "my" tab gate. Each test starts the program through
 * ProgramStart, closes the start popups and taps tab 3. A guest must land on the login screen with
 * the INIT extra set, with no protocol dialog, no MyFragment, and the current tab still the mall.
 * A signed-in user must get MyFragment with the tab switched to main_my, and no started intent may
 * point at the login screen.
 */
package com.elvelin.framework.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.dialog.ProtocalDialog;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.util.AppPreferences;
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
 * A guest (nobody signed in: the boot logic saves the guest record) who has agreed to the
 * protocol starts the program and taps the signed-in-only "my" tab: the login screen opens and
 * the tab stays where it was. A signed-in user's tap opens the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuestLoginGateTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // Each test gets a running server and the pictures setting from ProgramStart before the
        // program starts.
        AppTestSupport.startServer();
        ProgramStart.javaHeapPictures();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void guestTappingTheMyTabIsSentToLogin() throws Exception {
        // freshInstall comes first, so the protocol agreement and the guide flag set after it are
        // not wiped.
        AppTestSupport.freshInstall();
        // The protocol is agreed before start, which is why the test expects no ProtocalDialog
        // later.
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);

        // Tab index 3 is the fourth tab, the my tab.
        ProgramStart.tapTab(index, 3);
        LoginRegisterBindPhoneIndexActivity login = ProgramStart.follow(index, LoginRegisterBindPhoneIndexActivity.class);
        // The login screen must be started with INIT set to true, and false is the default when
        // the extra is missing.
        assertTrue(login.getIntent().getBooleanExtra(LoginRegisterBindPhoneIndexActivity.INIT, false));
        // Idles briefly so the login screen settles before the picture is taken.
        AppTestSupport.idleFor(300);
        AppTestSupport.picture(login, "guest-login");
        assertNull("no protocol dialog instead",
                index.getSupportFragmentManager().findFragmentByTag(ProtocalDialog.class.getName()));
        assertNull("the my tab is not opened", index.getSupportFragmentManager()
                .findFragmentByTag(MyFragment.class.getName()));
        // The view model's current tab must still be the mall, so the gate left the selection
        // unchanged.
        assertEquals(R.string.main_mall, index.vm.currentTab.getValue().tabId);
    }

    @Test
    public void signedInUserTappingTheMyTabOpensIt() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        AppPreferences.getInstance().putBoolean("guide", true);
        final IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);

        ProgramStart.tapTab(index, 3);
        AppTestSupport.shownFragment(index, MyFragment.class);
        assertEquals(R.string.main_my, index.vm.currentTab.getValue().tabId);
        Intent next;
        // Drains every started intent. Intents with no component are allowed, but none may name
        // the login activity.
        while ((next = shadowOf(index).getNextStartedActivity()) != null) {
            assertTrue("no login screen for a signed-in user: " + next,
                    next.getComponent() == null || !LoginRegisterBindPhoneIndexActivity.class.getName()
                            .equals(next.getComponent().getClassName()));
        }
    }
}
