package com.elvelin.framework.good.pre_sale;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3SelectSpecDialog;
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

import java.util.concurrent.Callable;

/** J24: a pre-sale goods is reserved on its detail screen and then listed under my reservations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PreSaleReservationTest {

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
    public void reservesOnTheDetailAndListsTheReservation() throws Exception {
        MyPreSaleActivity before = Robolectric.buildActivity(MyPreSaleActivity.class).setup().get();

        // The headphones are in their reservation period: the bottom button opens the spec
        // dialog, whose button reserves.
        Intent detailIntent = AppTestSupport.goodsDetailIntent(before, "1004");
        final GoodDetailV3Activity detail = Robolectric.buildActivity(GoodDetailV3Activity.class, detailIntent).setup().get();
        final ViewGroup buttons = detail.findViewById(R.id.right_layout);
        final GoodDetailV3SelectSpecDialog[] dialog = new GoodDetailV3SelectSpecDialog[1];
        AppTestSupport.idleUntil("the reserve button opens the spec dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (buttons.getChildCount() > 0) {
                    buttons.getChildAt(0).performClick();
                    AppTestSupport.idleFor(100);
                }
                Fragment f = detail.getSupportFragmentManager().findFragmentByTag(GoodDetailV3SelectSpecDialog.class.getName());
                dialog[0] = f != null && f.getView() != null ? (GoodDetailV3SelectSpecDialog) f : null;
                return dialog[0] != null;
            }
        });
        final ViewGroup dialogButtons = dialog[0].getView().findViewById(R.id.bottom_layout);
        AppTestSupport.idleUntil("the dialog's reserve button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogButtons.getChildCount() > 0;
            }
        });
        dialogButtons.getChildAt(0).performClick();
        AppTestSupport.idleUntil("the reservation succeeds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                    if (d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains("预约成功")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // My reservations, still open behind the detail, reload and list it.
        final MyPreSaleActivity mine = before;
        AppTestSupport.idleUntil("my reservations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.adapter.getActualAdapter().getItemCount() > 0;
            }
        });
        RecyclerView rv = mine.rv;
        String row = AppTestSupport.texts(AppTestSupport.row(rv, 0));
        assertTrue(row, row.contains("声悦头戴式耳机"));
        assertTrue(row, row.contains("预约"));
    }
}
