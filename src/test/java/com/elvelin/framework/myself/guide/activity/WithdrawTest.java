/*
 * Checks a withdrawal against the test server, starting from a reset server state and a user with
 * WeChat bound through a direct SOAP call. The guide screen is opened from the intent the tools
 * builder makes, and the test waits for its overview and markers. It then follows into the
 * quick-money form and picks the account on the accounts screen. That result is delivered back to
 * the form by hand through Robolectric shadows. The SMS code is then fetched and typed, and the
 * form is submitted. After that the toast and the server's withdrawal and user records are
 * checked, and finally the 明细 list and the detail of the filed row.
 */
package com.elvelin.framework.myself.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.MyTools;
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
 * Withdrawing earnings, from the 我的 tab's withdraw tool (a user with phone and WeChat bound).
 * The page shows the withdrawable amount, the verified real name and the bound account; withdrawing
 * opens the form with the amount and the rules, where the user picks the account, gets the SMS
 * code and submits: the server files the withdrawal for review and lowers what may be withdrawn.
 * The page's 明细 then lists the withdrawal, whose row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // The server is reset before each test, so the withdrawable amount starts at 88.50 on
        // every run; the protocol is agreed before any screen opens.
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void withdrawsTheEarningsToTheBoundAccount() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Set earlier: the user's WeChat bound to the account.
        AppTestSupport.soap("LoginV2Service.asmx", "AccountBindWeixin",
                "{\"seller_id\":\"10001\",\"unionid\":\"wx-union-10001\",\"openid\":\"wx-open-10001\",\"nickname\":\"一号\"}");
        // The assertion pins that the withdraw tool's intent targets the guide screen before that
        // screen is opened with it.
        Intent open = MyTools.open(MyTools.WITHDRAW);
        assertEquals(MySelfGuideActivity.class.getName(), open.getComponent().getClassName());
        final MySelfGuideActivity activity = AppTestSupport.open(MySelfGuideActivity.class, open).get();
        final TextView amount = (TextView) activity.findViewById(R.id.can_total_amount);
        AppTestSupport.idleUntil("the overview, real-name state and accounts load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tags on the real-name label and on the account icon act as markers that
                // their loads have finished; the amount text alone only shows that the overview
                // arrived.
                return amount.getText().length() > 0 && ((TextView) activity.findViewById(R.id.realname_state)).getTag() != null
                        && activity.findViewById(R.id.guideaccount_icon).getTag() != null;
            }
        });
        // look returns the screen's texts joined by "|" in order, so the whole sequence is
        // compared, including the order of the labels.
        assertEquals("提现|明细|可提现金额（元）|88.50|提现中：|0.00|已提现：|0.00|收入来源 ▼|实名认证|已认证|收款账户|立即提现",
                MyTab.look(activity, "withdraw"));

        // follow taps the withdraw button and hands back the form screen that the tap starts.
        final MySelfGuideQuickMoneyActivity form = MyTab.follow(activity, activity.findViewById(R.id.btn_quickguide),
                MySelfGuideQuickMoneyActivity.class);
        AppTestSupport.idleUntil("the withdrawal rules show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rules text fills once it has loaded; the account row is tapped only after
                // that.
                return ((TextView) form.findViewById(R.id.qg_explain_text)).getText().length() > 0;
            }
        });
        // The account: picked on the accounts screen, which hands it back.
        final MySelfGuideAccountActivity accounts = MyTab.follow(form, form.findViewById(R.id.llmyself_guideaccount),
                MySelfGuideAccountActivity.class);
        final ViewGroup rows = (ViewGroup) accounts.findViewById(R.id.content);
        AppTestSupport.idleUntil("the bound accounts are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a row naming 支付宝, because the list fills only after the bound accounts
                // load.
                return rows.getChildCount() > 0 && AppTestSupport.texts(rows).contains("支付宝");
            }
        });
        MyTab.look(accounts, "withdraw_accounts");
        // The idle gives the accounts screen time to set its result before that result is read.
        AppTestSupport.tap(rowOf(rows, "支付宝"));
        AppTestSupport.idleFor(100);
        // Robolectric does not return a result on its own. The form's pending started-for-result
        // intent is paired with the accounts screen's result code and data and delivered to the
        // form, which then shows the picked account.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        MyTab.nextTap();
        // The time taken before the tap lets smsCode return only a code sent after it, not an
        // earlier one for the same phone.
        long sent = System.currentTimeMillis();
        AppTestSupport.tap(form.findViewById(R.id.btn_code));
        String code = AppTestSupport.smsCode("13800000001", sent);
        AppTestSupport.type(form.findViewById(R.id.editcode), code);
        // The masked account text comes from the result delivered above, and the amount is the
        // full 88.50.
        assertTrue(MyTab.look(form, "withdraw_form").contains("提现金额（元）|88.50|提现账户|支付宝(138****0001)"));
        AppTestSupport.tap(form.findViewById(R.id.btn_quickmoney));
        AppTestSupport.idleUntil("the withdrawal is filed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form finishing marks that the submit request was answered.
                return form.isFinishing();
            }
        });
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        String withdrawals = AppTestSupport.get("/admin/state?list=withdrawals");
        assertTrue(withdrawals, withdrawals.contains("\"amount\":\"88.50\"") && withdrawals.contains("审核中"));
        // With the whole 88.50 withdrawn, the user's withdrawable amount on the server falls to
        // 0.0.
        assertTrue(AppTestSupport.get("/admin/state?list=users").contains("\"can_total_amount\":0.0"));

        // 明细: the withdrawal is listed, and its row opens its detail.
        MyTab.nextTap();
        // option_text is the page's 明细 entry; tapping it starts the records screen.
        final MySelfCashRecordsActivity records = MyTab.follow(activity, activity.findViewById(R.id.option_text), MySelfCashRecordsActivity.class);
        // The sticky-header list wraps a plain ListView, and that inner list is searched and
        // tapped.
        final android.widget.ListView list = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) records.findViewById(R.id.list)).getWrappedList();
        AppTestSupport.idleUntil("the withdrawal is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(list, "88.50") != null;
            }
        });
        String listed = MyTab.look(records, "withdraw_records");
        // The row reads amount, state and the month group header, in that order.
        assertTrue(listed, listed.contains("¥88.50|审核中|本月"));
        MyTab.nextTap();
        // The order tests' tapRow helper taps the row whose text is ¥88.50.
        com.elvelin.framework.order_new.ProgramStart.tapRow(list, "¥88.50");
        MySelfCashRecordsShowActivity one = MyTab.next(records, MySelfCashRecordsShowActivity.class);
        String texts = MyTab.look(one, "withdraw_record");
        assertTrue(texts, texts.contains("提现金额|88.50") && texts.contains("状态|审核中"));
    }

    /** The row of the accounts list that names that kind of account. */
    private static View rowOf(ViewGroup rows, String type) {
        // Scans the children in order and returns the first one whose texts contain the type; it
        // returns null when none does.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppTestSupport.texts(rows.getChildAt(i)).contains(type)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
