/*
 * Two tests of sharing business-order data for the same signed-in user. The first test checks that
 * the first visit goes straight to the share card, finishing the design list and recording design
 * 1 in data_shares. It then checks that a later visit lists two designs behind a cover, keeps go
 * disabled until a design is picked, and records design 2 once the share sheet opens. The second
 * test opens the card, shows its share sheet and checks the message captured through
 * IndexEntrances.wechat when 朋友圈 is tapped.
 */
package com.elvelin.framework.datashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.elvelin.framework.share2.ShareDialogFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.social.IndexEntrances;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Business-order data share. From the home's 业务订单 tile, the first visit shares with the
 * first card design at once and opens the share card (its text, sales and QR code); a later visit
 * shows the cover, lets the user pick another design and share it (set_share_info) through the
 * share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataShareTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        // Per-test setup is delegated to IndexEntrances.prepare, as in the other index-based
        // tests.
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void firstVisitSharesAtOnceLaterVisitsPickADesign() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final AttrListActivity first = IndexEntrances.open(IndexEntrances.homeTile(index, "业务订单"), AttrListActivity.class);
        ShareInfoActivity card = IndexEntrances.next(first, ShareInfoActivity.class);
        // The design list finishes itself once the first visit has moved on to the card.
        assertTrue(first.isFinishing());
        String texts = IndexEntrances.picture(card, "data_share_card");
        // Total sales of 39.80 appear both as the labelled text and as the bare figure.
        assertTrue(texts, texts.contains("累计成交 ¥39.80|39.80|"));
        // A drawable on qrcode shows that the QR code was built.
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.qrcode)).getDrawable());
        // (?s) lets .* cross line breaks in the JSON, and \\s* allows any spacing around the colon
        // before attr_id "1".
        assertTrue(AppTestSupport.get("/admin/state?list=data_shares").matches("(?s).*\"attr_id\"\\s*:\\s*\"1\".*"));

        // The second visit through the same tile stays on the design list instead of jumping to
        // the card.
        final AttrListActivity again = IndexEntrances.open(IndexEntrances.homeTile(index, "业务订单"), AttrListActivity.class);
        final GridView grid = (GridView) again.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the designs are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        View cover = again.findViewById(R.id.cover_share);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Tapping the cover hides it at once, with no idling needed.
        AppTestSupport.tap(cover);
        assertEquals(View.GONE, cover.getVisibility());
        View go = again.findViewById(R.id.go);
        // go stays disabled until a design is picked.
        assertFalse(go.isEnabled());

        // Picking the second design's image is what enables go.
        AppTestSupport.tap(grid.getChildAt(1).findViewById(R.id.img));
        assertTrue(go.isEnabled());
        IndexEntrances.picture(again, "data_share_designs");
        AppTestSupport.tap(go);
        AppTestSupport.idleUntil("the share sheet shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sheet is looked up by its class name, the tag under which it is added.
                return again.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName()) != null;
            }
        });
        // The share now records attr_id "2", the design just picked.
        assertTrue(AppTestSupport.get("/admin/state?list=data_shares").matches("(?s).*\"attr_id\"\\s*:\\s*\"2\".*"));
    }

    /** The card's share to 朋友圈 sends the page under the share title, with the share text below it. */
    @Test
    public void sharesTheCardToMomentsUnderItsTitle() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        AttrListActivity first = IndexEntrances.open(IndexEntrances.homeTile(index, "业务订单"), AttrListActivity.class);
        final ShareInfoActivity card = IndexEntrances.next(first, ShareInfoActivity.class);
        AppTestSupport.tap(card.findViewById(R.id.share));
        AppTestSupport.idleUntil("the share sheet shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShareDialogFragment f = (ShareDialogFragment) card.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName());
                // The test also waits for the view, because the friends button is looked up inside
                // it.
                return f != null && f.getView() != null;
            }
        });
        // The captured list is taken before the tap and then polled until exactly one request
        // arrives.
        final List<Object> sent = IndexEntrances.wechat();
        AppTestSupport.tap(card.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName()).getView().findViewById(R.id.friends));
        AppTestSupport.idleUntil("a page is sent to WeChat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 1;
            }
        });
        // The sent item is cast to SendMessageToWX.Req; its message carries the share title and
        // the description below it.
        assertEquals("我的生意经", ((SendMessageToWX.Req) sent.get(0)).message.title);
        assertEquals("看看我的经营数据", ((SendMessageToWX.Req) sent.get(0)).message.description);
    }
}
