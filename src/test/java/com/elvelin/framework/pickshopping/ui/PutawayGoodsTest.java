/*
 * Walks the put-away flow against the test server from a fresh install. It signs in, opens the
 * category screen from the home tile, taps the banner to reach the goods detail, and from there
 * opens the put-away screen with one row per spec. It checks the first spec's row before and after
 * a profit of 100 is typed in the dialog, taps add, and verifies the toast and the server's
 * shop_goods state. It then reopens the same goods through bannerGoods and checks that a second
 * put-away is refused.
 */
package com.elvelin.framework.pickshopping.ui;

import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * From the home tab's 分类 tile the first category's banner opens its goods' pick-shopping
 * detail; 加入我的店铺 loads each spec's price range, 设置利润 sets the specs' prices by a profit
 * the user types, and the goods goes in the user's shop at them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PutawayGoodsTest {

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
    }

    @Test
    public void putsTheBannersGoodsInMyShop() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.networkUp();
        PickShoppingPutawayDetailActivity detail = bannerGoods(index);
        waitForText(detail, "加入我的店铺");
        AppTestSupport.picture(detail, "putaway_goods_detail");
        AppTestSupport.tap(detail.findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn));
        // The add button on the detail starts the put-away screen, which is taken as the next
        // activity started from the detail.
        final NewPutawayMoreActivity putaway = ProgramStart.follow(detail, NewPutawayMoreActivity.class);
        final LinearLayout specs = putaway.findViewById(R.id.new_pickshopping_putaway_product_category_ll);
        final View add = putaway.findViewById(R.id.new_pickshopping_putaway_addmyShopBtn);
        // Rows alone are not enough; the add button must also be enabled before the prices and add
        // are used.
        AppTestSupport.idleUntil("the specs and their prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return specs.getChildCount() > 0 && add.isEnabled();
            }
        });
        AppTestSupport.picture(putaway, "putaway");
        // The server offers four specs for this goods.
        assertEquals(4, specs.getChildCount());
        String row = AppTestSupport.texts(specs.getChildAt(0));
        // Row texts are joined by "|". The price equals the low end of the suggested range plus
        // the profit: 1999.00 + 300.00 = 2299.00.
        assertEquals("黑色 8+128G|建议售价|¥1999.00-2299.00|利润|¥300.00|售价|¥2299.00|−|+", row);

        // 设置利润: a profit by amount, typed in the dialog, sets each spec's price
        AppTestSupport.tap(putaway.findViewById(R.id.new_pickshopping_putaway_setProfitBtn));
        AppTestSupport.idleUntil("the profit dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a dialog that is showing and holds the money field counts, so an older
                // dialog is not taken for the profit dialog.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && dialog.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv) != null;
            }
        });
        Dialog profit = ShadowDialog.getLatestDialog();
        AppTestSupport.type(profit.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv), "100");
        AppTestSupport.tap(profit.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn));
        // The sure button closes the dialog at once, with no idle in between.
        assertFalse(profit.isShowing());
        // With a profit of 100 the price becomes 1999.00 + 100.00 = 2099.00.
        assertEquals("黑色 8+128G|建议售价|¥1999.00-2299.00|利润|¥100.00|售价|¥2099.00|−|+", AppTestSupport.texts(specs.getChildAt(0)));
        AppTestSupport.picture(putaway, "putaway_profit_set");

        AppTestSupport.tap(add);
        AppTestSupport.idleUntil("the goods is in the shop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return putaway.isFinishing();
            }
        });
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        String shop = AppTestSupport.get("/admin/state?list=shop_goods");
        // The shop state must hold goods 1001 at the profit-set price; the whole state is the
        // failure message.
        assertTrue(shop, shop.contains("\"goods_id\":\"1001\"") && shop.contains("\"price\":2099.0"));

        // Back at the goods another time, it is in the shop already: no second put-away.
        detail.finish();
        // The finished detail is replaced by a new one, opened the same way from the category
        // banner.
        detail = bannerGoods(index);
        AppTestSupport.tap(detail.findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn));
        // The refusal toast follows the tap directly, with no idle and no new screen.
        assertEquals("该商品已上架", ShadowToast.getTextOfLatestToast());
    }

    /** The 分类 tile's first category: its banner opens its goods' pick-shopping detail. */
    private static PickShoppingPutawayDetailActivity bannerGoods(IndexActivity index) throws Exception {
        // Each call opens a new category screen from the home tile of the given index.
        final ClassifySearchActivity categories = ProgramStart.homeTile(index, "分类", ClassifySearchActivity.class);
        AppTestSupport.idleUntil("the first category's banner shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.findViewById(R.id.advertisement_vp).isShown();
            }
        });
        final android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) categories.findViewById(R.id.advertisement_vp);
        AppTestSupport.idleUntil("the banner's picture is in place", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A page with zero width is not laid out yet; tapping it earlier would not reach
                // the banner's handler.
                return banner.getChildCount() > 0 && banner.getChildAt(0).getWidth() > 0;
            }
        });
        AppTestSupport.tap(banner.getChildAt(0));
        // The detail is the activity started by the category screen after the banner tap.
        return ProgramStart.follow(categories, PickShoppingPutawayDetailActivity.class);
    }
}
