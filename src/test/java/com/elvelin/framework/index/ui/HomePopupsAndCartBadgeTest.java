package com.elvelin.framework.index.ui;

import static org.junit.Assert.assertEquals;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * J03: the index screen's server popups come one at a time, the next only once the shown one is
 * closed; the cart tab's badge counts the items in the signed-in user's cart, shown as "99+"
 * above 99.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePopupsAndCartBadgeTest {

    private static final String USER = "10002";

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        // As AppStartTest does: Fresco with Java heap buffers, whose native chunks can't load here.
        MaisidiApplication application = MaisidiApplication.getInstance();
        Fresco.shutDown();
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    @Test
    public void popupsComeOneAtATimeEachAfterTheLastIsClosed() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();

        final PopupWindow first = nextPopup(index, null);
        assertTrue("the list popup comes first: " + first, first instanceof ListPopupWindow);
        // The image popup waits while the list popup is open.
        AppTestSupport.idleFor(1500);
        assertSame(first, shadowOf(index.getApplication()).getLatestPopupWindow());
        assertTrue(first.isShowing());

        first.getContentView().findViewById(R.id.close).performClick();
        PopupWindow second = nextPopup(index, first);
        assertTrue("the image popup follows: " + second, second instanceof ImgPopupWindow);
        assertTrue(!first.isShowing());

        second.getContentView().findViewById(R.id.close).performClick();
        AppTestSupport.idleFor(1500);
        assertSame("no further popup", second, shadowOf(index.getApplication()).getLatestPopupWindow());
        assertTrue(!second.isShowing());
    }

    @Test
    public void cartBadgeCountsTheCartItemsAndCapsAt99Plus() throws Exception {
        // Items put in the cart elsewhere (another device of the same user) before signing in.
        int count = addToCart(USER, 300101, 3);
        try {
            assertTrue("a count below 100 to start from: " + count, count < 100);
            AppTestSupport.signIn("13800000002", "abc12345");

            final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
            final TextView badge = cartTab(index).findViewById(R.id.unread_msg_label);
            final String expected = String.valueOf(count);
            AppTestSupport.idleUntil("the badge shows " + expected, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return badge.getVisibility() == View.VISIBLE && expected.equals(badge.getText().toString());
                }
            });

            // Over 99 items: pulled down, the cart tab reloads the cart and the badge caps the count.
            addToCart(USER, 300101, 100 - count);
            cartTab(index).performClick();
            AppTestSupport.idleUntil("the cart tab shows", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    View pull = index.findViewById(R.id.customPtrFrameLayout);
                    return pull != null && pull.isShown();
                }
            });
            ((PtrFrameLayout) index.findViewById(R.id.customPtrFrameLayout)).autoRefresh();
            AppTestSupport.idleUntil("the badge shows 99+", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return badge.getVisibility() == View.VISIBLE && "99+".equals(badge.getText().toString());
                }
            });
        } finally {
            String carts = AppTestSupport.get("/admin/state?list=carts");
            Matcher m = Pattern.compile("\"Id\":(\\d+),\"user_id\":\"" + USER + "\",\"products_id\":300101\\b").matcher(carts);
            while (m.find()) {
                cartCall("{\"orderAction\":\"delcart_info\",\"user_id\":\"" + USER + "\",\"id\":\"" + m.group(1) + "\"}");
            }
        }
    }

    private static View cartTab(IndexActivity index) {
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getChildCount());
        return tabs.getChildAt(2);
    }

    /** The next popup shown after the one given. */
    private static PopupWindow nextPopup(final IndexActivity index, final PopupWindow after) throws Exception {
        final PopupWindow[] shown = new PopupWindow[1];
        AppTestSupport.idleUntil("a popup shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow p = shadowOf(index.getApplication()).getLatestPopupWindow();
                if (p != null && p != after && p.isShowing()) {
                    shown[0] = p;
                    return true;
                }
                return false;
            }
        });
        return shown[0];
    }

    /** Adds to the user's cart on the stand-in as the app's add-to-cart call does; its cart count. */
    private static int addToCart(String user, long productId, int number) throws Exception {
        String reply = cartCall("{\"orderAction\":\"addcart_info\",\"user_id\":\"" + user + "\",\"products_id\":"
                + productId + ",\"goods_nums\":" + number + "}");
        Matcher m = Pattern.compile("&quot;Data&quot;:(\\d+)|\"Data\":(\\d+)").matcher(reply);
        assertTrue("added to the cart: " + reply, m.find());
        return Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
    }

    /** A cart call (CART: ShoppingCartInfo) to the stand-in; its SOAP reply. */
    private static String cartCall(String json) throws Exception {
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + ApiConstants.shoppingCartInfoMethod + " xmlns=\"http://tempuri.org/\"><json>"
                + json + "</json></" + ApiConstants.shoppingCartInfoMethod + "></soap:Body></soap:Envelope>";
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.orderServiceAltUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        OutputStream out = c.getOutputStream();
        out.write(envelope.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
