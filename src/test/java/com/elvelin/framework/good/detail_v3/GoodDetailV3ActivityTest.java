package com.elvelin.framework.good.detail_v3;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.viewWithText;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import android.view.ViewGroup;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.google.gson.Gson;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J23 goods detail: a goods opened from the list shows its name and is put in the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoodDetailV3ActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheGoodsAndAddsItToTheCart() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        // Opened as a tap on its row in the goods list opens it: with the list's entity.
        GoodsEntity goods = new Gson().fromJson("{\"good_id\":\"1003\",\"good_name\":\"声悦蓝牙耳机\","
                + "\"sell_price\":59.0,\"product_id\":100301,\"is_addcart\":1,\"vendor_id\":\"2\"}", GoodsEntity.class);
        Intent open = new Intent(MaisidiApplication.getInstance(), GoodDetailV3Activity.class).putExtra("entity", goods);
        final GoodDetailV3Activity detail = AppTestSupport.open(GoodDetailV3Activity.class, open).get();
        final View screen = detail.getWindow().getDecorView();
        final ViewGroup buttons = detail.findViewById(R.id.right_layout);
        idleUntil("the name and the bottom buttons show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewWithText(screen, "声悦蓝牙耳机") != null && buttons.getChildCount() == 2;
            }
        });

        // The first bottom button puts the goods in the cart: it opens the spec dialog for it.
        buttons.getChildAt(0).performClick();
        final DialogFragment[] spec = new DialogFragment[1];
        idleUntil("the spec dialog shows its buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                spec[0] = (DialogFragment) detail.getSupportFragmentManager()
                        .findFragmentByTag(GoodDetailV3SelectSpecDialog.class.getName());
                if (spec[0] == null || spec[0].getDialog() == null) {
                    return false;
                }
                ViewGroup bottom = spec[0].getDialog().findViewById(R.id.bottom_layout);
                return bottom != null && bottom.getChildCount() > 0;
            }
        });
        ((ViewGroup) spec[0].getDialog().findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        idleUntil("the stand-in holds the cart line", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String carts = AppTestSupport.get("/admin/state?list=carts");
                return carts.contains("10002") && carts.contains("100301");
            }
        });
    }
}
