package com.elvelin.framework.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.login2.ui.PhonePswLoginFragment;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.util.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The way the account screens are reached in the program: the index screen, its 我的 tab, and the
 * rows of that tab and of the settings screen it opens.
 */
public final class MyTab {

    private MyTab() {
    }

    /** As AppStartTest does: Fresco with Java heap buffers, whose native chunks can't load here. */
    public static void pictures() {
        MaisidiApplication application = MaisidiApplication.getInstance();
        Fresco.shutDown();
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /** The index screen with its 我的 tab tapped, once the signed-in user's name shows on it. */
    public static IndexActivity open() throws Exception {
        IndexActivity index = AppTestSupport.open(IndexActivity.class, null).get();
        AppTestSupport.idleFor(300);
        return tab(index);
    }

    /** Taps the 我的 tab of the index and waits until the signed-in user's name shows on it. */
    public static IndexActivity tab(final IndexActivity index) throws Exception {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        AppTestSupport.tap(tabs.getChildAt(3));
        AppTestSupport.idleUntil("the 我的 tab shows the user's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) index.findViewById(R.id.name);
                return name != null && name.isShown() && name.getText().length() > 0;
            }
        });
        return index;
    }

    /** The index screen of a guest (the user id the boot logic saves when nobody has signed in). */
    public static IndexActivity guest() throws Exception {
        AppTestSupport.freshInstall();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppUtils.saveUserInfo("10", "10000000004", "0", "YOUR_GUEST_TOKEN", "10", "0", "", "1");
        GlobalData globalData = MaisidiApplication.getGlobalData();
        globalData.logout("10");
        globalData.initStatus();
        IndexActivity index = AppTestSupport.open(IndexActivity.class, null).get();
        AppTestSupport.idleFor(300);
        return index;
    }

    /** A guest taps the 我的 tab of the index: the login screen that opens, shown with its first page. */
    public static LoginRegisterBindPhoneIndexActivity login(IndexActivity index) throws Exception {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        AppTestSupport.tap(tabs.getChildAt(3));
        LoginRegisterBindPhoneIndexActivity login = next(index, LoginRegisterBindPhoneIndexActivity.class);
        AppTestSupport.shownFragment(login, PhonePswLoginFragment.class);
        AppTestSupport.idleFor(100);
        return login;
    }

    /** Taps a view of a screen and opens the screen it starts, as the system would. */
    public static <A extends Activity> A follow(Activity from, View view, Class<A> next) throws Exception {
        AppTestSupport.tap(view);
        return next(from, next);
    }

    /** Opens the screen that from has started (once the replies it waits for have come). */
    public static <A extends Activity> A next(Activity from, Class<A> next) throws Exception {
        Intent intent = AppTestSupport.idleForStarted(from);
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return show(next, intent);
    }

    /** The screen from gets the result of the screen it started for a result, once that has closed. */
    public static void returns(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The screens show() opened, closed by closeAll(). */
    private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

    /**
     * Opens a screen as the system does and shows it in a window, as the controller's visible()
     * does but idling only a bounded while: the login2 screens style their rows once the rows have
     * a height (ViewBackgroundStyler), re-posting until then, so a row the screen hides re-posts
     * for as long as it is shown.
     */
    public static <A extends Activity> A show(Class<A> cls, Intent intent) throws Exception {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
        shown.add(controller);
        Activity activity = controller.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        AppTestSupport.idleFor(300);
        return controller.get();
    }

    /** Call from @After, before AppTestSupport.closeAll(): destroys the screens show() opened, newest first. */
    public static void closeAll() throws Exception {
        for (int i = shown.size() - 1; i >= 0; i--) {
            try {
                shown.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished and destroyed by the app itself
            }
        }
        shown.clear();
        AppTestSupport.idleFor(100);
    }

    /** The settings screen, opened from the gear of the 我的 tab, with its rows shown. */
    public static SettingActivity settings(IndexActivity index) throws Exception {
        final SettingActivity setting = follow(index, index.findViewById(R.id.setting), SettingActivity.class);
        AppTestSupport.idleUntil("the settings rows show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = setting.findViewById(R.id.securityTab);
                return row != null && row.isShown() && row.getHeight() > 0;
            }
        });
        return setting;
    }

    /** The rows of the settings screen lead on: the named row opens that screen. */
    public static <A extends Activity> A fromSettings(int row, Class<A> next) throws Exception {
        IndexActivity index = open();
        SettingActivity setting = settings(index);
        return follow(setting, setting.findViewById(row), next);
    }

    /** Clears the debounce that a tap leaves until the next frame, as a user's next tap comes later. */
    public static void nextTap() throws Exception {
        AppTestSupport.idleFor(100);
    }

    /** Prints the texts of a screen and saves its picture (after Fresco's fade-in). */
    public static String look(Activity activity, String name) throws Exception {
        AppTestSupport.picture(activity, name);
        AppTestSupport.idleFor(400);
        AppTestSupport.picture(activity, name);
        String texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        System.out.println("[" + name + "] " + texts);
        return texts;
    }
}
