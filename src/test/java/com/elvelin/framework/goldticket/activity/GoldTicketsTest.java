/*
 * Tests gold-ticket transfer between two seeded users against the test server, which is reset
 * before each test. The first test follows the seller from the wallet through the ticket list to
 * the transfer screen and checks the charge and the net amount. It then confirms and reads the
 * server's raw state lists through state to check that the ticket froze and that the buyer has an
 * unpaid order. Next it switches users to pay and checks both sides afterwards. The second test
 * changes the buyer's mobile after a match and checks that no offer is made. Each screen is waited
 * on with idleUntil before its texts are read or its views are tapped.
 */
package com.elvelin.framework.goldticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.myself.MyTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
 * Gold tickets, from the wallet's gold-ticket row. The usable tab lists the user's usable
 * ticket; its transfer button opens the transfer screen, which shows the server's charge rule,
 * finds the buyer by phone, works out charge and net amount as the price is typed, and on confirm
 * the server makes the buyer an unpaid order for the price and freezes the ticket. The buyer finds
 * the offer among the frozen tickets and pays the price; the owner's record then shows it done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoldTicketsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        // Resetting puts the server back to its seeded state, so the ticket frozen and sold in one
        // test is usable again in the other; both tests expect ticket 1 to be usable at the start.
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void offersAListedTicketToAnotherUser() throws Exception {
        // The seller signs in; the asserted pay screen later names this user as 测试用户一 with number
        // 10001.
        AppTestSupport.signIn("13800000001", "123456");
        MyWalletActivity wallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        final GoldTicketActivity tickets = MyTab.follow(wallet, wallet.findViewById(R.id.gold_ticket_usage), GoldTicketActivity.class);
        // The list loads asynchronously, and 100.00 appearing means the usable ticket row has been
        // bound.
        AppTestSupport.idleUntil("the usable ticket is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(tickets.getWindow().getDecorView(), "100.00") != null;
            }
        });
        String texts = MyTab.look(tickets, "gold_tickets");
        // Before the transfer, the tab counts show one usable ticket and one expired ticket for
        // the seller.
        assertTrue(texts, texts.contains("金票|交易记录|可用(1)|冻结(0)|失效(1)|金票可转让给其他用户，对方付款后金额计入您的收益"
                + "|面额：100.00|总额：100.00|编号：1|有效期：2026-12-01～2027-12-31|转让"));

        // The row's state text, labelled 转让, opens the transfer screen for that ticket.
        final TradeActivity activity = MyTab.follow(tickets,
                tickets.findViewById(R.id.activity_goldticket_state_txt), TradeActivity.class);
        final TextView charge = (TextView) activity.findViewById(R.id.goldticket_trade_charge);
        AppTestSupport.idleUntil("the charge rule loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before any price is typed, the charge field shows the server's rate, 0.6%.
                return "0.6%".equals(charge.getText().toString());
            }
        });
        // Typing the mobile starts a lookup, and the buyer's name fills in when the reply returns.
        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_buyer_mobile), "13800000002");
        final TextView buyer = (TextView) activity.findViewById(R.id.goldticket_trade_other_name);
        AppTestSupport.idleUntil("the buyer is found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buyer.getText().toString().contains("测试用户二");
            }
        });
        // 0.6% of 100 is below the minimum charge of 1.
        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_pay_amount), "100");
        // With the charge at 1.0, the net amount is 100 − 1 = 99.00, shown with two decimals while
        // the charge is not.
        assertEquals("1.0", charge.getText().toString());
        assertEquals("99.00", ((TextView) activity.findViewById(R.id.goldticket_trade_order_amount)).getText().toString());
        MyTab.look(activity, "gold_ticket_trade");

        AppTestSupport.tap(activity.findViewById(R.id.goldticket_trade_confirm));
        // The transfer screen finishes once the offer goes through, so isFinishing marks the
        // reply.
        AppTestSupport.idleUntil("the offer is made", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        JsonObject ticketNow = null;
        // Reads ticket 1 from the server's stored state rather than from the screen, so the checks
        // see what the server recorded.
        for (JsonElement e : state("gold_tickets")) {
            if (e.getAsJsonObject().get("goldSpId").getAsInt() == 1) {
                ticketNow = e.getAsJsonObject();
            }
        }
        // State 1 is the frozen state asserted here; the second test expects 0 for a ticket that
        // was never offered.
        assertEquals("the ticket is frozen while the buyer pays", 1, ticketNow.get("state").getAsInt());
        // The order number stored on the ticket links it to the buyer's order.
        String orderNo = ticketNow.get("order_no").getAsString();
        assertTrue("the buyer has an unpaid order for it", AppTestSupport.orderNumbers("10002", 1).contains(orderNo));
        for (JsonElement e : state("orders")) {
            if (orderNo.equals(e.getAsJsonObject().get("order_no").getAsString())) {
                // The buyer's order is for the full typed price of 100, not the 99.00 shown as the
                // net amount.
                assertEquals(100.0, e.getAsJsonObject().get("order_amount").getAsDouble(), 0.001);
            }
        }

        // The trade record lists the offer as waiting for the buyer's payment.
        MyTab.nextTap();
        // The list screen's option text opens the trade record.
        TradeRecordActivity record = MyTab.follow(tickets, tickets.findViewById(R.id.option_text), TradeRecordActivity.class);
        final android.widget.ListView all = (android.widget.ListView) record.findViewById(android.R.id.list);
        // Waits for a row marked 待付款, the state of an offer that the buyer hasn't paid yet.
        AppTestSupport.idleUntil("the trade is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getChildCount() > 0 && AppTestSupport.viewWithText(all, "待付款") != null;
            }
        });
        texts = MyTab.look(record, "gold_ticket_record");
        assertTrue(texts, texts.contains("全部|已完成|待付款|已关闭") && texts.contains("金票面额：100.00|支付金额：100.00"));

        // The trade's row opens its detail.
        com.elvelin.framework.order_new.ProgramStart.tapRow(all, "待付款");
        final OrderDetailActivity detail = MyTab.next(record, OrderDetailActivity.class);
        AppTestSupport.idleUntil("the trade's detail shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(detail.getWindow().getDecorView(), "待付款") != null;
            }
        });
        texts = MyTab.look(detail, "gold_ticket_trade_detail");
        // The trade time should be today, because this test made the offer moments ago; the
        // pattern matches the detail screen's date format.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(texts, texts.contains("总额：100.00|编号：1") && texts.contains("支付金额|100.0") && texts.contains("交易时间|" + today));

        // The buyer finds the offer among the frozen tickets and opens its pay view: the price to pay.
        AppTestSupport.signIn("13800000002", "abc12345");
        // The same wallet path, now taken as the buyer.
        MyWalletActivity buyerWallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        final GoldTicketActivity offers = MyTab.follow(buyerWallet, buyerWallet.findViewById(R.id.gold_ticket_usage), GoldTicketActivity.class);
        AppTestSupport.idleUntil("an offered ticket is counted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On the buyer's side, 冻结(1) counts the offered ticket among the frozen ones.
                return AppTestSupport.viewWithText(offers.getWindow().getDecorView(), "冻结(1)") != null;
            }
        });
        // The user swipes to the frozen tickets (Robolectric's TabHost keeps its tabs off the tab row).
        ((android.support.v4.view.ViewPager) offers.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Pager item 1 holds the frozen tab, which becomes shown after the direct page switch.
        final GoldFreezeFragment frozen = AppTestSupport.shownFragment(offers, GoldFreezeFragment.class);
        AppTestSupport.idleUntil("the offer is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(frozen.getView(), "去付款") != null;
            }
        });
        texts = MyTab.look(offers, "gold_tickets_offered");
        assertTrue(texts, texts.contains("冻结(1)") && texts.contains("面额：100.00|总额：100.00|编号：1|有效期：2026-12-01～2027-12-31|去付款"));
        final TradeActivity pay = MyTab.follow(offers, AppTestSupport.viewWithText(frozen.getView(), "去付款"), TradeActivity.class);
        AppTestSupport.idleUntil("the offer loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The confirm button gets a tag once the offer's data has loaded, and that tag is
                // the signal that the pay view is ready.
                return pay.findViewById(R.id.goldticket_trade_confirm).getTag() != null;
            }
        });
        texts = MyTab.look(pay, "gold_ticket_pay");
        assertTrue(texts, texts.contains("金票交易（买家）") && texts.contains("交易对方（卖家）|测试用户一（编号：10001）") && texts.contains("确认支付"));
        MyTab.nextTap();
        // Confirm starts the next screen, and the started intent's payParam extra carries the
        // amount to pay, checked as 100.
        AppTestSupport.tap(pay.findViewById(R.id.goldticket_trade_confirm));
        com.elvelin.framework.order_new.cashier_v5.PayParam toPay = (com.elvelin.framework.order_new.cashier_v5.PayParam)
                AppTestSupport.idleForStarted(pay).getSerializableExtra("payParam");
        assertEquals(100.0, toPay.getToPayAmount(), 0.001);

        // Paid (the test's own call, as the pay app would): the owner's record shows the trade done.
        AppTestSupport.get("/admin/pay?order_no=" + orderNo);
        // Back to the seller, after the test's own call has marked the order paid.
        AppTestSupport.signIn("13800000001", "123456");
        MyWalletActivity ownerWallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        GoldTicketActivity mine = MyTab.follow(ownerWallet, ownerWallet.findViewById(R.id.gold_ticket_usage), GoldTicketActivity.class);
        TradeRecordActivity done = MyTab.follow(mine, mine.findViewById(R.id.option_text), TradeRecordActivity.class);
        final android.widget.ListView trades = (android.widget.ListView) done.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the trade is done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 已完成 in the record marks the trade as completed.
                return AppTestSupport.viewWithText(trades, "已完成") != null;
            }
        });
        // For the seller, the usable count drops to 0 and nothing stays frozen, while the expired
        // ticket remains.
        assertTrue(MyTab.look(mine, "gold_tickets_sold").contains("可用(0)|冻结(0)|失效(1)"));

        // The buyer now holds the ticket, usable.
        AppTestSupport.signIn("13800000002", "abc12345");
        MyWalletActivity heldWallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        final GoldTicketActivity held = MyTab.follow(heldWallet, heldWallet.findViewById(R.id.gold_ticket_usage), GoldTicketActivity.class);
        AppTestSupport.idleUntil("the bought ticket is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(held.getWindow().getDecorView(), "100.00") != null;
            }
        });
        texts = MyTab.look(held, "gold_tickets_bought");
        // The same ticket, with number 1 and the same dates, now sits in the buyer's usable tab
        // with its own 转让 button.
        assertTrue(texts, texts.contains("可用(1)|冻结(0)|失效(0)")
                && texts.contains("面额：100.00|总额：100.00|编号：1|有效期：2026-12-01～2027-12-31|转让"));
    }

    @Test
    public void aChangedMobileDropsTheBuyerFoundBefore() throws Exception {
        // Follows the same path as the first test, up to a found buyer.
        AppTestSupport.signIn("13800000001", "123456");
        MyWalletActivity wallet = AppTestSupport.open(MyWalletActivity.class, MyTools.open(MyTools.WALLET)).get();
        final GoldTicketActivity tickets = MyTab.follow(wallet, wallet.findViewById(R.id.gold_ticket_usage), GoldTicketActivity.class);
        AppTestSupport.idleUntil("the usable ticket is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(tickets.getWindow().getDecorView(), "100.00") != null;
            }
        });
        final TradeActivity activity = MyTab.follow(tickets,
                tickets.findViewById(R.id.activity_goldticket_state_txt), TradeActivity.class);
        final TextView charge = (TextView) activity.findViewById(R.id.goldticket_trade_charge);
        AppTestSupport.idleUntil("the charge rule loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.6%".equals(charge.getText().toString());
            }
        });
        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_buyer_mobile), "13800000002");
        final TextView buyer = (TextView) activity.findViewById(R.id.goldticket_trade_other_name);
        AppTestSupport.idleUntil("the buyer is found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buyer.getText().toString().contains("测试用户二");
            }
        });
        // The user changes the mobile to one no user has: the buyer found before gets no offer.
        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_buyer_mobile), "13800009999");
        // An unregistered mobile makes the lookup answer with a toast instead of a name.
        AppTestSupport.idleUntil("the lookup finds no user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号未注册".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_pay_amount), "100");
        // Confirm is tapped with a price even though no buyer matches the mobile any more.
        AppTestSupport.tap(activity.findViewById(R.id.goldticket_trade_confirm));
        // A fixed two-second idle, because there is no screen change to wait on when nothing is
        // offered.
        AppTestSupport.idleFor(2000);
        for (JsonElement e : state("gold_tickets")) {
            if (e.getAsJsonObject().get("goldSpId").getAsInt() == 1) {
                // Ticket 1 stays at state 0, so it was not frozen.
                assertEquals("the ticket is not offered", 0, e.getAsJsonObject().get("state").getAsInt());
            }
        }
        // The screen stays open, unlike the first test, where it finished once the offer went
        // through.
        assertTrue(!activity.isFinishing());
    }

    /**
     * Fetches one of the server's state lists as JSON and returns its Data array; this class reads
     * the gold_tickets and orders lists.
     */
    private static Iterable<JsonElement> state(String list) throws Exception {
        return new JsonParser().parse(AppTestSupport.get("/admin/state?list=" + list)).getAsJsonObject().get("Data").getAsJsonArray();
    }
}
