package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * J55: make money / invite. The screen shows the invite picture of get_sharemitl_url; the share
 * button offers the user's invite links, and a link opens the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MakeMoneyTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void offersTheInviteLinksToShare() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");
        final ToMakeMoneyActivity activity = Robolectric.buildActivity(ToMakeMoneyActivity.class).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.webview);
        AppTestSupport.idleUntil("the invite picture loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.endsWith("/img/make_money.png");
            }
        });

        activity.findViewById(R.id.bountymoney_sharebtn).performClick();
        PopupWindow links = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(links instanceof MakeMoneryPopupWindow);
        ViewGroup rows = (ViewGroup) links.getContentView().findViewById(R.id.makemonery_popupWindow_pop_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("邀请好友注册", ((TextView) rows.getChildAt(0).findViewById(R.id.makemonery_share1)).getText().toString());
        assertEquals("邀请好友开店", ((TextView) rows.getChildAt(1).findViewById(R.id.makemonery_share1)).getText().toString());

        rows.getChildAt(1).performClick();
        PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue("a link opens the share sheet", sheet != links && sheet.isShowing());
        assertTrue(sheet.getContentView().findViewById(R.id.weixin) != null);
    }
}
