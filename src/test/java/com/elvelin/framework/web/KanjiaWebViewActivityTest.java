package com.elvelin.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.json.JSONObject;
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
 * The my tab's 砍价 tool opens the bargain page of its bargain and goods (the page lives on
 * its own host, as the app has always addressed it); the page's links (which the test follows as
 * the page would) open a goods' detail, share the user's bargain order with the texts the
 * stand-in makes (微信好友 a mini program card that opens the order for the sharer), and leave the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KanjiaWebViewActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void theBargainToolOpensThePageAndItsLinksWork() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.myTool(index, "砍价");
        final KanjiaWebViewActivity page = GoodsScreens.next(index, KanjiaWebViewActivity.class);
        GoodsScreens.shows(page, "返回活动");
        WebView web = page.findViewById(R.id.webview);
        String address = shadowOf(web).getLastLoadedUrl();
        assertTrue(address, address.startsWith("https://wx.shop.example/zt/bargain/inter_change.html?type=create&phone=13800000001&"));
        assertTrue(address, address.contains("&seller_id=10001&bargain_id=66&goods_id=1002&goods_price=1299.00&"));
        GoodsScreens.picture(page, "bargain_page");
        // The page's area takes the screen below the bar (the test's web view itself draws nothing).
        View area = page.findViewById(R.id.swipe_refresh_widget);
        assertTrue(area.getHeight() > 1000);
        GoodsScreens.seen(page.findViewById(R.id.actionbar_back));

        // The page's goods link opens that goods' detail.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String here = "https://wx.shop.example/zt/bargain/index.html";
        assertTrue(client.shouldOverrideUrlLoading(web, here + "?jumpto=pickproduct&pid=1002"));
        GoodDetailV3Activity detail = GoodsScreens.next(page, GoodDetailV3Activity.class);
        GoodsScreens.shows(detail, "星辰Lite手机");
        detail.finish();

        // The page's share link shares the user's bargain order (the page itself makes the order).
        JSONObject buy = new JSONObject().put("ActionName", "BuyGoods").put("auctionId", "7002")
                .put("seller_id", "10001").put("address_id", "1");
        String answer = SoapClient.requestSoap(buy.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl);
        String orderId = new JSONObject(answer).getJSONObject("Data").getString("orderId");
        assertTrue(client.shouldOverrideUrlLoading(web, here + "?method=sharepage&bargain_id=66&order_id=" + orderId));
        final ShareDialogFragment[] dialog = new ShareDialogFragment[1];
        AppTestSupport.idleUntil("the bargain's share sheet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = page.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName());
                dialog[0] = f != null && f.getView() != null && f.getView().isShown() ? (ShareDialogFragment) f : null;
                return dialog[0] != null;
            }
        });
        assertEquals(View.GONE, dialog[0].getView().findViewById(R.id.extra).getVisibility());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                page.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith("我正在砍价，订单金额 ¥"));
        // 微信好友 with WeChat installed: a mini program card that opens the bargain order for the sharer.
        WXMiniProgramObject card = IndexEntrances.sentCard(dialog[0].getView().findViewById(R.id.weixin));
        assertEquals("gh_stub_mini", card.userName);
        assertEquals("pages/bargain/detail?bargain_id=66&order_id=" + orderId + "&seller_id=10001", card.path);
        AppTestSupport.tap(dialog[0].getView().findViewById(R.id.cancel));
        AppTestSupport.idleFor(300);

        // 返回活动 leaves the page.
        AppTestSupport.tap(page.findViewById(R.id.option_text));
        assertTrue(page.isFinishing());
    }
}
