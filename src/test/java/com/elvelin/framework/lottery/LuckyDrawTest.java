/*
 * Drives the lottery screen in a Robolectric-run app. Each test signs in, opens the screen from
 * the home tile and waits until the draws-left label reads three before it acts. The first test
 * taps the pointer once. It checks that the label drops to two and that the points label matches
 * the score the server reports both before and after. The second test draws again and again,
 * resetting the server before each draw, until a result popup shows its share button; it then taps
 * it and checks the link of the picture sent to WeChat. The private score helper reads the user's
 * points from the server's admin state.
 */
package com.elvelin.framework.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.social.IndexEntrances;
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

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lucky draw. From the home's 抽奖 tile, the wheel shows its prizes, draws left and points; a
 * tap on the pointer draws (getdrawresult): one draw fewer and the points the server holds after
 * paying for it. A cash prize is shared to WeChat as a picture of its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckyDrawTest {

    /**
     * JUnit runs this once, before any test of the class; setup and teardown for each test follow
     * in start and close.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        // JUnit runs this after each test, whether it passed or failed, so the next test does not
        // start among the screens this one left.
        AppTestSupport.closeAll();
    }

    @Test
    public void drawsOnceAndShowsTheDrawsAndPointsLeft() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final LotteryDrawActivity activity = IndexEntrances.open(IndexEntrances.homeTile(index, "抽奖"), LotteryDrawActivity.class);
        final TextView draws = (TextView) activity.findViewById(R.id.jishu);
        final TextView points = (TextView) activity.findViewById(R.id.lottery_syscore_txt);
        // The polled label is the readiness signal: until it reads three draws left, the grid and
        // the points may not hold the wheel's data yet.
        AppTestSupport.idleUntil("the wheel is set up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "还有3次机会".equals(draws.getText().toString());
            }
        });
        // The wheel's grid adapter holds four prize cells for this user's wheel.
        assertEquals(4, ((GridView) activity.findViewById(R.id.lottery_Gridview)).getAdapter().getCount());
        // score() asks the server at this moment, so the label must already show the balance the
        // server holds, not one the screen computed itself.
        assertEquals("剩余" + score() + "积分", points.getText().toString());

        // The wheel's picture is taken at rest, before the pointer is tapped.
        IndexEntrances.picture(activity, "lucky_draw_wheel");
        AppTestSupport.tap(activity.findViewById(R.id.lottery_zheng));
        // The count dropping from three to two shows that the server has answered the draw and the
        // screen has updated, so the points read just after must be the balance after the draw's
        // cost.
        AppTestSupport.idleUntil("the draw is answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "还有2次机会".equals(draws.getText().toString());
            }
        });
        assertEquals("剩余" + score() + "积分", points.getText().toString());
    }

    @Test
    public void aCashPrizeIsSharedAsAPictureOfItsCard() throws Exception {
        List<Object> sent = IndexEntrances.wechat();
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final LotteryDrawActivity activity = IndexEntrances.open(IndexEntrances.homeTile(index, "抽奖"), LotteryDrawActivity.class);
        final TextView draws = (TextView) activity.findViewById(R.id.jishu);
        AppTestSupport.idleUntil("the wheel is set up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "还有3次机会".equals(draws.getText().toString());
            }
        });
        // share stays null until a drawn prize's popup shows its share button, which ends the loop
        // below early.
        View share = null;
        // the prize is drawn by weight: draw again, the day's draws given back, until it is cash
        for (int i = 0; i < 40 && share == null; i++) {
            // Resetting before every draw restores the day's draws, so forty tries never run out
            // at the three a user has.
            AppTestSupport.resetServer();
            // The popup of the previous round may still be the latest one; keeping it lets the
            // wait below tell the new result apart from it.
            final PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
            AppTestSupport.tap(activity.findViewById(R.id.lottery_zheng));
            AppTestSupport.idleUntil("the wheel stops at the prize", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    PopupWindow result = shadowOf(activity.getApplication()).getLatestPopupWindow();
                    return result != null && result != before && result.isShowing();
                }
            });
            View button = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_id);
            // isShown is true only if the button and all its ancestors are visible; a popup that
            // hides it leaves share null, and the loop draws again.
            share = button.isShown() ? button : null;
        }
        // Fails the test if forty weighted draws bring no cash prize.
        assertNotNull("a cash prize in 40 draws", share);
        AppTestSupport.tap(share);
        // sharedPicture saves the shared picture under this name and returns its link. The link
        // must carry the signed-in user's id 10001 as inviter, the same id score() looks up.
        String link = IndexEntrances.sharedPicture(sent, "lucky_draw_share_card");
        assertTrue(link, link.endsWith("/share/prize.html?inviter=10001&type=2"));
    }

    /** The user's points as the stand-in holds them. */
    private static long score() throws Exception {
        // The admin state comes back as JSON text listing the users.
        String users = AppTestSupport.get("/admin/state?list=users");
        // The regex finds seller_id 10001, quoted or not. It then lazily skips to the first score
        // before the next closing brace, so the score is taken from the same object. For example,
        // {"seller_id":"10001","name":"a","score":120} yields 120.
        Matcher m = Pattern.compile("\"seller_id\"\\s*:\\s*\"?10001\"?[^}]*?\"score\"\\s*:\\s*(\\d+)").matcher(users);
        // The failure message shows at most the first 300 characters; Math.min keeps substring
        // within a shorter reply.
        assertTrue("user 10001 in " + users.substring(0, Math.min(300, users.length())), m.find());
        return Long.parseLong(m.group(1));
    }
}
