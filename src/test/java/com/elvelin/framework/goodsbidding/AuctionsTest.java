/*
 * Runs two flows through the 有好货 tab with Robolectric: a bid on an auction, and a fixed-price buy
 * that passes a picture code and reaches the cashier. The helpers share the path both flows take
 * after the bottom button. confirmDialog waits for the dialog to load the address, agree ticks the
 * agreement only when it is asked for, and unusedCode reads a fresh code. Results are checked
 * against the server's state, fetched as JSON text from /admin/state queries.
 */
package com.elvelin.framework.goodsbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.detail.AutionGoodsConfirmDialog;
import com.elvelin.framework.goodsbidding.ui.activity.AuctionGoodsListActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.validation.ValidationActivity;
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
 * The 有好货 tab (also opened by the home's 新品推荐 cards) lists the day's auctions and the
 * fixed-price goods (一口价 查看更多 lists these alone); on an auction's detail the user bids one
 * markup up; a fixed-price goods is bought after the picture code: an unpaid order at its price
 * less the user's coupon goes to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionsTest {

    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        GoodsScreens.prepare();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void bidsOnAnAuctionOfTheTab() throws Exception {
        final IndexActivity index = GoodsScreens.index();
        // The home's 新品推荐 cards, goods of the auctions, open the 有好货 tab.
        final android.support.v7.widget.RecyclerView modules = GoodsScreens.recyclerView(index.findViewById(R.id.content));
        // Each poll scrolls the home's module list 200 pixels until the ¥699.00 card has a visible
        // rect, so the tap below hits a card on screen.
        AppTestSupport.idleUntil("the user scrolls to the 新品推荐 cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView card = AppTestSupport.viewWithText(modules, "¥699.00");
                if (card != null && card.getGlobalVisibleRect(new android.graphics.Rect())) {
                    return true;
                }
                modules.scrollBy(0, 200);
                return false;
            }
        });
        GoodsScreens.tapText(index, "¥699.00");
        // The tap starts an intent and does not open a new screen; its component being
        // IndexActivity shows that the card routes back to the home.
        android.content.Intent tab = AppTestSupport.idleForStarted(index);
        assertEquals(IndexActivity.class.getName(), tab.getComponent().getClassName());
        // the index is single-task: the system hands it the intent
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(index, tab);
        GoodsScreens.shows(index, "头戴耳机1元起拍");
        GoodsScreens.picture(index, "auction_tab");
        String texts = GoodsScreens.texts(index);
        // The '|' run ties the fixed-price goods' name to its current price; 出价0次 and 当前¥1.00 show
        // the auction has no bid yet.
        assertTrue(texts, texts.contains("星辰Lite手机 定价购|当前¥699.00") && texts.contains("头戴耳机1元起拍")
                && texts.contains("出价0次") && texts.contains("当前¥1.00") && texts.contains("抢购中"));

        GoodsScreens.tapText(index, "头戴耳机1元起拍");
        final AuctionGoodsDetailNewActivity auction = GoodsScreens.next(index, AuctionGoodsDetailNewActivity.class);
        AppTestSupport.idleUntil("the auction can be bid on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An enabled buy button and the goods name in the list together mean the auction
                // detail has loaded.
                return auction.findViewById(R.id.buy_action).isEnabled() && AppTestSupport.texts(auction.findViewById(R.id.rv)).contains("头戴耳机");
            }
        });
        GoodsScreens.picture(auction, "auction_detail");

        // The price field starts at the current price plus the lowest markup.
        AppTestSupport.tap(auction.findViewById(R.id.buy_action));
        // confirmDialog returns only once the dialog shows the address, so its view is non-null
        // here.
        final View dialog = confirmDialog(auction).getView();
        final TextView price = dialog.findViewById(R.id.edit_price);
        AppTestSupport.idleUntil("the price field is seeded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().length() > 0;
            }
        });
        GoodsScreens.picture(auction, "auction_bid");
        assertEquals("出价", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The seeded price is the current ¥1.00 plus the lowest markup, 2.0; the 0.001 delta
        // absorbs double parsing.
        assertEquals(2.0, Double.parseDouble(price.getText().toString()), 0.001);
        agree(dialog);
        // After agreeing, the confirm button reads 确认出价 instead of a text starting with 请先同意.
        assertEquals("确认出价", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        AppTestSupport.tap(dialog.findViewById(R.id.confirm));
        AppTestSupport.idleUntil("the detail shows the new price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new price, 2.00, appearing anywhere in the detail's texts means the bid was
                // shown.
                return GoodsScreens.texts(auction).contains("2.00");
            }
        });
        GoodsScreens.picture(auction, "auction_after_bid");
        String auctions = AppTestSupport.get("/admin/state?list=auctions");
        // The regex finds auction 7001 followed, before any '{', by an object starting with
        // seller_id 10001, so the first nested record after that id must be this user's.
        assertTrue(auctions, java.util.regex.Pattern.compile("\"id\":\"7001\"[^{]*\\{\"seller_id\":\"10001\"").matcher(auctions).find());
    }

    @Test
    public void buysAFixedPriceGoodsAfterThePictureCode() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.tab(index, 1);
        // 一口价 查看更多 lists the fixed-price goods alone
        GoodsScreens.tapText(index, "一口价 查看更多");
        AuctionGoodsListActivity list = GoodsScreens.next(index, AuctionGoodsListActivity.class);
        GoodsScreens.shows(list, "星辰Lite手机 定价购");
        GoodsScreens.picture(list, "auction_fixed_price_list");
        String listed = GoodsScreens.texts(list);
        // Neither the auction's name nor its 去出价 button shows, so the list holds fixed-price goods
        // only.
        assertTrue(listed, listed.contains("一口价") && !listed.contains("头戴耳机1元起拍") && !listed.contains("去出价"));
        GoodsScreens.tapText(list, "星辰Lite手机 定价购");
        final AuctionGoodsDetailNewActivity fixed = GoodsScreens.next(list, AuctionGoodsDetailNewActivity.class);
        GoodsScreens.shows(fixed, "购买");
        // The price row takes its price once the list has laid it out, after the button shows 购买.
        GoodsScreens.shows(fixed, "699.00");
        String shown = GoodsScreens.texts(fixed);
        assertTrue(shown, shown.contains("一口价") && shown.contains("699.00"));
        AppTestSupport.tap(fixed.findViewById(R.id.buy_action));
        DialogFragment buy = confirmDialog(fixed);
        View dialog = buy.getView();
        assertEquals("购买", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        agree(dialog);
        // the user's 满99减10 coupon comes off the price
        GoodsScreens.picture(buy.getDialog().getWindow().getDecorView(), "auction_buy");
        String offer = AppTestSupport.texts(dialog);
        // Worked: 699.00 less the 10.00 coupon gives the 689.00 to pay.
        assertTrue(offer, offer.contains("当前价：|699.00|一口价商品，确认后即生成订单|*当前可优惠¥10.00，实付¥689.00"));
        assertEquals("确认购买", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        AppTestSupport.tap(dialog.findViewById(R.id.confirm));

        // The picture code: a wrong one is refused with a new picture, the right one lets the buy go on.
        ValidationActivity validation = GoodsScreens.next(fixed, ValidationActivity.class);
        final View code = validation.findViewById(R.id.et);
        // Waiting for an unused code on the server makes sure a picture was generated before
        // anything is typed.
        AppTestSupport.idleUntil("a picture code is made", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=v_codes").contains("\"used\":false");
            }
        });
        GoodsScreens.picture(validation, "auction_validation");
        // "0000" is expected to differ from the generated code, so it must be refused.
        AppTestSupport.type(code, "0000");
        AppTestSupport.tap(validation.findViewById(R.id.confirm));
        AppTestSupport.idleUntil("the wrong code is refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric's ShadowToast keeps the latest toast text, which is how the refusal
                // is seen.
                return "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused code leaves the validation screen open for another try.
        assertTrue(!validation.isFinishing());
        AppTestSupport.type(code, unusedCode());
        AppTestSupport.tap(validation.findViewById(R.id.confirm));
        AppTestSupport.idleUntil("the code is accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return validation.isFinishing();
            }
        });
        org.robolectric.shadows.ShadowActivity result = org.robolectric.Shadows.shadowOf(validation);
        // Robolectric does not route the finished activity's result back by itself; receiveResult
        // hands its code and intent to the detail, which is then expected to open the cashier.
        org.robolectric.Shadows.shadowOf(fixed).receiveResult(validation.getIntent(), result.getResultCode(), result.getResultIntent());

        CashierV5Activity cashier = GoodsScreens.next(fixed, CashierV5Activity.class);
        GoodsScreens.shows(cashier, "¥689.00");
        GoodsScreens.picture(cashier, "auction_cashier");
        String orders = AppTestSupport.get("/admin/state?list=orders");
        // The order amount is the coupon-reduced price, 689.0, not the list price.
        assertTrue(orders, orders.contains("\"order_amount\":689.0"));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence; exactly one means confirming created a single order for auction 7002.
        assertEquals(orders, 1, orders.split("\"auction_id\":\"7002\"", -1).length - 1);
    }

    /** The user's picture code not used yet, from the stand-in's test-only state. */
    private static String unusedCode() throws Exception {
        String state = AppTestSupport.get("/admin/state?list=v_codes");
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"v_code\":\"(\\d+)\",\"used\":false").matcher(state);
        String found = null;
        // Each match captures the digits of a code marked unused; the loop keeps the last match,
        // so with several unused codes the last one listed wins. The assertion prints the state if
        // none is found.
        while (m.find()) {
            found = m.group(1);
        }
        assertTrue(state, found != null);
        return found;
    }

    /** Ticks the after-sale agreement unless the user agreed before (it is remembered). */
    private static void agree(View dialog) throws Exception {
        // The first idle lets the dialog apply the remembered agreement before the button text is
        // read, and the one after the tap lets the button text update.
        AppTestSupport.idleFor(100);
        if (((TextView) dialog.findViewById(R.id.confirm)).getText().toString().startsWith("请先同意")) {
            AppTestSupport.tap(dialog.findViewById(R.id.agree_img));
        }
        AppTestSupport.idleFor(100);
    }

    /** The confirm dialog the bottom button opens, once it shows the user's address. */
    private static DialogFragment confirmDialog(final AuctionGoodsDetailNewActivity activity) throws Exception {
        final DialogFragment[] dialog = new DialogFragment[1];
        AppTestSupport.idleUntil("the confirm dialog with the address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This dialog is tagged with the simple class name, unlike the full name used for
                // the other dialogs. A non-empty name field marks the address as loaded.
                dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(AutionGoodsConfirmDialog.class.getSimpleName());
                return dialog[0] != null && dialog[0].getView() != null
                        && ((TextView) dialog[0].getView().findViewById(R.id.name)).getText().length() > 0;
            }
        });
        return dialog[0];
    }
}
