package com.elvelin.framework.service;

import static org.junit.Assert.assertFalse;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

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
 * A call that fails shows the error toast with its interface's code and is kept with its
 * request (index.global.RequestDispatcher); the report goes to the server (UploadService
 * UploadInterfaceErrorLog) once it can, at the latest at the next start of the program. Here the
 * network is down when the user opens the 我的 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageLogsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
    }

    @Test
    public void aFailedCallIsReportedAtTheNextStart() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);

        AppTestSupport.get("/admin/offline?on=1");
        ProgramStart.tapTab(index, 3);
        AppTestSupport.idleUntil("the error toast shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("[10001-") && toast.endsWith("] 服务器异常，请稍候重试");
            }
        });
        AppTestSupport.closeAll();
        AppTestSupport.get("/admin/offline?on=0");
        assertFalse(AppTestSupport.get("/admin/state?list=app_logs").contains("NOERRORMSG"));

        ProgramStart.start();
        AppTestSupport.idleUntil("the server has the report of the failed call", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String logs = AppTestSupport.get("/admin/state?list=app_logs");
                return logs.contains("\"kind\":\"interface_error\"") && logs.contains("\"seller_id\":\"10001\"")
                        && logs.contains("NOERRORMSG");
            }
        });
        AppTestSupport.closeAll();
    }
}
