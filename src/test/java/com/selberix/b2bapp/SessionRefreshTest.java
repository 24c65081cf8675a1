/*
 * Runs two Robolectric checks of how a stored sign-in is restored. The first drives the whole
 * program start through ProgramStart, opens tab index 3 and waits for an unpaid order count. The
 * second repeats the boot steps by hand on GlobalData, then runs the seller info service and the
 * location conversion directly. Each test talks to a server that AppTestSupport starts before it
 * runs. Results arrive asynchronously, so each step captures a LiveData value or a broadcast in a
 * one-element array and polls it with idleUntil before asserting.
 */
package com.selberix.b2bapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * With a stored sign-in, the program's start loads the seller's basic info
 * (seller_basic_info) into GlobalData's user and the my tab shows the seller's order counts, asked
 * for with the seller's id (GetConfigKey); SellerBasicInfoService refreshes it and broadcasts it, and a position is converted to
 * the nearest store's channel (getsalestype), all against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionRefreshTest {

    /**
     * JUnit runs this once for the class, before the per-test startServer below.
     */
    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test has a server to talk to.
        AppTestSupport.startServer();
    }

    @Test
    public void aStoredSignInLoadsTheSellerAndItsOrderCountsOnTheMyTab() throws Exception {
        // Clears earlier orders, so the single order placed below is the only unpaid one and the
        // count can be exactly 1.
        AppTestSupport.resetServer();
        // An order placed earlier (another device), still unpaid.
        String placed = AppTestSupport.soap("OrderService.asmx", "InsertOrderInfo",
                "{\"order\":{\"user_id\":\"10001\",\"accept_name\":\"张三\",\"mobile\":\"13800000001\",\"address\":\"建国路1号\"},"
                        + "\"goods\":[{\"product_id\":100401,\"goods_nums\":1}]}");
        // Checks the placing here with the reply as the message; otherwise a failed order would
        // only show later as a timeout waiting for the count.
        assertTrue(placed, placed.contains("orderNo"));
        AppTestSupport.signIn("13800000001", "123456");
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);

        // The program starts with the stored sign-in: the boot loads the seller's info, and the
        // my tab asks for the order counts with the seller's id (GlobalData.getSellerId).
        IndexActivity index = ProgramStart.start();
        ProgramStart.closePopups(index);
        ProgramStart.tapTab(index, 3);
        final MyFragment my = AppTestSupport.shownFragment(index, MyFragment.class);
        // The count must be shown as well as read "1": one order placed above, still unpaid.
        AppTestSupport.idleUntil("the 待付款 count shows 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView count = (TextView) my.getView().findViewById(R.id.pay_num);
                return count.isShown() && "1".equals(count.getText().toString());
            }
        });
        assertEquals("10001", MaisidiApplication.getGlobalData().getSellerId().getValue());
        String texts = AppTestSupport.texts(my.getView());
        // Either the seller's nick name or the account text is accepted as proof that the seller
        // loaded.
        assertTrue(texts, texts.contains("测试用户一") || texts.contains("test01"));
        AppTestSupport.picture(index, "my-tab");
        // The activities are closed and the server reset, so the order placed here cannot change
        // the counts seen by a later test.
        AppTestSupport.closeAll();
        AppTestSupport.resetServer();
    }

    @Test
    public void sellerInfoAndLocationAreRefreshed() throws Exception {
        final MaisidiApplication app = MaisidiApplication.getInstance();
        // Stores a sign-in whose ids are 10001, the value the service's broadcast entity is
        // checked against below.
        AppUtils.saveUserInfo("10001", "13800000001", "0", "pwd", "10001", "0", "", "1");

        // As the boot logic does for a stored sign-in.
        GlobalData globalData = MaisidiApplication.getGlobalData();
        globalData.logout("10001");
        globalData.initStatus();
        // Anonymous classes can only read effectively final locals, so the observer writes into
        // this one-slot array instead.
        final UserEntity[] user = new UserEntity[1];
        globalData.getUser().observeForever(new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity entity) {
                user[0] = entity;
            }
        });
        // Passes as soon as the observer has received any non-null user; the assertions that
        // follow then check its contents.
        AppTestSupport.idleUntil("the user is loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        assertNotNull("GlobalData loads the seller's basic info", user[0]);
        assertEquals("测试用户一", user[0].nick_name);

        // A screen asks SellerBasicInfoService for fresh info and waits for its broadcast.
        final Intent[] answer = new Intent[1];
        // The receiver is registered before the service starts, so a broadcast sent while it runs
        // cannot be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent;
            }
        }, new IntentFilter("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO"));
        app.startService(new Intent(app, SellerBasicInfoService.class));
        // Under Robolectric, startService only records the intent; it is taken back here, and the
        // service is built and run with it.
        Intent start = shadowOf((Application) app).getNextStartedService();
        // create then startCommand with flags 0 and start id 1 is the call order the framework
        // itself uses for a started service.
        Robolectric.buildService(SellerBasicInfoService.class, start).create().startCommand(0, 1);
        AppTestSupport.idleUntil("the seller info broadcast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertNotNull("the service broadcasts the seller info", answer[0]);
        UserEntity entity = (UserEntity) answer[0].getSerializableExtra("entity");
        assertNotNull(entity);
        assertEquals("10001", entity.getSeller_id());

        // A position in Shenzhen gives the Shenzhen store.
        LiveData<ConvertedLocationResponse> converted = globalData.homeRepo.convertLocation(22.5405, 113.9345, "10001");
        // Same one-slot capture as above, filled by the conversion's LiveData once the reply
        // arrives.
        final ConvertedLocationResponse[] result = new ConvertedLocationResponse[1];
        converted.observeForever(new Observer<ConvertedLocationResponse>() {
            @Override
            public void onChanged(@Nullable ConvertedLocationResponse response) {
                result[0] = response;
            }
        });
        AppTestSupport.idleUntil("the conversion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertNotNull("the position is converted", result[0]);
        // Passes only if the conversion returns data whose shop_code is 9002.
        assertEquals("9002", result[0].Data.shop_code);
    }
}
