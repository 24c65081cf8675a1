package com.elvelin.framework.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.dialog.ProtocalDialog;
import com.elvelin.framework.index.ui.IndexActivity;
import com.facebook.soloader.SoLoader;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as the launcher does: BootActivity under MaisidiApplication, against the
 * backend stand-in (stubs/server) on the server root of config.properties. Goes through consent
 * (taps agree), boot logic, ad and intro as a user would, until IndexActivity shows its four tabs
 * and the home tab has loaded its modules. Prints what the screen shows and saves a picture of it
 * to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Fresco's native libraries can't load on the JVM: SoLoader gets no library sources, so
        // Fresco.initialize in MaisidiApplication.onCreate goes through.
        SoLoader.setInTestMode();
        try {
            stub.Main.main(new String[]{"stubs/server/data.json", String.valueOf(serverPort())});
        } catch (BindException e) {
            System.out.println("[start] the stand-in is already running on port " + serverPort());
        }
    }

    /** The port of the server root that the app reads from its config.properties asset. */
    private static int serverPort() throws IOException {
        Properties config = new Properties();
        InputStream in = new FileInputStream("src/main/assets/config.properties");
        try {
            config.load(in);
        } finally {
            in.close();
        }
        return URI.create(config.getProperty("release_server_url").trim()).getPort();
    }

    @Test
    public void startsThroughBootToTheIndexWithFourTabs() throws Exception {
        // A first start: no consent given yet, whatever earlier tests in this JVM agreed to.
        com.selberix.b2bapp.AppTestSupport.freshInstall();
        ProgramStart.javaHeapPictures();

        // Consent: the protocol dialog stays up until the user agrees; nothing goes on before.
        BootActivity bootActivity = ProgramStart.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        DialogFragment consent = null;
        for (int i = 0; i < 50 && consent == null; i++) {
            idle(100);
            consent = (DialogFragment) bootActivity.getSupportFragmentManager()
                    .findFragmentByTag(ProtocalDialog.class.getName());
        }
        assertNotNull("the consent dialog is shown", consent);
        assertTrue("nothing goes on before consent", bootActivity.getSupportFragmentManager()
                .findFragmentById(R.id.content) instanceof ProtocalFragment);
        System.out.println("[start] consent dialog:");
        printTexts(consent.getDialog().getWindow().getDecorView(), "  ");

        // As a user: agree, boot logic (at least 3 s, user info and advert from the stand-in),
        // the ad closed, the intro's last page tapped, into IndexActivity.
        Intent next = ProgramStart.throughBoot(bootActivity);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(bootActivity.isFinishing());
        IndexActivity indexActivity = com.selberix.b2bapp.AppTestSupport.open(IndexActivity.class, next).get();
        // The server's popups come one after another and are read and closed as a user would,
        // while the home tab loads its modules from the stand-in.
        PopupWindow shown = null;
        RecyclerView modules = null;
        for (int i = 0; i < 100; i++) {
            idle(100);
            PopupWindow popup = shadowOf(indexActivity.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && popup != shown) {
                shown = popup;
                System.out.println("[start] popup " + popup.getClass().getSimpleName() + ":");
                printTexts(popup.getContentView(), "  ");
                com.selberix.b2bapp.AppTestSupport.tap(popup.getContentView().findViewById(R.id.close));
            }
            modules = findRecyclerView(indexActivity.findViewById(R.id.content));
            if (i >= 30 && modules != null && modules.getAdapter() != null
                    && modules.getAdapter().getItemCount() > 1 && (popup == null || !popup.isShowing())) {
                break;
            }
        }
        idle(500);

        ViewGroup tabs = (ViewGroup) indexActivity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab)).getText().toString();
        }
        assertEquals(indexActivity.getString(R.string.main_mall), names[0]);
        assertEquals(indexActivity.getString(R.string.youhaohuo), names[1]);
        assertEquals(indexActivity.getString(R.string.shopping_trolley), names[2]);
        assertEquals(indexActivity.getString(R.string.main_my), names[3]);
        assertNotNull("the home tab shows its module list", modules);
        assertTrue("the home tab has loaded its modules", modules.getAdapter().getItemCount() > 1);

        View screen = indexActivity.getWindow().getDecorView();
        System.out.println("[start] screen of " + indexActivity.getClass().getSimpleName() + ":");
        printTexts(screen, "  ");
        // Pictures fade in from the first frame that draws them (Fresco): one frame first, then
        // the picture after the fade.
        savePicture(screen, new File("target/screen.png"));
        idle(500);
        File png = new File("target/screen.png");
        savePicture(screen, png);
        System.out.println("[start] picture: " + png.getAbsolutePath());
        com.selberix.b2bapp.AppTestSupport.closeAll();
    }

    @Test
    public void aRestartBegunOfflineGoesOnToTheIndexWhenTheUserTriesAgain() throws Exception {
        com.selberix.b2bapp.AppTestSupport.freshInstall();
        MaisidiApplication.getGlobalData().agreeProtocol();
        ConnectivityManager cm = (ConnectivityManager) MaisidiApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        boolean inited = BootActivity.inited;
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // As after a log out (BootActivity.update): the boot logic runs again, without the ad.
            BootActivity.inited = true;
            final BootActivity boot = com.selberix.b2bapp.AppTestSupport.open(BootActivity.class,
                    new Intent(MaisidiApplication.getInstance(), BootActivity.class).putExtra("update", true)).get();
            com.selberix.b2bapp.AppTestSupport.idleUntil("the try-again button shows", new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return boot.findViewById(R.id.action) != null && boot.findViewById(R.id.action).isShown();
                }
            });
            shadowOf(cm).setActiveNetworkInfo(online);
            com.selberix.b2bapp.AppTestSupport.tap(boot.findViewById(R.id.action));
            assertEquals(IndexActivity.class.getName(), ProgramStart.throughBoot(boot).getComponent().getClassName());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            BootActivity.inited = inited;
            com.selberix.b2bapp.AppTestSupport.closeAll();
        }
    }

    /** Lets the main looper run posted work and timers; replies come on OkHttp threads. */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the texts of a view tree that are on the screen, one a line, in drawing order. */
    private static void printTexts(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().replace("\n", " / "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void savePicture(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
