package com.elvelin.framework.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.bounty.adapter.LogUploadTask;
import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.index.global.RequestDispatcher;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J71: a usage record goes up to the backend stand-in (seller_set_infologs) when the system
 * reports Wi-Fi: the application's connectivity receiver starts UploadLogService and
 * UploadLogInfoService, which send the stored records and clear them once the server accepts them.
 * A call that fails shows the code of its interface (interfaces.csv) in the error toast and is
 * reported to the server (UploadInterfaceErrorLog).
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
    }

    @Test
    public void usageRecordIsUploadedOnWifi() throws Exception {
        MaisidiApplication app = MaisidiApplication.getInstance();
        AppTestSupport.signIn("13800000001", "123456");

        // A usage record as a screen writes it (the error-log store has no writer in the app).
        String page = "UsageLogsTest-" + System.nanoTime();
        new LogUploadTask().execute(page);
        AppTestSupport.idleUntil("the usage record is stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LogInfoDao.getInstance().findLogInfos().isEmpty();
            }
        });

        // The system reports Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idleFor(100);
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf((Application) app).getNextStartedService()) != null) {
            started.add(next);
        }
        Intent errorLogs = find(started, UploadLogService.class);
        Intent usageLogs = find(started, UploadLogInfoService.class);
        assertNotNull("the connectivity receiver starts UploadLogService", errorLogs);
        assertNotNull("on Wi-Fi it starts UploadLogInfoService", usageLogs);
        Robolectric.buildService(UploadLogService.class, errorLogs).create().startCommand(0, 1);
        Robolectric.buildService(UploadLogInfoService.class, usageLogs).create().startCommand(0, 1);

        AppTestSupport.idleUntil("the usage store is cleared after the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LogInfoDao.getInstance().findLogInfos().isEmpty();
            }
        });

        String logs = AppTestSupport.get("/admin/state?list=app_logs");
        System.out.println("[logs] server holds " + logs);
        assertTrue("the server has the usage record", logs.contains("\"kind\":\"info\"") && logs.contains(page));
    }

    @Test
    public void aFailedCallShowsItsInterfaceCodeAndIsReported() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);

        // The seller-id lookup (根据key获取信息) for an account the server does not have: its
        // answer is empty, which the app reports as a server error with the interface's code
        // (interfaces.csv: LoginService.asmx GetConfigKey is 22) and sends to the server.
        RequestDispatcher.getInstance(index).requestClient.getInfoByKey("99999");
        AppTestSupport.idleUntil("the error toast shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "[10001-22] 服务器异常，请稍候重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        AppTestSupport.idleUntil("the server has the report", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String logs = AppTestSupport.get("/admin/state?list=app_logs");
                return logs.contains("\"kind\":\"interface_error\"") && logs.contains("GetConfigKey")
                        && logs.contains("99999");
            }
        });
        AppTestSupport.closeAll();
    }

    private static Intent find(List<Intent> intents, Class<?> service) {
        for (Intent intent : intents) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
