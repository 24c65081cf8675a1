/*
 * Covers the settings screen as a signed-in user reaches it from the program's start. Two seeded
 * users are used, one with a verified real name and one without. They differ in the real-name mark
 * and in whether the bank row starts the card list. The first test also plants a cache file so
 * that the reported size is non-zero, clears it through the confirmation dialog, and opens the
 * privacy page. openSettings does the sign-in, start, tab switch and tap that both tests share,
 * and it returns only after the user's name shows.
 */
package com.elvelin.framework.myself.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.auth.CardListActivity;
import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.web.WebViewActivity;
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
 * Settings, from the program's start: 我的 → 设置 shows the user, the cache size, the version
 * and the real-name state the server holds (the bank row opens the cards once it is known);
 * 清理缓存 asks first, then clears; 隐私政策 opens the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        // This flag is stored before every test, so each start reads the same preference.
        AppPreferences.getInstance().putBoolean("guide", true);
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    /** The settings screen as a signed-in user reaches it: 我的 tab, then 设置. */
    public static SettingActivity openSettings(String phone, String password) throws Exception {
        AppTestSupport.signIn(phone, password);
        IndexActivity index = ProgramStart.start();
        // Popups from the start are closed before the tab tap. The tab at index 3 is the one whose
        // fragment the next line looks up as MyFragment.
        ProgramStart.closePopups(index);
        ProgramStart.tapTab(index, 3);
        MyFragment my = AppTestSupport.shownFragment(index, MyFragment.class);
        AppTestSupport.tap(my.getView().findViewById(R.id.setting));
        // follow hands back the SettingActivity that the setting tap started.
        final SettingActivity settings = ProgramStart.follow(index, SettingActivity.class);
        AppTestSupport.idleUntil("the user's name shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name text filling marks that the user info has loaded; the screen is
                // returned only then.
                return ((TextView) settings.findViewById(R.id.name)).getText().length() > 0;
            }
        });
        return settings;
    }

    @Test
    public void showsTheUserCacheVersionAndRealNameAndClearsTheCache() throws Exception {
        // 2 KB the app has cached (pictures, pages).
        java.io.FileOutputStream cached = new java.io.FileOutputStream(
                new java.io.File(MaisidiApplication.getInstance().getCacheDir(), "cached-page"));
        // 2048 bytes written to the app's cache directory make the reported size something other
        // than 0.00KB.
        cached.write(new byte[2048]);
        cached.close();
        final SettingActivity settings = openSettings("13800000001", "123456");
        final ImageView auth = (ImageView) settings.findViewById(R.id.authImg);
        AppTestSupport.idleUntil("the real-name state shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A drawable on the mark shows that the real-name state has arrived; the drawable
                // starts unset.
                return auth.getDrawable() != null;
            }
        });
        final TextView cache = (TextView) settings.findViewById(R.id.clearInfo);
        AppTestSupport.idleUntil("the cache size shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric only records started services, so each poll runs any ClearService
                // the screen has started before the label is read.
                ProgramStart.runStartedServices(ClearService.class);
                return cache.getText().toString().startsWith("当前缓存：");
            }
        });
        // A non-zero size shows that the planted file was counted.
        assertTrue(cache.getText().toString(), !"当前缓存：0.00KB".equals(cache.getText().toString()));
        AppTestSupport.picture(settings, "settings");
        String texts = AppTestSupport.texts(settings.getWindow().getDecorView());
        assertTrue(texts, texts.contains("ID：10001"));
        assertTrue(texts, texts.contains("当前版本:8.9.20"));
        assertTrue(texts, texts.contains("退出登录"));
        // User 10001 has verified a real name: the pass mark, and the bank row opens the cards.
        assertEquals(R.drawable.yngmenber_setup_pass, shadowOf(auth.getDrawable()).getCreatedFromResId());
        AppTestSupport.tap(settings.findViewById(R.id.bankTab));
        // idleForStarted returns the next started intent, which here is the card list.
        assertEquals(CardListActivity.class.getName(),
                AppTestSupport.idleForStarted(settings).getComponent().getClassName());

        // 清理缓存: asked first, then cleared.
        AppTestSupport.tap(settings.findViewById(R.id.clearTab));
        final DialogFragment[] ask = new DialogFragment[1];
        AppTestSupport.idleUntil("the clear question shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is a child of the fragment in contentFrame. The one-element array
                // carries it out of the callback, and requiring isShowing as well skips a dialog
                // that exists but is not up yet.
                Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        ask[0] = (DialogFragment) f;
                    }
                }
                return ask[0] != null && ask[0].getDialog().isShowing();
            }
        });
        assertTrue(AppTestSupport.texts(ask[0].getDialog().getWindow().getDecorView()).contains("要清理全部缓存吗？"));
        // Tapping the view that reads 好 in the dialog confirms the clearing.
        AppTestSupport.tap(AppTestSupport.viewWithText(ask[0].getDialog().getWindow().getDecorView(), "好"));
        AppTestSupport.idleUntil("the cleared size shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The service is run again so the size is recomputed after clearing; the label
                // must then read 0.00KB.
                ProgramStart.runStartedServices(ClearService.class);
                return "当前缓存：0.00KB".equals(cache.getText().toString());
            }
        });

        // 隐私政策 opens the privacy page.
        AppTestSupport.tap(settings.findViewById(R.id.privacyProtocal));
        Intent page = AppTestSupport.idleForStarted(settings);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The privacy page only has to carry a url extra; its value is not checked.
        assertNotNull(page.getStringExtra("url"));
    }

    @Test
    public void aUserWithoutRealNameGetsTheOtherMarkAndTheBankRowStays() throws Exception {
        final SettingActivity settings = openSettings("13800000002", "abc12345");
        final ImageView auth = (ImageView) settings.findViewById(R.id.authImg);
        AppTestSupport.idleUntil("the real-name state shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.getDrawable() != null;
            }
        });
        // The user without a real name gets the refer image instead of the pass image.
        assertEquals(R.drawable.yngmenber_setup_refer, shadowOf(auth.getDrawable()).getCreatedFromResId());
        AppTestSupport.tap(settings.findViewById(R.id.bankTab));
        // The idle gives any start time to happen; no started activity means the bank row did
        // nothing for this user.
        AppTestSupport.idleFor(300);
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }
}
