/*
 * Runs the version check from the settings screen against a local test server, first with no newer
 * version published and then with one. The second case changes the server's published version
 * through an admin call and restores the saved value in a finally block, so a failed assertion
 * does not leave that version behind for later tests. It checks the update dialog's message and
 * buttons, registers an activity able to handle the market intent, and compares the data URI of
 * the intent started by the positive button. The server is started before each test and all
 * screens are closed after it.
 */
package com.elvelin.framework.myself.setting.update_new;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.setting.SettingTest;
import com.elvelin.framework.util.AppPreferences;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * App update, from the program's start: 我的 → 设置 → 检查更新, with and without a newer
 * version published.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        // The "guide" preference is set to true before any screen opens, as every test here starts
        // from the program's start.
        AppPreferences.getInstance().putBoolean("guide", true);
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void aNewerVersionIsOfferedThroughTheAppMarket() throws Exception {
        // openSettings signs in with these credentials and returns the opened settings screen.
        final SettingActivity settings = SettingTest.openSettings("13800000001", "123456");

        // This version is the latest: the check says so.
        AppTestSupport.tap(settings.findViewById(R.id.versionTab));
        idleUntil("the answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // When the installed version is the latest, no update dialog may be showing; having no
        // dialog at all also passes.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // A newer, optional version is published.
        String current = new JsonParser().parse(AppTestSupport.get("/admin/state?list=app_version"))
                .getAsJsonObject().get("Data").toString();
        // Version code 9999 is published with force 0, the optional case, so the dialog is
        // expected to show a negative button as well.
        AppTestSupport.soap("AdminService.asmx", "PublishVersion", "{\"version_code\":9999,\"version_name\":\"99.0.0\","
                + "\"describe\":\"修复了一些问题\",\"url\":\"" + ApiConstants.getServerUrl() + "/download/app.apk\",\"force\":0}");
        try {
            idleFor(1100);
            AppTestSupport.tap(settings.findViewById(R.id.versionTab));
            idleUntil("the update dialog shows", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    // The dialog must be a support AlertDialog, since its message and buttons are
                    // read through that class below.
                    return d instanceof AlertDialog && d.isShowing();
                }
            });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // A visible negative button means the user may skip this optional update.
            assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            // "下载更新" opens this app's page in the market.
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selberix.b2bapp"));
            ResolveInfo marketApp = new ResolveInfo();
            marketApp.activityInfo = new ActivityInfo();
            marketApp.activityInfo.packageName = "market.app";
            marketApp.activityInfo.name = "market.app.Details";
            // Registers an activity in package market.app for exactly this intent, so the package
            // manager can resolve it when the button is tapped.
            shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, marketApp);
            assertEquals("下载更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            com.elvelin.framework.boot.ProgramStart.picture(dialog.getWindow().getDecorView(), "app-update");
            AppTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // Returns the intent started from the settings screen once the tap has been processed;
            // only its data URI is compared.
            Intent opened = AppTestSupport.idleForStarted(settings);
            assertEquals(market.getData(), opened.getData());
        } finally {
            // Runs even if an assertion above failed.
            AppTestSupport.soap("AdminService.asmx", "PublishVersion", current);
        }
    }
}
