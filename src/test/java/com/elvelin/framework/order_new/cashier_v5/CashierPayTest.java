package com.elvelin.framework.order_new.cashier_v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * J28: the cashier. For an unpaid order it shows the amount and the server's pay channels.
 * WeChat Pay is refused without the WeChat app; Alipay asks the server for the order's pay
 * parameters and hands them to Alipay, whose stand-in leaves the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashierPayTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void paysAnOrderWithTheChosenChannel() throws Exception {
        AppTestSupport.signInStored("10002", "13800000002", "abc12345");
        // An unpaid order made earlier: a 30-yuan phone recharge (J44) of this user.
        String answer = AppTestSupport.soap("UyouRechargeService.asmx", "UyouRechargeMain",
                "{\"UyouRechargeAction\":\"set_uyourecharge_order\",\"seller_id\":\"10002\",\"mobilephone\":\"13800000002\","
                        + "\"total_amount\":30,\"real_amount\":29.7,\"pay_amount\":\"29.70\",\"pay\":{}}");
        JSONObject data = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getJSONObject("Data");
        String orderNo = data.getString("orderNo");
        PayParam order = new PayParam(2, data.getString("orderId"), orderNo, data.getString("pay_orderId"), 29.7, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierV5Activity.class).putExtra("payParam", order);
        final CashierV5Activity activity = Robolectric.buildActivity(CashierV5Activity.class, intent).setup().get();
        final ViewGroup channels = (ViewGroup) activity.findViewById(R.id.content);
        AppTestSupport.idleUntil("the pay channels show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "支付宝") != null;
            }
        });
        assertEquals("¥29.70", ((TextView) activity.findViewById(R.id.amount)).getText().toString());
        final TextView confirm = (TextView) activity.findViewById(R.id.confirm);

        // WeChat Pay needs the WeChat app, which this device lacks: a toast, and no pay request.
        choose(channels, confirm, "微信支付");
        confirm.performClick();
        AppTestSupport.idleFor(300);
        assertEquals(activity.getString(R.string.pay_v2_wechat_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo));

        choose(channels, confirm, "支付宝");
        assertTrue(confirm.getText().toString().endsWith("29.70"));
        confirm.performClick();
        final String no = orderNo;
        AppTestSupport.idleUntil("the pay parameters are asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=pay_attempts").contains(no);
            }
        });
        assertTrue("the order stays unpaid", AppTestSupport.orderNumbers("10002", 1).contains(orderNo));
    }

    /** Taps the row of a pay channel and waits until the pay button names it. */
    private static void choose(ViewGroup channels, final TextView confirm, final String name) throws Exception {
        View row = AppTestSupport.viewWithText(channels, name);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppTestSupport.idleUntil(name + " is chosen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.getText().toString().startsWith(name);
            }
        });
    }
}
