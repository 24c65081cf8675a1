/*
 * Runs the reservation flow with Robolectric. It opens my reservations from the home tile and
 * leaves it open, then searches a goods in its reservation period and reserves it through the
 * bottom button and the spec dialog. It waits for a success dialog and checks the reservations the
 * server keeps. Last, it waits for the still-open my reservations screen to list the goods. My
 * reservations is opened first so that its reload can be observed at the end.
 */
package com.elvelin.framework.good.pre_sale;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3SelectSpecDialog;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.index.ui.IndexActivity;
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
 * The home's 我的预约 tile shows no reservation yet; a goods in its reservation period (found
 * by the search) is reserved on its detail (the bottom button, then the spec dialog's), and my
 * reservations lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreSaleReservationTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void reservesOnTheDetailAndListsTheReservation() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "我的预约");
        final MyPreSaleActivity mine = GoodsScreens.next(index, MyPreSaleActivity.class);
        // The empty text confirms that user 10001 starts with no reservation.
        GoodsScreens.shows(mine, "当前没有预约");

        GoodsListNewActivity list = GoodsScreens.goodsList(index, "耳机");
        GoodsScreens.tapText(list, "声悦头戴式耳机");
        final GoodDetailV3Activity detail = GoodsScreens.next(list, GoodDetailV3Activity.class);
        final ViewGroup buttons = detail.findViewById(R.id.bottom_layout).findViewById(R.id.right_layout);
        // The count reads zero before the reservation, so the goods is found in its reservation
        // period and not yet reserved.
        GoodsScreens.shows(detail, "0人已预约");
        GoodsScreens.picture(detail, "pre_sale_detail");
        String shown = GoodsScreens.texts(detail);
        // The tag is a single text with a line break between its two words; the two periods are
        // matched as whole strings.
        assertTrue(shown, shown.contains("新品\n预约") && shown.contains("预约时间：12月01日 00:00 - 01月10日 23:59")
                && shown.contains("抢购时间：01月11日 10:00 - 01月20日 23:59"));

        // The reserve button (its text is empty in the code; it reserves once the user's reservation
        // state has come, until then a tap does nothing), then the spec dialog's.
        final Fragment[] spec = new Fragment[1];
        // Each poll taps the reserve button while no spec dialog exists, because taps before the
        // reservation state arrives do nothing. The width check makes sure the button is laid out,
        // and the 200 ms idle lets the dialog open before the next check.
        AppTestSupport.idleUntil("the spec dialog's reserve button", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                spec[0] = detail.getSupportFragmentManager().findFragmentByTag(GoodDetailV3SelectSpecDialog.class.getName());
                // Once the dialog is found no more taps are sent, so only one dialog opens.
                if (spec[0] == null && buttons.getChildCount() > 0 && buttons.getChildAt(0).getWidth() > 0) {
                    AppTestSupport.tap(buttons.getChildAt(0));
                    AppTestSupport.idleFor(200);
                }
                return spec[0] != null && spec[0].getView() != null
                        && ((ViewGroup) spec[0].getView().findViewById(R.id.bottom_layout)).getChildCount() > 0;
            }
        });
        // The first child of the dialog's bottom layout is its reserve button.
        AppTestSupport.tap(((ViewGroup) spec[0].getView().findViewById(R.id.bottom_layout)).getChildAt(0));
        AppTestSupport.idleUntil("the reservation succeeds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success message shows in some dialog fragment, so every fragment is scanned,
                // but only dialogs that are showing are checked for 预约成功.
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                    if (d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains("预约成功")) {
                        return true;
                    }
                }
                return false;
            }
        });
        String kept = AppTestSupport.get("/admin/state?list=reservations");
        // The reservations list is matched as raw JSON text, and must hold seller_id 10001 and spu
        // 1004.
        assertTrue(kept, kept.contains("\"seller_id\":\"10001\"") && kept.contains("\"spu\":\"1004\""));

        // My reservations, still open behind, reload and list it.
        final RecyclerView rows = mine.findViewById(R.id.rv);
        AppTestSupport.idleUntil("my reservations list it", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first row is checked, since this user's only reservation is the one
                // just made.
                return rows.getChildCount() > 0 && AppTestSupport.texts(rows.getChildAt(0)).contains("声悦头戴式耳机");
            }
        });
        GoodsScreens.picture(mine, "my_pre_sale");
    }
}
