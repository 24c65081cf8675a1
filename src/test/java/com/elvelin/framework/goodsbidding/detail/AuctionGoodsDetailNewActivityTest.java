package com.elvelin.framework.goodsbidding.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.validation.ValidationActivity;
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

/** J36: on an auction's detail the user bids one markup up; a fixed-price one is bought after validation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AuctionGoodsDetailNewActivityTest {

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
    public void bidsOneMarkupUp() throws Exception {
        // The price field starts at the current price plus the lowest markup.
        final AuctionGoodsDetailNewActivity auction = open("7001");
        final String before = auction.viewModel.detail.getValue().currPrice;
        View dialog = confirmDialog(auction).getView();
        assertEquals("出价", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        final TextView price = dialog.findViewById(R.id.edit_price);
        AppTestSupport.idleUntil("the price field is seeded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().length() > 0;
            }
        });
        double offered = Double.parseDouble(price.getText().toString());
        assertEquals(Double.parseDouble(before) + 1.0, offered, 0.001);
        agree(dialog);
        assertEquals("确认出价", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        AppTestSupport.idleUntil("the detail shows the new price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(auction.viewModel.detail.getValue().currPrice);
            }
        });
        assertEquals(offered, Double.parseDouble(auction.viewModel.detail.getValue().currPrice), 0.001);
        assertTrue(AppTestSupport.get("/admin/state?list=auctions").contains("\"seller_id\":\"10001\""));
    }

    @Test
    public void buysAFixedPriceOneAfterValidation() throws Exception {
        AuctionGoodsDetailNewActivity fixed = open("7002");
        View dialog = confirmDialog(fixed).getView();
        assertEquals("购买", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        agree(dialog);
        assertEquals("确认购买", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        Intent validation = shadowOf(fixed).getNextStartedActivity();
        assertEquals(ValidationActivity.class.getName(), validation.getComponent().getClassName());
        shadowOf(fixed).receiveResult(validation, Activity.RESULT_OK, validation);
        Intent cashier = AppTestSupport.idleForStarted(fixed);
        assertEquals(CashierV5Activity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(fixed.isFinishing());
    }

    /** Ticks the after-sale agreement unless the user agreed before (it is remembered). */
    private static void agree(View dialog) throws Exception {
        AppTestSupport.idleFor(100);
        if (((TextView) dialog.findViewById(R.id.confirm)).getText().toString().startsWith("请先同意")) {
            dialog.findViewById(R.id.agree_img).performClick();
        }
        AppTestSupport.idleFor(100);
    }

    private static AuctionGoodsDetailNewActivity open(String auctionId) throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), AuctionGoodsDetailNewActivity.class)
                .putExtra("auctionId", auctionId);
        final AuctionGoodsDetailNewActivity activity =
                Robolectric.buildActivity(AuctionGoodsDetailNewActivity.class, intent).setup().get();
        AppTestSupport.idleUntil("auction " + auctionId + " can be taken part in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.viewModel.detail.getValue() != null && activity.findViewById(R.id.buy_action).isEnabled();
            }
        });
        return activity;
    }

    /** Taps the bottom button and waits for the confirm dialog with the user's address. */
    private static DialogFragment confirmDialog(final AuctionGoodsDetailNewActivity activity) throws Exception {
        activity.findViewById(R.id.buy_action).performClick();
        final DialogFragment[] dialog = new DialogFragment[1];
        AppTestSupport.idleUntil("the confirm dialog with the address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(AutionGoodsConfirmDialog.class.getSimpleName());
                return dialog[0] != null && dialog[0].getView() != null
                        && ((TextView) dialog[0].getView().findViewById(R.id.name)).getText().length() > 0;
            }
        });
        return dialog[0];
    }
}
