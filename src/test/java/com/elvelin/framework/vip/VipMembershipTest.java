package com.elvelin.framework.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.MyTools;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The 我的 tab's VIP tool opens the VIP page, whose "open VIP" link opens the membership screen:
 * the server's VIP types, the first chosen; the chosen type's price makes an unpaid membership order
 * and the pay screen asks for that price. A payment the pay app reports cancelled shows the VIP
 * result page, whose retry asks for the same price again; paid, its 查看会员 shows the member's end date,
 * and the member's commission opens the commission overview. The member's VIP tool then opens the
 * members' shop page, whose 续费 link opens the membership screen to renew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipMembershipTest {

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
    public void ordersTheChosenTypeAndAsksForItsPrice() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        Intent page = MyTools.open(MyTools.VIP);
        assertEquals(VipWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/vip/entry_no_vip.html?vip=0&seller_id=10002"));
        VipWebActivity web = AppTestSupport.open(VipWebActivity.class, page).get();
        WebView webView = (WebView) web.findViewById(R.id.webview);
        // The page's 开通会员 link, as the web engine hands it to the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, "开通会员")));
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(VipManageActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("isContinue", true));

        final VipManageActivity manage = AppTestSupport.open(VipManageActivity.class, open).get();
        final ListView types = (ListView) manage.findViewById(android.R.id.list);
        final TextView price = (TextView) outsideList(manage.getWindow().getDecorView(), R.id.price);
        AppTestSupport.idleUntil("the VIP types are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() == 2 && price.getText().length() > 0;
            }
        });
        String texts = MyTab.look(manage, "vip_manage");
        assertTrue(texts, texts.contains("月度会员：|19.00|原价29.00元|年度会员：|149.00|原价199.00元|开通会员享专属价|会员权益以页面说明为准"));
        assertTrue(texts, texts.endsWith("¥|19.00|已优惠10.00元|立即开通"));

        AppTestSupport.tap(types.getChildAt(1).findViewById(R.id.check));
        assertEquals("149.00", price.getText().toString());
        MyTab.nextTap();
        final PayActivity pay = MyTab.follow(manage, manage.findViewById(R.id.pay), PayActivity.class);
        final ViewGroup channels = (ViewGroup) pay.findViewById(R.id.pay_channels);
        AppTestSupport.idleUntil("the pay channels show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(channels, "支付宝") != null;
            }
        });
        texts = MyTab.look(pay, "vip_pay");
        assertTrue(texts, texts.contains("149.00"));
        String orderNo = pay.getIntent().getStringExtra("orderNo");
        assertTrue("an unpaid membership order on the server", AppTestSupport.orderNumbers("10002", 1).contains(orderNo));
        assertFalse("no VIP result before the pay app answers", pay.isFinishing());

        // The pay app answers: cancelled by the user.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BroadcastActions.cancelAction));
        Intent result = AppTestSupport.idleForStarted(pay);
        assertEquals(VipPayResultActivity.class.getName(), result.getComponent().getClassName());
        VipPayResultActivity resultPage = AppTestSupport.open(VipPayResultActivity.class, result).get();
        texts = MyTab.look(resultPage, "vip_pay_result");
        assertTrue(texts, texts.contains("支付结果|支付取消|返回|重新支付"));
        PayActivity payAgain = MyTab.follow(resultPage, resultPage.findViewById(R.id.pay), PayActivity.class);
        Intent again = payAgain.getIntent();
        assertEquals(orderNo, again.getStringExtra("orderNo"));
        assertEquals(149.0, again.getDoubleExtra("pay_amount", 0), 0.001);
        assertTrue("still unpaid", AppTestSupport.orderNumbers("10002", 1).contains(orderNo));

        // Paid this time (the test's own call), the pay app reports success: the member's rank page.
        AppTestSupport.get("/admin/pay?order_no=" + orderNo);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BroadcastActions.successAction));
        VipPayResultActivity paid = MyTab.next(payAgain, VipPayResultActivity.class);
        com.elvelin.framework.boot.ProgramStart.runStartedServices(com.elvelin.framework.service.SellerBasicInfoService.class);
        texts = MyTab.look(paid, "vip_pay_result_paid");
        assertTrue(texts, texts.contains("支付结果|支付成功|返回|查看会员"));
        final VipRankActivity rank = MyTab.follow(paid, paid.findViewById(R.id.look), VipRankActivity.class);
        AppTestSupport.idleUntil("the membership's end shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(rank.getWindow().getDecorView()).contains("会员到期时间");
            }
        });
        MyTab.look(rank, "vip_rank");
        // The member's commission opens the commission overview (none earned yet).
        MyTab.nextTap();
        com.elvelin.framework.income.activity.MyIncomeWealthFragment commission = MyTab.follow(rank, rank.findViewById(R.id.commission_amount),
                com.elvelin.framework.income.activity.MyIncomeWealthFragment.class);
        AppTestSupport.idleFor(500);
        texts = MyTab.look(commission, "vip_commission");
        assertTrue(texts, texts.startsWith("补贴|明细|可用佣金|¥0.00"));
        assertTrue(AppTestSupport.get("/admin/state?list=users").contains("\"is_vip\":1"));

        // The member's 会员中心 is the members' shop: its 续费 link opens the membership screen to renew.
        Intent shop = MyTools.open(MyTools.VIP);
        assertTrue(shop.getStringExtra("url"), shop.getStringExtra("url").endsWith("/vip/shop_vip.html?seller_id=10002"));
        VipWebActivity shopWeb = AppTestSupport.open(VipWebActivity.class, shop).get();
        webView = (WebView) shopWeb.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(shop, "续费")));
        VipManageActivity renew = AppTestSupport.open(VipManageActivity.class, shadowOf(shopWeb).getNextStartedActivity()).get();
        assertEquals("立即续费", ((TextView) renew.findViewById(R.id.pay)).getText().toString());
    }

    /** The address of the served page's link of that text. */
    private static String link(Intent page, String text) throws Exception {
        String html = AppTestSupport.get(page.getStringExtra("url").substring(ApiConstants.getServerUrl().length()));
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(html);
        assertTrue(html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** The screen's own view of that id, not one of the list rows' (they have a price view too). */
    private static View outsideList(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = outsideList(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
