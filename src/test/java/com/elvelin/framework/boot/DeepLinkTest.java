package com.elvelin.framework.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A b2bapp:// link, tapped in a browser, opens BootActivity (its VIEW/BROWSABLE intent
 * filter), which hands it to ActivityDispatcher; the link's "what" picks the screen. The app has been through its boot pages before in this process, and the user has
 * agreed to the protocol, so the boot goes straight to the dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest {

    /**
     * BootActivity.inited is static and lives for the whole JVM, so its value from before each
     * test is kept here and put back in restore.
     */
    private boolean initedBefore;

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        initedBefore = BootActivity.inited;
        // Set before any BootActivity is created, including the one launched by the first test, so
        // the boot skips its first-start pages.
        BootActivity.inited = true;
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @After
    public void restore() {
        AppTestSupport.closeAll();
        BootActivity.inited = initedBefore;
    }

    @Test
    public void goodsLinkStartsTheProgramAndOpensTheGoodsDetail() throws Exception {
        // Tapped while the program is not running: its boot pages first, then the goods.
        final BootActivity boot = ProgramStart.launch(ProgramStart.linkIntent("b2bapp://open?what=goodsDetail&goodsId=1001"));
        Intent next = ProgramStart.throughBoot(boot);
        assertEquals(GoodDetailV3Activity.class.getName(), next.getComponent().getClassName());
        // The goods entity is filled from the server's goods 1001, which is why its name is
        // expected to match the server data.
        GoodsEntity goods = (GoodsEntity) next.getSerializableExtra("entity");
        assertEquals("1001", goods.good_id);
        assertEquals("星辰X1智能手机", goods.good_name);
        assertTrue(boot.isFinishing());
    }

    @Test
    public void goodsLinkToGoodsNotOnSaleShowsTheServerMessageAndOpensNothing() throws Exception {
        // Goods 9999 is not in the server data, so the server answers with the message that the
        // toast shows.
        final BootActivity boot = open("b2bapp://open?what=goodsDetail&goodsId=9999");
        AppTestSupport.idleUntil("the boot screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boot.isFinishing();
            }
        });
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        // No activity was started at all: the boot screen only shows the message and closes.
        assertNull(shadowOf(boot).getNextStartedActivity());
    }

    @Test
    public void linksWithoutTheirParameterOrWithAnUnknownWhatOpenTheIndex() throws Exception {
        // The three cases are goodsDetail without a goodsId, special without a url, and a what
        // that is not known. Each one ends at the index.
        for (String link : new String[]{
                "b2bapp://open?what=goodsDetail",
                "b2bapp://open?what=special",
                "b2bapp://open?what=nothing"}) {
            Intent next = nextScreen(open(link));
            assertEquals(link, IndexActivity.class.getName(), next.getComponent().getClassName());
            // Masking with both flags ignores any other flags, and it requires both to be set, so
            // the index clears the task and starts a new one.
            assertEquals(link, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Test
    public void specialLinkOpensTheWebPageWithItsShareInfoOnlyWhenComplete() throws Exception {
        // Uri.encode keeps the page URL's own ':' and '/' characters from breaking the link's
        // query.
        String page = ApiConstants.getServerUrl() + "/special/1.html";
        Intent next = nextScreen(open("b2bapp://open?what=special&url=" + Uri.encode(page)
                + "&shareTitle=T&shareImg=I&shareUrl=U&shareContent=C"));
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));
        ShareInfo share = (ShareInfo) next.getSerializableExtra("shareInfo");
        assertEquals("T", share.title);
        assertEquals("I", share.share_img);
        assertEquals("U", share.share_url);
        assertEquals("C", share.note);

        // Only shareTitle is given, so no ShareInfo is attached; all four share fields must be
        // present for one to be attached.
        next = nextScreen(open("b2bapp://open?what=special&url=" + Uri.encode(page) + "&shareTitle=T"));
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getSerializableExtra("shareInfo"));
    }

    @Test
    public void exchangeAndCouponCentreLinksOpenTheirScreens() throws Exception {
        Intent next = nextScreen(open("b2bapp://open?what=exchange"));
        assertEquals(MyDuanHuanActivity.class.getName(), next.getComponent().getClassName());

        next = nextScreen(open("b2bapp://open?what=couponCenter"));
        assertEquals(CouponCenterActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion rather than pass.
        assertEquals(1, next.getIntExtra("tab", 0));
    }

    /** Opens the link as a browser does, in the running program. */
    private static BootActivity open(String link) {
        // Each link opens a new BootActivity with the flag set, so the boot pages are skipped for
        // every link.
        BootActivity.inited = true;
        return AppTestSupport.open(BootActivity.class, ProgramStart.linkIntent(link)).get();
    }

    /** The screen the boot activity starts, once it has started one and closed. */
    private static Intent nextScreen(final BootActivity boot) throws Exception {
        // The anonymous Callable can only capture final locals, so a one-slot array holds the
        // intent it finds.
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("the link opens a screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (next[0] == null) {
                    // getNextStartedActivity removes the intent it returns, so it is read once and
                    // kept for the later polls.
                    next[0] = shadowOf(boot).getNextStartedActivity();
                }
                // The intent alone is not enough; the boot screen must also be finishing before
                // the wait ends.
                return next[0] != null && boot.isFinishing();
            }
        });
        assertNotNull(next[0]);
        return next[0];
    }
}
