package com.elvelin.framework.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.pay.PayActivity;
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
 * J60: the VIP page's "open VIP" link opens the membership screen, which lists the server's VIP
 * types with the first one chosen; choosing another shows its price and saving, and paying makes
 * an unpaid membership order on the server for the chosen type and opens the pay screen for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipMembershipTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @Test
    public void opensMembershipFromTheVipPageAndOrdersTheChosenType() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        VipWebActivity web = Robolectric.buildActivity(VipWebActivity.class,
                new Intent().putExtra("url", ApiConstants.getServerUrl() + "vip/entry_no_vip.html")).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview);
        // The page's "open VIP" link, as the web engine hands it to the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                ApiConstants.getServerUrl() + "vip/entry_no_vip.html?jumptype=openvip"));
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(VipManageActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("isContinue", true));

        final VipManageActivity manage = Robolectric.buildActivity(VipManageActivity.class, open).setup().get();
        final ListView types = (ListView) manage.findViewById(android.R.id.list);
        final TextView price = (TextView) outsideList(manage.getWindow().getDecorView(), R.id.price);
        TextView saving = (TextView) outsideList(manage.getWindow().getDecorView(), R.id.price_dif);
        AppTestSupport.idleUntil("the VIP types are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getAdapter().getCount() == 2 && price.getText().length() > 0;
            }
        });
        assertEquals("立即开通", ((TextView) manage.findViewById(R.id.pay)).getText().toString());
        assertEquals("19.00", price.getText().toString());
        assertEquals("已优惠10.00元", saving.getText().toString());

        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("149.00", price.getText().toString());
        assertEquals("已优惠50.00元", saving.getText().toString());

        manage.findViewById(R.id.pay).performClick();
        final Intent[] pay = new Intent[1];
        AppTestSupport.idleUntil("the pay screen opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pay[0] = shadowOf(manage).getNextStartedActivity();
                return pay[0] != null;
            }
        });
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(5, pay[0].getIntExtra("ordertype", 0));
        String orderNo = pay[0].getStringExtra("orderNo");
        String orders = AppTestSupport.get("/admin/state?list=orders");
        int at = orders.indexOf("\"" + orderNo + "\"");
        assertTrue("the order is on the server: " + orderNo, orderNo.length() > 0 && at >= 0);
        assertTrue("an unpaid order for the annual membership",
                orders.substring(Math.max(0, orders.lastIndexOf('{', at)), at + 400).contains("年度会员"));
    }

    /** The screen's own view of that id, not one of the list rows' (they have a price view too). */
    private static View outsideList(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = outsideList(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
