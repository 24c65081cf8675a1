/*
 * Robolectric tests that drive the ordering screens against a local test server and then read that
 * server's admin state to check what was ordered. Before every test the server is started and
 * reset and the app is freshly installed; once per class the app is prepared, and after each test
 * all screens are closed. One test walks the cart through the confirm screen to the cashier. Two
 * tests open the submit screen directly through cardCodeSubmit, type a phone number, and follow
 * the submit to the pay screen.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.ui.v2.SubmitActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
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

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Order confirm: from the cart tab, 全选 and 去结算 open the confirm screen with the user's
 * default address, the goods, the best coupon chosen and the total; 提交订单 places an unpaid order
 * at that total and opens the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderConfirmV5ActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        // Runs after the reset, so each test starts signed out with no local data left from the
        // test before.
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void confirmsTheCartIntoAnUnpaidOrder() throws Exception {
        // The headphones (199.00) were put in the cart earlier.
        IndexActivity index = ProgramStart.cartWith("13800000001", "123456", "10001", 100401, "声悦头戴式耳机");
        // Both cart lines are selected and 去结算 is tapped, so the confirm screen holds every cart
        // line, here just the headphones.
        final OrderConfirmV5Activity confirm = ProgramStart.confirmAll(index);
        waitForText(confirm, "声悦头戴式耳机");
        // The best coupon (满99减10) is chosen for the user; the balance is offered.
        waitForText(confirm, "合计：¥189.00");
        AppTestSupport.picture(confirm, "order_confirm");
        // The dump separates adjacent texts with '|', so the contains checks below also test that
        // the texts sit next to each other, such as a price next to its quantity.
        String shown = AppTestSupport.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张三    138 0000 0001") && shown.contains("北京市北京市朝阳区建国路1号"));
        // 199.00 with the 满99减10 coupon applied gives the 189.00 total that was awaited above.
        assertTrue(shown, shown.contains("¥199.00|x1") && shown.contains("优惠券|已选推荐优惠|抵扣¥10.00")
                && shown.contains("余额|可用¥50.00"));

        AppTestSupport.tap(confirm.findViewById(R.id.confirm));
        // Placing the order is asynchronous, so this polls the server until exactly one order is
        // listed for user 10001 before reading its details.
        idleUntil("the stand-in holds the unpaid order", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.orderNumbers("10001", 1).size() == 1;
            }
        });
        String orders = AppTestSupport.get("/admin/state?list=orders");
        // The saved amount, 189.0, already has the coupon taken off, and the coupon sent is id 1.
        assertTrue(orders, orders.contains("\"order_amount\":189.0") && orders.contains("\"coupon_id\":\"1\""));
        CashierV5Activity cashier = ProgramStart.follow(confirm, CashierV5Activity.class);
        // The cashier shows the same 189.00 that the confirm screen totalled.
        waitForText(cashier, "¥189.00");
    }

    @Test
    public void ordersACardCodeGoodsForThePhoneTyped() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        SubmitActivity submit = cardCodeSubmit(100401, "1004", 199);
        AppTestSupport.type(submit.findViewById(R.id.cardpwd_phone), "13800000001");
        // The field shows the number in groups; the carrier lookup of the number lets it be sent.
        waitForText(submit, "移动");
        assertEquals("138 0000 0001", ((android.widget.TextView) submit.findViewById(R.id.cardpwd_phone)).getText().toString());
        AppTestSupport.tap(submit.findViewById(R.id.submit_pay));
        // Reaching the pay screen means the order was submitted, so the server's order list can be
        // read right after.
        ProgramStart.follow(submit, PayActivity.class);
        String orders = AppTestSupport.get("/admin/state?list=orders");
        assertTrue(orders, orders.contains("\"mobile\":\"13800000001\"") && orders.contains("\"products_id\":\"100401\""));
    }

    @Test
    public void ordersTheCardCodeGoodsNotItsGift() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The phone 100101 comes with a gift (每日坚果礼盒, 300101), listed after it.
        SubmitActivity submit = cardCodeSubmit(100101, "1001", 1999);
        AppTestSupport.type(submit.findViewById(R.id.cardpwd_phone), "13800000001");
        waitForText(submit, "移动");
        AppTestSupport.tap(submit.findViewById(R.id.submit_pay));
        ProgramStart.follow(submit, PayActivity.class);
        String orders = AppTestSupport.get("/admin/state?list=orders");
        // The payable amount equals the phone's own 1999, and the order carries product 100101,
        // not the gift listed after it.
        assertTrue(orders, orders.contains("\"products_id\":\"100101\"") && orders.contains("\"payable_amount\":1999.0"));
    }

    /**
     * The submit screen of a card-code goods (vendor 23) as the goods detail opens it for 立即购买:
     * the product and after it the gifts the stand-in gives with it.
     */
    private static SubmitActivity cardCodeSubmit(long productId, String goodsId, double price) throws Exception {
        TrolleyV2Entity group = new TrolleyV2Entity();
        group.PostageInfo = new PostageInfoEntity();
        // Vendor 23 is set on both the group's postage info and the line, matching the card-code
        // vendor named in the method comment.
        group.PostageInfo.vendor_id = "23";
        ProductCartInfoEntity line = new ProductCartInfoEntity();
        line.goods_id = goodsId;
        line.products_id = productId;
        line.number = 1;
        line.vendor_id = "23";
        line.cost_price = price;
        group.ProductCartInfo = new ArrayList<ProductCartInfoEntity>();
        group.ProductCartInfo.add(line);
        // The server is asked for the gifts of this product for seller 10001, the same request the
        // goods detail makes.
        String answer = AppTestSupport.soap("GoodsWebService.asmx", "getMainShowGoods",
                "{\"goodAction\":\"get_goods_gifts\",\"seller_id\":\"10001\",\"product_id\":" + productId + "}");
        // Only the text from the first '{' through the last '}' is kept, which drops whatever
        // wraps the JSON in the SOAP answer.
        answer = answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1);
        for (com.google.gson.JsonElement gift : new com.google.gson.JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("Data")) {
            // Each gift becomes its own line with quantity 1, added after the product line, so the
            // list order is product first, then gifts.
            group.ProductCartInfo.add(new ProductCartInfoEntity(new com.google.gson.Gson().fromJson(gift, GoodsEntity.class), 1));
        }
        ArrayList<TrolleyV2Entity> list = new ArrayList<TrolleyV2Entity>();
        list.add(group);
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SubmitActivity.class)
                .putExtra("list", list).putExtra("istrolley", false);
        SubmitActivity submit = AppTestSupport.open(SubmitActivity.class, intent).get();
        // The screen is returned only once 提交订单 shows, so callers can find its views straight
        // away.
        waitForText(submit, "提交订单");
        return submit;
    }
}
