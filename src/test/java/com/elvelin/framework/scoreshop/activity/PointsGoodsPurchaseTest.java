package com.elvelin.framework.scoreshop.activity;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.DevicePosition;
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
 * A points goods, found through the home tab's 分类 tile (食品饮料, 零食), opens the points
 * shop's detail; 立即购买 loads its spec and its three prices (points, points and cash, cash), the
 * prices the user's points can't pay are refused, and the chosen one goes to the order
 * confirmation with the goods, the default address and the amount. The phone is in Beijing and the
 * app may use its position, so the confirmation finds the city's store and can be submitted: the
 * order is made, unpaid, and the cashier opens for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsGoodsPurchaseTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
        DevicePosition.forget();
    }

    @Test
    public void buysAPointsGoodsAtTheDirectPrice() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        DevicePosition.in(39.9087, 116.4605, "北京市", "北京市", "朝阳区");
        DevicePosition.allow();
        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.networkUp();
        final ClassifySearchActivity categories = ProgramStart.homeTile(index, "分类", ClassifySearchActivity.class);
        ProgramStart.tapRow((android.widget.AdapterView<?>) categories.findViewById(R.id.lv_list_menu), "食品饮料");
        ProgramStart.tapRow((android.widget.AdapterView<?>) categories.findViewById(R.id.classify_content_gv), "零食");
        GoodsListNewActivity goods = ProgramStart.follow(categories, GoodsListNewActivity.class);
        tapText(goods.findViewById(android.R.id.list), "每日坚果礼盒");
        ScoreShoppingPutawayDetailActivity detail = ProgramStart.follow(goods, ScoreShoppingPutawayDetailActivity.class);
        waitForText(detail, "立即购买");
        AppTestSupport.picture(detail, "points_goods_detail");
        AppTestSupport.tap(detail.findViewById(R.id.pickshopping_putaway_detail_buy));
        final ScoreShopGoodsBuy buy = ProgramStart.follow(detail, ScoreShopGoodsBuy.class);
        final RadioButton cash = buy.findViewById(R.id.lottery_price3);
        AppTestSupport.idleUntil("the specs and prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cash.getText().length() > 0;
            }
        });
        AppTestSupport.picture(buy, "points_goods_buy");
        final Button sure = buy.findViewById(R.id.goos_buy_activity_sureBtn);
        assertEquals("直购价：¥79.90", cash.getText().toString());
        // The user's 120 points are too few for the points prices: buying waits for the cash price.
        assertTrue(((RadioButton) buy.findViewById(R.id.lottery_price1)).isChecked());
        assertFalse(sure.isEnabled());
        AppTestSupport.tap(cash);
        assertTrue(sure.isEnabled());
        AppTestSupport.tap(sure);
        // The order confirmation at the direct price, to the user's default address.
        final OrderConfirmActivity confirm = ProgramStart.follow(buy, OrderConfirmActivity.class);
        waitForText(confirm, "每日坚果礼盒");
        waitForText(confirm, "¥79.90");
        // The phone is in Beijing: the city's store nearby delivers, and the order can be submitted.
        final View submit = confirm.findViewById(R.id.confirm);
        AppTestSupport.idleUntil("提交订单 shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submit.isShown();
            }
        });
        AppTestSupport.picture(confirm, "points_goods_confirm");
        String shown = AppTestSupport.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("门店送货|张三|138 0000 0001|北京市北京市朝阳区建国路1号")
                && shown.contains("示例体验店（朝阳店）(有货)|附近有1家") && shown.contains("每日坚果礼盒|¥79.90|X1")
                && shown.contains("商品金额|+¥79.90") && shown.endsWith("实付款：|¥79.90|提交订单"));
        AppTestSupport.tap(submit);
        // The order is made, unpaid, and the cashier opens for it.
        final PayActivity pay = ProgramStart.follow(confirm, PayActivity.class);
        AppTestSupport.idleUntil("the pay channels show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.viewWithText(pay.findViewById(R.id.pay_channels), "支付宝") != null;
            }
        });
        AppTestSupport.picture(pay, "points_goods_pay");
        shown = AppTestSupport.texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("79.90"));
        String orderNo = pay.getIntent().getStringExtra("orderNo");
        assertEquals(java.util.Collections.singleton(orderNo), AppTestSupport.orderNumbers("10001", 1));
        com.google.gson.JsonObject order = null;
        for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(AppTestSupport.get("/admin/state?list=orders"))
                .getAsJsonObject().getAsJsonArray("Data")) {
            if (orderNo.equals(e.getAsJsonObject().get("order_no").getAsString())) {
                order = e.getAsJsonObject();
            }
        }
        com.google.gson.JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("300101", line.get("products_id").getAsString());
        assertEquals(1, line.get("goods_nums").getAsInt());
        assertEquals(79.9, order.get("payable_amount").getAsDouble(), 0.001);
        assertEquals("9001", order.get("shop_code").getAsString());
    }
}
