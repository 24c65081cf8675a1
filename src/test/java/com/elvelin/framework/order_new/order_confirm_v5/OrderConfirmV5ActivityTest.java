package com.elvelin.framework.order_new.order_confirm_v5;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.index.repo.UserRepoFactory;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.trolley_new.TrolleyNewActivity;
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

/** J27 order confirm: the cart's goods go to the confirm screen, which places an unpaid order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderConfirmV5ActivityTest {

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
    public void confirmsTheCartIntoAnUnpaidOrder() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The app's main screen observes the signed-in user all along (its refresh events then
        // reload it at once, not in the middle of the submit, which asks it for a bound phone).
        android.arch.lifecycle.Observer<UserEntity> keepUser = value -> { };
        MaisidiApplication.getGlobalData().getUser().observeForever(keepUser);
        try {
            confirmFromTheCart();
        } finally {
            MaisidiApplication.getGlobalData().getUser().removeObserver(keepUser);
        }
    }

    private void confirmFromTheCart() throws Exception {
        final TrolleyNewActivity cart = AppTestSupport.open(TrolleyNewActivity.class, null).get();
        final LiveData<BaseResponse> added = UserRepoFactory.getUserRepo(MaisidiApplication.getInstance())
                .addProductToShopCart("10001", "1004", 100401, "2", 1);
        added.observeForever(value -> { });
        idleUntil("the goods is in the cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return added.getValue() != null && added.getValue().isSuccess();
            }
        });
        MaisidiApplication.getGlobalData().loadShopCart(-1);

        idleUntil("the cart shows the goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = cart.findViewById(R.id.rv);
                return rv != null && viewWithText(rv, "声悦头戴式耳机") != null;
            }
        });
        final int unpaidBefore = AppTestSupport.orderNumbers("10001", 1).size();
        // Nothing is ticked at first: 全选, then 结算.
        cart.findViewById(R.id.all).performClick();
        AppTestSupport.idleFor(200);
        cart.findViewById(R.id.confirm).performClick();
        final Intent[] next = new Intent[1];
        idleUntil("the confirm screen opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(cart).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(OrderConfirmV5Activity.class.getName(), next[0].getComponent().getClassName());

        final OrderConfirmV5Activity confirm = AppTestSupport.open(OrderConfirmV5Activity.class, next[0]).get();
        final View screen = confirm.getWindow().getDecorView();
        idleUntil("the address and the total show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewWithText(screen, "张三") != null && viewWithText(screen, "合计：¥") != null;
            }
        });
        idleUntil("the seller info is there", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MaisidiApplication.getGlobalData().getUser().getValue() != null;
            }
        });
        confirm.findViewById(R.id.confirm).performClick();
        idleUntil("the stand-in holds a new unpaid order", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.orderNumbers("10001", 1).size() == unpaidBefore + 1;
            }
        });
        final Intent[] pay = new Intent[1];
        idleUntil("the cashier opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pay[0] = shadowOf(confirm).getNextStartedActivity();
                return pay[0] != null;
            }
        });
        assertEquals(CashierV5Activity.class.getName(), pay[0].getComponent().getClassName());
    }
}
