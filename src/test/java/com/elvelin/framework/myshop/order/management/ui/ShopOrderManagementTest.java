/*
 * Walks the shop console's order management screens under Robolectric against a local test server,
 * which is started, reset and freshly installed before each test. The orders are first created
 * through the server's order service and admin calls, then the user signs in, opens 我的小店 from the
 * index and follows each tap to the activity it starts. The order list lives in whichever
 * OrderSampleFragment currently has a view, so shownList finds it anew each time and waitForOrder
 * polls until that list holds a text. The second test also hands an order number in through the
 * rebate mall's dialog and then completes the order on the server, checking the list and the
 * detail again.
 */
package com.elvelin.framework.myshop.order.management.ui;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elvelin.framework.activity.MyShopActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.rebate.RebateMallActivity;
import com.elvelin.framework.web.action.InputRebateOrderNoDialogFragment;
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
 * Shop order management, from the shop console's 订单管理. A customer's order placed in the
 * user's shop is listed under 全部 with its goods and spec, and its detail names who ships it; the
 * 返利订单 filter lists only rebate orders, of which the shop has none, and 充值记录 says there are
 * none. A shipped rebate order's detail reads 已发货 with 再次购买 and 查看返利 (the commission overview); in
 * the list its 再次购买 opens the rebate mall, whose
 * 填订单号 dialog hands in the order number of an outside mall order. Once received, the order's detail
 * reads 已完成 and its 支付方式 row still reads 已支付.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopOrderManagementTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        // Each test starts as a first install, after the server has been reset.
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void listsTheShopsOrdersAndFiltersRebates() throws Exception {
        // A customer (the second user) ordered the headphones in the first user's shop.
        AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10002\",\"accept_name\":\"李四\",\"mobile\":\"13800000002\",\"address\":\"测试路1号\","
                        + "\"shop_code\":\"10001\"},\"goods\":[{\"product_id\":100401,\"goods_nums\":1}]}");
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        // The shop is opened from the index's tool entry by its label and returned as the started
        // activity.
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        waitForText(shop, "一号小店");
        AppTestSupport.tap(shop.findViewById(R.id.fragment_myshop_order_manager_rl));
        // follow returns the activity that the shop screen started, of the given class.
        final OrderManagementFragmentActivity orders = ProgramStart.follow(shop, OrderManagementFragmentActivity.class);
        waitForOrder(orders, "声悦头戴式耳机");
        AppTestSupport.picture(orders, "shop_orders");
        String shown = AppTestSupport.texts(shownList(orders));
        // Rows are compared as "|"-joined texts: the shop name and state, the goods with spec,
        // price and quantity, and the total of one item at ¥199.00.
        assertTrue(shown, shown.contains("数码旗舰店|待付款") && shown.contains("声悦头戴式耳机|灰色|¥199.00|X1")
                && shown.contains("共1件商品|实付款：|¥199.00"));

        // The order's detail names who ships the goods.
        ProgramStart.tapRow((android.widget.AdapterView<?>) shownList(orders).findViewById(R.id.orderlist), "声悦头戴式耳机");
        OrderManagerDetailActivity detail = ProgramStart.follow(orders, OrderManagerDetailActivity.class);
        waitForText(detail, "该商品由");
        AppTestSupport.picture(detail, "shop_order_detail");
        shown = AppTestSupport.texts(detail.findViewById(R.id.delivery_address_layout));
        // equals rather than contains, so any extra text in the delivery block fails the test.
        assertTrue(shown, shown.equals("发货门店|该商品由门店发货"));

        // The filter menu: 返利订单 lists the shop's rebate orders only, and it has none.
        AppTestSupport.tap(orders.findViewById(R.id.linear_ordermenu));
        AppTestSupport.idleFor(200);
        // The filter menu is a PopupWindow, fetched as the application's latest one after the tap.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(orders.getApplication()).getLatestPopupWindow();
        tapText(menu.getContentView(), "返利订单");
        waitForText(orders, "返利订单");
        // The list must both drop the headphones order and show 暂无订单, so a list that has not
        // reloaded yet does not pass.
        AppTestSupport.idleUntil("the rebate list shows no order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = shownList(orders);
                return AppTestSupport.viewWithText(list, "声悦头戴式耳机") == null
                        && AppTestSupport.viewWithText(list, "暂无订单") != null;
            }
        });
        AppTestSupport.picture(orders, "shop_rebates");

        // 充值记录 of a shop without recharges says it has none and offers 去充值.
        AppTestSupport.tap(orders.findViewById(R.id.linear_ordermenu));
        AppTestSupport.idleFor(200);
        menu = org.robolectric.Shadows.shadowOf(orders.getApplication()).getLatestPopupWindow();
        tapText(menu.getContentView(), "充值记录");
        com.elvelin.framework.recharge.activity.RechargeRecordActivity record = ProgramStart.follow(orders,
                com.elvelin.framework.recharge.activity.RechargeRecordActivity.class);
        waitForText(record, "暂无充值记录");
        AppTestSupport.picture(record, "shop_recharge_records");
        shown = AppTestSupport.texts(record.findViewById(R.id.linear_empty));
        assertTrue(shown, shown.equals("暂无充值记录|去充值"));
    }

    @Test
    public void handsInTheOrderNumberOfARebateOrder() throws Exception {
        // An order the user bought through the rebate mall, shipped and filed as a rebate order.
        String made = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10001\",\"accept_name\":\"张三\",\"mobile\":\"13800000001\",\"address\":\"测试路1号\","
                        + "\"shop_code\":\"10001\"},\"goods\":[{\"product_id\":100401,\"goods_nums\":1}]}");
        // The order number is a D followed by at least 14 digits, searched for anywhere in the
        // reply.
        java.util.regex.Matcher no = java.util.regex.Pattern.compile("D\\d{14,}").matcher(made);
        assertTrue(made, no.find());
        // Paid, shipped and filed as a rebate order, in that sequence, so it reaches the shipped
        // rebate state.
        AppTestSupport.get("/admin/pay?order_no=" + no.group());
        AppTestSupport.get("/admin/ship?order_no=" + no.group());
        AppTestSupport.get("/admin/rebate?order_no=" + no.group());

        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        waitForText(shop, "一号小店");
        AppTestSupport.tap(shop.findViewById(R.id.fragment_myshop_order_manager_rl));
        final OrderManagementFragmentActivity orders = ProgramStart.follow(shop, OrderManagementFragmentActivity.class);
        AppTestSupport.tap(orders.findViewById(R.id.linear_ordermenu));
        AppTestSupport.idleFor(200);
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(orders.getApplication()).getLatestPopupWindow();
        tapText(menu.getContentView(), "返利订单");
        // Rebate rows carry a 查看返利 button, so that text marks the filtered list as loaded.
        waitForOrder(orders, "查看返利");
        AppTestSupport.picture(orders, "shop_rebate_order");
        String shown = AppTestSupport.texts(shownList(orders));
        assertTrue(shown, shown.contains("声悦头戴式耳机") && shown.contains("再次购买") && shown.contains("查看返利"));

        // Its detail: shipped, with 再次购买 and 查看返利, which opens the commission overview.
        ProgramStart.tapRow((android.widget.AdapterView<?>) shownList(orders).findViewById(R.id.orderlist), "声悦头戴式耳机");
        com.elvelin.framework.myshop.order.management.rebate.OrderDetailActivity detail = ProgramStart.follow(orders,
                com.elvelin.framework.myshop.order.management.rebate.OrderDetailActivity.class);
        waitForText(detail, "再次购买");
        AppTestSupport.picture(detail, "shop_rebate_order_detail");
        // The state view and the content2 button block are joined with "|" to compare them as one
        // string.
        shown = AppTestSupport.texts(detail.findViewById(R.id.rebateOrderDetailState)) + "|" + AppTestSupport.texts(detail.findViewById(R.id.content2));
        assertTrue(shown, shown.equals("已发货|联系客服|再次购买|查看返利"));
        // The order_pay button of this detail is the one labelled 查看返利 and opens the commission
        // overview.
        AppTestSupport.tap(detail.findViewById(R.id.order_pay));
        com.elvelin.framework.income.activity.MyIncomeWealthFragment commission = ProgramStart.follow(detail,
                com.elvelin.framework.income.activity.MyIncomeWealthFragment.class);
        waitForText(commission, "可用佣金");
        AppTestSupport.picture(commission, "shop_rebate_commission");
        shown = AppTestSupport.texts(commission.getWindow().getDecorView());
        // Only the start is fixed: the tab labels and then the available commission label.
        assertTrue(shown, shown.startsWith("补贴|明细|可用佣金"));
        // Its 明细: the user's commissions of November and December, each month under its own heading.
        AppTestSupport.tap(commission.findViewById(R.id.option_text));
        com.elvelin.framework.income.activity.MyIncomeWealthListActivity records = ProgramStart.follow(commission,
                com.elvelin.framework.income.activity.MyIncomeWealthListActivity.class);
        waitForText(records, "赏金任务补贴");
        shown = AppTestSupport.texts(records.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2026年11月"));

        // 再次购买: the rebate mall, whose top bar offers the order-number dialog.
        tapText(shownList(orders), "再次购买");
        RebateMallActivity mall = ProgramStart.follow(orders, RebateMallActivity.class);
        waitForText(mall, "填订单号");
        AppTestSupport.picture(mall, "shop_rebate_mall");
        tapText(mall.getWindow().getDecorView(), "填订单号");
        // A final copy is needed for the anonymous Callable below.
        final RebateMallActivity shownMall = mall;
        AppTestSupport.idleUntil("the order-number dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog fragment is found by its simple class name tag; it counts as shown
                // only once its Dialog exists and is showing.
                android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) shownMall.getSupportFragmentManager()
                        .findFragmentByTag(InputRebateOrderNoDialogFragment.class.getSimpleName());
                return d != null && d.getDialog() != null && d.getDialog().isShowing();
            }
        });
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) mall.getSupportFragmentManager()
                .findFragmentByTag(InputRebateOrderNoDialogFragment.class.getSimpleName());
        View window = dialog.getDialog().getWindow().getDecorView();

        // A number that is no order number is turned down, and the dialog stays.
        AppTestSupport.type(window.findViewById(R.id.et), "123");
        AppTestSupport.tap(window.findViewById(R.id.yes));
        AppTestSupport.idleUntil("the stand-in's answer is shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请输入正确的订单号".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the dialog stays open for a second try.
        assertTrue(dialog.getDialog().isShowing());

        AppTestSupport.type(window.findViewById(R.id.et), "2026121512345678");
        // Pictures the dialog window and returns its texts, which must hold the label, the typed
        // number and the submit button.
        shown = ProgramStart.pictureWindow(window, "shop_rebate_order_no");
        assertTrue(shown, shown.contains("订单号码") && shown.contains("2026121512345678") && shown.contains("提交"));
        AppTestSupport.tap(window.findViewById(R.id.yes));
        // Polls the server's rebate claim list until it holds the submitted number as order_no.
        AppTestSupport.idleUntil("the stand-in has the order number", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=rebate_claims").contains("\"order_no\":\"2026121512345678\"");
            }
        });
        final android.support.v4.app.DialogFragment handedIn = dialog;
        // The dialog closes after the answer; a null Dialog counts as closed too.
        AppTestSupport.idleUntil("the dialog closes with the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return handedIn.getDialog() == null || !handedIn.getDialog().isShowing();
            }
        });
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("提交成功"));

        // Once received, the order is completed, and its detail still names how it was paid.
        AppTestSupport.soap("OrderService.asmx", "CompleteOrderInfo", "{\"user_id\":\"10001\",\"order_no\":\"" + no.group() + "\"}");
        // Choosing the rebate filter again reloads the list, which should now show 已完成.
        AppTestSupport.tap(orders.findViewById(R.id.linear_ordermenu));
        AppTestSupport.idleFor(200);
        menu = org.robolectric.Shadows.shadowOf(orders.getApplication()).getLatestPopupWindow();
        tapText(menu.getContentView(), "返利订单");
        AppTestSupport.idleUntil("the rebate list shows the order completed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(shownList(orders), "已完成") != null;
            }
        });
        ProgramStart.tapRow((android.widget.AdapterView<?>) shownList(orders).findViewById(R.id.orderlist), "声悦头戴式耳机");
        detail = ProgramStart.follow(orders, com.elvelin.framework.myshop.order.management.rebate.OrderDetailActivity.class);
        waitForText(detail, "已完成");
        AppTestSupport.picture(detail, "shop_rebate_order_completed");
        shown = AppTestSupport.texts(detail.findViewById(R.id.linear_pay));
        // The payment row still reads 已支付 after completion.
        assertTrue(shown, shown.equals("支付方式|已支付"));
    }

    /** The order list of the tab page shown. */
    /** Waits for the list that shownList reads, as the other tabs' lists load beside it. */
    private static void waitForOrder(final OrderManagementFragmentActivity orders, final String text) throws Exception {
        // shownList is called on every poll rather than once, so a list whose fragment gets its
        // view later is still read.
        AppTestSupport.idleUntil("the order list shows " + text, new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(shownList(orders)).contains(text);
            }
        });
    }

    private static View shownList(OrderManagementFragmentActivity orders) {
        // Returns the list of the first OrderSampleFragment that has a view; fragments without a
        // view are skipped.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderSampleFragment && f.getView() != null) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        // Fails the test at once when no order list is shown, instead of returning null to the
        // caller.
        throw new AssertionError("no order list shown");
    }
}
