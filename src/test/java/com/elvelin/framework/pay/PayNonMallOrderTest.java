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
 * J51: the pay screen of the orders made outside the mall cashier: an unpaid recharge order, from
 * its row in the recharge record (ordertype 2), and a group-buy order (ordertype 6). It shows the amount and the server's pay channels for the order; the chosen
 * channel pays through its app, and without the Alipay app the screen says so and asks the
 * server for nothing, leaving the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PayNonMallOrderTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void paysAnUnpaidRechargeOrderFromItsRecord() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        // Made earlier on the recharge screen (J44): an unpaid 30-yuan phone recharge, 29.70 to pay.
        String answer = AppTestSupport.soap("UyouRechargeService.asmx", "UyouRechargeMain",
                "{\"UyouRechargeAction\":\"set_uyourecharge_order\",\"seller_id\":\"10002\",\"mobilephone\":\"13800000002\","
                        + "\"total_amount\":30,\"real_amount\":29.7,\"pay_amount\":\"29.70\",\"pay\":{}}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(answer);
        assertTrue(answer, m.find());
        final String orderNo = m.group(1);

        com.elvelin.framework.recharge.v2.RechargeV2Activity recharge = AppTestSupport.open(
                com.elvelin.framework.recharge.v2.RechargeV2Activity.class,
                com.elvelin.framework.myself.MyTools.open(com.elvelin.framework.myself.MyTools.RECHARGE)).get();
        AppTestSupport.idleFor(300);
        final com.elvelin.framework.recharge.activity.RechargeRecordActivity record = com.elvelin.framework.my.MyTab.follow(recharge,
                recharge.findViewById(R.id.option_text), com.elvelin.framework.recharge.activity.RechargeRecordActivity.class);
        final android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) record.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the unpaid order is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        String texts = com.elvelin.framework.my.MyTab.look(record, "recharge_record");
        assertEquals("充值记录|移动|待付款|话费充值 30.00元 13800000002|充值号码：13800000002|¥29.70|共1件商品|实付：|29.70|（含运费¥0.00）|取消订单|去支付", texts);
        final PayActivity activity = com.elvelin.framework.my.MyTab.follow(record, rows.getChildAt(0).findViewById(R.id.recharge_pay), PayActivity.class);
        final ViewGroup channels = (ViewGroup) activity.findViewById(R.id.pay_channels);
        AppTestSupport.idleUntil("the pay channels show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "支付宝") != null;
            }
        });
        assertTrue(((TextView) activity.findViewById(R.id.amount)).getText().toString().contains("29.70"));

        // The Alipay row, then pay: without the Alipay app the screen says so and asks the server for nothing.
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (AppTestSupport.viewWithText(channels.getChildAt(i), "支付宝") != null) {
                AppTestSupport.tap(channels.getChildAt(i).findViewById(R.id.pay_channel));
            }
        }
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(activity.findViewById(R.id.confirm));
        AppTestSupport.idleFor(300);
        assertEquals(activity.getString(R.string.pay_v2_alipay_tip), ShadowToast.getTextOfLatestToast());
        assertFalse("no pay request", AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo));
        assertTrue("the order stays unpaid", AppTestSupport.orderNumbers("10002", 1).contains(orderNo));

        // Paid elsewhere (the test's own call), the pay app reports success: the result page.
        AppTestSupport.get("/admin/pay?order_no=" + orderNo);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(com.elvelin.framework.common.BroadcastActions.successAction));
        Intent result = AppTestSupport.idleForStarted(activity);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        final PayResultActivity resultPage = AppTestSupport.open(PayResultActivity.class, result).get();
        AppTestSupport.idleFor(1500);
        texts = com.elvelin.framework.my.MyTab.look(resultPage, "pay_result");
        assertTrue(texts, texts.startsWith("支付成功|我的订单|支付成功|充值号码|13800000002|¥29.70|卡号|实付金额|¥29.70"));
        assertTrue(texts, texts.endsWith("继续购物|再次充值"));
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
