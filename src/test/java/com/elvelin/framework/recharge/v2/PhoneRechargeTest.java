/*
 * Exercises the recharge screen against the test server in three tests: the phone and data tabs
 * with a phone order paid from the balance, a data order left for the cashier to collect, and a
 * newly set number that drops a picked amount. Each test signs in, opens RechargeV2Activity with
 * the intent from MyTools.open(MyTools.RECHARGE), and waits for the 30元 button before tapping.
 * amount finds a button by the start of its text. awaitPriced polls until that button is enabled
 * and has a second line, the selling price, which marks it as priced by the server.
 */
package com.elvelin.framework.recharge.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.MyTools;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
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
 * Phone and data recharge, from the 我的 tab's recharge tool. The user's own number is filled in
 * and the carrier's recharge amounts show; the data tab lists the data packages; picking an amount
 * and paying makes a recharge order on the server and hands it to the cashier, which has nothing
 * to ask for once the balance has paid it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRechargeTest {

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
    public void listsDataPackagesAndPaysAPhoneRechargeFromTheBalance() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The recharge tool's intent must target RechargeV2Activity; the same intent then opens
        // it.
        Intent open = MyTools.open(MyTools.RECHARGE);
        assertEquals(RechargeV2Activity.class.getName(), open.getComponent().getClassName());
        final RechargeV2Activity activity = AppTestSupport.open(RechargeV2Activity.class, open).get();
        final ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.grid_spec);
        awaitPriced(amounts, "30元", "the server's recharge amounts show");

        AppTestSupport.tap(activity.findViewById(R.id.recharge_type1));
        AppTestSupport.idleUntil("the server's data packages show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The data tab counts as loaded once the grid has children, no button text starts
                // with 元, and the first button carries a second line, its price.
                return amounts.getChildCount() > 0 && amount(amounts, "元") == null
                        && ((TextView) ((ViewGroup) amounts.getChildAt(0)).getChildAt(0)).getText().toString().contains("\n");
            }
        });
        String texts = MyTab.look(activity, "recharge_data");
        // Visible texts are joined by "|". The own number shows grouped 3-4-4, and each data
        // package shows its size and then its selling price.
        assertTrue(texts, texts.contains("138 0000 0001|通讯录|本机号码 移动|话费充值|流量充值|视频会员|优游卡|500M\n售价15.0元|1G\n售价25.0元"));

        AppTestSupport.tap(activity.findViewById(R.id.recharge_type0));
        awaitPriced(amounts, "30元", "the phone amounts show again");
        // An amount can only be picked once it is priced, so the wait above must come first.
        AppTestSupport.tap(amount(amounts, "30元"));
        final TextView pay = (TextView) activity.findViewById(R.id.pay);
        AppTestSupport.idleUntil("paying is possible", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isEnabled();
            }
        });
        texts = MyTab.look(activity, "recharge_phone");
        // The 30元 face value sells at 29.7元.
        assertTrue(texts, texts.contains("30元\n售价29.7元"));
        // The balance (50.00) covers it: nothing is left to pay.
        AppTestSupport.tap(activity.findViewById(R.id.checkbox_balance));
        // With the balance checked, the pay button shows the recharge-now text.
        assertEquals(activity.getString(R.string.recharge_v2_recharge_now), pay.getText().toString());
        AppTestSupport.tap(pay);
        // The tap starts the cashier; the intent it started is returned after idling.
        Intent next = AppTestSupport.idleForStarted(activity);
        assertEquals(CashierV5Activity.class.getName(), next.getComponent().getClassName());
        PayParam order = (PayParam) next.getSerializableExtra("payParam");
        // The balance covered the whole price, so 0 is left to pay; the delta 0.001 absorbs
        // floating-point error.
        assertEquals(0, order.getToPayAmount(), 0.001);
        // The recharge screen finishes once it hands the order to the cashier.
        assertTrue(activity.isFinishing());
        // Paid from the balance as it was made: the cashier says so and asks for no payment.
        final CashierV5Activity cashier = AppTestSupport.open(CashierV5Activity.class, next).get();
        AppTestSupport.idleUntil("the cashier says the order is paid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该订单已支付".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // The cashier still renders, with ¥0.00 to pay, after its toast.
        assertEquals("收银台|需支付|¥0.00|请选择支付方式", MyTab.look(cashier, "recharge_paid"));
        // The order number must be among those the server lists for user 10001.
        assertTrue(AppTestSupport.orderNumbers("10001", 2).contains(order.orderNO));
    }

    @Test
    public void makesADataRechargeOrderForTheCashier() throws Exception {
        // A second user, so the order text below carries this user's number.
        AppTestSupport.signIn("13800000002", "abc12345");
        final RechargeV2Activity activity = AppTestSupport.open(RechargeV2Activity.class, MyTools.open(MyTools.RECHARGE)).get();
        final ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.grid_spec);
        awaitPriced(amounts, "30元", "the server's recharge amounts show");
        AppTestSupport.tap(activity.findViewById(R.id.recharge_type1));
        // the placeholders show first, untappable
        awaitPriced(amounts, "500M", "the server's data packages show");
        AppTestSupport.tap(amount(amounts, "500M"));
        final TextView pay = (TextView) activity.findViewById(R.id.pay);
        AppTestSupport.idleUntil("paying is possible", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isEnabled();
            }
        });
        AppTestSupport.tap(pay);
        Intent next = AppTestSupport.idleForStarted(activity);
        assertEquals(CashierV5Activity.class.getName(), next.getComponent().getClassName());
        PayParam order = (PayParam) next.getSerializableExtra("payParam");
        // The balance is not checked here, so the full 15.0 of the 500M package is left to pay.
        assertEquals(15.0, order.getToPayAmount(), 0.001);
        String orders = AppTestSupport.get("/admin/state?list=orders");
        // The server's orders must hold both the order number and a description naming the package
        // and the number recharged.
        assertTrue(orders, orders.contains(order.orderNO) && orders.contains("流量充值 500M 13800000002"));
    }

    @Test
    public void anotherNumberPastedWholeDropsThePickedAmount() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final RechargeV2Activity activity = AppTestSupport.open(RechargeV2Activity.class, MyTools.open(MyTools.RECHARGE)).get();
        final ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.grid_spec);
        awaitPriced(amounts, "30元", "the server's recharge amounts show");
        AppTestSupport.tap(amount(amounts, "30元"));
        final TextView pay = (TextView) activity.findViewById(R.id.pay);
        AppTestSupport.idleUntil("paying is possible", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isEnabled();
            }
        });
        // A number from the contacts replaces the whole text at once.
        ((TextView) activity.findViewById(R.id.mobile)).setText("138 0000 0002");
        // The grid reloads for the new number; waiting for its 30元 button to be priced again keeps
        // the next check from running before that reload.
        awaitPriced(amounts, "30元", "the amounts for the other number show");
        // Pay is disabled again because the earlier pick no longer applies.
        assertFalse("the amount picked for the old number is dropped", pay.isEnabled());
    }

    /**
     * Waits until the amount button of that face value is priced by the server (the selling price
     * on a second line) and can be tapped.
     */
    private static void awaitPriced(final ViewGroup amounts, final String faceValue, String what) throws Exception {
        AppTestSupport.idleUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView button = amount(amounts, faceValue);
                // All three must hold: the button exists, it is enabled, and its text has a second
                // line.
                return button != null && button.isEnabled() && button.getText().toString().contains("\n");
            }
        });
    }

    /** The amount button whose text starts with that face value. */
    private static TextView amount(ViewGroup amounts, String faceValue) {
        for (int i = 0; i < amounts.getChildCount(); i++) {
            // Each grid child must be a ViewGroup whose first child is a TextView, or the casts
            // throw.
            View button = ((ViewGroup) amounts.getChildAt(i)).getChildAt(0);
            if (((TextView) button).getText().toString().startsWith(faceValue)) {
                return (TextView) button;
            }
        }
        // Null when no button matches; the data-tab wait relies on this for 元.
        return null;
    }
}
