/*
 * Walks through the black-diamond card screens against the test server and checks what each screen
 * shows. It signs in, opens the card from the 我的 tab, and goes on to the bills by month, one
 * month's bill, its repayments and refunds, and its orders with their instalments. Next it tries a
 * repayment with Alipay, which reports nothing paid, and then with WeChat, whose success the test
 * posts itself. Screens are opened one from another and stay open, so later steps reach back to
 * the bill list and the index. Most waits poll a Callable until the screen's data is shown.
 */
package com.elvelin.framework.black_diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyTab;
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
 * The black-diamond card, from the diamond of the 我的 tab (a card holder). The card screen
 * shows the quota, what is available and due and this year's bills; the due amount leads to the
 * bills by month, a month's bill to its repayments, refunds and orders (with their instalments).
 * A repayment the pay app pays is booked: nothing is owed and the repayment is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlackDiamondCardTest {

    /**
     * Runs once for the class; the per-test server setup follows in start.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        // Resetting the server data before each test fixes the amounts every assertion relies on:
        // a 5,000.00 quota and one 300.00 November bill with 100.00 already repaid.
        AppTestSupport.resetServer();
        // Marks the protocol as agreed so the consent dialog does not block the screens this test
        // opens.
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheQuotaAndTheBills() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MyTab.pictures();
        IndexActivity index = MyTab.open();
        final BlackDiamondActivity card = MyTab.follow(index, index.findViewById(R.id.black_vip), BlackDiamondActivity.class);
        final RecyclerView bills = (RecyclerView) card.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the card's quota and bills load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts must hold: the quota text has been filled in, and the bills list has
                // at least one row. Either one alone can be true before the other has loaded.
                return ((TextView) card.findViewById(R.id.vip19_total_quota)).getText().length() > 0 && bills.getChildCount() > 0;
            }
        });
        // MyTab.look returns the screen's texts joined by "|", and every comparison below uses
        // that form.
        String texts = MyTab.look(card, "black_diamond");
        // One bill of 300.00 in November, 100.00 of it repaid.
        assertEquals("返回|黑钻卡|可用额度|4,800.00|总额度：|5,000.00|本期应还：|200.00|我的账单 >|11月账单|200.00(已出账)", texts);

        // The due-amount layout leads to the bills by month: 200.00 is due, which is the 300.00
        // bill less the 100.00 already repaid.
        final MyBillActivity bill = MyTab.follow(card, card.findViewById(R.id.vip19_should_pay_layout), MyBillActivity.class);
        listed("the bills by month load", bill, 0);
        texts = MyTab.look(bill, "black_diamond_bill");
        assertEquals("返回|我的账单|客服|应还总额|200.00|可用额度：|4,800.00|提前还款|2026年|11月|300.00|已出账，剩余应还\n200.00", texts);

        // The month's bill, and the orders it is made of.
        final RecyclerView months = (RecyclerView) bill.findViewById(R.id.rv);
        // The first row is the November bill; the card keeps the month list open beneath the
        // detail screen.
        final BillDetailActivity detail = MyTab.follow(bill, months.getChildAt(0), BillDetailActivity.class);
        AppTestSupport.idleUntil("the month's bill loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.vip19_should_pay)).getText().length() > 0;
            }
        });
        texts = MyTab.look(detail, "black_diamond_bill_detail");
        assertTrue(texts, texts.contains("2026年11月|12月|>|账单金额|300.00|账单明细 >|账单应还：|300.00|账单已出，请于12月20日前还款|立即还款"
                + "|退款金额|0.00|退款记录 >|已还金额|100.00|还款记录 >|账单周期|2026-11|出账日|2026-11-28|最后还款日|2026年12月20日"));
        // 更多 > 还款记录: the repayments by month; a row opens that repayment.
        MyTab.nextTap();
        AppTestSupport.tap(detail.findViewById(R.id.more));
        // The 更多 dialog is looked up as a shown fragment of the detail screen, and its record item
        // opens the repayment list.
        BillDetailMoreDialogFragment more = AppTestSupport.shownFragment(detail, BillDetailMoreDialogFragment.class);
        final PayRecordActivity record = MyTab.follow(detail, more.getView().findViewById(R.id.record), PayRecordActivity.class);
        listed("the repayments are listed", record, 0);
        // At this point only the 100.00 repayment exists, so the bill is still shown as 未还清.
        assertEquals("返回|还款记录|2026年12月|主动还款|¥100.00|2026-12-05 10:00:00|未还清", MyTab.look(record, "black_diamond_repays"));
        MyTab.nextTap();
        PayDetailActivity repay = MyTab.follow(record, ((RecyclerView) record.findViewById(R.id.rv)).getChildAt(0), PayDetailActivity.class);
        // R1 is the order number that the server data gives the earlier repayment.
        assertTrue(MyTab.look(repay, "black_diamond_repay").contains("还款金额（元）|100.00|还款成功|还款单号|R1|还款时间|2026-12-05 10:00:00"));
        // 退款记录: no refund went to this bill.
        MyTab.nextTap();
        // The refunds screen is opened from the bill detail, which stayed open beneath the
        // repayment screens.
        final ReturnRecordActivity refunds = MyTab.follow(detail, detail.findViewById(R.id.return_amount_layout), ReturnRecordActivity.class);
        AppTestSupport.idleUntil("the refunds load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refund list is empty (暂无数据), so there are no rows to wait for; the test
                // waits for the swipe-refresh container to be shown instead.
                return refunds.findViewById(R.id.swipeRefreshLayout).isShown();
            }
        });
        assertEquals("返回|退款记录|退款已还至11月账单|0.00|查看11月账单|暂无数据", MyTab.look(refunds, "black_diamond_refunds"));

        MyTab.nextTap();
        final BillContentActivity content = MyTab.follow(detail, detail.findViewById(R.id.vip19_should_pay_layout), BillContentActivity.class);
        listed("the bill's orders are listed", content, 0);
        assertEquals("返回|账单明细|主动降噪 30小时续航|300.00|2026-11-28", MyTab.look(content, "black_diamond_bill_content"));
        MyTab.nextTap();
        final BillContentDetailActivity order = MyTab.follow(content, ((RecyclerView) content.findViewById(R.id.rv)).getChildAt(0),
                BillContentDetailActivity.class);
        AppTestSupport.idleUntil("the order's instalments load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Instalments are rows of a ListView, not the RecyclerView that the listed helper
                // checks.
                return ((android.widget.ListView) order.findViewById(R.id.stage)).getChildCount() > 0;
            }
        });
        texts = MyTab.look(order, "black_diamond_bill_order");
        assertTrue(texts, texts.startsWith("返回|账单详情|300.00|支付成功|订单金额|300.00|合计应还|300.00|商品描述|主动降噪 30小时续航")
                && texts.endsWith("分期明细|1/1期|2026-12-20|300.00|已出账"));

        // Repaying what is due: the pay app's channels, then a repayment order handed to Alipay.
        MyTab.nextTap();
        // Goes back to the bills-by-month screen opened earlier; its action button opens the
        // repayment dialog for the 200.00 that is due.
        AppTestSupport.tap(bill.findViewById(R.id.action));
        VipPayDialogFragment pay = AppTestSupport.shownFragment(bill, VipPayDialogFragment.class);
        final android.view.ViewGroup channels = (android.view.ViewGroup) pay.getView().findViewById(R.id.content);
        AppTestSupport.idleUntil("the pay channels show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two channels are expected; by the asserted text order, child 0 is 微信 and
                // child 1 is 支付宝.
                return channels.getChildCount() == 2;
            }
        });
        assertEquals("还款|关闭|应还金额：|200.00|微信|支付宝|立即还款", AppTestSupport.texts(pay.getView()));
        AppTestSupport.tap(channels.getChildAt(1));
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(pay.getView().findViewById(R.id.pay));
        AppTestSupport.idleUntil("the repayment goes to the pay app", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The server records each pay attempt; the one made with the second channel
                // carries payment_id 7.
                return AppTestSupport.get("/admin/state?list=pay_attempts").contains("\"payment_id\":\"7\"");
            }
        });
        // The order info goes to the Alipay SDK, which answers that nothing was paid (it can't reach
        // Alipay from here): the dialog stays open for another way to pay.
        final android.arch.lifecycle.LiveData<android.support.v4.util.Pair<Integer, Boolean>> answer =
                com.elvelin.framework.AppEventHub.tabSwitchEvent.getLiveData(pay);
        AppTestSupport.idleUntil("Alipay answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The answer arrives on the tab-switch event; a non-null value means it has come.
                return answer.getValue() != null;
            }
        });
        // The second member of the pair is false, so nothing was paid.
        assertEquals(Boolean.FALSE, answer.getValue().second);
        assertTrue(pay.isVisible());
        String repays = AppTestSupport.get("/admin/state?list=credit_repay_orders");
        // A 200.00 repayment order now exists with status 1.
        assertTrue(repays, repays.contains("\"order_amount\":200.0") && repays.contains("\"status\":1"));
        // The bill's repaid amount is still 100.00, so the new order does not count toward it
        // until it is paid.
        assertTrue("still owed until the pay app pays", AppTestSupport.get("/admin/state?list=credit_bills").contains("\"repayAmount\":100.0"));

        // With WeChat Pay instead, the WeChat app answers that it paid (the test's own call, as
        // WXPayEntryActivity posts it): the success screen shows the amount and closes on 完成.
        MyTab.nextTap();
        AppTestSupport.tap(channels.getChildAt(0));
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(pay.getView().findViewById(R.id.pay));
        AppTestSupport.idleUntil("the repayment goes to WeChat", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=pay_attempts").contains("\"payment_id\":\"9\"");
            }
        });
        // The posted pair carries 9, the payment_id the WeChat attempt was recorded with, and true
        // for paid.
        com.elvelin.framework.AppEventHub.tabSwitchEvent.post(new android.support.v4.util.Pair<Integer, Boolean>(9, true));
        // The success screen is the activity that the bills-by-month screen starts after the post.
        final PaySuccessActivity success = AppTestSupport.open(PaySuccessActivity.class, AppTestSupport.idleForStarted(bill)).get();
        assertEquals("返回|还款结果|还款成功|¥200.00|完成", MyTab.look(success, "black_diamond_repaid"));
        AppTestSupport.tap(success.findViewById(R.id.complete));
        assertTrue(success.isFinishing());

        // WeChat's notice of the payment (the test's own call): the card, opened again, owes nothing,
        // and the repayment is listed.
        java.util.regex.Matcher paid = java.util.regex.Pattern.compile("\"order_no\":\"(R\\d+)\",\"payment_id\":\"9\"")
                .matcher(AppTestSupport.get("/admin/state?list=pay_attempts"));
        assertTrue(paid.find());
        // The admin call marks that order paid. Only after this do the amounts change: 100.00 +
        // 200.00 = 300.00 repaid, nothing due, and 5,000.00 available.
        AppTestSupport.get("/admin/pay?order_no=" + paid.group(1));
        MyTab.nextTap();
        // The index stayed open under every screen, so the card is opened from it again and loads
        // the new amounts.
        final BlackDiamondActivity again = MyTab.follow(index, index.findViewById(R.id.black_vip), BlackDiamondActivity.class);
        listed("the card loads again", again, 0);
        assertEquals("返回|黑钻卡|可用额度|5,000.00|总额度：|5,000.00|本期应还：|0.00|我的账单 >|11月账单|0.00(已出账)",
                MyTab.look(again, "black_diamond_card_repaid"));
        MyTab.nextTap();
        final MyBillActivity bills2 = MyTab.follow(again, again.findViewById(R.id.vip19_should_pay_layout), MyBillActivity.class);
        listed("the bills by month load", bills2, 0);
        assertEquals("返回|我的账单|客服|应还总额|0.00|可用额度：|5,000.00|提前还款|2026年|11月|300.00|已还清",
                MyTab.look(bills2, "black_diamond_bill_repaid"));
        // The month's bill, its 还款记录.
        MyTab.nextTap();
        final BillDetailActivity detail2 = MyTab.follow(bills2, ((RecyclerView) bills2.findViewById(R.id.rv)).getChildAt(0),
                BillDetailActivity.class);
        AppTestSupport.idleUntil("the month's bill loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail2.findViewById(R.id.vip19_should_pay)).getText().length() > 0;
            }
        });
        texts = MyTab.look(detail2, "black_diamond_bill_detail_repaid");
        assertTrue(texts, texts.contains("|本月账单已还清|退款金额|0.00|退款记录 >|已还金额|300.00|还款记录 >"));
        MyTab.nextTap();
        final PayRecordActivity records = MyTab.follow(detail2, detail2.findViewById(R.id.payed_amount_layout), PayRecordActivity.class);
        // Waits for more than one row, meaning both repayments are listed.
        listed("the repayments are listed", records, 1);
        texts = MyTab.look(records, "black_diamond_repays_after");
        // The list ends with the older 100.00 repayment, now marked 已还清, so the new 200.00 one
        // comes before it.
        assertTrue(texts, texts.startsWith("返回|还款记录|") && texts.contains("|主动还款|¥200.00|")
                && texts.endsWith("|主动还款|¥100.00|2026-12-05 10:00:00|已还清"));
        MyTab.nextTap();
        // The first row is the new WeChat repayment; its number must match the order marked paid
        // above.
        repay = MyTab.follow(records, ((RecyclerView) records.findViewById(R.id.rv)).getChildAt(0), PayDetailActivity.class);
        texts = MyTab.look(repay, "black_diamond_repay_wechat");
        assertTrue(texts, texts.contains("还款金额（元）|200.00|还款成功|还款单号|" + paid.group(1)) && texts.endsWith("支付方式|微信支付"));
    }

    /** Waits until the screen's list (rv) shows more rows than the given number. */
    private static void listed(String what, final Activity screen, final int rows) throws Exception {
        AppTestSupport.idleUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bound is exclusive: passing 0 waits for at least one row, and passing 1
                // waits for at least two.
                return ((RecyclerView) screen.findViewById(R.id.rv)).getChildCount() > rows;
            }
        });
    }
}
