package com.elvelin.framework.black_diamond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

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
 * J46: the black-diamond card. It shows the card's available and total quota from the server,
 * and the amount to pay leads to the bills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlackDiamondCardTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void showsTheQuotaAndOpensTheBills() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        final BlackDiamondActivity activity = Robolectric.buildActivity(BlackDiamondActivity.class).setup().get();
        final TextView total = (TextView) activity.findViewById(R.id.vip19_total_quota);
        AppTestSupport.idleUntil("the card's quota loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return total.getText().length() > 0;
            }
        });
        assertEquals("5,000.00", total.getText().toString());
        assertEquals("4,800.00", ((TextView) activity.findViewById(R.id.vip19_available_quota)).getText().toString());
        assertEquals("200.00", ((TextView) activity.findViewById(R.id.vip19_should_pay)).getText().toString());
        activity.findViewById(R.id.vip19_should_pay_layout).performClick();
        assertEquals(MyBillActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
