package com.elvelin.framework.goodsbidding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J37: my auctions lists what the user bought at a fixed price, unpaid, and its button goes to pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyBiddingGoodsListActivityTest {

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
    public void listsTheBoughtAuctionAndOpensItsPayment() throws Exception {
        // Earlier the user bought the fixed-price phone (as the detail screen does after validation).
        JSONObject buy = new JSONObject().put("ActionName", "BuyGoods").put("auctionId", "7002")
                .put("seller_id", "10001").put("address_id", "1");
        String answer = SoapClient.requestSoap(buy.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl);
        assertTrue(answer, answer.contains("\"Code\":\"0000\""));

        final MyBiddingGoodsListActivity activity = Robolectric.buildActivity(MyBiddingGoodsListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.main_recycle_view);
        AppTestSupport.idleUntil("my auctions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.default_layout).getVisibility());
        View row = null;
        String texts = "";
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            texts = AppTestSupport.texts(AppTestSupport.row(list, i));
            row = texts.contains("星辰Lite手机") ? AppTestSupport.row(list, i) : null;
        }
        assertTrue(texts, texts.contains("星辰Lite手机"));
        assertTrue(texts, texts.contains("699"));
        assertTrue(texts, texts.contains("去支付"));

        row.findViewById(R.id.action).performClick();
        Intent next = AppTestSupport.idleForStarted(activity);
        assertEquals(CashierV5Activity.class.getName(), next.getComponent().getClassName());
    }
}
