package com.elvelin.framework.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.dialog.ProtocalDialog;
import com.elvelin.framework.index.global.RequestDispatcher;
import com.elvelin.framework.index.ui.IndexActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.concurrent.Callable;

/**
 * Test helper: starts the program as the launcher does (a new
 * process: BootActivity's pages from the first) and goes through its first screens as a user,
 * tapping what a user taps, until IndexActivity shows. The test class needs
 * {@code @GraphicsMode(NATIVE)}: the boot logic waits for the advert's picture to load.
 */
public final class ProgramStart {

    private ProgramStart() {
    }

    /**
     * Fresco was set up by the application with native memory chunks, whose library can't load on
     * the JVM: the same set-up with Java heap buffers instead.
     */
    public static void javaHeapPictures() {
        MaisidiApplication application = MaisidiApplication.getInstance();
        Fresco.shutDown();
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /** Starts the program from the launcher and follows it to the index screen. */
    public static IndexActivity start() throws Exception {
        Intent next = throughBoot(launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(IndexActivity.class, next).get();
    }

    /** Opens BootActivity with the intent given, as in a new process (its pages from the first). */
    public static BootActivity launch(Intent intent) throws Exception {
        javaHeapPictures();
        // The old process's calls end first: a call still under way would swallow the same call
        // of the new process (AsyncHttpUtils sends no call twice at once).
        AppTestSupport.forgetCallsUnderWay();
        BootActivity.inited = false;
        AppTestSupport.newSessionHolder();
        newRequestDispatcher();
        return AppTestSupport.open(BootActivity.class, intent).get();
    }

    /**
     * A new process makes its own RequestDispatcher (from the failed calls it stored): the old one
     * stops listening and sends no more.
     */
    private static void newRequestDispatcher() throws Exception {
        java.lang.reflect.Field field = RequestDispatcher.class.getDeclaredField("instance");
        field.setAccessible(true);
        RequestDispatcher old = (RequestDispatcher) field.get(null);
        if (old != null) {
            AppEventHub.getReqResInfoLiveData().removeObserver(old);
            old.handler.removeMessages(0);
            field.set(null, null);
        }
    }

    /**
     * Goes through BootActivity's pages: agrees in the consent dialog when it shows, waits through
     * the boot logic, closes the ad and taps the intro's last page. Returns the screen it opens.
     */
    public static Intent throughBoot(final BootActivity boot) throws Exception {
        final Intent[] next = new Intent[1];
        final java.util.Set<View> tapped = new java.util.HashSet<View>();
        try {
            AppTestSupport.idleUntil("BootActivity opens the next screen", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    step(boot, tapped);
                    next[0] = shadowOf(boot).getNextStartedActivity();
                    return next[0] != null;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (it shows "
                    + boot.getSupportFragmentManager().findFragmentById(R.id.content) + ")", e);
        }
        return next[0];
    }

    /** One look at the boot screen: taps (once) what the page it shows asks the user to tap. */
    private static void step(BootActivity boot, java.util.Set<View> tapped) {
        Fragment consent = boot.getSupportFragmentManager().findFragmentByTag(ProtocalDialog.class.getName());
        if (consent instanceof DialogFragment && ((DialogFragment) consent).getDialog() != null
                && ((DialogFragment) consent).getDialog().isShowing()) {
            tapOnce(((DialogFragment) consent).getDialog().findViewById(R.id.confirm), tapped);
            return;
        }
        Fragment page = boot.getSupportFragmentManager().findFragmentById(R.id.content);
        if (page instanceof AdFragment && page.getView() != null) {
            View close = page.getView().findViewById(R.id.popup_ad_close);
            if (close.isShown()) {
                tapOnce(close, tapped);
            }
        } else if (page instanceof IntroFragment && page.getView() instanceof ViewPager) {
            // The user swipes to the last page and taps its button.
            ViewPager pager = (ViewPager) page.getView();
            int last = pager.getAdapter().getCount() - 1;
            if (pager.getCurrentItem() != last) {
                pager.setCurrentItem(last, false);
                return;
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 && child.isShown()) {
                    tapOnce(((ViewGroup) child).getChildAt(1), tapped);
                    return;
                }
            }
        }
    }

    private static void tapOnce(View view, java.util.Set<View> tapped) {
        if (tapped.add(view)) {
            AppTestSupport.tap(view);
        }
    }

    /** The popup the index shows next (not the one given), once it shows. */
    public static PopupWindow nextPopup(final Activity index, final PopupWindow after) throws Exception {
        final PopupWindow[] shown = new PopupWindow[1];
        AppTestSupport.idleUntil("a popup shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow p = shadowOf(index.getApplication()).getLatestPopupWindow();
                if (p != null && p != after && p.isShowing()) {
                    shown[0] = p;
                    return true;
                }
                return false;
            }
        });
        return shown[0];
    }

    /** Closes the popups that come for a while after the index opens, each by its close button. */
    public static void closePopups(Activity index) throws Exception {
        PopupWindow last = null;
        long quiet = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < quiet) {
            AppTestSupport.idleFor(100);
            PopupWindow p = shadowOf(index.getApplication()).getLatestPopupWindow();
            if (p != null && p != last && p.isShowing()) {
                last = p;
                View close = p.getContentView().findViewById(R.id.close);
                assertNotNull("the popup has a close button", close);
                AppTestSupport.tap(close);
                quiet = System.currentTimeMillis() + 1500;
            }
        }
    }

    /** Taps a tab of the index's bar: 0 mall, 1 auctions, 2 cart, 3 my. */
    public static void tapTab(IndexActivity index, int position) {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        AppTestSupport.tap(tabs.getChildAt(position));
    }

    /** The screen an activity opened last, opened as the system would. */
    public static <A extends Activity> A follow(Activity from, Class<A> cls) throws Exception {
        Intent next = AppTestSupport.idleForStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(cls, next).get();
    }

    /** Saves a picture of a window's view (a dialog's or a popup's) to target/screens/NAME.png. */
    public static void picture(View view, String name) throws java.io.IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        view.draw(canvas);
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Runs the services of that class the app has asked to start, as the system would. */
    public static void runStartedServices(Class<? extends android.app.Service> cls) {
        android.app.Application app = MaisidiApplication.getInstance();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (cls.getName().equals(started.getComponent().getClassName())) {
                org.robolectric.Robolectric.buildService(cls, started).create().startCommand(0, 1);
            }
        }
    }

    /** Taps a tile of the home's entrance grid (in the order the server lists them), once it shows. */
    public static void tapHomeTile(final IndexActivity index, final int tile) throws Exception {
        AppTestSupport.idleUntil("home tile " + tile + " shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup grid = (ViewGroup) index.findViewById(R.id.mall_entrance_grid);
                return grid != null && grid.getChildCount() > tile && grid.getChildAt(tile).getHeight() > 0;
            }
        });
        AppTestSupport.tap(((ViewGroup) index.findViewById(R.id.mall_entrance_grid)).getChildAt(tile));
    }

    /** The intent a browser sends for a link: the system finds the app's screen by its intent filter. */
    public static Intent linkIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo found = MaisidiApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("a screen of the app takes " + link, found);
        assertEquals(BootActivity.class.getName(), found.activityInfo.name);
        return intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
    }
}
