/*
 * Drives the settings feedback screen under Robolectric against a local test server. Each test
 * signs in, reaches the screen through MyTab, types into it and taps submit, then checks the
 * toast, whether the activity finishes and what the server recorded. prepare runs once for the
 * class, while startServer and closeScreens bracket every test, so each test starts with the
 * server up and the protocol agreed, and ends with its screens closed. The third test opens the
 * merchant remark screen directly with a MyFriendsEntity extra and checks that a refused remark
 * leaves that screen open.
 */
package com.elvelin.framework.myself.setting.advice;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.tap;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.shanghurez.activity.ShanghuAdviceActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Send feedback from 我的 → 设置 → 意见反馈: text and contact, no pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdviceTest {

    @BeforeClass
    public static void prepare() {
        // Runs once, before any activity of this class is created.
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        // The protocol is marked agreed in the global data before any screen opens, so no test
        // begins on that prompt.
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        // Runs after every test, failed or not, so screens left open by one test do not carry into
        // the next.
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void sendsFeedbackAndCloses() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The settings row id picks the entry to tap, and the returned activity is the one that
        // opened, of the given class.
        final AdviceActivity activity = MyTab.fromSettings(R.id.suggestionTab, AdviceActivity.class);
        AdviceFragment page = shownFragment(activity, AdviceFragment.class);
        idleFor(200);
        final View root = page.getView();
        // All visible texts come back as one "|"-joined string, so label order matters; "0/100" is
        // the counter of the still empty content field.
        assertEquals("意见反馈|0/100|添加图片（选填）|联系方式|提交", MyTab.look(activity, "advice"));

        // Nothing typed: refused before any request.
        tap(root.findViewById(R.id.advice_submit));
        idleFor(200);
        // An empty content field is refused with a toast, and the screen stays open for the next
        // step.
        assertEquals("请填写建议内容", ShadowToast.getTextOfLatestToast());

        // The nanoTime suffix makes the content unique, so the server check at the end cannot
        // match feedback left by an earlier run; with a 15-digit value the 12-character prefix
        // gives 27 characters.
        String content = "搜索结果希望能按销量排序" + System.nanoTime();
        type(root.findViewById(R.id.content), content);
        type(root.findViewById(R.id.contacttxt), "13800000001");
        idleFor(100);
        String texts = MyTab.look(activity, "advice_typed");
        // The counter follows the typed length, for example "|27/100|", and the 清空 label appears
        // only once there is text.
        assertTrue(texts, texts.contains("|" + content.length() + "/100|清空|"));
        MyTab.nextTap();
        tap(root.findViewById(R.id.advice_submit));
        // The activity closes itself after a successful send, so the test polls isFinishing
        // instead of waiting a fixed time.
        idleUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The server's suggestion list must hold the unique content, which shows the request
        // really arrived.
        assertTrue(AppTestSupport.get("/admin/state?list=suggestions").contains(content));
    }

    @Test
    public void leavingRightAfterSendingKeepsTheAppRunning() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        AdviceActivity activity = MyTab.fromSettings(R.id.suggestionTab, AdviceActivity.class);
        View root = shownFragment(activity, AdviceFragment.class).getView();
        type(root.findViewById(R.id.content), "希望增加夜间模式");
        type(root.findViewById(R.id.contacttxt), "13800000001");
        MyTab.nextTap();
        tap(root.findViewById(R.id.advice_submit));
        // The test waits only for the thanks toast, not for the finish, so the screens are closed
        // while the sent feedback's own closing may still be pending.
        idleUntil("the thanks show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The user leaves at once, before the screen would close itself.
        MyTab.closeAll();
        // Idling after the screens are closed lets any work scheduled by the send run against
        // closed screens; the test passes if nothing throws.
        idleFor(1000);
    }

    /** A merchant's remark that the server does not save: its message shows and the screen stays. */
    @Test
    public void remarkTheServerRefusesStaysOnItsScreen() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Only remarks_name is set on the entity handed over as the "MyFriendsEntity" extra.
        MyFriendsEntity friend = new MyFriendsEntity();
        friend.remarks_name = "老王";
        // get() returns the created activity from the handle that open gives back.
        final ShanghuAdviceActivity remark = AppTestSupport.open(ShanghuAdviceActivity.class,
                new Intent().putExtra("MyFriendsEntity", friend)).get();
        type(remark.findViewById(R.id.contenttxt), "周末送货");
        tap(remark.findViewById(R.id.advice_submit));
        idleUntil("the server's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // startsWith is used because the server's message may carry more text after this
                // prefix.
                return toast != null && toast.startsWith("暂不支持该操作");
            }
        });
        idleFor(200);
        // After the refusal the remark screen neither finishes nor starts another activity.
        assertFalse(remark.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(remark).getNextStartedActivity());
    }
}
