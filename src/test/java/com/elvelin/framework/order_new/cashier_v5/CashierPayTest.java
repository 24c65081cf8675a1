package com.elvelin.framework.order_new.cashier_v5;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The cashier the confirm screen opens shows the order's amount and the server's pay
 * channels. WeChat Pay is refused without the WeChat app; Alipay asks the server for the order's
 * pay parameters and hands them to the Alipay SDK, which can't reach Alipay here: the order stays
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashierPayTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void paysAnOrderWithTheChosenChannel() throws Exception {
        IndexActivity index = ProgramStart.cartWith("13800000001", "123456", "10001", 100301, "声悦蓝牙耳机");
        OrderConfirmV5Activity confirm = ProgramStart.confirmAll(index);
        waitForText(confirm, "合计：¥69.00");
        AppTestSupport.tap(confirm.findViewById(R.id.confirm));
        final CashierV5Activity cashier = ProgramStart.follow(confirm, CashierV5Activity.class);
        final String orderNo = AppTestSupport.orderNumbers("10001", 1).iterator().next();
        waitForText(cashier, "支付宝");
        AppTestSupport.picture(cashier, "cashier");
        assertEquals("¥69.00", ((TextView) cashier.findViewById(R.id.amount)).getText().toString());
        final TextView pay = (TextView) cashier.findViewById(R.id.confirm);

        // WeChat Pay needs the WeChat app, which this device lacks: a toast, and no pay request.
        choose(cashier, pay, "微信支付");
        AppTestSupport.tap(pay);
        AppTestSupport.idleFor(300);
        assertEquals(cashier.getString(R.string.pay_v2_wechat_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo));

        choose(cashier, pay, "支付宝");
        assertEquals("支付宝  支付¥69.00", pay.getText().toString());
        AppTestSupport.tap(pay);
        AppTestSupport.idleUntil("the pay parameters are asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=pay_attempts").contains(orderNo);
            }
        });
        // The Alipay SDK answers (it can't reach Alipay from here) with a message the cashier shows.
        AppTestSupport.idleUntil("the Alipay answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cashier.getString(R.string.pay_v2_wechat_tip).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue("the order stays unpaid", AppTestSupport.orderNumbers("10001", 1).contains(orderNo));
    }

    /** Taps the row of a pay channel and waits until the pay button names it. */
    private static void choose(CashierV5Activity cashier, final TextView pay, final String name) throws Exception {
        tapText(cashier.findViewById(R.id.content), name);
        AppTestSupport.idleUntil(name + " is chosen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.getText().toString().startsWith(name);
            }
        });
    }
}
