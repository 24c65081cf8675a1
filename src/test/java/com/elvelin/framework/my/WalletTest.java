package com.elvelin.framework.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.red_bag.RedBagActivity;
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
 * J41: the wallet. Signed in, it shows the balance from the server and the user's credit accounts
 * (black-diamond card, installment quota), and its entries open the red bags and gold tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void showsBalanceAndCreditAccountsAndOpensItsEntries() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        final MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        final TextView balance = (TextView) activity.findViewById(R.id.balance);
        final ListView accounts = (ListView) activity.findViewById(R.id.vip);
        AppTestSupport.idleUntil("the wallet and the credit accounts load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.getText().length() > 0 && accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0;
            }
        });
        assertEquals("¥50.00", balance.getText().toString());
        assertEquals(2, accounts.getAdapter().getCount());

        activity.findViewById(R.id.red_bag_usage).performClick();
        assertEquals(RedBagActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Its buttons take one click at a time (ButterKnife's debouncing until the next frame).
        AppTestSupport.idleFor(100);
        activity.findViewById(R.id.gold_ticket_usage).performClick();
        assertEquals(GoldTicketActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
