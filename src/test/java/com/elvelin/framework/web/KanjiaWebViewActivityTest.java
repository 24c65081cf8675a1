package com.elvelin.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * J39: the bargain page loads its address; a link of the page asking to share the bargain gets
 * the share texts of the user's order from the stand-in and opens the share dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class KanjiaWebViewActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void theBargainPageSharesTheUsersBargain() throws Exception {
        // The user has an order (bought at a fixed price, as the auction detail does).
        JSONObject buy = new JSONObject().put("ActionName", "BuyGoods").put("auctionId", "7002")
                .put("seller_id", "10001").put("address_id", "1");
        String answer = SoapClient.requestSoap(buy.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl);
        String orderId = new JSONObject(answer).getJSONObject("Data").getString("orderId");

        String page = ApiConstants.getServerUrl() + "zt/bargain/index.html";
        Intent intent = new Intent(MaisidiApplication.getInstance(), KanjiaWebViewActivity.class)
                .putExtra("url", page).putExtra("title", "砍价");
        final KanjiaWebViewActivity activity = Robolectric.buildActivity(KanjiaWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The page's share link.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web,
                page + "?method=sharepage&bargain_id=66&order_id=" + orderId));
        final ShareDialogFragment[] dialog = new ShareDialogFragment[1];
        AppTestSupport.idleUntil("the bargain's share dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName());
                dialog[0] = f != null && f.getView() != null ? (ShareDialogFragment) f : null;
                return dialog[0] != null;
            }
        });
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.contains("砍价"));
    }
}
