package com.elvelin.framework.mycoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.order_new.ProgramStart;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Redeem a coupon code, from the home tab's 兑换券 tile. An empty code is asked for; a code the server does not know shows the invalid dialog and keeps
 * the page; a valid one is claimed, and once SellerBasicInfoService has refreshed the profile the
 * success dialog shows the server's message and its OK closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedeemCouponCodeTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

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
    public void anUnknownCodeIsRefusedAndAValidCodeIsRedeemed() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        IndexActivity index = ProgramStart.toIndex();
        final MyDuanHuanActivity activity = ProgramStart.homeTile(index, "兑换券", MyDuanHuanActivity.class);
        // The server's note on redeeming shows under the code field.
        ProgramStart.waitForText(activity, "兑换码不区分大小写");
        AppTestSupport.picture(activity, "redeem_coupon_code");
        assertTrue(AppTestSupport.texts(activity.getWindow().getDecorView()).startsWith("兑换优惠券|确定|"));

        // 确定 with no code: the page asks for one.
        AppTestSupport.tap(activity.findViewById(R.id.option_text));
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        AppTestSupport.type(activity.findViewById(R.id.edit_duihuan), "NOSUCHCODE");
        AppTestSupport.tap(activity.findViewById(R.id.option_text));
        Dialog refused = latestDialogAfter(null);
        assertEquals("兑换码无效", ((TextView) refused.findViewById(R.id.duihuan_txt)).getText().toString());
        AppTestSupport.tap(refused.findViewById(R.id.btn_ok));
        assertTrue(!activity.isFinishing());

        AppTestSupport.type(activity.findViewById(R.id.edit_duihuan), "welcome20");
        AppTestSupport.tap(activity.findViewById(R.id.option_text));
        // The page asks SellerBasicInfoService for the refreshed profile and waits for its broadcast.
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil("the profile refresh is started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // (services the program started earlier, at its start, come first)
                started[0] = shadowOf(activity).getNextStartedService();
                return started[0] != null
                        && SellerBasicInfoService.class.getName().equals(started[0].getComponent().getClassName());
            }
        });
        assertEquals(SellerBasicInfoService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(SellerBasicInfoService.class, started[0]).create().startCommand(0, 1);
        Dialog done = latestDialogAfter(refused);
        assertEquals("兑换成功，优惠券已放入您的账户",
                ((TextView) done.findViewById(R.id.duihuan_txt)).getText().toString());
        AppTestSupport.tap(done.findViewById(R.id.btn_ok));
        assertTrue(activity.isFinishing());
        assertTrue("the coupon is the user's", AppTestSupport.get("/admin/state?list=user_coupons")
                .matches("(?s).*\"seller_id\":\"10002\",\"coupon_id\":\"4\".*"));
    }

    private static Dialog latestDialogAfter(final Dialog previous) throws Exception {
        AppTestSupport.idleUntil("a result dialog shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != previous && d.isShowing() && d.findViewById(R.id.duihuan_txt) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
