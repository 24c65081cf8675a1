package com.elvelin.framework.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J51: the pay screen of the orders made outside the mall cashier (here a group-buy order,
 * ordertype 6). It shows the amount and the server's pay channels for the order; the chosen
 * channel pays through its app, and without the Alipay app the screen says so and asks the
 * server for nothing, leaving the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PayNonMallOrderTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsChannelsAndPaysThroughTheChosenOne() throws Exception {
        final String[] order = placeOrder();
        final String orderNo = order[0];
        final PayActivity activity = openPay(order);
        final ViewGroup channels = (ViewGroup) activity.findViewById(R.id.pay_channels);
        AppTestSupport.idleUntil("the pay channels show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "支付宝") != null;
            }
        });
        assertTrue(((TextView) activity.findViewById(R.id.amount)).getText().toString().contains("129.00"));

        // The channel row's tap area (R.id.pay_channel) of the Alipay row.
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (AppTestSupport.viewWithText(channels.getChildAt(i), "支付宝") != null) {
                channels.getChildAt(i).findViewById(R.id.pay_channel).performClick();
            }
        }
        AppTestSupport.idleFor(100);
        activity.findViewById(R.id.confirm).performClick();
        AppTestSupport.idleFor(300);
        assertEquals(activity.getString(R.string.pay_v2_alipay_tip), ShadowToast.getTextOfLatestToast());
        assertFalse("no pay request", AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo));
        assertTrue("the order stays unpaid", AppTestSupport.orderNumbers("10001", 1).contains(orderNo));
    }

    /**
     * The home-credit instalment channel (28): its row shows the user's limit, and paying by it
     * opens the provider's pay page of the order, which leaves the order unpaid.
     */
    @Test
    public void paysByInstalmentsOnTheProvidersPage() throws Exception {
        final String[] order = placeOrder();
        final String orderNo = order[0];
        final PayActivity activity = openPay(order);
        final ViewGroup channels = (ViewGroup) activity.findViewById(R.id.pay_channels);
        AppTestSupport.idleUntil("the instalment limit shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "3000.00") != null;
            }
        });
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (AppTestSupport.viewWithText(channels.getChildAt(i), "捷信分期") != null) {
                channels.getChildAt(i).findViewById(R.id.pay_channel).performClick();
            }
        }
        AppTestSupport.idleFor(100);
        activity.findViewById(R.id.confirm).performClick();
        Intent web = AppTestSupport.idleForStarted(activity);
        assertEquals(WebViewStagePayActivity.class.getName(), web.getComponent().getClassName());
        SubmitEntity.WebpayUrlEntity page = (SubmitEntity.WebpayUrlEntity) web.getSerializableExtra("urlEntity");
        assertTrue(page.webpay_url, page.webpay_url.contains(orderNo));
        assertTrue("the order stays unpaid", AppTestSupport.orderNumbers("10001", 1).contains(orderNo));
    }

    /** A group-buy order of user 10001 (129.00): its order number and pay order id. */
    private static String[] placeOrder() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        String answer = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10001\",\"accept_name\":\"张三\",\"mobile\":\"13800000001\",\"address\":\"测试路1号\"},"
                        + "\"goods\":[{\"product_id\":200101,\"goods_nums\":1}]}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\".*\"pay_orderId\":\"(\\w+)\"").matcher(answer);
        assertTrue(answer, m.find());
        return new String[]{m.group(1), m.group(2)};
    }

    private static PayActivity openPay(String[] order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderNo", order[0]).putExtra("pay_orderId", order[1])
                .putExtra("ordertype", 6).putExtra("pay_amount", 129.0);
        return AppTestSupport.open(PayActivity.class, intent).get();
    }
}
