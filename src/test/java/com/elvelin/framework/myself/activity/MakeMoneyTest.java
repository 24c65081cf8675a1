/*
 * Walks from the home 赚钱 tile to ToMakeMoneyActivity and waits for its WebView to load the invite
 * picture. It then follows the share button through two popup windows to the clipboard. Each popup
 * is read back as the application's latest popup window after a short idle. The order tap, idle,
 * read matters: a read made too early returns the earlier window or none.
 */
package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.elvelin.framework.bounty.util.BountySharePopupWindow;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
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
 * Make money / invite. From the home's 赚钱 tile the screen shows the invite picture of
 * get_sharemitl_url; the share button offers the user's invite links, a link opens the share
 * sheet, and its copy-link entry copies the user's own invite link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeMoneyTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void sharesTheUsersOwnInviteLink() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final ToMakeMoneyActivity activity = IndexEntrances.open(IndexEntrances.homeTile(index, "赚钱"), ToMakeMoneyActivity.class);
        final WebView web = (WebView) activity.findViewById(R.id.webview);
        // The page loads asynchronously, so the test polls the last loaded URL and matches only
        // its ending, which leaves the server's host out of the check.
        AppTestSupport.idleUntil("the invite picture loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.endsWith("/img/make_money.png");
            }
        });
        IndexEntrances.picture(activity, "make_money");

        AppTestSupport.tap(activity.findViewById(R.id.bountymoney_sharebtn));
        AppTestSupport.idleFor(100);
        PopupWindow links = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(links instanceof MakeMoneryPopupWindow);
        ViewGroup rows = (ViewGroup) links.getContentView().findViewById(R.id.makemonery_popupWindow_pop_layout);
        // The rows layout's texts are joined with "|": two invite links, each given as a title
        // followed by its note.
        assertEquals("邀请好友注册|好友注册后双方各得红包|邀请好友开店|好友开店后您可获得奖励", AppTestSupport.texts(rows));

        // Taps the rows layout's second child; the next read must find a showing
        // BountySharePopupWindow.
        AppTestSupport.tap(rows.getChildAt(1));
        AppTestSupport.idleFor(100);
        PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue("a link opens the share sheet", sheet instanceof BountySharePopupWindow && sheet.isShowing());
        // The lianjie view is the sheet's copy-link entry. The clipboard is read right after the
        // tap with no idle, so the copy has to happen during the tap itself.
        AppTestSupport.tap(sheet.getContentView().findViewById(R.id.lianjie));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the ending is checked: the invite path plus an inviter parameter that must equal
        // 10001.
        assertTrue(copied, copied.endsWith("/invite/shop.html?inviter=10001"));
    }
}
