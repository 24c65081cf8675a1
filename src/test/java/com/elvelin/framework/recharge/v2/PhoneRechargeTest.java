package com.elvelin.framework.recharge.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * J44: phone recharge. The user's own number is filled in and the carrier's recharge amounts
 * show; picking one and paying makes a recharge order and hands it to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRechargeTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void makesARechargeOrderForTheCashier() throws Exception {
        AppTestSupport.signInStored("10002", "13800000002", "abc12345");
        final RechargeV2Activity activity = Robolectric.buildActivity(RechargeV2Activity.class).setup().get();
        // The user's own number is filled in and looked up.
        final ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.grid_spec);
        final TextView[] thirty = new TextView[1];
        AppTestSupport.idleUntil("the server's recharge amounts show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                thirty[0] = amount(amounts, "30");
                // priced by the server: face value, then the selling price on a second line
                return thirty[0] != null && thirty[0].isEnabled() && thirty[0].getText().toString().contains("\n");
            }
        });
        thirty[0].performClick();
        final TextView pay = (TextView) activity.findViewById(R.id.pay);
        AppTestSupport.idleUntil("paying is possible", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isEnabled();
            }
        });
        pay.performClick();
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("the cashier opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(CashierV5Activity.class.getName(), next[0].getComponent().getClassName());
        PayParam order = (PayParam) next[0].getSerializableExtra("payParam");
        assertEquals(29.7, order.getToPayAmount(), 0.001);
        assertTrue(AppTestSupport.get("/admin/state?list=orders").contains(order.orderNO));
        assertTrue(activity.isFinishing());
    }

    /** The amount button whose text starts with the face value. */
    private static TextView amount(ViewGroup amounts, String faceValue) {
        for (int i = 0; i < amounts.getChildCount(); i++) {
            View button = ((ViewGroup) amounts.getChildAt(i)).getChildAt(0);
            if (((TextView) button).getText().toString().startsWith(faceValue)) {
                return (TextView) button;
            }
        }
        return null;
    }
}
