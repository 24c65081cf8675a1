package com.elvelin.framework.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.black_diamond.BlackDiamondActivity;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.myself.MyTools;
import com.elvelin.framework.red_bag.RedBagActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The wallet, opened from the 我的 tab's wallet tool (a black-diamond card holder). It shows
 * the balance, coupons, points, the gold tickets and red bags with their sums, and the user's credit
 * accounts with what is available and due; its rows open the red bags, gold tickets and the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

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
    public void showsTheSumsAndCreditAccountsAndOpensItsRows() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        Intent open = MyTools.open(MyTools.WALLET);
        assertEquals(MyWalletActivity.class.getName(), open.getComponent().getClassName());
        final MyWalletActivity activity = AppTestSupport.open(MyWalletActivity.class, open).get();
        final TextView balance = (TextView) activity.findViewById(R.id.balance);
        final ListView accounts = (ListView) activity.findViewById(R.id.vip);
        AppTestSupport.idleUntil("the wallet and the credit accounts load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.getText().length() > 0 && accounts.getChildCount() == 2;
            }
        });
        String texts = MyTab.look(activity, "wallet");
        // One red bag of 2.50 opened, one to open; one gold ticket of 100 in use; the card owes 200 of a 300 bill.
        assertTrue(texts, texts.contains("¥50.00|余额|1张|优惠券|120|积分|金券|总额：100.00元|1张|红包|余额：2.50元|1个"
                + "|黑钻卡|4,800.00|可用额度|5,000.00|总额度|200.00|应还"));

        MyTab.follow(activity, activity.findViewById(R.id.red_bag_usage), RedBagActivity.class);
        MyTab.nextTap();
        MyTab.follow(activity, activity.findViewById(R.id.gold_ticket_usage), GoldTicketActivity.class);
        MyTab.nextTap();
        MyTab.follow(activity, accounts.getChildAt(0), BlackDiamondActivity.class);
    }

    @Test
    public void aTurnedWalletStillShowsWhatAPullReloads() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        ActivityController<MyWalletActivity> screen = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET));
        final TextView first = (TextView) screen.get().findViewById(R.id.red_bag_amount);
        AppTestSupport.idleUntil("the wallet loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getText().toString().equals("余额：2.50元");
            }
        });
        // The screen is turned (saved and made anew), then the 5.00 red bag is opened and the wallet pulled.
        screen.recreate();
        final MyWalletActivity activity = screen.get();
        AppTestSupport.soap("ActivityService.asmx", "ActivityMain",
                "{\"ActivityAction\":\"open_red\",\"user_id\":\"10001\",\"rid\":\"1\"}");
        // GlobalData.loadWallet runs at most once in 200 ms of wall time, and the sign-in's own load may
        // be that recent; a user's pull comes later.
        Thread.sleep(250);
        ((in.srain.cube.views.ptr.PtrFrameLayout) activity.findViewById(R.id.customPtrFrameLayout)).autoRefresh();
        AppTestSupport.idleUntil("the pulled sum shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.red_bag_amount)).getText().toString().equals("余额：7.50元");
            }
        });
    }
}
