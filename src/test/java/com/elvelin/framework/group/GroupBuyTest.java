/*
 * Robolectric UI tests for group buying, reached from the home screen's 拼团 tile. The first test
 * opens a group as user 10001. It goes list, detail, 2人团 button, spec dialog, order confirmation,
 * cashier, and then checks the server's admin state before and after paying through /admin/pay.
 * The second test creates and pays 10001's group order directly. It then signs in as 10002, pages
 * the group detail, joins through 一键参团 and pays. Both orders must then appear in the groupon list.
 * Both tests share the groups() path and the server state that AppTestSupport holds between calls.
 */
package com.elvelin.framework.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3SelectSpecDialog;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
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

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The home's 拼团 tile lists the group goods by type; a goods opened there is bought as a
 * group (N人团): the order is at the group price, and once paid it opens a group. Another user
 * sees the open group in the list, joins it from its detail and, once paid, fills it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupBuyTest {

    /**
     * Prepares the application once for the class.
     */
    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // Signing in happens inside each test rather than here, because the two tests act as
        // different users.
        GoodsScreens.prepare();
    }

    @After
    public void close() {
        // Closes whatever the test opened, so the next test starts from a fresh index screen.
        AppTestSupport.closeAll();
    }

    @Test
    public void opensAGroupAtTheGroupPrice() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        GroupActivity2 groups = groups();
        GoodsScreens.picture(groups, "group_list");
        // All texts on the screen are read at once, so one assertion can check the type tabs, the
        // goods name, the group size, the group price ¥39.00 and the single price ¥59.00.
        String shown = GoodsScreens.texts(groups);
        assertTrue(shown, shown.contains("数码|家居") && shown.contains("声悦蓝牙耳机") && shown.contains("2人团")
                && shown.contains("¥39.00") && shown.contains("单买价¥59.00"));

        GoodsScreens.tapText(groups, "声悦蓝牙耳机");
        final GoodDetailV3Activity detail = GoodsScreens.next(groups, GoodDetailV3Activity.class);
        final ViewGroup buttons = detail.findViewById(R.id.bottom_layout).findViewById(R.id.right_layout);
        // The bottom buttons fill in after the detail loads. Reading them earlier would fail the
        // exact comparison below.
        AppTestSupport.idleUntil("the single and group buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(buttons).contains("2人团");
            }
        });
        GoodsScreens.picture(detail, "group_goods_detail");
        shown = GoodsScreens.texts(detail);
        assertTrue(shown, shown.contains("由你\n拼团") && shown.contains("2人团") && shown.contains("单独拼团价：¥59.00"));
        // The exact text fixes the order of the buttons: child 0 is single purchase at ¥59.00 and
        // child 1 is the 2人团 button at ¥39.
        assertEquals("¥59.00\n单独购买|¥39\n2人团", AppTestSupport.texts(buttons));

        // 2人团, then the spec dialog's button: the order confirm screen at the group price.
        AppTestSupport.tap(buttons.getChildAt(1));
        // Tapping the group button opens the spec dialog, and its own button must be tapped to go
        // on.
        tapSpecButton(detail);
        OrderConfirmV5Activity confirm = GoodsScreens.next(detail, OrderConfirmV5Activity.class);
        GoodsScreens.shows(confirm, "¥39.00");
        // 提交 once the amounts have come: the group price and the vendor's freight.
        GoodsScreens.shows(confirm, "合计：¥49.00");
        // Submits only after the total has appeared, so the order is sent with the amounts filled
        // in.
        AppTestSupport.tap(confirm.findViewById(R.id.confirm));
        GoodsScreens.next(confirm, CashierV5Activity.class);
        Set<String> unpaid = AppTestSupport.orderNumbers("10001", 1);
        // Exactly one unpaid order must exist for 10001, so the number taken next is unambiguous.
        assertEquals(1, unpaid.size());
        String orderNo = unpaid.iterator().next();
        String orders = AppTestSupport.get("/admin/state?list=orders");
        // The admin order list is JSON text. The order must be stored with type 6 and a real price
        // of 39.0.
        assertTrue(orders, orders.contains("\"order_no\":\"" + orderNo + "\"") && orders.contains("\"type\":6")
                && orders.contains("\"real_price\":39.0"));
        // Before payment, the groupon list must not mention the order at all.
        assertTrue("no group before the payment", !AppTestSupport.get("/admin/state?list=groupons").contains(orderNo));

        // Marks the order paid on the server. Only after this step must a groupon with leader
        // 10001 hold the order.
        AppTestSupport.get("/admin/pay?order_no=" + orderNo);
        String groupons = AppTestSupport.get("/admin/state?list=groupons");
        assertTrue(groupons, groupons.contains("\"leader\":\"10001\"") && groupons.contains(orderNo));
    }

    @Test
    public void aSecondUserJoinsTheOpenGroupAndFillsIt() throws Exception {
        // What the test starts from: user 10001 bought 声悦蓝牙耳机 as a group and paid.
        String leaderOrder = groupOrder("10001", "");
        // Paying the leader's order opens the group that the second user later sees as 正在拼.
        AppTestSupport.get("/admin/pay?order_no=" + leaderOrder);
        // The second user has a delivery address.
        AppTestSupport.soap("AddressService.asmx", "AddressAction", "{\"addressAction\":\"adduser_address\",\"user_id\":\"10002\","
                + "\"Address\":{\"user_id\":\"10002\",\"accept_name\":\"李四\",\"mobile\":\"13800000002\",\"address\":\"人民路2号\"}}");

        // User 10002 signs in after the address call above, so the order confirmation has an
        // address to use.
        AppTestSupport.signInStored("10002", "13800000002", "abc12345");
        GroupActivity2 groups = groups();
        GoodsScreens.shows(groups, "正在拼");
        // Tapping the open-group entry in the list leads to that group's detail screen.
        AppTestSupport.tap(groups.findViewById(R.id.f3_list_parent));
        GroupDetailActivity group = GoodsScreens.next(groups, GroupDetailActivity.class);
        GoodsScreens.shows(group, "一键参团");
        GoodsScreens.picture(group, "group_detail");
        String shown = GoodsScreens.texts(group);
        // 还差|1|人成团 means one more member is needed in a 2人团, because only the leader 测试用户一 has
        // joined.
        assertTrue(shown, shown.contains("拼团进行中") && shown.contains("声悦蓝牙耳机") && shown.contains("2人团")
                && shown.contains("还差|1|人成团") && shown.contains("测试用户一"));
        // Scrolling to the bottom loads more goods; the members stay listed once.
        final android.support.v4.widget.NestedScrollView scroll = group.findViewById(R.id.scrollView);
        // Scrolling by the content's full height reaches the bottom. This must show the footer
        // progress bar that loads the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        final android.view.View more = group.findViewById(R.id.footer_progressbar);
        assertEquals(android.view.View.VISIBLE, more.getVisibility());
        // The page has finished loading once the footer stops being visible.
        AppTestSupport.idleUntil("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return more.getVisibility() != android.view.View.VISIBLE;
            }
        });
        // Splitting on the member's name gives one more part than the number of times it occurs,
        // as long as the name does not end the text. Equal lengths therefore mean the leader is
        // listed as often as before the page loaded.
        assertEquals(shown.split("测试用户一").length, GoodsScreens.texts(group).split("测试用户一").length);

        // btn_go is the join button. Tapping it goes straight to order confirmation, with no spec
        // dialog in between.
        AppTestSupport.tap(group.findViewById(R.id.btn_go));
        OrderConfirmV5Activity confirm = GoodsScreens.next(group, OrderConfirmV5Activity.class);
        GoodsScreens.shows(confirm, "¥39.00");
        // 提交 once the amounts have come: the group price and the vendor's freight.
        GoodsScreens.shows(confirm, "合计：¥49.00");
        AppTestSupport.tap(confirm.findViewById(R.id.confirm));
        GoodsScreens.next(confirm, CashierV5Activity.class);
        // The second user's single order is the one to pay.
        String orderNo = AppTestSupport.orderNumbers("10002", 1).iterator().next();

        AppTestSupport.get("/admin/pay?order_no=" + orderNo);
        String groupons = AppTestSupport.get("/admin/state?list=groupons");
        // After payment, the groupon text must hold both order numbers and the second user's id as
        // seller_id.
        assertTrue(groupons, groupons.contains(leaderOrder) && groupons.contains(orderNo)
                && groupons.contains("\"seller_id\":\"10002\""));
    }

    /** The group-buy screen from the home's 拼团 tile, its goods shown. */
    private static GroupActivity2 groups() throws Exception {
        // Starts from the index screen, opens the 拼团 tile, and returns only once the group goods
        // have loaded.
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "拼团");
        GroupActivity2 groups = GoodsScreens.next(index, GroupActivity2.class);
        GoodsScreens.shows(groups, "声悦蓝牙耳机");
        return groups;
    }

    /** Taps the action button of the spec dialog the detail has opened. */
    private static void tapSpecButton(final GoodDetailV3Activity detail) throws Exception {
        // The Callable can only reach final locals, so the found dialog is passed back out through
        // a one-element array.
        final DialogFragment[] spec = new DialogFragment[1];
        AppTestSupport.idleUntil("the spec dialog shows its button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is looked up under its class name as the tag. The result is null
                // until the dialog has been added, and its view is null until that view has been
                // created.
                spec[0] = (DialogFragment) detail.getSupportFragmentManager()
                        .findFragmentByTag(GoodDetailV3SelectSpecDialog.class.getName());
                if (spec[0] == null || spec[0].getView() == null) {
                    return false;
                }
                ViewGroup bottom = spec[0].getView().findViewById(R.id.bottom_layout);
                // The first button must already be laid out, with a width above 0, so that the tap
                // lands on a real view.
                return bottom.getChildCount() > 0 && bottom.getChildAt(0).getWidth() > 0;
            }
        });
        // Reads the dialog found by the wait and taps the first child of its bottom layout.
        AppTestSupport.tap(((ViewGroup) spec[0].getView().findViewById(R.id.bottom_layout)).getChildAt(0));
    }

    /** A group order of 声悦蓝牙耳机 (black) as the order confirm screen submits it; its number. */
    private static String groupOrder(String user, String grouponId) throws Exception {
        // Sends an InsertOrderInfo request for one unit of product 100301, with order_type 6 and
        // the given groupon id.
        String answer = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo", "{\"order\":{\"user_id\":\"" + user
                + "\",\"accept_name\":\"张三\",\"mobile\":\"13800000001\",\"address\":\"人民路1号\",\"takeself\":0,"
                + "\"order_type\":6,\"groupon_id\":\"" + grouponId + "\"},\"goods\":[{\"product_id\":100301,\"goods_nums\":1}],\"pay\":{}}");
        // The reply may carry the JSON quotes either as &quot; entities or as plain quotes. The
        // pattern accepts both and captures the word characters of the order number.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("orderNo(?:&quot;|\")\\s*:\\s*(?:&quot;|\")(\\w+)").matcher(answer);
        // The full reply is the failure message if no order number is found.
        assertTrue(answer, m.find());
        return m.group(1);
    }
}
