package com.elvelin.framework.goldticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * J43: transferring a gold ticket. The ticket screen's tabs ask for the tickets with
 * GlobalData.getSellerId() as seller_id, which holds the answer of GetConfigKey(expressUrl)
 * (first-commit code, left alone), so the stand-in lists none there; the transfer screen, which
 * a ticket row's button opens, sends the signed-in user's id. It shows the charge rule from the
 * server, finds the buyer by phone, works out charge and net amount as the price is typed, and
 * on confirm the server makes the buyer an unpaid order for the price and freezes the ticket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoldTicketsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void offersATicketToAnotherUser() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        // The row of ticket 1 (¥100, usable) as the list hands it to the transfer screen.
        GoldStampEntity ticket = new GoldStampEntity();
        ticket.goldSpId = 1;
        ticket.amount = "100.00";
        ticket.totalamount = "100.00";
        ticket.beginDt = "/Date(1796083200000)/";
        ticket.endDt = "/Date(1830297599000)/";
        ticket.state = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class)
                .putExtra("entity", ticket).putExtra("type", 0);
        final TradeActivity activity = AppTestSupport.open(TradeActivity.class, intent).get();
        final TextView charge = (TextView) activity.findViewById(R.id.goldticket_trade_charge);
        AppTestSupport.idleUntil("the charge rule loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.6%".equals(charge.getText().toString());
            }
        });

        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_buyer_mobile), "13800000003");
        final TextView buyer = (TextView) activity.findViewById(R.id.goldticket_trade_other_name);
        AppTestSupport.idleUntil("the buyer is found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buyer.getText().toString().contains("验证码用户");
            }
        });
        // 0.6% of 100 is below the minimum charge of 1.
        AppTestSupport.type(activity.findViewById(R.id.goldticket_trade_pay_amount), "100");
        assertEquals("1.0", charge.getText().toString());
        assertEquals("99.00", ((TextView) activity.findViewById(R.id.goldticket_trade_order_amount)).getText().toString());

        activity.findViewById(R.id.goldticket_trade_confirm).performClick();
        AppTestSupport.idleUntil("the offer is made", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        JsonObject ticketNow = null;
        for (JsonElement e : state("gold_tickets")) {
            if (e.getAsJsonObject().get("goldSpId").getAsInt() == 1) {
                ticketNow = e.getAsJsonObject();
            }
        }
        assertEquals("the ticket is frozen while the buyer pays", 1, ticketNow.get("state").getAsInt());
        String orderNo = ticketNow.get("order_no").getAsString();
        assertTrue("the buyer has an unpaid order for it", AppTestSupport.orderNumbers("10003", 1).contains(orderNo));
        for (JsonElement e : state("orders")) {
            if (orderNo.equals(e.getAsJsonObject().get("order_no").getAsString())) {
                assertEquals(100.0, e.getAsJsonObject().get("order_amount").getAsDouble(), 0.001);
            }
        }
    }

    private static Iterable<JsonElement> state(String list) throws Exception {
        return new JsonParser().parse(AppTestSupport.get("/admin/state?list=" + list)).getAsJsonObject().get("Data").getAsJsonArray();
    }
}
