/*
 * Drives one signed-in user through publishing a bounty task under Robolectric: the agreement, the
 * description form, the settings form with its date dialog, the summary that starts the cashier,
 * then the release step and the task's detail. Each screen is reached from the one before through
 * IndexEntrances.next, so the steps must run in this order. The reward_tasks state is read through
 * IndexEntrances.state after the commit and again after the release. publishSide reopens the
 * bounty screen from the home tile after each change, and shown picks the visible copy of an id
 * among pages that repeat it.
 */
package com.elvelin.framework.bountytask.activity.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.bountytask.BountyTasksTest;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemDetailActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.social.IndexEntrances;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Publish a bounty task. From the bounty screen's 发任务 side: the agreement, the task's
 * title, icon and text, its type, reward, number and end date, then the summary whose pay button
 * commits it (add_reward_task) and opens the cashier for its reward. Once paid, the user's list
 * offers to put it online, and release_reward_task does; the running task's row then opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = BountyTasksTest.TabHostInLayoutShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishBountyTaskTest {

    /**
     * Runs once for the class, before any test, so every test shares the prepared application.
     */
    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void prepare() throws Exception {
        // Runs before each test; per-test setup goes through IndexEntrances.prepare.
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        // Closes every screen after each test so none carries into the next.
        AppTestSupport.closeAll();
    }

    @Test
    public void publishesPaysAndPutsATaskOnline() throws Exception {
        // Signs in first because the whole flow acts for that account.
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        BountyTaskAndLaunchActivity bounty = publishSide(index);
        // publishSide has already checked that option_txt reads 发布任务, so this tap starts
        // publishing at the agreement screen.
        AppTestSupport.tap(bounty.findViewById(R.id.option_txt));
        NewTaskServiceActivity service = IndexEntrances.next(bounty, NewTaskServiceActivity.class);
        AppTestSupport.tap(service.findViewById(R.id.agree));

        // Title, icon, content, minimum image count and mobile are all filled before the bad
        // maximum, so only that field can hold the form back.
        NewTaskDescActivity desc = IndexEntrances.next(service, NewTaskDescActivity.class);
        AppTestSupport.type(desc.findViewById(R.id.title), "下载应用并注册");
        IndexEntrances.pickPicture(desc, desc.findViewById(R.id.icon));
        AppTestSupport.type(desc.findViewById(R.id.content), "注册后截图上传");
        AppTestSupport.type(desc.findViewById(R.id.min_num_img), "1");
        AppTestSupport.type(desc.findViewById(R.id.mobile), "13800000001");
        // A count too long for a number (the phone typed in the wrong field) keeps the form open.
        AppTestSupport.type(desc.findViewById(R.id.max_num_img), "13800000001");
        AppTestSupport.tap(desc.findViewById(R.id.next));
        // After 200 ms of idling, the absence of a started activity shows that next was refused.
        AppTestSupport.idleFor(200);
        assertNull(shadowOf(desc).getNextStartedActivity());
        // Replacing the invalid count with 3 lets the second tap on next pass.
        AppTestSupport.type(desc.findViewById(R.id.max_num_img), "3");
        IndexEntrances.picture(desc, "publish_task_desc");
        AppTestSupport.tap(desc.findViewById(R.id.next));

        final NewTaskSetActivity set = IndexEntrances.next(desc, NewTaskSetActivity.class);
        // The task types arrive asynchronously, so the test waits until the radio group has
        // exactly two children before tapping the first.
        AppTestSupport.idleUntil("the task types are offered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) set.findViewById(R.id.rg_task_type)).getChildCount() == 2;
            }
        });
        AppTestSupport.tap(((ViewGroup) set.findViewById(R.id.rg_task_type)).getChildAt(0));
        AppTestSupport.tap(((ViewGroup) set.findViewById(R.id.rg_reward_type)).getChildAt(0));
        // Five tasks at 2 each give the 10.00 total checked on the summary and the 10.0 pay amount
        // at the cashier.
        AppTestSupport.type(set.findViewById(R.id.task_number), "5");
        AppTestSupport.type(set.findViewById(R.id.amount), "2");
        AppTestSupport.tap(set.findViewById(R.id.end_time));
        AppTestSupport.idleFor(200);
        // The cast assumes the tap on end_time opened a DatePickerDialog; any other dialog fails
        // the test here.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end date is ten days after the current date, computed when the test runs so it stays
        // in the future.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        // The positive button writes the picked date into the form.
        AppTestSupport.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        IndexEntrances.picture(set, "publish_task_set");
        AppTestSupport.tap(set.findViewById(R.id.next));

        NewTaskCommitActivity commit = IndexEntrances.next(set, NewTaskCommitActivity.class);
        // picture returns the shown texts separated by |, which is the form the contains checks
        // below match.
        String summary = IndexEntrances.picture(commit, "publish_task_commit");
        assertTrue(summary, summary.contains("下载应用并注册|任务数量：5|单个赏金：2.00元|注册后截图上传"));
        assertTrue(summary, summary.contains("赏金合计：10.00元（现金）"));
        AppTestSupport.tap(commit.findViewById(R.id.commit));
        // idleForStarted returns the intent that commit started, which must target the cashier.
        Intent pay = AppTestSupport.idleForStarted(commit);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(10, pay.getIntExtra("ordertype", 0));
        // The amount sent to the cashier is the total, 5 × 2 = 10.0.
        assertEquals(10.0, pay.getDoubleExtra("pay_amount", 0), 0.001);
        // The committed task is read as the second entry of reward_tasks, so that list must hold
        // at least two entries.
        JsonObject task = IndexEntrances.state("reward_tasks").get(1).getAsJsonObject();
        assertEquals("下载应用并注册", task.get("title").getAsString());
        // The picked icon is stored as a path containing /upload/.
        assertTrue(task.get("icon").getAsString().contains("/upload/"));

        // Paid at the cashier; back on the bounty screen the task waits to be put online.
        AppTestSupport.get("/admin/pay?order_no=" + pay.getStringExtra("orderNo"));
        // The screen is opened again from home so that its list loads after the payment.
        BountyTaskAndLaunchActivity again = publishSide(index);
        // The launch list lives in the bountylaunch fragment, so its root view is searched rather
        // than the activity's.
        final View launch = again.getSupportFragmentManager().findFragmentById(R.id.bountylaunch).getView();
        AppTestSupport.idleUntil("the paid task offers to go online", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // shown skips hidden pager pages that reuse bounty_launth_btn2, so the button
                // checked here is the visible one.
                View button = shown(launch, R.id.bounty_launth_btn2);
                return button != null && "发布任务".equals(((TextView) button).getText().toString());
            }
        });
        IndexEntrances.picture(again, "publish_task_paid");
        AppTestSupport.tap(shown(launch, R.id.bounty_launth_btn2));
        // The same button opens the commit screen again, this time for release.
        NewTaskCommitActivity online = IndexEntrances.next(again, NewTaskCommitActivity.class);
        AppTestSupport.tap(online.findViewById(R.id.release));
        AppTestSupport.idleFor(200);
        Dialog sure = ShadowDialog.getLatestDialog();
        // The confirm dialog must hold exactly the question and the 确认 text, in that order.
        assertEquals("确定立即上线吗？|确认", AppTestSupport.texts(sure.getWindow().getDecorView()));
        AppTestSupport.tap(sure.findViewById(R.id.i_see));
        final NewTaskCommitActivity released = online;
        // The commit screen finishing is taken as the sign that the release went through.
        AppTestSupport.idleUntil("the task is online", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return released.isFinishing();
            }
        });
        // After release, task_state of the same entry must be 1.
        assertEquals(1, IndexEntrances.state("reward_tasks").get(1).getAsJsonObject().get("task_state").getAsInt());

        // The running task's row opens its detail, which shows the task the list hands over
        // (a broadcast to this app only).
        BountyTaskAndLaunchActivity running = publishSide(index);
        // A third visit, so the list now shows the running task.
        final View list = running.getSupportFragmentManager().findFragmentById(R.id.bountylaunch).getView();
        AppTestSupport.idleUntil("the running task is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(list, R.id.bountytask) != null;
            }
        });
        AppTestSupport.tap(shown(list, R.id.bountytask));
        final LaunchItemDetailActivity detail = IndexEntrances.next(running, LaunchItemDetailActivity.class);
        final View shownDetail = detail.getSupportFragmentManager().findFragmentById(R.id.detailfragment).getView();
        AppTestSupport.idleUntil("the detail shows the task", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载应用并注册".equals(((TextView) shownDetail.findViewById(R.id.hottitle)).getText().toString());
            }
        });
        // loading stays null if no matching broadcast was sent; the getPackage call below then
        // throws and fails the test.
        Intent loading = null;
        // Every broadcast the application sent is scanned, and the last one with this action is
        // kept.
        for (Intent sent : shadowOf(detail.getApplication()).getBroadcastIntents()) {
            if ("com.selberix.b2bapp.ACTION_LAUNCH_LOADING".equals(sent.getAction())) {
                loading = sent;
            }
        }
        // The broadcast's package must equal the app's own package, which limits it to this app.
        assertEquals(detail.getPackageName(), loading.getPackage());
    }

    /** The bounty screen from the home's 赏金任务 tile, on its 发任务 side. */
    private static BountyTaskAndLaunchActivity publishSide(IndexActivity index) throws Exception {
        // Each call opens the screen again from the tile, so callers see data loaded after the
        // latest change.
        BountyTaskAndLaunchActivity bounty = IndexEntrances.open(IndexEntrances.homeTile(index, "赏金任务"),
                BountyTaskAndLaunchActivity.class);
        // The tap on right switches to the publish side, and the 300 ms idle lets the switch
        // finish before the label is checked.
        AppTestSupport.tap(bounty.findViewById(R.id.right));
        AppTestSupport.idleFor(300);
        assertEquals("发布任务", ((TextView) bounty.findViewById(R.id.option_txt)).getText().toString());
        return bounty;
    }

    /** The shown view of that id under root (the pages of a pager repeat their ids). */
    private static View shown(View root, int id) {
        // A hidden view hides its whole subtree, so the search stops there; this is what makes the
        // visible page's copy win.
        if (!root.isShown()) {
            return null;
        }
        // Depth-first in child order, so the first visible match is returned.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing visible carries the id, which the polling callers treat as not ready
        // yet.
        return null;
    }
}
