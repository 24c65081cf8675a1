package com.elvelin.framework.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.login2.ui.WeixinLoginTest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ways into the social screens as a user takes them after the program's start: the
 * index screen (what BootActivity opens), its home tab's entrance tiles and its 我的 tab with the
 * tools; each tap's next screen opened as the system opens it.
 */
public final class IndexEntrances {

    private IndexEntrances() {
    }

    /**
     * Call from @Before: the stand-in with its data file's state, the consent given (as on every
     * start after the first), Fresco with Java heap buffers (its native chunks can't load on the
     * JVM, as AppStartTest says).
     */
    public static void prepare() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        MaisidiApplication application = MaisidiApplication.getInstance();
        Fresco.shutDown();
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /** The index screen as BootActivity opens it, its server popups closed as a user closes them. */
    public static IndexActivity index() throws Exception {
        final IndexActivity index = AppTestSupport.open(IndexActivity.class, null).get();
        final long[] quietSince = {System.currentTimeMillis()};
        AppTestSupport.idleUntil("the home tab shows its modules, no popup left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(index.getApplication()).getLatestPopupWindow();
                if (popup != null && popup.isShowing()) {
                    View close = popup.getContentView().findViewById(R.id.close);
                    if (close != null && close.isShown()) {
                        close.performClick();
                    } else {
                        popup.dismiss();
                    }
                    quietSince[0] = System.currentTimeMillis();
                }
                View grid = index.findViewById(R.id.mall_entrance_grid);
                return grid != null && grid.isShown() && System.currentTimeMillis() - quietSince[0] > 2000;
            }
        });
        return index;
    }

    /** Taps the home tab's entrance tile of that title (tiles show only pictures, in the module's order). */
    public static Intent homeTile(final IndexActivity index, String title) throws Exception {
        JsonArray modules = state("home_modules");
        int position = -1;
        for (JsonElement m : modules) {
            if ("m_entrance".equals(m.getAsJsonObject().get("type_id").getAsString())) {
                position = indexOf(m.getAsJsonObject().getAsJsonArray("items"), title);
            }
        }
        assertTrue("the home has a tile " + title, position >= 0);
        return tapChild(index, R.id.mall_entrance_grid, position);
    }

    /** Shows the 我的 tab and taps its tool of that title (the tools of the stand-in's ad_lists, type 65). */
    public static Intent myTool(final IndexActivity index, String title) throws Exception {
        tab(index, 3);
        JsonArray tools = new JsonArray();
        for (JsonElement t : state("ad_lists")) {
            if ("65".equals(t.getAsJsonObject().get("type").getAsString())) {
                tools.add(t);
            }
        }
        int position = indexOf(tools, title);
        assertTrue("the my tab has a tool " + title, position >= 0);
        return tapChild(index, R.id.grid, position);
    }

    /** Taps tab i of the index screen (0 home, 1 good goods, 2 cart, 3 我的). */
    public static void tab(IndexActivity index, int i) throws Exception {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        AppTestSupport.tap(tabs.getChildAt(i));
        AppTestSupport.idleFor(300);
    }

    /** The screen that intent names, opened as the system opens it; it must be of that class. */
    public static <A extends Activity> A open(Intent intent, Class<A> cls) throws Exception {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppTestSupport.open(cls, intent).get();
    }

    /** The next screen that activity opens, opened; it must be of that class. */
    public static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
        return open(AppTestSupport.idleForStarted(from), cls);
    }

    /**
     * Saves a picture of the screen (target/screens/NAME.png) and gives its texts: pictures fade
     * in from the first frame that draws them (Fresco), so one frame first, then the picture.
     */
    public static String picture(Activity activity, String name) throws Exception {
        AppTestSupport.picture(activity, name);
        AppTestSupport.idleFor(600);
        AppTestSupport.picture(activity, name);
        String texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        System.out.println("[" + name + "] " + texts);
        return texts;
    }

    /** A list of the stand-in's state (its test-only /admin/state URL). */
    public static JsonArray state(String list) throws Exception {
        return new JsonParser().parse(AppTestSupport.get("/admin/state?list=" + list)).getAsJsonObject().getAsJsonArray("Data");
    }

    private static int indexOf(JsonArray items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).getAsJsonObject().get("title").getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent tapChild(final IndexActivity index, final int gridId, final int position) throws Exception {
        AppTestSupport.idleUntil("the tiles show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup grid = index.findViewById(gridId);
                return grid != null && grid.isShown() && grid.getChildCount() > position
                        && grid.getChildAt(position).getHeight() > 0;
            }
        });
        AppTestSupport.tap(((ViewGroup) index.findViewById(gridId)).getChildAt(position));
        return AppTestSupport.idleForStarted(index);
    }

    /**
     * Taps the screen's add-picture tile (storage and camera allowed, as the user allows them) and
     * answers the picker it opens (the Matisse screen, for a result) with one picture the user
     * chose: a small PNG in the app's cache.
     */
    public static void pickPicture(Activity screen, View addTile) throws Exception {
        shadowOf(MaisidiApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        AppTestSupport.tap(addTile);
        AppTestSupport.idleFor(100);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picture picker opens", pick);
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        File png = new File(screen.getCacheDir(), "picked_" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(png.getPath());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // the picker, answered, is no screen the next step opens
        shadowOf(screen).getNextStartedActivity();
        AppTestSupport.idleFor(100);
    }

    /** Taps the positive button of the confirm dialog the screen shows. */
    public static void confirm() throws Exception {
        final Dialog[] shown = new Dialog[1];
        AppTestSupport.idleUntil("a confirm dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                shown[0] = d;
                return d instanceof AlertDialog && d.isShowing();
            }
        });
        AppTestSupport.tap(((AlertDialog) shown[0]).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** WeChat as an installed app that takes what is sent to it (the requests, in order). */
    public static List<Object> wechat() {
        List<Object> sent = new ArrayList<Object>();
        MaisidiApplication.getInstance().api = WeixinLoginTest.weixinInstalled(sent);
        return sent;
    }

    /** With WeChat installed, taps a share sheet's 微信好友 and gives the mini program card it sends. */
    public static WXMiniProgramObject sentCard(View weixin) throws Exception {
        final List<Object> sent = wechat();
        AppTestSupport.tap(weixin);
        AppTestSupport.idleUntil("a card is sent to WeChat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 1;
            }
        });
        return (WXMiniProgramObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject;
    }

    /**
     * Waits for the picture shared to WeChat, saves it (target/screens/NAME.png) and gives the link
     * its QR code holds; the picture is as wide as the screen.
     */
    public static String sharedPicture(final List<Object> sent, String name) throws Exception {
        AppTestSupport.idleUntil("a picture is sent to WeChat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 1;
            }
        });
        byte[] data = ((WXImageObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject).imageData;
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        assertEquals(MaisidiApplication.getInstance().getResources().getDisplayMetrics().widthPixels, picture.getWidth());
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
    }

    /** Waits until the latest toast says that. */
    public static void toast(final String text) throws Exception {
        AppTestSupport.idleUntil("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
