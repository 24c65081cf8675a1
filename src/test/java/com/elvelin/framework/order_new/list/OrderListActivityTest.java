package com.elvelin.framework.order_new.list;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.viewWithText;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elvelin.framework.dialog.ConfirmFragment;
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

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J29 my orders: an unpaid order is listed and cancelled from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderListActivityTest {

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
    public void listsAnUnpaidOrderAndCancelsIt() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        // An order placed earlier (the confirm screen's call), still unpaid.
        String placed = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10002\",\"accept_name\":\"李四\",\"mobile\":\"13800000002\",\"address\":\"测试路1号\"},"
                        + "\"goods\":[{\"product_id\":200101,\"goods_nums\":1}]}");
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(placed);
        assertTrue(placed, m.find());
        final String orderNo = m.group(1);

        Intent open = new Intent(MaisidiApplication.getInstance(), OrderListActivity.class)
                .putExtra("orderType", "").putExtra("reqState", (String) null);
        final OrderListActivity list = AppTestSupport.open(OrderListActivity.class, open).get();
        final View screen = list.getWindow().getDecorView();
        idleUntil("the unpaid order shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewWithText(screen, "取消订单") != null;
            }
        });

        viewWithText(screen, "取消订单").performClick();
        idleUntil("the cancel is asked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment f = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getName());
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });
        ((AlertDialog) ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getName()))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the stand-in has the order cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.orderNumbers("10002", 3).contains(orderNo);
            }
        });
    }
}
