/*
 * Drives a freshly installed app, by touch, from its launcher start through the screens a new user
 * reaches, in one long test. Each screen goes through look. look saves a picture, prints the view
 * tree and adds ScreenCheck's findings to a shared list. The list is checked once at the end, so
 * one bad screen doesn't stop the walk and every screen's problems are reported together.
 * throughBoot and nextPopup poll Robolectric's shadows for the next started activity and the
 * newest showing popup. follow does the same for each screen a touch opens.
 */
package com.elvelin.framework.boot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvelin.framework.dialog.ProtocalDialog;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.myself.MyTools;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.ScreenCheck;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A user's first walk on a phone of 360 by 740 dp, by touch from the launcher: consent, the ad and
 * the intro, the index's popups and four tabs, the search, the sign-in a guest's 我的 tab opens, the
 * signed-in 我的 tab and its settings. Each screen's texts and controls must have a size and lie in
 * the window, and each touch must reach what it touches; a picture of each goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

    /**
     * Every problem found on every screen, each prefixed with its screen's name, e.g. "home: ...";
     * JUnit makes a new instance for each test, so the list starts empty.
     */
    private final List<String> faults = new ArrayList<String>();

    @BeforeClass
    public static void prepare() {
        // Runs once before the test; the app set-up is shared by the whole walk.
        AppTestSupport.prepareApp();
    }

    @After
    public void close() {
        // Runs after the test whether it passes or fails.
        AppTestSupport.closeAll();
    }

    @Test
    public void everyScreenWithinReachIsUsable() throws Exception {
        // The server is started and reset and the install made fresh before the launch, so the
        // walk begins from the first-run consent dialog.
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
        // ProgramStart.launch opens BootActivity as in a new process: Fresco on heap buffers, no
        // calls left under way, BootActivity.inited cleared, a new session holder and
        // RequestDispatcher.
        final BootActivity boot = ProgramStart.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The dialog is added after the activity opens, so the test waits until the fragment
        // manager holds it under ProtocalDialog's class name.
        AppTestSupport.idleUntil("the consent dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boot.getSupportFragmentManager().findFragmentByTag(ProtocalDialog.class.getName()) != null;
            }
        });
        DialogFragment consent = (DialogFragment) boot.getSupportFragmentManager().findFragmentByTag(ProtocalDialog.class.getName());
        // A dialog draws in its own window, so its decor view is checked, not the activity's.
        look("consent", consent.getDialog().getWindow().getDecorView());
        ScreenCheck.touch(consent.getDialog().findViewById(R.id.confirm));
        // throughBoot returns the intent BootActivity started, and the index is opened with it as
        // the system would.
        IndexActivity index = AppTestSupport.open(IndexActivity.class, throughBoot(boot)).get();

        PopupWindow popup = null;
        // Passing the last popup keeps one already closed, which stays the latest on record, from
        // being taken again; the loop ends after 1.5 s with no new popup.
        while ((popup = nextPopup(index, popup)) != null) {
            look("index-popup", popup.getContentView().getRootView());
            ScreenCheck.touch(popup.getContentView().findViewById(R.id.close));
        }
        look("home", index);
        // The top bar opens the search; follow waits for the started activity and asserts it is
        // SearchActivity.
        ScreenCheck.touch(index.findViewById(R.id.mall_top_view_layout));
        look("search", follow(index, SearchActivity.class));

        // The bar's children are 0 mall, 1 auctions, 2 cart, 3 my, as ProgramStart.tapTab lists
        // them.
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        ScreenCheck.touch(tabs.getChildAt(1));
        // The pause gives the tab's content time to load before its picture is taken.
        AppTestSupport.idleFor(1500);
        look("auctions-tab", index);
        ScreenCheck.touch(tabs.getChildAt(2));
        AppTestSupport.idleFor(1500);
        look("cart-tab", index);

        // Signed out, the my tab opens the sign-in screen instead of showing its page.
        ScreenCheck.touch(tabs.getChildAt(3));
        final Activity login = follow(index, LoginRegisterBindPhoneIndexActivity.class);
        AppTestSupport.type(login.findViewById(R.id.phone), "13800000001");
        AppTestSupport.type(login.findViewById(R.id.password), "123456");
        ScreenCheck.touch(login.findViewById(R.id.agree_img));
        look("sign-in", login);
        ScreenCheck.touch(login.findViewById(R.id.confirm_layout));
        // The sign-in screen finishes itself once the sign-in is accepted; the walk goes on only
        // after that.
        AppTestSupport.idleUntil("the sign-in closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Signed in now, the same tab shows MyFragment.
        ScreenCheck.touch(tabs.getChildAt(3));
        MyFragment my = AppTestSupport.shownFragment(index, MyFragment.class);
        final ViewGroup tools = (ViewGroup) index.findViewById(R.id.grid);
        AppTestSupport.idleUntil("the 我的 tab's tools show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any tool still at zero width means the grid isn't laid out yet; an empty grid
                // also waits, by the check below.
                for (int i = 0; i < tools.getChildCount(); i++) {
                    if (tools.getChildAt(i).getWidth() == 0) {
                        return false;
                    }
                }
                return tools.getChildCount() > 0;
            }
        });
        look("my-tab", index);
        ScreenCheck.touch(my.getView().findViewById(R.id.setting));
        Activity settings = follow(index, SettingActivity.class);
        look("settings", settings);

        // The single assertion lists every screen's problems found during the walk.
        assertTrue("texts and controls a user can't use: " + faults, faults.isEmpty());
    }

    /** Through the ad and the intro by touch, as the user goes after consent; the screen they open. */
    private Intent throughBoot(final BootActivity boot) throws Exception {
        // A one-slot array carries the intent out of the anonymous Callable, which can only use
        // final locals.
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("the boot screen opens the index", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Fragment page = boot.getSupportFragmentManager().findFragmentById(R.id.content);
                // The ad page counts only once its close button is shown; before that, this round
                // just polls for a started activity.
                if (page instanceof AdFragment && page.getView() != null && page.getView().findViewById(R.id.popup_ad_close).isShown()) {
                    View close = page.getView().findViewById(R.id.popup_ad_close);
                    look("ad", close.getRootView());
                    if (close.isShown()) {
                        ScreenCheck.touch(close);
                    }
                } else if (page instanceof IntroFragment && page.getView() instanceof ViewPager) {
                    // The user swipes to the last page and touches its button.
                    ViewPager pager = (ViewPager) page.getView();
                    // Jumps to the last page without animation and returns false, so the pager
                    // lays out before the next poll looks for its button.
                    if (pager.getCurrentItem() != pager.getAdapter().getCount() - 1) {
                        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                        return false;
                    }
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        View child = pager.getChildAt(i);
                        // The page in view is the child whose left edge equals the pager's scroll;
                        // its second child is touched as the page's button.
                        if (child.getLeft() == pager.getScrollX() && child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1) {
                            look("intro", pager.getRootView());
                            ScreenCheck.touch(((ViewGroup) child).getChildAt(1));
                        }
                    }
                }
                // getNextStartedActivity takes the intent off the shadow's queue, so the value is
                // kept in next.
                next[0] = shadowOf(boot).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The next popup the index shows within 1.5 s, or null. */
    private static PopupWindow nextPopup(IndexActivity index, PopupWindow last) throws Exception {
        // Wall-clock limit: polls in 100 ms idle steps until 1.5 s pass with no new showing popup.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            AppTestSupport.idleFor(100);
            // The application's shadow records only the latest popup, which stays the same after
            // it closes, so it is compared with the last one.
            PopupWindow p = shadowOf(index.getApplication()).getLatestPopupWindow();
            if (p != null && p != last && p.isShowing()) {
                return p;
            }
        }
        return null;
    }

    /** The screen the touch opened, once its first replies have come. */
    private static <A extends Activity> A follow(Activity from, Class<A> cls) throws Exception {
        A screen = ProgramStart.follow(from, cls);
        // The second of idling lets the new screen's first server replies arrive before it is
        // looked at.
        AppTestSupport.idleFor(1000);
        return screen;
    }

    private void look(String name, Activity screen) throws Exception {
        // An activity is checked through its window's decor view, so the status and title areas
        // are included.
        look(name, screen.getWindow().getDecorView());
    }

    private void look(String name, View window) throws Exception {
        // Pictures are named with a "phone-" prefix, e.g. "phone-home".
        MyTools.look(window, "phone-" + name);
        System.out.println("[phone] " + name + ":");
        ScreenCheck.print(window, "  ");
        for (String fault : ScreenCheck.faults(window)) {
            // Each problem is recorded with the screen's name, so the final message shows where it
            // was.
            faults.add(name + ": " + fault);
        }
    }
}
