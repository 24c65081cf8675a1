/*
 * Tests the bounty task screens against the test server, each test signing in and opening them
 * from the home's 赏金任务 tile. Server state a test needs is made beforehand by reward, which sends
 * RewardTaskService calls as another device would. The results are read back through
 * IndexEntrances.state. The tests touch the screens through AppTestSupport and IndexEntrances,
 * waiting on idleUntil for each screen, list or popup to appear. TabHostInLayoutShadow is
 * registered in @Config so a fragment's TabHost works before it is attached.
 */
package com.elvelin.framework.bountytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvelin.framework.bountytask.activity.BountyAppealActivity;
import com.elvelin.framework.bountytask.activity.BountySubmitActivity;
import com.elvelin.framework.bountytask.activity.BountySubmitSuccessActivity;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.bountytask.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.bountytask.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
import com.elvelin.framework.dialog.ImageDialogFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myself.MyTools;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.social.IndexEntrances;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Do bounty tasks. From the home's 赏金任务 tile, the hot list shows the running tasks; a
 * task's page offers to start it, the hand-in screen takes a description and screenshots
 * (submit_task), and the task then shows its hand-in under review, whose button offers the
 * official account to follow (get_wx_public). A rejected hand-in shows why
 * and can be appealed (submit_appeal). The screen shows the server's popup (get_reward_popups), whose
 * tap opens the task it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = BountyTasksTest.TabHostInLayoutShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BountyTasksTest {

    /**
     * Robolectric's TabHost shadow looks its tab row up through the activity, so a TabHost that a
     * fragment inflates (not yet attached) gets none; this one looks in the TabHost itself.
     */
    @Implements(TabHost.class)
    public static class TabHostInLayoutShadow extends ShadowTabHost {
        /**
         * Robolectric injects the TabHost this shadow stands for.
         */
        @RealObject
        private TabHost tabHost;

        @Implementation
        @Override
        protected TabWidget getTabWidget() {
            // Looks in the TabHost's own view tree, so the tab row is found even before the
            // fragment's view is attached to the activity.
            return (TabWidget) tabHost.findViewById(android.R.id.tabs);
        }
    }

    @BeforeClass
    public static void prepareApp() {
        // Runs once for the class.
        AppTestSupport.prepareApp();
    }

    @Before
    public void prepare() throws Exception {
        // Runs before each test, ahead of its sign-in and screens.
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        // Runs after each test whether it passes or fails.
        AppTestSupport.closeAll();
    }

    @Test
    public void startsATaskAndHandsInScreenshots() throws Exception {
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        View row = firstTask(bounty);
        // The first row is the seeded task; its hot_bountytask text is its reward, 1.00.
        assertEquals("1.00", ((TextView) row.findViewById(R.id.hot_bountytask)).getText().toString());

        AppTestSupport.tap(row.findViewById(R.id.bountytask));
        LaunchItemActivity task = IndexEntrances.next(bounty, LaunchItemActivity.class);
        // 开始任务 is the button of a task the user hasn't joined yet; the page has 10 places left.
        button(task, "开始任务");
        IndexEntrances.picture(task, "bounty_task");
        assertEquals("剩余名额：10", ((TextView) task.findViewById(R.id.overplus_num)).getText().toString());

        AppTestSupport.tap(task.findViewById(R.id.item_but));
        BountySubmitActivity submit = IndexEntrances.next(task, BountySubmitActivity.class);
        assertEquals("请上传1至6张截图", ((TextView) submit.findViewById(R.id.bountytask_show)).getText().toString());
        ViewGroup pictures = (ViewGroup) submit.findViewById(R.id.noScrollgridview);
        // The grid's first cell is where a screenshot is picked; one picture meets the 1-to-6 rule
        // shown above.
        IndexEntrances.pickPicture(submit, pictures.getChildAt(0).findViewById(R.id.item_img));
        AppTestSupport.type(submit.findViewById(R.id.bountytxt), "已关注");
        IndexEntrances.picture(submit, "bounty_submit");
        AppTestSupport.tap(submit.findViewById(R.id.bountytask_success_but));
        // Handing in asks for confirmation first; after it the toast shows and the hand-in screen
        // finishes.
        IndexEntrances.confirm();
        IndexEntrances.toast("提交成功，等待审核");
        assertTrue(submit.isFinishing());
        // The server's first join record: seller 10001, state 2 and the typed text with its one
        // image.
        JsonObject handIn = IndexEntrances.state("task_joins").get(0).getAsJsonObject();
        assertEquals("10001", handIn.get("seller_id").getAsString());
        assertEquals("2", handIn.get("state").getAsString());
        assertEquals("已关注", handIn.get("content").getAsString());
        assertEquals(1, handIn.getAsJsonArray("imglist").size());

        // Back on the list, the task now shows the hand-in under review, and opens it.
        AppTestSupport.tap(firstTask(bounty).findViewById(R.id.bountytask));
        LaunchItemActivity again = IndexEntrances.next(bounty, LaunchItemActivity.class);
        button(again, "审核中");
        AppTestSupport.tap(again.findViewById(R.id.item_but));
        final BountySubmitSuccessActivity handedIn = IndexEntrances.next(again, BountySubmitSuccessActivity.class);
        String texts = IndexEntrances.picture(handedIn, "bounty_handed_in");
        // picture returns the screen's texts joined by "|", so the hand-in text is followed
        // directly by its state.
        assertTrue(texts, texts.contains("已关注|审核中"));

        // Under review, its button offers the official account to follow; its keyword is copied.
        final PopupWindow before = shadowOf(handedIn.getApplication()).getLatestPopupWindow();
        AppTestSupport.tap(handedIn.findViewById(R.id.bountytask_success_but));
        final PopupWindow[] follow = new PopupWindow[1];
        AppTestSupport.idleUntil("the follow popup shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                follow[0] = shadowOf(handedIn.getApplication()).getLatestPopupWindow();
                return follow[0] != null && follow[0] != before && follow[0].isShowing();
            }
        });
        // The popup's texts in order, joined by "|".
        assertEquals("关注公众号，及时接收提醒|保存二维码，去微信扫一扫|复制关键词，去微信搜索",
                AppTestSupport.texts(follow[0].getContentView()));
        AppTestSupport.tap(follow[0].getContentView().findViewById(R.id.linear_keywords));
        ClipboardManager clipboard = (ClipboardManager) handedIn.getSystemService(Context.CLIPBOARD_SERVICE);
        // Touching the keyword row puts the keyword on the clipboard.
        assertEquals("示例商城", clipboard.getText().toString());
    }

    @Test
    public void aRejectedHandInIsAppealed() throws Exception {
        // Handed in earlier, then rejected by the task's publisher.
        reward("{\"RewardTaskAction\":\"submit_task\",\"seller_id\":\"10001\",\"t_id\":\"3001\",\"content\":\"done\","
                + "\"imglist\":\"[{\\\"imgname\\\":\\\"a.JPEG\\\",\\\"imgstr\\\":\\\"iVBORw0KGgo=\\\"}]\"}");
        reward("{\"RewardTaskAction\":\"review_task\",\"seller_id\":\"10002\",\"d_id\":\"1\",\"state\":\"4\","
                + "\"review_content\":\"截图不清楚\"}");
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        AppTestSupport.tap(firstTask(bounty).findViewById(R.id.bountytask));
        LaunchItemActivity task = IndexEntrances.next(bounty, LaunchItemActivity.class);
        button(task, "已驳回");

        AppTestSupport.tap(task.findViewById(R.id.item_but));
        BountySubmitSuccessActivity rejected = IndexEntrances.next(task, BountySubmitSuccessActivity.class);
        // The screen opens a dialog with the reason as it shows; the latest dialog is that one.
        Dialog why = ShadowDialog.getLatestDialog();
        assertEquals("驳回原因|截图不清楚|知道了", AppTestSupport.texts(why.getWindow().getDecorView()));
        // The dialog is closed before the picture, so the screen under it is what gets saved.
        AppTestSupport.tap(why.findViewById(R.id.i_see));
        IndexEntrances.picture(rejected, "bounty_rejected");

        AppTestSupport.tap(rejected.findViewById(R.id.option_text));
        BountyAppealActivity appeal = IndexEntrances.next(rejected, BountyAppealActivity.class);
        AppTestSupport.type(appeal.findViewById(R.id.appeal_edit), "已按要求截图");
        IndexEntrances.picture(appeal, "bounty_appeal");
        AppTestSupport.tap(appeal.findViewById(R.id.appeal_but));
        IndexEntrances.toast("申诉已提交");
        // After the appeal the join goes from state 4 back to 2 and holds the appeal's text.
        JsonObject handIn = IndexEntrances.state("task_joins").get(0).getAsJsonObject();
        assertEquals("2", handIn.get("state").getAsString());
        assertEquals("已按要求截图", handIn.getAsJsonArray("appeals").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aPassedHandInIsRated() throws Exception {
        reward("{\"RewardTaskAction\":\"submit_task\",\"seller_id\":\"10001\",\"t_id\":\"3001\",\"content\":\"done\","
                + "\"imglist\":\"[{\\\"imgname\\\":\\\"a.JPEG\\\",\\\"imgstr\\\":\\\"iVBORw0KGgo=\\\"}]\"}");
        // The same hand-in, set to state 5 by the publisher this time.
        reward("{\"RewardTaskAction\":\"review_task\",\"seller_id\":\"10002\",\"d_id\":\"1\",\"state\":\"5\","
                + "\"review_content\":\"通过\"}");
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        AppTestSupport.tap(firstTask(bounty).findViewById(R.id.bountytask));
        final LaunchItemActivity task = IndexEntrances.next(bounty, LaunchItemActivity.class);
        // The button is touched only once the task page has loaded and shows linearvis.
        AppTestSupport.idleUntil("the task shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return task.findViewById(R.id.linearvis).isShown();
            }
        });
        AppTestSupport.tap(task.findViewById(R.id.item_but));
        final BountySubmitSuccessActivity passed = IndexEntrances.next(task, BountySubmitSuccessActivity.class);
        // The rating entry shows once the passed hand-in has loaded.
        AppTestSupport.idleUntil("the rating entry shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return passed.findViewById(R.id.bountytask_grade).isShown();
            }
        });
        final PopupWindow before = shadowOf(passed.getApplication()).getLatestPopupWindow();
        AppTestSupport.tap(passed.findViewById(R.id.bountytask_grade));
        // The test passes when a new rating popup shows; if none shows, idleUntil fails it.
        AppTestSupport.idleUntil("the rating popup shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow rate = shadowOf(passed.getApplication()).getLatestPopupWindow();
                return rate != null && rate != before && rate.isShowing();
            }
        });
    }

    @Test
    public void thePopupOpensItsTask() throws Exception {
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        // The bounty screen shows the server's popup, a picture whose tap opens what its type says
        // (19: the task 3001's page).
        ImageDialogFragment popup = AppTestSupport.shownFragment(bounty, ImageDialogFragment.class);
        // The dialog's first child is the popup's picture.
        final SimpleDraweeView picture = (SimpleDraweeView) ((ViewGroup) popup.getView()).getChildAt(0);
        // Under native graphics the picture loads for real, so the test waits for its image before
        // touching it.
        AppTestSupport.idleUntil("the popup's picture shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getHierarchy().hasImage();
            }
        });
        // look saves the popup's picture and returns its texts; the only one is the close mark.
        assertEquals("×", MyTools.look(popup.getDialog().getWindow().getDecorView(), "bounty_popup"));
        AppTestSupport.tap(picture);
        LaunchItemActivity task = IndexEntrances.next(bounty, LaunchItemActivity.class);
        button(task, "开始任务");
        String texts = IndexEntrances.picture(task, "bounty_popup_task");
        // Type 19 opens task 3001, whose title ends as the seeded one's does.
        assertTrue(texts, ((TextView) task.findViewById(R.id.hottitle)).getText().toString().endsWith("关注公众号并截图"));
    }

    @Test
    public void aFullPageOffersTheNextOne() throws Exception {
        // Eleven tasks run: each tab's first page (hot, new, highest reward) holds ten of them.
        for (int i = 1; i <= 10; i++) {
            // data pulls each new task's id from the reply, e.g. "Data":"3002" gives 3002.
            String id = data(reward("{\"RewardTaskAction\":\"add_reward_task\",\"seller_id\":\"10002\",\"title\":\"任务" + i
                    + "\",\"content\":\"截图\",\"task_number\":\"1\",\"amount\":\"2\",\"end_time\":\"2027-06-30 23:59:59\"}"));
            String order = data(reward("{\"RewardTaskAction\":\"add_reward_task_pay_info\",\"seller_id\":\"10002\",\"t_id\":\"" + id
                    + "\",\"amount\":\"2\"}"));
            // The task's order is paid through the server's admin path before the task is
            // released.
            AppTestSupport.get("/admin/pay?order_no=" + order);
            reward("{\"RewardTaskAction\":\"release_reward_task\",\"seller_id\":\"10002\",\"t_id\":\"" + id + "\"}");
        }
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        // Waits for the list before the tabs are looked at.
        firstTask(bounty);
        // The bounty fragment holds the tabs as child fragments of its pager.
        Fragment tasks = bounty.getSupportFragmentManager().findFragmentById(R.id.bountytask);
        for (Fragment tab : tasks.getChildFragmentManager().getFragments()) {
            // The user swipes to the tab (the pager tags each page with its position).
            ((ViewPager) tasks.getView().findViewById(R.id.pager)).setCurrentItem(
                    Integer.parseInt(tab.getTag().substring(tab.getTag().lastIndexOf(':') + 1)), false);
            final ListView list = (ListView) tab.getView().findViewById(android.R.id.list);
            // Scrolled to its end, each tab's footer offers the next page, and a tap on it loads it.
            final TextView more = footerText(list, 10);
            assertEquals(tab.getClass().getSimpleName(), "查看更多", more.getText().toString());
            AppTestSupport.tap(more);
            // The second page brings the eleventh task; the same footer view now says there are no
            // more.
            footerText(list, 11);
            assertEquals(tab.getClass().getSimpleName(), "没有更多了", more.getText().toString());
        }
    }

    @Test
    public void aRefreshThatFailsKeepsTheTasks() throws Exception {
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        firstTask(bounty);
        final ListView list = (ListView) bounty.getSupportFragmentManager().findFragmentById(R.id.bountytask)
                .getView().findViewById(android.R.id.list);
        // The pull refresh's answer is a gateway's error page, not the service's.
        Field field = AsyncHttpUtils.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        final int[] answered = {0};
        field.set(null, client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The real call is still made; only its reply is replaced.
                Response real = chain.proceed(chain.request());
                if (!chain.request().url().encodedPath().contains("RewardTask")) {
                    return real;
                }
                // The real body is closed before it is replaced.
                real.close();
                answered[0]++;
                return real.newBuilder().code(502).message("Bad Gateway")
                        .body(ResponseBody.create(MediaType.parse("text/html"), "<html><body>502 Bad Gateway</body></html>")).build();
            }
        }).build());
        try {
            ((PtrFrameLayout) list.getParent()).autoRefresh();
            AppTestSupport.idleUntil("the refresh is answered", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answered[0] > 0;
                }
            });
            // Extra idle time for the app to handle the error reply before the list is checked.
            AppTestSupport.idleFor(500);
        } finally {
            // The original client goes back even if the wait fails, so later tests get real
            // replies.
            field.set(null, client);
        }
        // The first row still shows the seeded task after the failed refresh.
        firstTask(bounty);
    }

    @Test
    public void aRecycledRecordRowShowsOnlyItsOwnState() throws Exception {
        BountyTaskAndLaunchActivity bounty = openBountyTasks();
        // The user's task records: a finished one (5), then one in state 8, drawn into the same row.
        BountyPartUserRecordAdapter records = new BountyPartUserRecordAdapter(bounty);
        for (int state : new int[]{5, 8}) {
            BountyPartUserRecordEntity record = new BountyPartUserRecordEntity();
            record.title = "关注公众号并截图";
            record.reward_name = "现金";
            record.amount = 1;
            record.state = state;
            records.getList().add(record);
        }
        ListView list = new ListView(bounty);
        // With no view to reuse, the adapter inflates a row; state 5 draws record_but's image.
        View row = records.getView(0, null, list);
        assertTrue(((ImageView) row.findViewById(R.id.record_but)).getDrawable() != null);
        // Passing the row back makes the adapter reuse it for the state 8 record.
        assertEquals(row, records.getView(1, row, list));
        // Drawn for state 8, neither image left from the state 5 record remains.
        assertNull(((ImageView) row.findViewById(R.id.record_but)).getDrawable());
        assertNull(((ImageView) row.findViewById(R.id.record_liucheng)).getDrawable());
    }

    /** Signed in, the home screen's 赏金任务 tile opens the bounty screen. */
    private static BountyTaskAndLaunchActivity openBountyTasks() throws Exception {
        // Signs in before the index opens, so the tile opens the signed-in bounty screen.
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        return IndexEntrances.open(IndexEntrances.homeTile(index, "赏金任务"), BountyTaskAndLaunchActivity.class);
    }

    private static View firstTask(final BountyTaskAndLaunchActivity bounty) throws Exception {
        final ListView list = (ListView) bounty.getSupportFragmentManager().findFragmentById(R.id.bountytask)
                .getView().findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the tasks are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a child with a hottitle view counts as a task row.
                return list.isShown() && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.hottitle) != null;
            }
        });
        View row = list.getChildAt(0);
        // The first row is the seeded task, whose title ends with 关注公众号并截图.
        assertTrue(((TextView) row.findViewById(R.id.hottitle)).getText().toString().endsWith("关注公众号并截图"));
        return row;
    }

    /** Waits until the task page's button says that. */
    private static void button(final LaunchItemActivity task, final String text) throws Exception {
        AppTestSupport.idleUntil("the task's button says " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button's text is checked only once linearvis shows.
                return task.findViewById(R.id.linearvis).isShown()
                        && text.equals(((TextView) task.findViewById(R.id.item_but)).getText().toString());
            }
        });
    }

    /** A bounty call as another device makes it. */
    private static String reward(String json) throws Exception {
        String reply = AppTestSupport.soap("RewardTaskService.asmx", "CouponsMain", json);
        // Code 0000 in the reply means the call succeeded; otherwise the test fails with the
        // reply.
        assertTrue(reply, reply.contains("\"Code\":\"0000\""));
        return reply;
    }

    /** The plain value of a reply's Data. */
    private static String data(String reply) {
        // The value may be quoted or not and runs to the first quote, comma or brace: "Data":12}
        // gives 12.
        Matcher m = Pattern.compile("\"Data\":\"?([^\",}]+)").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** The list scrolled to its end once it holds that many tasks; its footer's text. */
    private static TextView footerText(final ListView list, final int tasks) throws Exception {
        AppTestSupport.idleUntil(tasks + " tasks are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to the last item again, since a page just loaded adds items
                // after the earlier scroll.
                list.setSelection(list.getCount() - 1);
                // For 10 tasks: 11 items with the footer last, at position 10, and its text shown.
                return list.getCount() == tasks + 1 && list.getLastVisiblePosition() == tasks
                        && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.more_text).isShown();
            }
        });
        return (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.more_text);
    }
}
