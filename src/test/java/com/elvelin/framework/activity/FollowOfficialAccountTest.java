/*
 * Checks the 关注公众号 path from settings: the follow screen must ask WeChat to open a mini program
 * whose user name and path come from the server, once as it opens and once more on its button. The
 * requests are read from the list IndexEntrances.wechat returns, which grows by one with each
 * request sent.
 */
package com.elvelin.framework.activity;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.setting.SettingTest;
import com.elvelin.framework.social.IndexEntrances;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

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
 * Follow the official account, from the program's start: 我的 → 设置 → 关注公众号 fetches the
 * mini program (WxFollow) and asks WeChat to open it, and again on the screen's button. WeChat is
 * played by the test: it keeps the requests the opensdk would send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowOfficialAccountTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * Each test starts the server, marks the protocol as agreed and sets the guide preference
     * before any screen opens.
     */
    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void opensTheMiniProgramAndAgainOnTheButton() throws Exception {
        SettingActivity settings = SettingTest.openSettings("13800000001", "123456");
        // Taken before the tap, so the list counts only the requests this test causes.
        final List<Object> sent = IndexEntrances.wechat();

        AppTestSupport.tap(settings.findViewById(R.id.concern));
        YNGAttentionActivity2 follow = ProgramStart.follow(settings, YNGAttentionActivity2.class);
        // Opening the follow screen fetches the mini program asynchronously; the wait ends when
        // exactly one request has been recorded.
        idleUntil("WeChat is asked to open the mini program", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 1;
            }
        });
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_stub_mini", req.userName);
        // The path carries the signed-in seller's id, 10001, as seller_id.
        assertEquals("pages/index/index?seller_id=10001", req.path);
        AppTestSupport.picture(follow, "follow-official-account");

        // The button opens it again from what was fetched.
        AppTestSupport.tap(follow.findViewById(R.id.button));
        // Checked right after the tap with no idling, so the second request cannot wait on a new
        // fetch.
        assertEquals(2, sent.size());
        assertEquals("gh_stub_mini", ((WXLaunchMiniProgram.Req) sent.get(1)).userName);
    }
}
