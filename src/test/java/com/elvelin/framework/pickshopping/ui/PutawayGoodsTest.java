package com.elvelin.framework.pickshopping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * J65: from a goods' pick-shopping detail the seller puts it in their shop: the screen for goods
 * with several specs loads each spec's price range, and the goods is added at those prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PutawayGoodsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @Test
    public void putsAGoodsWithTwoSpecsInMyShop() throws Exception {
        // The goods as the pick-shopping list hands it on (PickShoppingFragment).
        GlobalEnty goods = new GlobalEnty();
        goods.setGoods_id("1003");
        goods.setShopTitle("声悦蓝牙耳机");
        goods.setStore("有货");
        goods.setOnseller("false");
        goods.setSku_nums("2");
        goods.setSeller_id(UserSessionHelper.getUser().getSeller_id());
        Intent intent = new Intent(MaisidiApplication.getInstance(), PickShoppingPutawayDetailActivity.class)
                .putExtra("MerchandiseEntity", goods).putExtra("UserEntity", UserSessionHelper.getUser())
                .putExtra("producturl", ApiConstants.getServerUrl() + "goods/detail.html?id=");
        PickShoppingPutawayDetailActivity detail =
                Robolectric.buildActivity(PickShoppingPutawayDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewPutawayMoreActivity.class.getName(), next.getComponent().getClassName());

        final NewPutawayMoreActivity putaway = Robolectric.buildActivity(NewPutawayMoreActivity.class, next).setup().get();
        final LinearLayout specs = putaway.findViewById(R.id.new_pickshopping_putaway_product_category_ll);
        final View add = putaway.findViewById(R.id.new_pickshopping_putaway_addmyShopBtn);
        AppTestSupport.idleUntil("the specs and their prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return specs.getChildCount() > 0 && add.isEnabled();
            }
        });
        assertEquals(2, specs.getChildCount());
        String row = AppTestSupport.texts(specs.getChildAt(0));
        assertTrue(row, row.contains("59"));

        add.performClick();
        AppTestSupport.idleUntil("the goods is in the shop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return putaway.isFinishing();
            }
        });
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        String shop = AppTestSupport.get("/admin/state?list=shop_goods");
        assertTrue(shop, shop.contains("\"goods_id\":\"1003\""));
    }

    @Test
    public void refusesGoodsWithoutStockOrAlreadyOnTheShelf() throws Exception {
        GlobalEnty goods = new GlobalEnty();
        goods.setGoods_id("1001");
        goods.setStore("无货");
        goods.setOnseller("false");
        goods.setSku_nums("4");
        goods.setSeller_id(UserSessionHelper.getUser().getSeller_id());
        PickShoppingPutawayDetailActivity detail = open(goods);
        detail.findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn).performClick();
        assertEquals("亲，该商品没有库存", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        goods.setStore("有货");
        goods.setOnseller("true");
        detail = open(goods);
        detail.findViewById(R.id.pickshopping_putaway_detail_addmyshopBtn).performClick();
        assertEquals("该商品已上架", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private static PickShoppingPutawayDetailActivity open(GlobalEnty goods) {
        Intent intent = new Intent(MaisidiApplication.getInstance(), PickShoppingPutawayDetailActivity.class)
                .putExtra("MerchandiseEntity", goods).putExtra("UserEntity", UserSessionHelper.getUser())
                .putExtra("producturl", ApiConstants.getServerUrl() + "goods/detail.html?id=");
        return Robolectric.buildActivity(PickShoppingPutawayDetailActivity.class, intent).setup().get();
    }
}
