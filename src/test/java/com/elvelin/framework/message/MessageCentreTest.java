/*
 * Opens the message centre from the 我的 tab's message button, with a signed-in user and fresh
 * server data. The test waits for the three rows and checks their titles and unread counts. It
 * taps the first conversation and reads the page URL from the intent started. It fetches that page
 * from the server, waits until the server records the read, and then waits for the reloaded list
 * to hide the count. Last, it follows the second row into a WebViewActivity and checks the page
 * that the WebView loads.
 */
package com.elvelin.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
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
 * The message centre, from the program's start and the 我的 tab's 消息 button, lists the
 * user's conversations with their unread counts and the customer-service row; opening a
 * conversation shows its page with its messages to the user, marks it read (ReadMsg) and the
 * reloaded list drops its count; the 活动消息 page shows its message too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCentreTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        // Resetting clears read marks left by earlier tests, so the unread counts begin as the
        // server's data sets them.
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void opensAConversationAndItsUnreadCountGoes() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.tab(index, "我的");
        AppTestSupport.tap(index.findViewById(R.id.message));
        final MessageNewActivity activity = IndexEntrances.next(index, MessageNewActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the conversations are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows: the system conversation, the activity conversation and the
                // customer-service row.
                return list.getChildCount() == 3;
            }
        });
        String texts = IndexEntrances.picture(activity, "messages");
        // picture returns the screen's texts joined with '|'; the counts 2 and 1 follow each
        // title.
        assertTrue(texts, texts.startsWith("消息|2|系统消息|2026-12-05 09:00:00|您的优惠券即将到期|1|活动消息|2026-12-06 09:00:00|活动消息|在线客服"));
        View system = list.getChildAt(0);
        // The label holding the unread count is visible while the conversation has unread
        // messages.
        assertEquals(View.VISIBLE, system.findViewById(R.id.label).getVisibility());

        AppTestSupport.tap(system.findViewById(R.id.layout));
        // The started intent is only read here, not launched; the conversation's URL is taken from
        // its url extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.endsWith("/messages.html?gid=1&uid=10001"));
        // The same path is fetched from the test server to check which messages the page holds.
        String html = AppTestSupport.get(url.substring(url.indexOf("/messages.html")));
        assertTrue(html, html.contains("您的优惠券即将到期") && html.contains("欢迎使用本应用"));
        AppTestSupport.idleUntil("the conversation is read", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The server lists reads as user:conversation, so 10001:1 means user 10001 has
                // read conversation 1.
                return AppTestSupport.get("/admin/state?list=message_reads").contains("10001:1");
            }
        });
        AppTestSupport.idleUntil("the list is reloaded without the count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3
                        && list.getChildAt(0).findViewById(R.id.label).getVisibility() == View.GONE;
            }
        });

        AppTestSupport.tap(list.getChildAt(1).findViewById(R.id.layout));
        // This row's screen is actually opened, so its WebView loads the page.
        WebViewActivity offers = ProgramStart.follow(activity, WebViewActivity.class);
        final WebView web = (WebView) offers.findViewById(R.id.webview);
        AppTestSupport.idleUntil("the page loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The WebView's shadow records the last URL it was asked to load.
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.contains("/messages.html?gid=2"));
        html = AppTestSupport.get(shown.substring(shown.indexOf("/messages.html")));
        assertTrue(html, html.contains("活动消息") && html.contains("蓝牙耳机限时秒杀"));
    }
}
