package com.elvelin.framework.quick_sale_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.good.GoodsScreens;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.social.IndexEntrances;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home's 秒杀 tile opens the flash sale: today's and tomorrow's sessions, each tab with its
 * goods at the session price; a goods opens its detail with the flash-sale price bar at that price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickSale2ActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void signIn() throws Exception {
        GoodsScreens.prepare();
        // The session tabs follow GlobalData's time tick.
        AppTestSupport.newSessionHolder();
        AppTestSupport.signInStored("10001", "13800000001", "123456");
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void eachSessionTabShowsItsGoodsAndAGoodsOpensItsDetail() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "秒杀");
        final QuickSale2Activity sale = GoodsScreens.next(index, QuickSale2Activity.class);
        final RecyclerView tabs = sale.findViewById(R.id.tabs);
        final RecyclerView goods = sale.findViewById(R.id.rv);
        AppTestSupport.idleUntil("the sessions and their goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() > 0 && goods.getChildCount() > 0;
            }
        });
        GoodsScreens.picture(sale, "quick_sale");
        // A session running now and one still to come today, one tomorrow, one goods each.
        assertEquals(3, tabs.getChildCount());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.tap(tabs.getChildAt(i));
            AppTestSupport.idleFor(300);
            assertEquals(1, goods.getChildCount());
            shown.add(AppTestSupport.texts(goods.getChildAt(0)));
        }
        String all = shown.toString();
        assertTrue(all, all.contains("星辰Lite手机|") && all.contains("¥599.00|¥899.00") && all.contains("每日坚果礼盒")
                && all.contains("¥49.90") && all.contains("暖居不粘炒锅") && all.contains("¥69.00"));

        // The coming session's goods is also a points goods: from the sale it opens the mall's
        // detail at the session's price.
        AppTestSupport.tap(tabs.getChildAt(1));
        AppTestSupport.idleFor(300);
        AppTestSupport.tap(goods.getChildAt(0));
        final GoodDetailV3Activity detail = GoodsScreens.next(sale, GoodDetailV3Activity.class);
        assertNotNull("the detail knows the flash sale", detail.getIntent().getSerializableExtra("quickSale"));
        GoodsScreens.shows(detail, "由你\n秒杀");
        GoodsScreens.picture(detail, "quick_sale_detail");
        all = GoodsScreens.texts(detail);
        assertTrue(all, all.contains("每日坚果礼盒") && all.contains("¥49.90"));
    }

    /** 分享 (shown once the sale's share arrives) → 微信好友 sends a card that opens the flash sale for the sharer. */
    @Test
    public void shareSendsTheFlashSaleCard() throws Exception {
        IndexActivity index = GoodsScreens.index();
        GoodsScreens.homeTile(index, "秒杀");
        QuickSale2Activity sale = GoodsScreens.next(index, QuickSale2Activity.class);
        final View share = sale.findViewById(R.id.share);
        AppTestSupport.idleUntil("分享 shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return share.isShown();
            }
        });
        AppTestSupport.tap(share);
        ShareDialogFragment sheet = AppTestSupport.shownFragment(sale, ShareDialogFragment.class);
        WXMiniProgramObject card = IndexEntrances.sentCard(sheet.getView().findViewById(R.id.weixin));
        assertEquals("gh_stub_mini", card.userName);
        assertEquals("pages/seckill/index?seller_id=10001", card.path);
    }
}
