/*
 * Drives the shop console through its real screens against the test server. Each test signs in,
 * goes from the index's 我的小店 tool to a screen, acts by taps and typing, then checks what is shown
 * and, through the server's admin state, what was saved. Setup data goes in through SOAP calls
 * before sign-in. Two helpers serve the checks: closes waits for a screen to finish after a save,
 * and rowOf finds a goods row among the list's shown children.
 */
package com.elvelin.framework.activity;

import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myshop.my.setting_ui.MyshopSetName;
import com.elvelin.framework.myshop.my.setting_ui.NewMyShopSetActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageSearchActivity;
import com.elvelin.framework.order_new.ProgramStart;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

/**
 * My shop console, from the 我的 tab's 我的小店 tool. The console shows the shop and its
 * counts; its settings rename the shop and turn on a default markup (完成); its goods entry lists
 * the goods the shop sells, and a ticked goods is taken off the shelf with the batch 下架. Its
 * customer entry lists the shop's customers as it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyShopConsoleTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Each test starts the server, resets it and makes a fresh install, so the goods and shop
     * settings that one test changes are not seen by the next.
     */
    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheShopAndTakesAGoodsOffTheShelf() throws Exception {
        // Two goods the user put in the shop earlier (the put-away screen's call), the headphones
        // at the shop's own price.
        for (String goods : new String[]{"1003\",\"products\":[]", "1004\",\"products\":[{\"products_id\":100401,\"price\":249}]"}) {
            AppTestSupport.soap("GoodsWebService.asmx", "getMainShowGoods",
                    "{\"goodAction\":\"addgood_seller\",\"seller_id\":\"10001\",\"goods_id\":\"" + goods + "}");
        }
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        // The console loads the shop asynchronously; its texts are read only after the shop name
        // shows.
        waitForText(shop, "一号小店");
        AppTestSupport.picture(shop, "shop_console");
        String shown = AppTestSupport.texts(shop.getWindow().getDecorView());
        // 商品管理|2 means the goods-manager label is followed by a count of 2, the two goods added
        // above.
        assertTrue(shown, shown.contains("一号小店") && shown.contains("商品管理|2") && shown.contains("订单管理"));

        AppTestSupport.tap(shop.findViewById(R.id.main_fragment_myshop_shop_rl));
        NewMyShopSetActivity settings = ProgramStart.follow(shop, NewMyShopSetActivity.class);
        waitForText(settings, "一号小店");
        AppTestSupport.tap(settings.findViewById(R.id.myshop_set_myshop_nameTv_RelativeLayout));
        // The start intent is captured before following, because the rename screen's result has to
        // be handed back by hand later, in deliverResult.
        Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
        MyshopSetName name = ProgramStart.follow(settings, MyshopSetName.class);
        AppTestSupport.type(name.findViewById(R.id.myshop_set_shop_name_et), "二号小店");
        AppTestSupport.tap(name.findViewById(R.id.option_text));
        // The rename screen finishes only after its save is answered, so its result is delivered
        // only after that.
        closes(name);
        ProgramStart.deliverResult(settings, started, name);
        waitForText(settings, "二号小店");
        // The markup switch is turned on first; the short idle lets its panel appear before the
        // radio button inside it is tapped.
        AppTestSupport.tap(settings.findViewById(R.id.myshop_set_set_pricing_setting_MySelfSwitchButton));
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(settings.findViewById(R.id.no_set_defalut_price_price_radioButton));
        AppTestSupport.type(settings.findViewById(R.id.no_set_defalut_price_price_et), "5");
        AppTestSupport.idleFor(500);
        AppTestSupport.picture(settings, "shop_console_settings");
        // 完成 saves the settings; the server state is read only after the screen has closed.
        AppTestSupport.tap(settings.findViewById(R.id.option_text));
        closes(settings);
        String user = AppTestSupport.get("/admin/state?list=users");
        // Both the new shop name and the markup values 1, 1 and 5 must be stored on the user.
        assertTrue(user, user.contains("\"shop_name\":\"二号小店\"")
                && user.contains("\"is_default\":\"1\",\"profit_type\":\"1\",\"profit_value\":\"5\""));

        AppTestSupport.tap(shop.findViewById(R.id.fragment_myshop_goods_manager_rl));
        final ShoppingManageActivity goods = ProgramStart.follow(shop, ShoppingManageActivity.class);
        waitForText(goods, "声悦蓝牙耳机");
        waitForText(goods, "声悦头戴式耳机");
        AppTestSupport.picture(goods, "shop_console_goods");
        String headphones = AppTestSupport.texts(rowOf(goods, "声悦头戴式耳机"));
        // 249.00 is the shop's own price given to product 100401 above.
        assertTrue(headphones, headphones.contains("249.00") && headphones.contains("50.00"));

        // 编辑: each row gets a tick box and the bottom bar its batch actions; one goods, 下架.
        AppTestSupport.tap(goods.findViewById(R.id.option_text));
        final View row = rowOf(goods, "声悦蓝牙耳机");
        // Rows are looked up again on each check: entering edit mode can rebuild the list's rows,
        // so a view found earlier may no longer be the shown one.
        AppTestSupport.idleUntil("the rows can be ticked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(goods, "声悦蓝牙耳机").findViewById(R.id.shopping_manage_sellinggoods_item_check).isShown();
            }
        });
        AppTestSupport.tap(rowOf(goods, "声悦蓝牙耳机").findViewById(R.id.shopping_manage_sellinggoods_item_check));
        AppTestSupport.picture(goods, "shop_console_edit");
        // The batch 下架 button asks for confirmation first; the idle lets the dialog appear before
        // it is read.
        AppTestSupport.tap(goods.findViewById(R.id.shopping_manager_undercarriage));
        AppTestSupport.idleFor(200);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        AppTestSupport.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // (?s) lets . cross line breaks, and [^}]* keeps the match inside goods 1003's own object,
        // so a "state":"2" belonging to another goods cannot satisfy it.
        AppTestSupport.idleUntil("the stand-in has the goods off the shelf", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=shop_goods")
                        .matches("(?s).*\"goods_id\":\"1003\",[^}]*\"state\":\"2\".*");
            }
        });
        // The earphones (goods 1003) must leave the list while the headphones stay, which shows
        // the list reloaded rather than cleared.
        AppTestSupport.idleUntil("the list keeps only the goods on sale", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(goods, "声悦蓝牙耳机") == null && rowOf(goods, "声悦头戴式耳机") != null;
            }
        });
    }

    @Test
    public void showsOneMarkupPanelForAShopWithMarkupOn() throws Exception {
        // The shop already has a default markup of 5.
        AppTestSupport.soap("GoodsWebService.asmx", "getMainShowGoods",
                "{\"goodAction\":\"set_seller\",\"seller_id\":\"10001\",\"is_default\":\"1\",\"profit_type\":\"1\",\"profit_value\":\"5\"}");
        // The markup is already on when settings opens, through the set_seller call above.
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        waitForText(shop, "一号小店");
        AppTestSupport.tap(shop.findViewById(R.id.main_fragment_myshop_shop_rl));
        NewMyShopSetActivity settings = ProgramStart.follow(shop, NewMyShopSetActivity.class);
        waitForText(settings, "一号小店");
        // A short idle lets the settings build its panels before they are counted.
        AppTestSupport.idleFor(200);
        android.view.ViewGroup panels = (android.view.ViewGroup) settings.findViewById(R.id.myshop_set_set_pricing_setting_add);
        // With markup already on, the panel container must hold exactly one child.
        assertTrue("markup panels: " + panels.getChildCount(), panels.getChildCount() == 1);
    }

    @Test
    public void showsTheLoadingDialogAgainAfterItWasCancelled() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        waitForText(shop, "一号小店");
        // A slow network: the settings' shop load is answered only after the user has pressed
        // back on its loading dialog.
        final java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
        // Until the override is removed, every AsyncTask is held in the list instead of running,
        // so the settings' shop load stays unanswered while its dialog shows.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        AppTestSupport.tap(shop.findViewById(R.id.main_fragment_myshop_shop_rl));
        NewMyShopSetActivity settings = ProgramStart.follow(shop, NewMyShopSetActivity.class);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Back on the loading dialog cancels it before the load has answered.
        first.onBackPressed();
        // The default executor comes back before the held tasks run, so tasks started later are
        // not held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Each held task runs on its own thread, so the answer arrives after the dialog was
        // cancelled.
        for (Runnable task : held) {
            new Thread(task).start();
        }
        // The late answer must still fill the settings screen.
        waitForText(settings, "一号小店");
        settings.onBackPressed();
        AppTestSupport.tap(shop.findViewById(R.id.main_fragment_myshop_shop_rl));
        ProgramStart.follow(shop, NewMyShopSetActivity.class);
        // Opening settings again must show a new loading dialog, not the one that was cancelled.
        assertTrue("a new loading dialog shows", ShadowDialog.getLatestDialog() != first);
    }

    @Test
    public void listsTheShopsCustomersOnOpening() throws Exception {
        // The seed's experience user bought in the user's shop.
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        waitForText(shop, "一号小店");
        AppTestSupport.tap(shop.findViewById(R.id.fragment_myshop_vistor_manager_rl));
        // The customer screen is opened from the console's customer entry.
        com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity customers = ProgramStart.follow(shop,
                com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity.class);
        // The first page shows the customer without a pull to refresh.
        waitForText(customers, "13800000005");
    }

    @Test
    public void searchesTheShopsGoods() throws Exception {
        AppTestSupport.soap("GoodsWebService.asmx", "getMainShowGoods",
                "{\"goodAction\":\"addgood_seller\",\"seller_id\":\"10001\",\"goods_id\":\"1003\",\"products\":[]}");
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = ProgramStart.toIndex();
        MyShopActivity shop = ProgramStart.myTool(index, "我的小店", MyShopActivity.class);
        waitForText(shop, "一号小店");
        AppTestSupport.tap(shop.findViewById(R.id.fragment_myshop_goods_manager_rl));
        ShoppingManageActivity goods = ProgramStart.follow(shop, ShoppingManageActivity.class);
        waitForText(goods, "声悦蓝牙耳机");
        // The search finds the goods by a word of its name and lists it.
        AppTestSupport.tap(goods.findViewById(R.id.option_icon_left));
        ShoppingManageSearchActivity search = ProgramStart.follow(goods, ShoppingManageSearchActivity.class);
        // 耳机 is only part of the goods name, so the search must match on a word of the name.
        AppTestSupport.type(search.findViewById(R.id.option_search), "耳机");
        AppTestSupport.tap(search.findViewById(R.id.option_search_icon));
        waitForText(search, "声悦蓝牙耳机");
    }

    /** Waits until the screen closes (its save answered). */
    private static void closes(final android.app.Activity screen) throws Exception {
        // isFinishing turns true once the screen calls finish, which here happens after its save
        // is answered; the class name labels the wait if it times out.
        AppTestSupport.idleUntil(screen.getClass().getSimpleName() + " closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The shown row of the goods list that names that goods, or null. */
    private static View rowOf(ShoppingManageActivity goods, String name) {
        // Only the list's current children are searched, so a goods scrolled out of view counts as
        // not shown.
        ListView list = (ListView) goods.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row must hold the tick box, which keeps out children without it; the name check
            // picks the goods.
            if (child.findViewById(R.id.shopping_manage_sellinggoods_item_check) != null
                    && AppTestSupport.viewWithText(child, name) != null) {
                return child;
            }
        }
        // Null serves both to wait for a row to leave the list and to fail fast when it was never
        // shown.
        return null;
    }
}
