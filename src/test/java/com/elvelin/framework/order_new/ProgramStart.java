package com.elvelin.framework.order_new;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
import com.elvelin.framework.trolley_new.CartSyncTask;
import com.elvelin.framework.service.GetUrlSerice;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.concurrent.Callable;

/**
 * The way a user goes to the order screens: the program from its launcher start
 * (BootActivity: consent, boot logic, ad, intro) to the four-tab IndexActivity, its popups
 * closed; then tabs, tiles, rows and buttons tapped as a user taps them.
 */
public final class ProgramStart {

    private ProgramStart() {
    }

    /**
     * Starts the program as the launcher does (a new process: boot.ProgramStart) and
     * returns its main screen, popups closed.
     */
    public static IndexActivity toIndex() throws Exception {
        // A new process has a new cart sync task too: the last test's one may wait for a reply
        // that went with that test's looper, with its flush left open.
        CartSyncTask.instance = null;
        IndexActivity index = com.elvelin.framework.boot.ProgramStart.start();
        com.elvelin.framework.boot.ProgramStart.closePopups(index);
        return index;
    }

    /** Taps the main screen's tab of that name (商城, 有好货, 购物车, 我的). */
    public static void tab(IndexActivity index, String name) throws Exception {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView label = tabs.getChildAt(i).findViewById(R.id.tv_tab);
            if (label.getText().toString().equals(name)) {
                AppTestSupport.tap(tabs.getChildAt(i));
                idleFor(300);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /**
     * Waits until a shown view under root carries that text, then taps it, or the nearest
     * parent that listens to taps (a tile's or row's text sits inside the tapped view).
     */
    public static void tapText(final View root, final String text) throws Exception {
        final View[] found = new View[1];
        idleUntil(text + " is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shownWithText(root, text);
                return found[0] != null;
            }
        });
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && view != root) {
            view = (View) view.getParent();
        }
        AppTestSupport.tap(view);
    }

    /** The first view under root that is shown and whose text (or description) is that text. */
    public static View shownWithText(View root, String text) {
        return shown(root, text, false);
    }

    /** The first view under root that is shown and whose text is or contains that text. */
    private static View shown(View root, String text, boolean part) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && (part ? ((TextView) root).getText().toString().contains(text)
                : ((TextView) root).getText().toString().trim().equals(text))) {
            return root;
        }
        if (root.getContentDescription() != null && root.getContentDescription().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen that from has started, as the system would, checking that it is cls. */
    public static <A extends Activity> A follow(Activity from, Class<A> cls) throws Exception {
        Intent next = AppTestSupport.idleForStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(cls, next).get();
    }

    /** Waits until the screen shows a text that is or contains that text (shown, with a size). */
    public static void waitForText(final Activity screen, final String text) throws Exception {
        idleUntil(screen.getClass().getSimpleName() + " shows " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View found = shown(screen.getWindow().getDecorView(), text, true);
                return found != null && found.getWidth() > 0 && found.getHeight() > 0;
            }
        });
    }

    /**
     * Signs in a user whose cart holds that product (put there earlier, before the sign-in that
     * loads the cart), starts the program and opens the 购物车 tab, showing the goods.
     */
    public static IndexActivity cartWith(String phone, String password, String userId, long productId, String goodsName)
            throws Exception {
        AppTestSupport.soap("OrderService.asmx", "ShoppingCartInfo", "{\"orderAction\":\"addcart_info\",\"user_id\":\""
                + userId + "\",\"products_id\":" + productId + ",\"goods_nums\":1}");
        AppTestSupport.signIn(phone, password);
        IndexActivity index = toIndex();
        tab(index, "购物车");
        waitForText(index, goodsName);
        return index;
    }

    /** On the cart tab: 全选, then 去结算; returns the order confirm screen it opens. */
    public static OrderConfirmV5Activity confirmAll(IndexActivity index) throws Exception {
        tapText(index.findViewById(R.id.bottom_layout), "全选");
        idleUntil("a goods is ticked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((TextView) index.findViewById(R.id.confirm)).getText().toString().contains("（0）");
            }
        });
        AppTestSupport.tap(index.findViewById(R.id.confirm));
        return follow(index, OrderConfirmV5Activity.class);
    }

    /**
     * Hands the result a finished screen set to the screen that started it for a result, as the
     * system does when the started screen closes.
     */
    public static void deliverResult(Activity starter, Intent started, Activity finished) {
        org.robolectric.shadows.ShadowActivity result = shadowOf(finished);
        assertEquals(finished.getClass().getSimpleName() + " closed", true, finished.isFinishing());
        shadowOf(starter).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    /**
     * Taps the home tab's entrance tile of that title and opens the screen it starts; the tiles
     * show only pictures, in the order of the stand-in's m_entrance module.
     */
    public static <A extends Activity> A homeTile(IndexActivity index, String title, Class<A> cls) throws Exception {
        int position = -1;
        for (com.google.gson.JsonElement m : state("home_modules")) {
            if ("m_entrance".equals(m.getAsJsonObject().get("type_id").getAsString())) {
                position = indexOf(m.getAsJsonObject().getAsJsonArray("items"), title);
            }
        }
        return tapChild(index, R.id.mall_entrance_grid, position, title, cls);
    }

    /**
     * Shows the 我的 tab and taps its tool of that title (pictures only, in the order of the
     * stand-in's ad_lists of type 65); opens the screen it starts.
     */
    public static <A extends Activity> A myTool(IndexActivity index, String title, Class<A> cls) throws Exception {
        tab(index, "我的");
        com.google.gson.JsonArray tools = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement t : state("ad_lists")) {
            if ("65".equals(t.getAsJsonObject().get("type").getAsString())) {
                tools.add(t);
            }
        }
        return tapChild(index, R.id.grid, indexOf(tools, title), title, cls);
    }

    private static com.google.gson.JsonArray state(String list) throws Exception {
        return new com.google.gson.JsonParser().parse(AppTestSupport.get("/admin/state?list=" + list))
                .getAsJsonObject().getAsJsonArray("Data");
    }

    private static int indexOf(com.google.gson.JsonArray items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).getAsJsonObject().get("title").getAsString())) {
                return i;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static <A extends Activity> A tapChild(final IndexActivity index, final int gridId, final int position,
                                                   String title, Class<A> cls) throws Exception {
        idleUntil(title + " shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup grid = index.findViewById(gridId);
                return grid != null && grid.isShown() && grid.getChildCount() > position
                        && grid.getChildAt(position).getHeight() > 0;
            }
        });
        View tile = ((ViewGroup) index.findViewById(gridId)).getChildAt(position);
        // The user scrolls the screen to the tile.
        tile.requestRectangleOnScreen(new android.graphics.Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
        idleFor(100);
        AppTestSupport.tap(tile);
        return follow(index, cls);
    }

    /**
     * The network comes up, as it does on a device once the program runs: the connectivity
     * broadcast starts the service that keeps the server's addresses (the goods pages' address the
     * 分类 tile needs), run as the system runs a started service.
     */
    public static void networkUp() throws Exception {
        MaisidiApplication app = MaisidiApplication.getInstance();
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (start.getComponent() != null && GetUrlSerice.class.getName().equals(start.getComponent().getClassName())) {
                org.robolectric.Robolectric.buildService(GetUrlSerice.class, start).create().startCommand(0, 1);
            }
        }
        idleUntil("the goods pages' address is kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.elvelin.framework.util.AppPreferences.getInstance().getPreferences()
                        .getString("produbasecturl", null) != null;
            }
        });
    }

    /**
     * Taps the shown row of a list or grid (an AdapterView, whose rows take taps through the
     * list) that carries that text.
     */
    public static void tapRow(final android.widget.AdapterView<?> list, final String text) throws Exception {
        final int[] position = {-1};
        idleUntil(text + " is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shownWithText(list.getChildAt(i), text) != null) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        View row = list.getChildAt(position[0]);
        android.graphics.Rect seen = new android.graphics.Rect();
        org.junit.Assert.assertTrue(text + " has a size on the screen", row.getGlobalVisibleRect(seen) && seen.height() > 0);
        int at = list.getFirstVisiblePosition() + position[0];
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /**
     * Saves a picture of a window that is no activity's (a dialog's decor view) to
     * target/screens/NAME.png; its texts.
     */
    public static String pictureWindow(View window, String name) throws Exception {
        AppTestSupport.idleFor(200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.DKGRAY);
        window.draw(canvas);
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return AppTestSupport.texts(window);
    }
}
