/*
 * Robolectric tests run the VIP experience screens against a local server that is started and
 * reset to its seed data before each test, so orders one test sends back or comments on are fresh
 * again in the next. Each test signs in as a seed user and moves from screen to screen through
 * MyTab.follow or by opening an intent. Each one waits with idleUntil for data to load, or with
 * fixed idle times after a submit. Results are checked on screen and in the server's state at
 * /admin/state. MyTab.returns brings an earlier screen back after a later one finishes, which is
 * what makes it reload.
 */
package com.elvelin.framework.vip.vip2.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.vip.vip2.evaluate.VipEvaluateActivity;
import com.elvelin.framework.vip.vip2.order.detail.VipOrderDetailActivity;
import com.elvelin.framework.vip.vip2.order.list.VipOrderListActivity;
import com.elvelin.framework.vip.vip2.sendback.VipExpSendBackActivity;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The VIP experience store, from the 我的 tab's experience tool. It shows the server's sections
 * (a looping banner, the hit goods; the empty sections hidden); a goods picture of a section opens
 * that goods' detail. Its 我的体验 lists the user's experience orders (type 16) in their states; an
 * experience in its last days is sent back (寄回) and commented on (评价) from the order's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipExpStoreTest {

    /**
     * Runs once for the class, before any test's setup.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Setup order: start the server, reset it to seed data, then mark the protocol agreed in the
     * app's global data before any screen opens.
     */
    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    /**
     * Closes all screens after each test.
     */
    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheStoreSectionsAndOpensTheirGoods() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // MyTools.open only builds the intent; its target is checked before the activity is
        // created from it.
        android.content.Intent open = com.elvelin.framework.myself.MyTools.open(com.elvelin.framework.myself.MyTools.VIP_EXP);
        assertEquals(VipExpActivity.class.getName(), open.getComponent().getClassName());
        final VipExpActivity activity = AppTestSupport.open(VipExpActivity.class, open).get();
        final VipExpFragment page = AppTestSupport.shownFragment(activity, VipExpFragment.class);
        AppTestSupport.idleUntil("the sections are shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both sections load asynchronously; the banner's first child must also be visible
                // before the texts are read.
                return page.banner1.getChildCount() > 0 && page.hit.getChildCount() > 0
                        && page.banner1.getChildAt(0).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("返回|会员体验店|我的体验|体验评论", com.elvelin.framework.my.MyTab.look(activity, "vip_exp"));
        // Two goods: the banner loops, turning a page every 5 seconds.
        final ViewPager banner = (ViewPager) page.banner1.findViewById(R.id.pager);
        // A count of Integer.MAX_VALUE is what lets the pager keep turning forward.
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        View hits = page.hit.getChildAt(0);
        assertEquals(View.VISIBLE, hits.getVisibility());
        ViewGroup items = (ViewGroup) hits.findViewById(R.id.items);
        assertEquals(1, items.getChildCount());
        // The news and spec sections have no data, so their first child is hidden.
        assertEquals(View.GONE, page.news.getChildAt(0).getVisibility());
        assertEquals(View.GONE, page.spec.getChildAt(0).getVisibility());

        // The user scrolls to the store's goods and taps one: its detail opens.
        final View goods = items.getChildAt(0);
        // The position maths below needs the row laid out with its picture height.
        AppTestSupport.idleUntil("the goods picture loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getHeight() > 0;
            }
        });
        // A swipe moves the list at most its own height: as many as it takes.
        for (int i = 0; i < 5; i++) {
            // Each pass measures how far the goods' top is below the list's top in window
            // coordinates. For example, with the goods at y=1500, the list at y=200 and a list
            // height of 1000, the first pass scrolls 999 and the next scrolls the remaining 301.
            // The loop stops once the gap is zero or less, or after five passes.
            int[] at = new int[2];
            int[] list = new int[2];
            goods.getLocationInWindow(at);
            page.lv.getLocationInWindow(list);
            int by = at[1] - list[1];
            if (by <= 0) {
                break;
            }
            // The step is capped one pixel below the list height, since a single scroll moves at
            // most that far.
            page.lv.scrollListBy(Math.min(by, page.lv.getHeight() - 1));
            AppTestSupport.idleFor(50);
        }
        // Lets the last scroll settle so the tap lands on the goods where it now is.
        AppTestSupport.idleFor(200);
        AppTestSupport.tap(goods);
        android.content.Intent detail = AppTestSupport.idleForStarted(activity);
        assertEquals(com.elvelin.framework.good.detail_v3.GoodDetailV3Activity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the tapped goods as a serialized entity; 2001 is that goods' id in the
        // seed data.
        assertEquals("2001", ((com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity) detail.getSerializableExtra("entity")).good_id);
    }

    @Test
    public void sendsAnExperienceBackAndCommentsOnIt() throws Exception {
        // A user whose experiences are in each state (the seed data's): the newest in experience.
        AppTestSupport.signIn("13800000005", "123456");
        android.content.Intent open = com.elvelin.framework.myself.MyTools.open(com.elvelin.framework.myself.MyTools.VIP_EXP);
        VipExpActivity store = MyTab.show(VipExpActivity.class, open);
        VipOrderListActivity orders = MyTab.follow(store, store.findViewById(R.id.options), VipOrderListActivity.class);
        final ListView all = (ListView) orders.findViewById(R.id.lv);
        AppTestSupport.idleUntil("the experience is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getChildCount() > 0;
            }
        });
        // Row 0 is the newest order, the one in experience with two days left.
        String row = AppTestSupport.texts(all.getChildAt(0));
        assertTrue(row, row.contains("体验中") && row.contains("暖居不粘炒锅") && row.contains("剩余体验时间：2天"));
        MyTab.look(orders, "vip_exp_orders");
        // Below it the user's other experiences: one to be shipped, one over, one sent back.
        String texts = AppTestSupport.texts(all);
        assertTrue(texts, texts.contains("待发货") && texts.contains("体验已结束|暖居不粘炒锅|请寄回体验商品") && texts.contains("已寄回|暖居纯棉四件套"));
        // This number belongs to that seed order; the detail must show the same one.
        String orderNo = "D2026110590005";

        final VipOrderDetailActivity detail = MyTab.follow(orders, all.getChildAt(0).findViewById(R.id.detail), VipOrderDetailActivity.class);
        final TextView state = (TextView) detail.findViewById(R.id.state);
        // The state text stays empty until the order detail has loaded.
        AppTestSupport.idleUntil("the order shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.getText().length() > 0;
            }
        });
        texts = MyTab.look(detail, "vip_exp_detail");
        assertTrue(texts, texts.contains("订单号：" + orderNo) && texts.contains("体验天数：2天"));
        // Two days left: the goods can be sent back.
        assertEquals("寄回商品", ((TextView) detail.findViewById(R.id.action0)).getText().toString());

        VipExpSendBackActivity back = MyTab.follow(detail, detail.findViewById(R.id.action0), VipExpSendBackActivity.class);
        AppTestSupport.idleFor(200);
        texts = MyTab.look(back, "vip_exp_send_back");
        assertTrue(texts, texts.contains("收件人：    会员体验店") && texts.contains("广东省深圳市南山区科技园体验中心"));
        // Fixed wait after confirm: the screen sends the express number and closes itself, and the
        // server's order list must then hold it.
        AppTestSupport.type(back.findViewById(R.id.expressNo), "SF20260001");
        AppTestSupport.tap(back.findViewById(R.id.confirm));
        AppTestSupport.idleFor(1200);
        assertTrue(back.isFinishing());
        assertTrue(AppTestSupport.get("/admin/state?list=orders").contains("SF20260001"));
        // Returning to the detail makes it reload, so the state is polled until it reads 已寄回.
        MyTab.returns(detail, back);
        AppTestSupport.idleUntil("the order reads sent back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已寄回".equals(state.getText().toString());
            }
        });
        // Once the goods are sent back, the send-back action is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.action0).getVisibility());

        // action1 is the comment action of the same order.
        VipEvaluateActivity evaluate = MyTab.follow(detail, detail.findViewById(R.id.action1), VipEvaluateActivity.class);
        AppTestSupport.idleFor(300);
        AppTestSupport.type(evaluate.findViewById(R.id.content), "锅很好用，不粘也好洗");
        MyTab.look(evaluate, "vip_exp_comment");
        AppTestSupport.tap(evaluate.findViewById(R.id.advice_submit));
        // Fixed wait for the send and for the screen to close before the detail is brought back.
        AppTestSupport.idleFor(1200);
        assertTrue(evaluate.isFinishing());
        MyTab.returns(detail, evaluate);
        AppTestSupport.idleUntil("the comment is no longer offered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.action1).getVisibility() == View.GONE;
            }
        });
        // The server keeps the comment text on the order.
        assertTrue(AppTestSupport.get("/admin/state?list=orders").contains("锅很好用，不粘也好洗"));
    }

    @Test
    public void commentKeepsItsPictureWhenTurnedAndMayBeLeftRightAfterSending() throws Exception {
        AppTestSupport.signIn("13800000005", "123456");
        VipExpActivity store = MyTab.show(VipExpActivity.class,
                com.elvelin.framework.myself.MyTools.open(com.elvelin.framework.myself.MyTools.VIP_EXP));
        VipOrderListActivity orders = MyTab.follow(store, store.findViewById(R.id.options), VipOrderListActivity.class);
        final ListView all = (ListView) orders.findViewById(R.id.lv);
        AppTestSupport.idleUntil("the experience is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getChildCount() > 0;
            }
        });
        // The experience under way offers its comment; the user adds a picture to it.
        AppTestSupport.tap(all.getChildAt(0).findViewById(R.id.action1));
        // Opened from the started intent as a controller so the test can later recreate it and
        // drive its lifecycle.
        ActivityController<VipEvaluateActivity> comment = AppTestSupport.open(VipEvaluateActivity.class, AppTestSupport.idleForStarted(orders));
        AppTestSupport.idleFor(300);
        RecyclerView pics = (RecyclerView) comment.get().findViewById(R.id.rv);
        // A picture is picked into the list's slot at position 1. The item count after picking is
        // what the recreated screen must keep.
        IndexEntrances.pickPicture(comment.get(), pics.getLayoutManager().findViewByPosition(1));
        assertEquals(4, pics.getAdapter().getItemCount());

        // The screen turns: made again from its saved state, the picture stays.
        comment.recreate();
        // Lets the recreated screen restore its list before it is read again.
        AppTestSupport.idleFor(300);
        pics = (RecyclerView) comment.get().findViewById(R.id.rv);
        assertEquals(4, pics.getAdapter().getItemCount());
        // The counter shows one picture of eight, so the picture itself came through, not just an
        // item.
        assertTrue(AppTestSupport.texts(pics).contains("添加图片(1/8)"));

        // Sent, the user leaves at once, before the screen would close itself.
        AppTestSupport.type(comment.get().findViewById(R.id.content), "锅很好用");
        AppTestSupport.tap(comment.get().findViewById(R.id.advice_submit));
        // The success toast is the sign that the server took the comment.
        AppTestSupport.idleUntil("the comment is sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评价成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The screen is destroyed right after sending; the idle that follows runs any work still
        // pending. No assertion follows, so this test only checks that nothing throws.
        comment.pause().stop().destroy();
        AppTestSupport.idleFor(1000);
    }

    @Test
    public void aCommentSentWithTheRatingLeftAsShownKeepsItsFullStars() throws Exception {
        AppTestSupport.signIn("13800000005", "123456");
        // The order list is opened straight from its own intent, without going through the store.
        VipOrderListActivity orders = MyTab.show(VipOrderListActivity.class,
                new android.content.Intent(MaisidiApplication.getInstance(), VipOrderListActivity.class));
        final ListView all = (ListView) orders.findViewById(R.id.lv);
        AppTestSupport.idleUntil("the experience is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getChildCount() > 0;
            }
        });
        // The user leaves the stars as they are shown (all five) and sends a comment.
        VipEvaluateActivity evaluate = MyTab.follow(orders, all.getChildAt(0).findViewById(R.id.action1), VipEvaluateActivity.class);
        AppTestSupport.idleFor(300);
        // The rating bar starts at five stars, and the user leaves it there.
        assertEquals(5.0f, ((android.widget.RatingBar) evaluate.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        AppTestSupport.type(evaluate.findViewById(R.id.content), "锅很好用");
        AppTestSupport.tap(evaluate.findViewById(R.id.advice_submit));
        AppTestSupport.idleUntil("the comment is sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评价成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String state = AppTestSupport.get("/admin/state?list=orders");
        // The untouched five-star rating is stored with the comment as level 5.0.
        assertTrue(state, state.contains("\"comment\":\"锅很好用\",\"level\":5.0"));
    }

    @Test
    public void aListShownAgainReloadsAfterASendBack() throws Exception {
        AppTestSupport.signIn("13800000005", "123456");
        VipOrderListActivity orders = MyTab.show(VipOrderListActivity.class,
                new android.content.Intent(MaisidiApplication.getInstance(), VipOrderListActivity.class));
        // The user swipes to the last list, which lets the first go, and back (settled at once).
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the first list's fragment.
        android.support.v4.app.Fragment first = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":0");
        // Passing false jumps without animation. Moving to the last page detaches the first
        // fragment, as the assertion checks.
        pager.setCurrentItem(VipOrderListActivity.TAB_COUNT - 1, false);
        assertTrue(first.isDetached());
        pager.setCurrentItem(0, false);
        AppTestSupport.idleFor(200);
        // The first fragment's view is read after it is attached again.
        final ListView all = (ListView) first.getView().findViewById(R.id.lv);
        AppTestSupport.idleUntil("the experience that is over is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(all).contains("体验已结束");
            }
        });
        // Climbs from the matching text view to the row that is a direct child of the list, so
        // that the row's own action button can be found.
        View over = AppTestSupport.viewWithText(all, "体验已结束");
        while (over.getParent() != all) {
            over = (View) over.getParent();
        }
        VipExpSendBackActivity back = MyTab.follow(orders, over.findViewById(R.id.action0), VipExpSendBackActivity.class);
        AppTestSupport.idleFor(200);
        AppTestSupport.type(back.findViewById(R.id.expressNo), "SF20260002");
        AppTestSupport.tap(back.findViewById(R.id.confirm));
        AppTestSupport.idleFor(1200);
        // Coming back shows the list again; it must reload, because the order moved from over to
        // sent back.
        MyTab.returns(orders, back);
        AppTestSupport.idleUntil("the list reads the goods sent back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String texts = AppTestSupport.texts(all);
                // The seed user's in-progress order keeps 体验中 on the list, while the order that
                // was over no longer shows 体验已结束.
                return texts.contains("体验中") && !texts.contains("体验已结束");
            }
        });
    }
}
