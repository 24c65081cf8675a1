package com.elvelin.framework.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay screen of the orders made outside the mall cashier: an unpaid recharge order, from
 * its row in the recharge record (ordertype 2), and a group-buy order (ordertype 6). It shows the amount and the server's pay channels for the order; the chosen
 * channel pays through its app, and without the Alipay app the screen says so and asks the
 * server for nothing, leaving the order unpaid. Once paid, the result page offers the order's red
 * bag to share (微信好友 a mini program card that opens the red bag for the sharer).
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
        final String orderNo = unpaidPhoneRecharge("10002", "13800000002");

        final PayActivity activity = payScreenFromTheRecord("recharge_record");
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
        String texts = com.elvelin.framework.my.MyTab.look(resultPage, "pay_result");
        assertTrue(texts, texts.startsWith("支付成功|我的订单|支付成功|充值号码|13800000002|¥29.70|卡号|实付金额|¥29.70"));
        assertTrue(texts, texts.endsWith("继续购物|再次充值"));
        // It offers the order's red bag to share with friends: its picture shows.
        com.elvelin.framework.dialog.ImageDialogFragment red =
                AppTestSupport.shownFragment(resultPage, com.elvelin.framework.dialog.ImageDialogFragment.class);
        final com.facebook.drawee.view.SimpleDraweeView picture =
                (com.facebook.drawee.view.SimpleDraweeView) ((ViewGroup) red.getView()).getChildAt(0);
        AppTestSupport.idleUntil("the red bag's picture shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getHierarchy().hasImage();
            }
        });
        assertEquals("×", com.elvelin.framework.myself.MyTools.look(red.getDialog().getWindow().getDecorView(), "pay_result_red"));
        // Tapped, it is shared: 微信好友 sends a mini program card that opens the red bag for the sharer.
        AppTestSupport.tap(picture);
        ShareDialogFragment sheet = AppTestSupport.shownFragment(resultPage, ShareDialogFragment.class);
        WXMiniProgramObject card = IndexEntrances.sentCard(sheet.getView().findViewById(R.id.weixin));
        assertEquals("gh_stub_mini", card.userName);
        assertEquals("pages/red/detail?id=1&seller_id=10002", card.path);
    }

    /**
     * The home-credit instalment channel (28): its row shows the user's limit, and paying by it
     * opens the provider's pay page of the order, which leaves the order unpaid.
     */
    @Test
    public void paysByInstalmentsOnTheProvidersPage() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final String orderNo = unpaidPhoneRecharge("10001", "13800000001");
        final PayActivity activity = payScreenFromTheRecord("recharge_record_jx");
        final ViewGroup channels = (ViewGroup) activity.findViewById(R.id.pay_channels);
        AppTestSupport.idleUntil("the instalment limit shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "3000.00") != null;
            }
        });
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (AppTestSupport.viewWithText(channels.getChildAt(i), "捷信分期") != null) {
                AppTestSupport.tap(channels.getChildAt(i).findViewById(R.id.pay_channel));
            }
        }
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(activity.findViewById(R.id.confirm));
        Intent web = AppTestSupport.idleForStarted(activity);
        assertEquals(WebViewStagePayActivity.class.getName(), web.getComponent().getClassName());
        SubmitEntity.WebpayUrlEntity page = (SubmitEntity.WebpayUrlEntity) web.getSerializableExtra("urlEntity");
        assertTrue(page.webpay_url, page.webpay_url.contains(orderNo));
        assertTrue("the order stays unpaid", AppTestSupport.orderNumbers("10001", 1).contains(orderNo));
    }

    /**
     * The 我的 tab's recharge tool, its 充值记录, the unpaid order's row and its 去支付: the pay screen.
     * The record's picture is saved under that name.
     */
    private static PayActivity payScreenFromTheRecord(String picture) throws Exception {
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
        String texts = com.elvelin.framework.my.MyTab.look(record, picture);
        assertTrue(texts, texts.startsWith("充值记录|移动|待付款|话费充值 30.00元 1380000000") && texts.endsWith("取消订单|去支付"));
        return com.elvelin.framework.my.MyTab.follow(record, rows.getChildAt(0).findViewById(R.id.recharge_pay), PayActivity.class);
    }

    /**
     * The instalment channel of a user whose bank account is open: its terms show, the chosen term and
     * the trade password go to the bank, which pays the order, and the result page offers its red bag.
     */
    @Test
    public void paysByTheInstalmentAccount() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Set earlier: the trade password, and an unpaid 30-yuan phone recharge (29.70 to pay).
        AppTestSupport.soap("SellerService.asmx", "ynhInterface",
                "{\"sellerAction\":\"VopenTradePasswordSetup\",\"seller_id\":\"10001\",\"password\":\"set-before\"}");
        String answer = AppTestSupport.soap("UyouRechargeService.asmx", "UyouRechargeMain",
                "{\"UyouRechargeAction\":\"set_uyourecharge_order\",\"seller_id\":\"10001\",\"mobilephone\":\"13800000001\","
                        + "\"total_amount\":30,\"real_amount\":29.7,\"pay_amount\":\"29.70\",\"pay\":{}}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(answer);
        assertTrue(answer, m.find());
        final String orderNo = m.group(1);
        final PayActivity activity = payScreenFromTheRecord("recharge_record_ynh");
        final ViewGroup channels = (ViewGroup) activity.findViewById(R.id.pay_channels);
        AppTestSupport.idleUntil("the instalment account's quota shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "可用额度：¥3000.00") != null;
            }
        });
        View row = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (AppTestSupport.viewWithText(channels.getChildAt(i), "由你花分期") != null) {
                row = channels.getChildAt(i);
            }
        }
        AppTestSupport.tap(row.findViewById(R.id.pay_channel));
        final android.widget.GridView terms = (android.widget.GridView) row.findViewById(R.id.stageGrid);
        AppTestSupport.idleUntil("the terms show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return terms.getChildCount() == 3;
            }
        });
        String texts = com.elvelin.framework.my.MyTab.look(activity, "pay_ynh");
        assertTrue(texts, texts.contains("由你花分期|可用额度：¥3000.00|9.90元*3期|手续费¥0.18/期|4.95元*6期|手续费¥0.18/期|2.48元*12期"));

        // A tap on the 6-term cell: the grid takes it as its item click.
        View sixTerms = terms.getChildAt(1);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("the 6-term cell is on the screen", sixTerms.getGlobalVisibleRect(seen) && seen.height() > 0);
        terms.performItemClick(sixTerms, 1, terms.getItemIdAtPosition(1));
        AppTestSupport.idleFor(100);
        texts = com.elvelin.framework.my.MyTab.look(activity, "pay_ynh_term");
        assertTrue(texts, texts.contains("手续费：¥0.18/期|账单日：每月1日"));
        AppTestSupport.tap(activity.findViewById(R.id.confirm));
        final ValidatePayPswDialog[] dialog = new ValidatePayPswDialog[1];
        AppTestSupport.idleUntil("the password dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ValidatePayPswDialog && f.getView() != null) {
                        dialog[0] = (ValidatePayPswDialog) f;
                    }
                }
                return dialog[0] != null;
            }
        });
        View keypad = dialog[0].getView().findViewById(R.id.inputer);
        int[] keys = {R.id.textView10, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};
        for (char c : "135790".toCharArray()) {
            AppTestSupport.tap(keypad.findViewById(keys[c - '0']));
            AppTestSupport.idleFor(50);
        }
        Intent result = AppTestSupport.idleForStarted(activity);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        String attempts = AppTestSupport.get("/admin/state?list=pay_attempts");
        assertTrue(attempts, attempts.contains(orderNo) && attempts.contains("\"payment_id\":\"44\"") && attempts.contains("\"term\":\"6\""));
        assertTrue("the instalments paid the order", AppTestSupport.orderNumbers("10001", 2).contains(orderNo));
        // The result page offers the paid order's red bag to share.
        PayResultActivity resultPage = AppTestSupport.open(PayResultActivity.class, result).get();
        AppTestSupport.idleFor(1500);
        assertTrue(com.elvelin.framework.my.MyTab.look(resultPage, "pay_ynh_result").startsWith("支付成功|我的订单|支付成功"));
        com.elvelin.framework.dialog.ImageDialogFragment red =
                AppTestSupport.shownFragment(resultPage, com.elvelin.framework.dialog.ImageDialogFragment.class);
        assertEquals("×", com.elvelin.framework.myself.MyTools.look(red.getDialog().getWindow().getDecorView(), "pay_ynh_result_red"));
        // Closed with ×, the page's red 发红包 button gets it back: the red bag's share sheet, whose 微信好友 sends its card.
        AppTestSupport.tap(AppTestSupport.viewWithText(red.getDialog().getWindow().getDecorView(), "×"));
        AppTestSupport.idleFor(300);
        AppTestSupport.tap(resultPage.findViewById(R.id.fhb));
        ShareDialogFragment sheet = AppTestSupport.shownFragment(resultPage, ShareDialogFragment.class);
        assertEquals("pages/red/detail?id=1&seller_id=10001", IndexEntrances.sentCard(sheet.getView().findViewById(R.id.weixin)).path);
    }

    /**
     * Made earlier on the recharge screen (PhoneRechargeTest): an unpaid 30-yuan phone recharge of the user's own
     * number, 29.70 to pay; its order number.
     */
    private static String unpaidPhoneRecharge(String sellerId, String mobile) throws Exception {
        String answer = AppTestSupport.soap("UyouRechargeService.asmx", "UyouRechargeMain",
                "{\"UyouRechargeAction\":\"set_uyourecharge_order\",\"seller_id\":\"" + sellerId + "\",\"mobilephone\":\"" + mobile + "\","
                        + "\"total_amount\":30,\"real_amount\":29.7,\"pay_amount\":\"29.70\",\"pay\":{}}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** An instalment term of 55.61 principal and 0.80 interest totals 56.41, 18.80 a month over 3 months. */
    @Test
    public void anInstalmentTermCountsPrincipalAndInterestOnce() {
        YNHStageInfo term = new YNHStageInfo(3, 55.61, 0.8, true);
        assertEquals(new BigDecimal("56.41"), term.getTotal());
        assertEquals(new BigDecimal("18.80"), term.getAmtPerTerm());
        assertTrue(term.checked);
    }
}
