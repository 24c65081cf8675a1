/*
 * Drives the address-book path end to end under Robolectric, against a local server: the order
 * confirm screen with no address, the address list, the new-address screen and its region dialog,
 * then back to the list to pick the saved entry. Each step waits with idleUntil or waitForText,
 * which poll a condition while the main looper runs, so later steps never act on a screen that has
 * not drawn yet. The test keeps confirm, toList and list from its first half because the last step
 * needs all three to hand the list's result back.
 */
package com.elvelin.framework.address_new;

import static com.elvelin.framework.order_new.ProgramStart.tapText;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.GoodDetailV3SelectPCADialog;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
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
 * Address book: a user with no address taps 请选择收货地址 on the order confirm screen, adds
 * an address (region from the region dialog) in the address book and picks it for the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressListActivityTest {

    /**
     * Runs once for the class, before the per-test setup that depends on the prepared app.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Starts, resets and fresh-installs before every test, so saved addresses from an earlier test
     * cannot satisfy this test's waits.
     */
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
    public void addsAnAddressAndPicksItForTheOrder() throws Exception {
        // The index screen from cartWith, taken to the order confirm screen by confirmAll; with no
        // saved address that screen asks for one.
        IndexActivity index = ProgramStart.cartWith("13800000002", "abc12345", "10002", 100301, "声悦蓝牙耳机");
        final OrderConfirmV5Activity confirm = ProgramStart.confirmAll(index);
        waitForText(confirm, "请选择收货地址");
        // Tapping the empty-address area starts the address list; idleForStarted hands back the
        // intent it started, which is kept for the result delivery on 125.
        AppTestSupport.tap(confirm.findViewById(R.id.empty_layout));
        final Intent toList = AppTestSupport.idleForStarted(confirm);
        assertEquals(AddressListActivity.class.getName(), toList.getComponent().getClassName());
        final AddressListActivity list = AppTestSupport.open(AddressListActivity.class, toList).get();

        AppTestSupport.tap(list.findViewById(R.id.button));
        final NewOrEditAdressActivity edit = ProgramStart.follow(list, NewOrEditAdressActivity.class);
        waitForText(edit, "新建地址");
        // A new address starts with an empty region field, so the later wait on 101 can only pass
        // once the dialog has filled it.
        assertEquals("", ((TextView) edit.findViewById(R.id.address)).getText().toString());
        AppTestSupport.type(edit.findViewById(R.id.name), "李四");
        AppTestSupport.type(edit.findViewById(R.id.phone), "13800000002");
        AppTestSupport.tap(edit.findViewById(R.id.address));
        // One-element array so the anonymous Callable can hand the found dialog back; captured
        // locals must be final.
        final DialogFragment[] regions = new DialogFragment[1];
        idleUntil("the region dialog lists the provinces", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                regions[0] = (DialogFragment) edit.getSupportFragmentManager()
                        .findFragmentByTag(GoodDetailV3SelectPCADialog.class.getName());
                return regions[0] != null && regions[0].getView() != null
                        && ProgramStart.shownWithText(regions[0].getView(), "北京市") != null;
            }
        });
        // A province beyond the first screen of the list: the user scrolls to it.
        final RecyclerView rv = regions[0].getView().findViewById(R.id.rv);
        pick(rv, "四川省");
        idleUntil("the cities show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The province view showing means the dialog has left its province list, so the
                // next pick searches the city rows and not stale province rows.
                return regions[0].getView().findViewById(R.id.province).isShown();
            }
        });
        pick(rv, "成都市");
        pick(rv, "武侯区");
        idleUntil("the region is chosen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The field joins the three levels with single spaces; the confirm screen on 126
                // shows them run together.
                return "四川省 成都市 武侯区".equals(((TextView) edit.findViewById(R.id.address)).getText().toString());
            }
        });
        AppTestSupport.type(edit.findViewById(R.id.detail), "测试路1号");
        AppTestSupport.picture(edit, "new_address");
        AppTestSupport.tap(edit.findViewById(R.id.button));
        idleUntil("the stand-in keeps the address", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server's admin state until the saved address holds the name, the
                // region code 510107 and the detail line.
                String state = AppTestSupport.get("/admin/state?list=addresses");
                return state.contains("李四") && state.contains("510107") && state.contains("测试路1号");
            }
        });
        idleUntil("the new address screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });

        // Back in the address book, the new address is listed; a tap picks it for the order.
        waitForText(list, "测试路1号");
        AppTestSupport.picture(list, "address_list");
        // The list row shows the name and phone separated by four spaces; tapping it picks that
        // address.
        tapText(list.findViewById(R.id.rv), "李四    13800000002");
        // Passes the list's result back to the confirm screen against the intent on 66, as the
        // system would on a device.
        ProgramStart.deliverResult(confirm, toList, list);
        waitForText(confirm, "四川省成都市武侯区测试路1号");
        String shown = AppTestSupport.texts(confirm.getWindow().getDecorView());
        // The confirm screen groups the phone 3-4-4 and marks the address as default; the text
        // dump is the failure message.
        assertTrue(shown, shown.contains("李四    138 0000 0002") && shown.contains("默认"));
    }

    /** Scrolls the region list from its top until that region shows, and taps it. */
    private static void pick(final RecyclerView rv, final String region) throws Exception {
        // Starting from the top means the downward-only search below cannot miss a row that sits
        // above the list's current scroll offset.
        rv.scrollToPosition(0);
        idleUntil(region + " is scrolled onto the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls half a screen only while the region is not yet shown; for a
                // list 800 px tall that is 400 px a step, so a row shorter than that cannot pass
                // by unseen.
                rv.scrollBy(0, ProgramStart.shownWithText(rv, region) == null ? rv.getHeight() / 2 : 0);
                return ProgramStart.shownWithText(rv, region) != null;
            }
        });
        tapText(rv, region);
    }
}
