package com.elvelin.framework.trolley_new;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Cart: from the program's start the 购物车 tab lists the goods the user put in the cart;
 * + and the count dialog change the number the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrolleyNewFragmentTest {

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
    public void listsTheCartAndChangesACount() throws Exception {
        // The earphone was put in the cart earlier (the goods detail screen's call), before this
        // sign-in, which loads the cart.
        AppTestSupport.soap("OrderService.asmx", "ShoppingCartInfo",
                "{\"orderAction\":\"addcart_info\",\"user_id\":\"10001\",\"products_id\":100301,\"goods_nums\":1}");
        AppTestSupport.signIn("13800000001", "123456");

        IndexActivity index = ProgramStart.toIndex();
        ProgramStart.tab(index, "购物车");
        waitForText(index, "声悦蓝牙耳机");
        final View row = rowOf(index.findViewById(R.id.rv), "声悦蓝牙耳机");
        assertEquals("1", ((TextView) row.findViewById(R.id.count)).getText().toString());
        AppTestSupport.picture(index, "cart");
        String shown = AppTestSupport.texts(index.getWindow().getDecorView());
        assertTrue(shown, shown.contains("数码旗舰店") && shown.contains("¥59.00") && shown.contains("去结算（0）"));
        // The price is the one the goods had when it went into the cart: no price drop is claimed.
        assertTrue(shown, !shown.contains("比加入购物车时减少了") && !shown.contains("已降价"));

        AppTestSupport.tap(row.findViewById(R.id.add));
        idleUntil("the stand-in keeps 2", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.cartNumber("10001", 100301) == 2;
            }
        });

        // A tap on the count opens the count dialog: 5, then 确定.
        AppTestSupport.tap(rowOf(index.findViewById(R.id.rv), "声悦蓝牙耳机").findViewById(R.id.count));
        final DialogFragment[] dialog = new DialogFragment[1];
        idleUntil("the count dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment f : index.getSupportFragmentManager().getFragments()) {
                    for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                        if (child instanceof ChangeCartCountDialog && child.getView() != null && child.getView().isShown()) {
                            dialog[0] = (DialogFragment) child;
                        }
                    }
                }
                return dialog[0] != null;
            }
        });
        View count = dialog[0].getView();
        assertEquals("修改购买数量|−|2|+|取消|确定", AppTestSupport.texts(count));
        AppTestSupport.type(count.findViewById(R.id.num), "5");
        AppTestSupport.tap(count.findViewById(R.id.confirm));
        idleUntil("the stand-in keeps 5", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.cartNumber("10001", 100301) == 5;
            }
        });
        idleUntil("the row shows 5", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View again = rowOf(index.findViewById(R.id.rv), "声悦蓝牙耳机");
                return again != null && "5".equals(((TextView) again.findViewById(R.id.count)).getText().toString());
            }
        });

        // Ticked, the line counts in the total: 5 × 59.00.
        tapText(index.findViewById(R.id.bottom_layout), "全选");
        waitForText(index, "去结算（5）");
        assertEquals("合计：¥295.00", ((TextView) index.findViewById(R.id.amount)).getText().toString());
        assertNull(ProgramStart.shownWithText(index.getWindow().getDecorView(), "已降价"));
    }

    @Test
    public void aShopWithoutGoodsLeavesTheCartShowable() {
        // The cart answer may carry a shop with no goods list; it adds no group.
        TrolleyV2Entity shop = new TrolleyV2Entity();
        shop.PostageInfo = new PostageInfoEntity();
        assertEquals(0, CartUtils.filterValidProducts(CartUtils.toBrandProducts(Arrays.asList(shop))).size());
    }

    @Test
    public void countServiceStartedAgainWithoutAnIntent() {
        // After the process is killed the system starts the sticky service again with no intent.
        Robolectric.setupService(ShopCartCountUpdateService.class).onStartCommand(null, 0, 2);
    }

    @Test
    public void aGiftBadgeCarriesItsTextWhereItIsDrawn() {
        // A 赠品 badge drawn 100 px in, on a line from 60 to 100 px: its text stays on it.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
        android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(28);
        new com.elvelin.framework.trolley.content.BadgeImageSpan(MaisidiApplication.getInstance(), R.drawable.box_red_ff3d00_border)
                .draw(new android.graphics.Canvas(bitmap), "赠品", 0, 2, 100, 60, 90, 100, paint);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    assertTrue("painted at " + x + "," + y, x >= 90 && y >= 60);
                }
            }
        }
    }

    /** The shown cart row that names that goods. */
    static View rowOf(View list, String name) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.findViewById(R.id.add) != null && AppTestSupport.viewWithText(child, name) != null) {
                return child;
            }
        }
        return null;
    }
}
