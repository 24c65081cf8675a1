/*
 * Robolectric tests of the index screen's popups and cart badge, run against a server that is
 * reset before and after each test. The update-tip test publishes a higher version, waits for the
 * tip dialog, and then closes each popup in turn. ProgramStart.nextPopup is given the popup just
 * closed, and the test checks that the list popup and two image popups follow one another and that
 * nothing appears after the last. The guest test checks that only the list popup shows. The cart
 * test adds items over SOAP with cartCall, checks the badge number, then raises the count to 100
 * and expects "99+" after a pull-to-refresh on the cart tab.
 */
package com.elvelin.framework.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.popup.ImgPopupWindow;
import com.elvelin.framework.activity.popup.ListPopupWindow;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.dialog.UpdateTipDialogFragment;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * From the program's start, the index screen's server popups come one at a time, the next
 * only once the shown one is closed: an app older than the published version first gets the
 * update tip; a guest gets no popup meant for users. The cart tab's badge counts the items in the
 * signed-in user's cart, shown as "99+" above 99.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePopupsAndCartBadgeTest {

    /**
     * User 10002 is the account behind the phone number 13800000002 that the cart test signs in
     * with.
     */
    private static final String USER = "10002";

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // Resetting here and again after each test keeps the published version and the cart items
        // from carrying over between tests.
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        ProgramStart.javaHeapPictures();
    }

    @After
    public void close() throws Exception {
        AppTestSupport.closeAll();
        AppTestSupport.resetServer();
    }

    @Test
    public void anOlderAppGetsTheUpdateTipThenThePopupsOneAtATime() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Publishes version code 9999, so the running app counts as older and gets the update tip.
        AppTestSupport.soap("AdminService.asmx", "PublishVersion", "{\"version_code\":9999,\"version_name\":\"99.0.0\","
                + "\"describe\":\"修复了一些问题\",\"force\":0}");
        final IndexActivity index = ProgramStart.start();

        final UpdateTipDialogFragment[] tip = new UpdateTipDialogFragment[1];
        // The tip counts as shown only when the fragment exists, has a dialog, and that dialog is
        // showing.
        AppTestSupport.idleUntil("the update tip shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tip[0] = (UpdateTipDialogFragment) index.getSupportFragmentManager()
                        .findFragmentByTag(UpdateTipDialogFragment.class.getName());
                return tip[0] != null && tip[0].getDialog() != null && tip[0].getDialog().isShowing();
            }
        });
        View tipView = tip[0].getDialog().getWindow().getDecorView();
        String texts = AppTestSupport.texts(tipView);
        assertTrue(texts, texts.contains("发现新版本99.0.0") && texts.contains("修复了一些问题") && texts.contains("立即更新"));
        // While the tip is open, no popup window may have been created yet.
        assertNull("the list popup waits", shadowOf(index.getApplication()).getLatestPopupWindow());
        ProgramStart.picture(tipView, "home-update-tip");
        AppTestSupport.tap(tipView.findViewById(R.id.close));

        // null is passed because no popup has been closed before this one.
        final PopupWindow first = ProgramStart.nextPopup(index, null);
        assertTrue("the list popup comes next: " + first, first instanceof ListPopupWindow);
        assertTrue(AppTestSupport.texts(first.getContentView()).contains("新人礼包"));
        ProgramStart.picture(first.getContentView(), "home-list-popup");
        // The image popup waits while the list popup is open.
        AppTestSupport.idleFor(1500);
        assertSame(first, shadowOf(index.getApplication()).getLatestPopupWindow());

        AppTestSupport.tap(first.getContentView().findViewById(R.id.close));
        PopupWindow second = ProgramStart.nextPopup(index, first);
        assertTrue("the user's image popup follows: " + second, second instanceof ImgPopupWindow);
        // The previous popup must be closed by the time the next one appears.
        assertFalse(first.isShowing());

        AppTestSupport.tap(second.getContentView().findViewById(R.id.close));
        PopupWindow third = ProgramStart.nextPopup(index, second);
        assertTrue("the user's share-to-earn popup follows: " + third, third instanceof ImgPopupWindow);
        assertFalse(second.isShowing());

        AppTestSupport.tap(third.getContentView().findViewById(R.id.close));
        AppTestSupport.idleFor(1500);
        // After the last close and 1.5 s of idling, no newer popup window has been created.
        assertSame("no further popup", third, shadowOf(index.getApplication()).getLatestPopupWindow());
        assertFalse(third.isShowing());
    }

    @Test
    public void aGuestGetsNoPopupMeantForUsers() throws Exception {
        // freshInstall wipes the state, so the agreement and the guide flag set in the setup are
        // set again here.
        AppTestSupport.freshInstall();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        IndexActivity index = ProgramStart.start();

        PopupWindow first = ProgramStart.nextPopup(index, null);
        assertTrue("the popup for all: " + first, first instanceof ListPopupWindow);
        AppTestSupport.tap(first.getContentView().findViewById(R.id.close));
        AppTestSupport.idleFor(1500);
        // The list popup stays the latest window, so nothing meant for signed-in users showed to
        // the guest.
        assertSame("no popup for users", first, shadowOf(index.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void cartBadgeCountsTheCartItemsAndCapsAt99Plus() throws Exception {
        // Items put in the cart elsewhere (another device of the same user) before signing in.
        int count = addToCart(USER, 300101, 3);
        // The starting count must be below 100, so the first badge shows the plain number.
        assertTrue("a count below 100 to start from: " + count, count < 100);
        AppTestSupport.signIn("13800000002", "abc12345");

        final IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        final TextView badge = cartTab(index).findViewById(R.id.unread_msg_label);
        // The badge must show exactly the count the server returned; for example, 3 items gives
        // "3".
        final String expected = String.valueOf(count);
        AppTestSupport.idleUntil("the badge shows " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.isShown() && expected.equals(badge.getText().toString());
            }
        });

        // Over 99 items: pulled down, the cart tab reloads the cart and the badge caps the count.
        addToCart(USER, 300101, 100 - count);
        // Tab index 2 is the cart tab, the same child that cartTab reads the badge from.
        ProgramStart.tapTab(index, 2);
        // The pull-to-refresh layout must be shown before autoRefresh is called on it, because the
        // cart tab builds it on first display.
        AppTestSupport.idleUntil("the cart tab shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View pull = index.findViewById(R.id.customPtrFrameLayout);
                return pull != null && pull.isShown();
            }
        });
        ((PtrFrameLayout) index.findViewById(R.id.customPtrFrameLayout)).autoRefresh();
        // Once the reload brings back 100, the badge caps its text at "99+".
        AppTestSupport.idleUntil("the badge shows 99+", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.isShown() && "99+".equals(badge.getText().toString());
            }
        });
        AppTestSupport.picture(index, "home-cart-badge");
    }

    private static View cartTab(IndexActivity index) {
        // The tab bar must have exactly four tabs, and the cart tab's badge is read from child 2.
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        return tabs.getChildAt(2);
    }

    /** Adds to the user's cart on the stand-in as the app's add-to-cart call does; its cart count. */
    private static int addToCart(String user, long productId, int number) throws Exception {
        // The JSON names the addcart_info action, the user, the product and the quantity to add.
        String reply = cartCall("{\"orderAction\":\"addcart_info\",\"user_id\":\"" + user + "\",\"products_id\":"
                + productId + ",\"goods_nums\":" + number + "}");
        // The count may arrive with escaped or plain quotes. Only one of the two groups matches,
        // so the non-null one is parsed.
        Matcher m = Pattern.compile("&quot;Data&quot;:(\\d+)|\"Data\":(\\d+)").matcher(reply);
        assertTrue("added to the cart: " + reply, m.find());
        return Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
    }

    /** A cart call (CART: ShoppingCartInfo) to the stand-in; its SOAP reply. */
    private static String cartCall(String json) throws Exception {
        // The JSON sits inside a json element, within the method element named by
        // ApiConstants.shoppingCartInfoMethod, in a SOAP body.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + ApiConstants.shoppingCartInfoMethod + " xmlns=\"http://tempuri.org/\"><json>"
                + json + "</json></" + ApiConstants.shoppingCartInfoMethod + "></soap:Body></soap:Envelope>";
        // The request goes to the order service URL the app uses for the cart call.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.orderServiceAltUrl).openConnection();
        // Enabling output makes the connection send the envelope as a POST body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        OutputStream out = c.getOutputStream();
        out.write(envelope.getBytes("UTF-8"));
        // The request body is closed before the input stream is opened to read the reply.
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the reply in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        // The reply is decoded as UTF-8, matching the charset the request declared.
        return body.toString("UTF-8");
    }
}
