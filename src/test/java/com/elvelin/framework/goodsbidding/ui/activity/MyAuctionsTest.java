/*
 * With user 10001 signed in, the test places a bid on auction 7001 through a SOAP call. It then
 * goes from the index screen's second tab into the my-auction list. That list must hold exactly
 * one row, and the row must carry the user's unpaid order number, the phone's title and the price
 * 1288.00. Tapping that row's action button must open the cashier screen. The bid is placed first,
 * so the single-row check shows that a running bid adds no row of its own.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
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
 * 我的竞拍 on the 有好货 tab lists the user's auction orders (a running bid is not listed
 * yet): an auction the user has won comes with its unpaid order, whose 去支付 goes to pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAuctionsTest {

    /**
     * Runs once for the class, before any test and before the per-test setup below.
     */
    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // The goods screens are prepared before signing in. Every test here then starts signed in
        // as user 10001.
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void listsTheWonAuctionAndGoesToPay() throws Exception {
        // Earlier the user won the phone's ended auction and bid on the running headphones.
        String bid = AppTestSupport.soap("AuctionGoodsService.asmx", "ActionMethod",
                "{\"ActionName\":\"OfferPriceAction\",\"auctionId\":\"7001\",\"seller_id\":\"10001\",\"address_id\":\"1\",\"auctionPrice\":2}");
        // The whole reply is the failure message, so a rejected bid shows what the service
        // answered.
        assertTrue(bid, bid.contains("0000"));

        IndexActivity index = GoodsScreens.index();
        // The tab index is zero-based, so 1 is the second tab, where the my-auction entry sits.
        GoodsScreens.tab(index, 1);
        AppTestSupport.tap(index.findViewById(R.id.my_auction));
        final MyBiddingGoodsListActivity mine = GoodsScreens.next(index, MyBiddingGoodsListActivity.class);
        final RecyclerView list = mine.findViewById(R.id.main_recycle_view);
        // The 去支付 text is checked before the rows are counted, so the count below is read from a
        // list that has loaded.
        GoodsScreens.shows(mine, "去支付");
        GoodsScreens.picture(mine, "my_auctions");
        // getChildCount counts the rows laid out in the RecyclerView. One row means the bid placed
        // above on auction 7001 produced no row.
        assertEquals("only the won auction, not the running bid", 1, list.getChildCount());
        // The first entry of the user's order-number set is the number the row must show.
        String orderNo = AppTestSupport.orderNumbers("10001", 1).iterator().next();
        String row = AppTestSupport.texts(list.getChildAt(0));
        assertTrue(row, row.contains("订单编号:" + orderNo) && row.contains("星辰X1手机1元起拍") && row.contains("1288.00"));

        // The action button belongs to the row itself, not to the screen.
        AppTestSupport.tap(list.getChildAt(0).findViewById(R.id.action));
        GoodsScreens.next(mine, CashierV5Activity.class);
    }
}
