package com.elvelin.framework.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.service.GetUrlSerice;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The way into the goods screens as a user goes: the index screen (after the boot screen),
 * its server popups closed, its tabs, the home's tiles and the screens each tap opens.
 */
public final class GoodsScreens {

    private GoodsScreens() {
    }

    /**
     * Call from @Before: the stand-in runs with its data file's state, the protocol is agreed and
     * Fresco has Java heap buffers (as AppStartTest: native chunks can't load on the JVM). The bound
     * click listeners take one tap a frame: a tap that was the last of an earlier test in this JVM
     * left them off (the frame that turns them on again is dropped with that test's main looper),
     * so they are turned on, as on a new program start.
     */
    public static void prepare() throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        MaisidiApplication application = MaisidiApplication.getInstance();
        Fresco.shutDown();
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /**
     * The system reports the network, as it does at the program's start: the application's
     * connectivity receiver starts the service that fetches the server's config URLs, which runs.
     */
    public static void networkUp() throws Exception {
        MaisidiApplication app = MaisidiApplication.getInstance();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idleFor(100);
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (start.getComponent() != null && GetUrlSerice.class.getName().equals(start.getComponent().getClassName())) {
                Robolectric.buildService(GetUrlSerice.class, start).create().startCommand(0, 1);
            }
        }
    }

    /**
     * The program started as the launcher starts it: the boot screen (consent, boot logic, ad,
     * intro) opens the index screen, whose server popups are closed and whose home has loaded.
     */
    public static IndexActivity index() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final com.elvelin.framework.boot.BootActivity boot =
                AppTestSupport.open(com.elvelin.framework.boot.BootActivity.class, launch).get();
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("the boot screen opens the index screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.app.DialogFragment consent = (android.support.v4.app.DialogFragment) boot
                        .getSupportFragmentManager().findFragmentByTag(com.elvelin.framework.dialog.ProtocalDialog.class.getName());
                if (consent != null && consent.getDialog() != null && consent.getDialog().isShowing()) {
                    consent.getDialog().findViewById(R.id.confirm).performClick();
                }
                android.support.v4.app.Fragment page = boot.getSupportFragmentManager().findFragmentById(R.id.content);
                if (page instanceof com.elvelin.framework.boot.AdFragment && page.getView() != null) {
                    View close = page.getView().findViewById(R.id.popup_ad_close);
                    if (close.isShown()) {
                        close.performClick();
                    }
                } else if (page instanceof com.elvelin.framework.boot.IntroFragment
                        && page.getView() instanceof android.support.v4.view.ViewPager) {
                    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.getView();
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                    View last = pager.getChildAt(pager.getChildCount() - 1);
                    if (last instanceof ViewGroup && ((ViewGroup) last).getChildCount() > 1) {
                        ((ViewGroup) last).getChildAt(1).performClick();
                    }
                }
                next[0] = shadowOf(boot).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
        final IndexActivity index = AppTestSupport.open(IndexActivity.class, next[0]).get();
        AppTestSupport.idleUntil("the home tab shows its modules", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                closePopup(index);
                RecyclerView modules = recyclerView(index.findViewById(R.id.content));
                return modules != null && modules.getAdapter() != null && modules.getAdapter().getItemCount() > 1;
            }
        });
        // The server's popups come one after another: each is closed as a user would.
        final long[] quietSince = {System.currentTimeMillis()};
        AppTestSupport.idleUntil("the popups are closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (closePopup(index)) {
                    quietSince[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - quietSince[0] > 1500;
            }
        });
        return index;
    }

    private static boolean closePopup(Activity activity) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View close = popup.getContentView().findViewById(R.id.close);
            if (close != null && close.isShown()) {
                close.performClick();
            } else {
                popup.dismiss();
            }
            return true;
        }
        return false;
    }

    /** Taps tab i of the index screen (0 mall, 1 good goods, 2 cart, 3 my). */
    public static void tab(IndexActivity index, int i) throws Exception {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        AppTestSupport.tap(tabs.getChildAt(i));
        AppTestSupport.idleFor(300);
    }

    /**
     * Taps the home's entrance tile of that title: the tiles show only their pictures, in the
     * order of the entrance module's items on the server (its test-only state URL).
     */
    public static void homeTile(final IndexActivity index, String title) throws Exception {
        com.google.gson.JsonArray modules = new com.google.gson.JsonParser()
                .parse(AppTestSupport.get("/admin/state?list=home_modules")).getAsJsonObject().getAsJsonArray("Data");
        int position = -1;
        for (com.google.gson.JsonElement m : modules) {
            if ("m_entrance".equals(m.getAsJsonObject().get("type_id").getAsString())) {
                com.google.gson.JsonArray items = m.getAsJsonObject().getAsJsonArray("items");
                for (int i = 0; i < items.size(); i++) {
                    if (title.equals(items.get(i).getAsJsonObject().get("title").getAsString())) {
                        position = i;
                    }
                }
            }
        }
        assertTrue("the home has a tile " + title, position >= 0);
        final int tile = position;
        AppTestSupport.idleUntil("the home's tiles show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup grid = index.findViewById(R.id.mall_entrance_grid);
                return grid != null && grid.getChildCount() > tile && grid.getChildAt(tile).getHeight() > 0;
            }
        });
        AppTestSupport.tap(((ViewGroup) index.findViewById(R.id.mall_entrance_grid)).getChildAt(tile));
    }

    /**
     * Taps the 我的 tab's tool of that title: the tools show only their pictures, in the order of
     * the server's tools of the my page (ad_lists of type 65, its test-only state URL).
     */
    public static void myTool(final IndexActivity index, String title) throws Exception {
        tab(index, 3);
        com.google.gson.JsonArray tools = new com.google.gson.JsonParser()
                .parse(AppTestSupport.get("/admin/state?list=ad_lists")).getAsJsonObject().getAsJsonArray("Data");
        int position = -1;
        int i = 0;
        for (com.google.gson.JsonElement t : tools) {
            if ("65".equals(t.getAsJsonObject().get("type").getAsString())) {
                if (title.equals(t.getAsJsonObject().get("title").getAsString())) {
                    position = i;
                }
                i++;
            }
        }
        assertTrue("the my page has a tool " + title, position >= 0);
        final int tool = position;
        AppTestSupport.idleUntil("the my page's tools show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup grid = index.findViewById(R.id.grid);
                return grid != null && grid.getChildCount() > tool && grid.getChildAt(tool).getHeight() > 0;
            }
        });
        final View shown = ((ViewGroup) index.findViewById(R.id.grid)).getChildAt(tool);
        // The user scrolls the tab down to the tool, again while late replies still change the tab above it.
        AppTestSupport.idleUntil("the tool is on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown.requestRectangleOnScreen(new android.graphics.Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
                return shown.getGlobalVisibleRect(new android.graphics.Rect());
            }
        });
        AppTestSupport.tap(shown);
    }

    /**
     * The goods list of a keyword as the user reaches it: the home's search box, the keyword typed
     * in the search and sent, until the list shows its rows.
     */
    public static com.elvelin.framework.good.list.GoodsListNewActivity goodsList(IndexActivity index, String keyword)
            throws Exception {
        AppTestSupport.tap(index.findViewById(R.id.mall_top_view_layout));
        com.elvelin.framework.pickshopping.ui.SearchActivity search =
                next(index, com.elvelin.framework.pickshopping.ui.SearchActivity.class);
        android.widget.EditText edit = search.findViewById(R.id.ed_search_edit);
        AppTestSupport.type(edit, keyword);
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        final com.elvelin.framework.good.list.GoodsListNewActivity list =
                next(search, com.elvelin.framework.good.list.GoodsListNewActivity.class);
        AppTestSupport.idleUntil("the goods of " + keyword + " show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) list.findViewById(android.R.id.list)).getChildCount() > 0;
            }
        });
        return list;
    }

    /** Taps the view on the screen that shows the text (a tile's or a row's title). */
    public static void tapText(Activity activity, final String text) throws Exception {
        final View root = activity.getWindow().getDecorView();
        AppTestSupport.idleUntil("\"" + text + "\" shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = AppTestSupport.viewWithText(root, text);
                return view != null && view.isShown();
            }
        });
        View view = AppTestSupport.viewWithText(root, text);
        // the tapped row or tile is the clickable view that holds the text
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppTestSupport.tap(view);
    }

    /** The screen that activity opens next, opened; it must be of that class. */
    public static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
        Intent intent = AppTestSupport.idleForStarted(from);
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = AppTestSupport.open(cls, intent);
        return controller.get();
    }

    /**
     * Saves a picture of the screen (target/screens/NAME.png) and prints its texts: pictures fade
     * in from the first frame that draws them (Fresco), so one frame first, then the picture.
     */
    public static void picture(Activity activity, String name) throws Exception {
        AppTestSupport.picture(activity, name);
        AppTestSupport.idleFor(600);
        AppTestSupport.picture(activity, name);
        System.out.println("[" + name + "] " + texts(activity));
    }

    /** Saves a picture of a window's view (a dialog's decor view) over white, as picture(Activity, name). */
    public static void picture(View view, String name) throws Exception {
        AppTestSupport.idleFor(600);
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
        System.out.println("[" + name + "] " + AppTestSupport.texts(view));
    }

    /** Waits until the screen shows the text. */
    public static void shows(final Activity activity, final String text) throws Exception {
        AppTestSupport.idleUntil(activity.getClass().getSimpleName() + " shows \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = AppTestSupport.viewWithText(activity.getWindow().getDecorView(), text);
                return view != null && view.isShown();
            }
        });
    }

    /** The screen's shown texts. */
    public static String texts(Activity activity) {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    /** The first shown RecyclerView under view. */
    public static RecyclerView recyclerView(View view) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = recyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps row position of a list on the screen (it must be shown there with a size). */
    public static void tapRow(android.widget.AbsListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is on the screen", row);
        seen(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Asserts the screen part is on the screen with a size. */
    public static void seen(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(view + " is shown", view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() > 0);
    }
}
