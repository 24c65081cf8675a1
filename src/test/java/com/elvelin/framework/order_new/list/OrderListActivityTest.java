/*
 * Drives the order screens from the 我的 tab against a test server that is reset before each test.
 * The first test places two orders directly on the server with placeOrder, pays the first through
 * the admin endpoint, then signs in and walks list, detail, cancel, list, delete, checking the
 * server's own state after each confirm dialog before opening the paid order's detail. The second
 * test checks that an open list, started again with the single-top flag, switches to the 待付款 tab.
 * The confirm helper waits for the ConfirmFragment dialog before tapping its positive button.
 */
package com.elvelin.framework.order_new.list;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.order_new.detail.OrderDetailActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * My orders: from the 我的 tab's 全部订单 the list shows an unpaid order; its row opens the
 * detail, where it is cancelled; back in the list the cancelled order is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderListActivityTest {

    /**
     * prepareApp runs once per class, while the server and install are reset before every test so
     * orders placed by one test do not carry into the next.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsAnOrderCancelsItInItsDetailAndDeletesIt() throws Exception {
        // Orders placed earlier (the confirm screen's call, the address's region by its codes): the
        // earphones, paid, then the headphones, still unpaid.
        String paid = placeOrder(100301);
        // Paying the first order leaves only the headphones unpaid, which is why the 待付款 badge
        // below is awaited as 1 and the list shows one item at ¥199.00.
        AppTestSupport.get("/admin/pay?order_no=" + paid);
        final String orderNo = placeOrder(100401);
        // Signing in after both orders exist means the first loads of the 我的 tab and the list
        // already see them.
        AppTestSupport.signIn("13800000001", "123456");

        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.tab(index, "我的");
        // The badge fills in after the tab is shown, so the wait needs both visibility and the
        // text 1; checking either alone could pass on a stale or hidden view.
        AppTestSupport.idleUntil("the 待付款 count shows 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return index.findViewById(R.id.pay_num).isShown()
                        && "1".equals(((android.widget.TextView) index.findViewById(R.id.pay_num)).getText().toString());
            }
        });
        AppTestSupport.tap(index.findViewById(R.id.llyt_order));
        final OrderListActivity list = ProgramStart.follow(index, OrderListActivity.class);
        waitForText(list, "声悦头戴式耳机");
        waitForText(list, "去支付");
        AppTestSupport.picture(list, "order_list");
        String shown = AppTestSupport.texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("我的订单") && shown.contains("待付款") && shown.contains("共1件商品，合计¥199.00"));

        tapText(list.findViewById(R.id.content), "声悦头戴式耳机");
        OrderDetailActivity detail = ProgramStart.follow(list, OrderDetailActivity.class);
        waitForText(detail, orderNo);
        AppTestSupport.picture(detail, "order_list_detail");
        shown = AppTestSupport.texts(detail.getWindow().getDecorView());
        // The province, city and area codes sent by placeOrder come back joined as names in front
        // of the street, so the detail's address proves the server resolved them.
        assertTrue(shown, shown.contains("订单详情") && shown.contains("待付款") && shown.contains("声悦头戴式耳机")
                && shown.contains("张三") && shown.contains("北京市北京市朝阳区建国路1号") && shown.contains("¥199.00") && shown.contains("去支付"));

        AppTestSupport.tap(detail.findViewById(R.id.cancel_order));
        confirm(detail);
        // The cancel goes to the server first; waiting for the server's list before the screen
        // check keeps a screen-only change from passing.
        idleUntil("the stand-in has the order cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.orderNumbers("10001", 3).contains(orderNo);
            }
        });
        waitForText(detail, "已取消");

        // Back in the list, refreshed by the cancel: the cancelled order can be deleted.
        detail.finish();
        waitForText(list, "已取消");
        // The cancel refreshes the list, so the 删除 tap waits for the progress view to hide;
        // tapping earlier could hit a row that the reload is about to replace.
        idleUntil("the list has loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.findViewById(R.id.progress).isShown();
            }
        });
        tapText(list.findViewById(R.id.content), "删除");
        confirm(list);
        idleUntil("the stand-in has the order deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A missing order makes this return false, so the wait passes only if the server
                // keeps the row and marks it deleted with 1, not if it removes it.
                for (com.google.gson.JsonElement e : new com.google.gson.JsonParser()
                        .parse(AppTestSupport.get("/admin/state?list=orders")).getAsJsonObject().getAsJsonArray("Data")) {
                    com.google.gson.JsonObject order = e.getAsJsonObject();
                    if (orderNo.equals(order.get("order_no").getAsString())) {
                        return order.has("deleted") && order.get("deleted").getAsInt() == 1;
                    }
                }
                return false;
            }
        });

        // The paid order's detail tells when it was paid.
        tapText(list.findViewById(R.id.content), "声悦蓝牙耳机");
        detail = ProgramStart.follow(list, OrderDetailActivity.class);
        waitForText(detail, paid);
        AppTestSupport.picture(detail, "order_list_paid_detail");
        // The date uses the JVM's default zone and must match the pay time set by the admin call
        // earlier in this same test.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.pay_time)).getText().toString().startsWith(today));
    }

    @Test
    public void anOpenListTakesTheStatusOfTheNextEntry() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.tab(index, "我的");
        AppTestSupport.tap(index.findViewById(R.id.llyt_order));
        // idleForStarted only hands back the intent, so the test builds the controller itself and
        // keeps it, which the newIntent call below needs.
        android.content.Intent all = AppTestSupport.idleForStarted(index);
        org.robolectric.android.controller.ActivityController<OrderListActivity> list = AppTestSupport.open(OrderListActivity.class, all);
        waitForText(list.get(), "全部");

        // Back on 我的, 待付款: the system hands the start to the list that is open (single top).
        AppTestSupport.tap(index.findViewById(R.id.toPay));
        android.content.Intent toPay = AppTestSupport.idleForStarted(index);
        assertTrue((toPay.getFlags() & android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Pause, newIntent and resume repeat what the system does when it delivers a start to a
        // single-top activity already on top.
        list.pause().newIntent(toPay).resume();
        AppTestSupport.idleFor(300);
        android.widget.TextView tab = AppTestSupport.viewWithText(list.get().findViewById(R.id.tabs), "待付款");
        org.junit.Assert.assertEquals(0xFF2978CC, tab.getCurrentTextColor());
    }

    private static String placeOrder(long productId) throws Exception {
        String placed = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10001\",\"accept_name\":\"张三\",\"mobile\":\"13800000001\",\"province\":110000,"
                        + "\"city\":110100,\"area\":110105,\"address\":\"建国路1号\"},\"goods\":[{\"product_id\":" + productId + ",\"goods_nums\":1}]}");
        // Only the first orderNo of word characters is taken, and on no match the assertion prints
        // the whole reply.
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(placed);
        assertTrue(placed, m.find());
        return m.group(1);
    }

    /** Taps 确认 in the confirm dialog the screen shows. */
    private static void confirm(final FragmentActivity screen) throws Exception {
        idleUntil("the question is asked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment can exist before its dialog is created or shown, so all three
                // conditions must hold before the button is tapped.
                DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getName());
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });
        // The fragment is looked up again by the same class-name tag because the one found inside
        // the wait is not kept.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ConfirmFragment.class.getName())).getDialog();
        AppTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
