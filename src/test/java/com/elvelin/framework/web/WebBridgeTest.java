package com.elvelin.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A link opens a web page that needs the signed-in user (isLogin): the app asks the server
 * for the user's info (Encrypt_User_Info) and loads the page with it. The page calls the app by
 * navigating to a link with "jumpto": the app asks the server where a message leads (GetMsgInfo)
 * and opens it, and shares the page's special topic with the server's share text
 * (get_share_title_info). Robolectric runs no web engine, so the test plays its part: it reports
 * the page start and the page's navigations to the screen's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeTest {

    private WebViewActivity activity;
    private WebView webView;
    private WebViewClient client;
    private String page;

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        AppTestSupport.signIn("13800000001", "123456");
        String link = ApiConstants.getServerUrl() + "/special/1.html?sid=1&isLogin=1";
        Intent next = ProgramStart.throughBoot(ProgramStart.launch(
                ProgramStart.linkIntent("b2bapp://open?what=special&url=" + Uri.encode(link))));
        activity = AppTestSupport.open(WebViewActivity.class, next).get();
        webView = (WebView) activity.findViewById(R.id.webview);
        AppTestSupport.idleUntil("the page loads with the user's info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String loaded = shadowOf(webView).getLastLoadedUrl();
                return loaded != null && loaded.contains("userInfo=");
            }
        });
        page = shadowOf(webView).getLastLoadedUrl();
        Uri loaded = Uri.parse(page);
        assertEquals(page, "/special/1.html", loaded.getPath());
        assertEquals("1", loaded.getQueryParameter("isLogin"));
        assertEquals("10001:13800000001", new String(android.util.Base64.decode(loaded.getQueryParameter("userInfo"),
                android.util.Base64.URL_SAFE), "UTF-8"));
        client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, page, null);
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void pageOpensTheGoodsOfAMessageAndSharesItsTopic() throws Exception {
        // A message about goods: the goods detail opens.
        assertTrue(client.shouldOverrideUrlLoading(webView, bridge("jumpto=message&gid=103&type=1")));
        Intent next = nextStarted();
        assertEquals(GoodDetailV3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", ((GoodsEntity) next.getSerializableExtra("entity")).good_id);

        // The page's create-bargain link opens the bargain page, with the account, over https.
        assertTrue(client.shouldOverrideUrlLoading(webView, bridge("method=createbargain&bargain_id=66&goods_id=1002")));
        next = nextStarted();
        assertEquals(KanjiaWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith("https://"));

        // The page asks to share itself: the share dialog holds the server's text for topic 1.
        assertTrue(client.shouldOverrideUrlLoading(webView, bridge("jumpto=commonshare")));
        final Fragment[] dialog = new Fragment[1];
        AppTestSupport.idleUntil("the share dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = activity.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName());
                return dialog[0] != null;
            }
        });
        ShareItem item = (ShareItem) dialog[0].getArguments().getSerializable("data");
        assertEquals("冬季暖居专题", item.title);
        assertEquals("暖居好物，冬日必备", item.descLong);
        assertTrue(item.url, item.url.startsWith(ApiConstants.getServerUrl() + "/special/1.html?sid=1"));
        // 微信好友's mini program card opens the topic.
        assertEquals("gh_stub_mini", item.user_name);
        assertEquals("pages/special/detail?sid=1", item.password_path);
        AppTestSupport.picture(activity, "web-share");
        WXMiniProgramObject card = IndexEntrances.sentCard(dialog[0].getView().findViewById(R.id.weixin));
        assertEquals("gh_stub_mini", card.userName);
        assertEquals("pages/special/detail?sid=1", card.path);
    }

    @Test
    public void messageWithALinkLoadsItAndAnUnknownMessageShowsTheServerMessage() throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, bridge("jumpto=message&gid=101&type=1")));
        AppTestSupport.idleUntil("the message's link loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl().endsWith("/help/answer.html");
            }
        });

        assertTrue(client.shouldOverrideUrlLoading(webView, bridge("jumpto=message&gid=999&type=1")));
        AppTestSupport.idleUntil("the server's message shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "消息不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void leavingThePageBeforeTheShareReplyKeepsTheAppRunning() throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, bridge("jumpto=share&order_id=1")));
        // The user leaves the page while the share reply is on its way; the reply then comes.
        AppTestSupport.closeAll();
    }

    private String bridge(String query) {
        return ApiConstants.getServerUrl() + "/app/bridge.html?" + query;
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("a screen opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
