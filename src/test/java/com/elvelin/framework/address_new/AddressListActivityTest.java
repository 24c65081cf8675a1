package com.elvelin.framework.address_new;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J30 address book: the list of a signed-in user, adding an address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AddressListActivityTest {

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
    public void listsTheAddressesAndAddsOne() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final ActivityController<AddressListActivity> list =
                AppTestSupport.open(AddressListActivity.class, null);
        final RecyclerView rv = list.get().findViewById(R.id.rv);
        idleUntil("the addresses show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0;
            }
        });
        final int before = rv.getAdapter().getItemCount();
        String shown = ((TextView) rv.getChildAt(0).findViewById(R.id.address)).getText().toString();
        assertTrue(shown, shown.contains("建国路1号"));

        list.get().findViewById(R.id.button).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(NewOrEditAdressActivity.class.getName(), next.getComponent().getClassName());
        final ActivityController<NewOrEditAdressActivity> edit =
                AppTestSupport.open(NewOrEditAdressActivity.class, next);
        NewOrEditAdressActivity page = edit.get();
        AppTestSupport.type(page.findViewById(R.id.name), "李四");
        AppTestSupport.type(page.findViewById(R.id.phone), "13800000009");
        // The region picker answers its listener with code/name pairs.
        page.onSelectedPCA(Pair.create("310000", "上海市"), Pair.create("310100", "上海市"),
                Pair.create("310115", "浦东新区"));

        // The detail address is still empty: refused before any request.
        page.findViewById(R.id.button).performClick();
        idleUntil("the missing detail is named", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请填写详细地址".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        AppTestSupport.type(page.findViewById(R.id.detail), "世纪大道100号");
        AppTestSupport.idleFor(300);
        page.findViewById(R.id.button).performClick();
        idleUntil("the new address is saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.get().isFinishing();
            }
        });
        assertTrue(AppTestSupport.get("/admin/state?list=addresses").contains("世纪大道100号"));
        idleUntil("the list shows it", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == before + 1;
            }
        });
    }
}
