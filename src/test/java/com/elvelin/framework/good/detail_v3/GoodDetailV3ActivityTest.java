/*
 * Drives the goods detail screen end to end with Robolectric for a signed-in user. The first test
 * reaches the detail from a keyword search, checks the shown texts and html, takes a coupon in the
 * coupon sheet, and adds a chosen spec to the cart. It then checks the cart count on the server.
 * The second test empties one goods' product list in the server's state through reflection and
 * checks that the detail still opens. Every step waits by polling a condition with idleUntil,
 * because the screens fill in asynchronously from network responses.
 */
package com.elvelin.framework.good.detail_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.goodsbidding.detail.GoodsDetailV3CouponDialog;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * A goods of the goods list (searched from the home) opens its detail: pictures, price, name, the chosen spec, the
 * html detail and the bottom buttons; 领券 lists the coupons to get, 立即领取 gets one; 加入购物车 with a spec chosen puts
 * it in the user's cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodDetailV3ActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        GoodsScreens.prepare();
        // Each test starts signed in as user 10002, the same id whose cart the first test reads at
        // the end.
        AppTestSupport.signInStored("10002", "13800000002", "abc12345");
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheGoodsAndAddsItToTheCart() throws Exception {
        GoodsListNewActivity list = GoodsScreens.goodsList(GoodsScreens.index(), "手机");
        GoodsScreens.tapText(list, "星辰X1智能手机");
        final GoodDetailV3Activity detail = GoodsScreens.next(list, GoodDetailV3Activity.class);
        // This container holds the action buttons the view model adds and starts empty, so the
        // wait below counts its children.
        final ViewGroup buttons = detail.findViewById(R.id.bottom_layout).findViewById(R.id.right_layout);
        AppTestSupport.idleUntil("the price and the bottom buttons show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two buttons show that the buttons were built, and a "¥" text in layout1 shows
                // that the price arrived; the wait needs both.
                return buttons.getChildCount() == 2 && AppTestSupport.viewWithText(detail.findViewById(R.id.layout1), "¥") != null;
            }
        });
        GoodsScreens.picture(detail, "goods_detail");
        String shown = GoodsScreens.texts(detail);
        // The expected runs keep '|' between consecutive texts, so they also pin the order the
        // views show them in; any "null" would mean an unset value was printed.
        assertTrue(shown, shown.contains("¥1,999.00|星辰X1智能手机|6.5英寸大屏 长续航|领券|满99减10|促销|买手机送每日坚果礼盒1盒")
                && shown.contains("已选|黑色，8+128G，1件") && shown.contains("收藏") && !shown.contains("null"));
        // cart (orange) and buy (blue), as the view model makes them (their texts are empty in the code)
        GoodsScreens.seen(buttons.getChildAt(0));
        GoodsScreens.seen(buttons.getChildAt(1));
        // 领券: the coupons the user can get, with their names, dates and 立即领取
        AppTestSupport.tap(detail.findViewById(R.id.coupon_layout));
        // The one-element array lets the anonymous Callable hand back the fragment it finds, since
        // captured locals must be final.
        final DialogFragment[] coupons = new DialogFragment[1];
        AppTestSupport.idleUntil("the coupon sheet lists the coupons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sheet is found by the tag of its full class name, and the wait only ends
                // once its recycler view holds at least one row.
                coupons[0] = (DialogFragment) detail.getSupportFragmentManager()
                        .findFragmentByTag(GoodsDetailV3CouponDialog.class.getName());
                return coupons[0] != null && coupons[0].getView() != null
                        && ((ViewGroup) coupons[0].getView().findViewById(R.id.rv)).getChildCount() > 0;
            }
        });
        // The picture is taken of the dialog window's decor view, because the sheet draws in its
        // own window, not in the activity's.
        GoodsScreens.picture(coupons[0].getDialog().getWindow().getDecorView(), "goods_detail_coupons");
        final View sheet = coupons[0].getView();
        String shownSheet = AppTestSupport.texts(sheet);
        // "1970" would show a date formatted from a zero timestamp, so its absence checks that the
        // coupon dates came through.
        assertTrue(shownSheet, shownSheet.contains("¥ 10|满99元可用|  全场通用    全场满99减10|2026-01-01至2027-12-31|使用说明|立即领取")
                && shownSheet.contains("后领取") && !shownSheet.contains("null") && !shownSheet.contains("1970"));
        // 立即领取: the coupon is the user's, the sheet lists it held (no button)
        View fetch = AppTestSupport.viewWithText(sheet, "立即领取");
        // The found view holds only the text; climbing parents reaches the first clickable
        // ancestor, the view that handles the tap.
        while (!fetch.isClickable()) {
            fetch = (View) fetch.getParent();
        }
        AppTestSupport.tap(fetch);
        AppTestSupport.idleUntil("the coupon is held", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A taken coupon loses its 立即领取 button, so that text vanishing from the sheet
                // marks the take as done.
                return !AppTestSupport.texts(sheet).contains("立即领取");
            }
        });
        AppTestSupport.tap(coupons[0].getView().findViewById(R.id.close));
        WebView web = detail.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the html
        // handed to the view is read without rendering it.
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p class=\"title\">商品详情</p><img src=\"http://127.0.0.1:8089/img/g1001d.png\">")
                && html.contains("全国联保一年"));

        // The first bottom button is the cart button; it opens the spec dialog rather than adding
        // at once.
        AppTestSupport.tap(buttons.getChildAt(0));
        final DialogFragment[] spec = new DialogFragment[1];
        AppTestSupport.idleUntil("the spec dialog shows its buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                spec[0] = (DialogFragment) detail.getSupportFragmentManager()
                        .findFragmentByTag(GoodDetailV3SelectSpecDialog.class.getName());
                if (spec[0] == null || spec[0].getView() == null) {
                    return false;
                }
                ViewGroup bottom = spec[0].getView().findViewById(R.id.bottom_layout);
                // A width above zero waits until the dialog's button is laid out, not just added,
                // so the tap below lands on it.
                return bottom.getChildCount() > 0 && bottom.getChildAt(0).getWidth() > 0;
            }
        });
        // The other version, then the cart button of the dialog.
        final View dialog = spec[0].getView();
        // Choosing the other version changes the chosen product; the price wait confirms the
        // dialog took the choice before the cart tap.
        AppTestSupport.tap(AppTestSupport.viewWithText(dialog, "8+256G"));
        AppTestSupport.idleUntil("the dialog shows the chosen version's price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(dialog).contains("¥2,299.00");
            }
        });
        System.out.println("[spec] " + AppTestSupport.texts(dialog));
        AppTestSupport.tap(((ViewGroup) dialog.findViewById(R.id.bottom_layout)).getChildAt(0));
        AppTestSupport.idleUntil("the stand-in holds the cart line", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the server's cart of user 10002 and waits until it holds one of product
                // 100102.
                return AppTestSupport.cartNumber("10002", 100102) == 1;
            }
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsAGoodsWhoseSpecsListNoProducts() throws Exception {
        GoodsListNewActivity list = GoodsScreens.goodsList(GoodsScreens.index(), "手机");
        // The stand-in's 星辰Lite手机 has no products left, so its spec info lists none (its state is
        // in the class loader of the test that started it, which its dispatcher thread holds).
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("HTTP-Dispatcher".equals(thread.getName())) {
                java.lang.reflect.Field data = thread.getContextClassLoader().loadClass("stub.Main").getDeclaredField("data");
                data.setAccessible(true);
                Object state = data.get(null);
                ((java.util.Map<String, Object>) state.getClass().getMethod("goods", String.class).invoke(state, "1002"))
                        .put("products", new java.util.ArrayList<Object>());
            }
        }
        GoodsScreens.tapText(list, "星辰Lite手机");
        final GoodDetailV3Activity detail = GoodsScreens.next(list, GoodDetailV3Activity.class);
        java.lang.reflect.Field spec = GoodDetailV3ViewModel.class.getDeclaredField("specInfo");
        spec.setAccessible(true);
        // ViewModelProviders.of(detail) returns the view model scoped to this activity, so the
        // private specInfo read by reflection is the one the screen fills.
        final LiveData<?> specInfo = (LiveData<?>) spec.get(ViewModelProviders.of(detail).get(GoodDetailV3ViewModel.class));
        AppTestSupport.idleUntil("the goods shows with its spec info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null specInfo value means the spec response was handled, even though it
                // lists no products.
                return specInfo.getValue() != null && GoodsScreens.texts(detail).contains("星辰Lite手机");
            }
        });
        // The activity not finishing shows that the empty product list did not close the detail.
        assertFalse(detail.isFinishing());
    }
}
