package com.elvelin.framework.trolley_new;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.LiveData;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.repo.UserRepoFactory;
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

/** J26 cart: the signed-in user's cart lists its goods and a tap on + raises the count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TrolleyNewFragmentTest {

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
    public void listsTheCartAndRaisesACount() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final TrolleyNewActivity activity = AppTestSupport.open(TrolleyNewActivity.class, null).get();
        // The cart screen is open (as the cart tab is) while one earphone is put in the cart, as the
        // goods detail screen does.
        final LiveData<BaseResponse> added = UserRepoFactory.getUserRepo(MaisidiApplication.getInstance())
                .addProductToShopCart("10001", "1003", 100301, "2", 1);
        added.observeForever(value -> { });
        idleUntil("the goods is in the cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return added.getValue() != null && added.getValue().isSuccess();
            }
        });
        MaisidiApplication.getGlobalData().loadShopCart(-1);
        final int before = AppTestSupport.cartNumber("10001", 100301);

        final View[] row = new View[1];
        idleUntil("the cart shows the goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = activity.findViewById(R.id.rv);
                for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    if (child.findViewById(R.id.add) != null && viewWithText(child, "声悦蓝牙耳机") != null) {
                        row[0] = child;
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(String.valueOf(before), ((TextView) row[0].findViewById(R.id.count)).getText().toString());

        row[0].findViewById(R.id.add).performClick();
        idleUntil("the stand-in has the new count", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.cartNumber("10001", 100301) == before + 1;
            }
        });
    }
}
