/*
 * Drives the app's reminder and push paths under Robolectric, where a start request for a service
 * is only recorded, so the tests build each service themselves and feed it the recorded intents.
 * The static pending list holds recorded start requests between calls: started() first moves the
 * queue into it and then takes out the first match, while runPushCommands hands every
 * CIMPushService request to the running service and keeps the rest for started(). drainStarted
 * empties Robolectric's queue, so an intent it returns that no caller keeps is lost.
 * onlyNotification checks what the services posted.
 */
package com.elvelin.framework.service;

import static org.junit.Assert.assertEquals;
import static com.elvelin.framework.order_new.ProgramStart.homeTile;
import static com.elvelin.framework.order_new.ProgramStart.shownWithText;
import static com.elvelin.framework.order_new.ProgramStart.toIndex;
import static com.elvelin.framework.order_new.ProgramStart.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import android.support.v7.widget.SwitchCompat;

import com.elvelin.framework.boot.ProgramStart;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.MySetPushActivity;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.setting.SettingTest;
import com.elvelin.framework.util.AppPreferences;
import com.galvanix.cim.client.android.PushAction;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.cim.service.CIMPushService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.PushServer;

/**
 * A coupon reminder set in the coupon centre (提醒我 on a coupon not yet started) comes as a
 * notification, once the coupon is 3 minutes from its start, through the time service that the
 * application's connectivity receiver starts; a chat message pushed by the push server stand-in
 * (stubs/server PushServer) once the user has turned pushes on (设置 → 消息推送) reaches
 * CustomCIMMessageReceiver, which acknowledges and stores it and starts the chat notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindersAndPushTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void setUp() {
        // pending is static and so outlives a test; clearing it here stops a start request left
        // over from one test from being found by started() in the next.
        pending.clear();
    }

    @Test
    public void couponReminderIsNotifiedAtItsTime() throws Exception {
        MaisidiApplication app = MaisidiApplication.getInstance();
        // The server is started and reset and the app freshly installed before signing in, so the
        // coupon list comes from a server in its reset state.
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        AppTestSupport.freshInstall();
        AppTestSupport.signIn("13800000002", "abc12345");

        // 首页 → 领券中心: a coupon starts 200 s after the stand-in answers (data.json begins_in);
        // the user asks to be reminded of it (提醒我).
        CouponCenterActivity centre = homeTile(toIndex(), "领券中心", CouponCenterActivity.class);
        waitForText(centre, "即将开抢满199减5");
        // Taken once the coupon text shows, so it falls after the moment the server answered, and
        // the coupon starts at most 200 s after it.
        long listed = System.currentTimeMillis();
        // shownWithText finds the shown view carrying that text; tapping it flips its text to
        // 取消提醒, which the next assertion checks.
        CheckBox remind = (CheckBox) shownWithText(centre.getWindow().getDecorView(), "提醒我");
        AppTestSupport.tap(remind);
        assertEquals("取消提醒", remind.getText().toString());
        AppTestSupport.picture(centre, "coupon-reminder");

        // The system reports the network: the application's receiver starts the time service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idleFor(100);
        // Nothing runs TimeTickService on its own; its start request is taken from what the
        // receiver recorded.
        Intent tickStart = started(app, TimeTickService.class);
        assertNotNull("the connectivity receiver starts TimeTickService", tickStart);
        // The service is created and started by hand, with start id 1, so that it is running
        // before the tick broadcasts below are sent.
        ServiceController<TimeTickService> tick = Robolectric.buildService(TimeTickService.class, tickStart)
                .create().startCommand(0, 1);
        // This first tick comes almost at once after the listing, while the start is still close
        // to 200 s away and so outside the 3-minute window.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppTestSupport.idleFor(100);
        assertNull("more than 3 minutes ahead: no reminder yet", started(app, AlarmNotificationService.class));

        // The coupon was answered before it was shown: 20 s later it starts within 3 minutes.
        final long due = listed + 20 * 1000;
        // Polls the wall clock until 20 s past the listing: the start is then at most 200 - 20 =
        // 180 s away, inside the 3-minute window.
        AppTestSupport.idleUntil("the coupon is 3 minutes from its start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= due;
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppTestSupport.idleFor(100);
        Intent alarm = started(app, AlarmNotificationService.class);
        assertNotNull("the tick starts the reminder notification", alarm);
        assertEquals("优惠券", alarm.getStringExtra("title"));
        assertEquals(36, alarm.getIntExtra("tabNum", 0));
        // Once the reminder fires, noticeMap must read as an empty JSON object and notifiedMap
        // must hold 1_6.
        assertEquals("{}", AppPreferences.getInstance().getPreferences().getString("noticeMap", null));
        assertTrue(AppPreferences.getInstance().getPreferences().getString("notifiedMap", "").contains("1_6"));

        // The recorded alarm intent is run in a service built here, with start id 2, and that
        // service posts the notification checked next.
        Robolectric.buildService(AlarmNotificationService.class, alarm).create().startCommand(0, 2);
        Notification shown = onlyNotification(app);
        assertEquals("优惠券", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有1张设置提醒的优惠券马上开抢，go>", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // There is no @After in this class, so the tick service and the screens are closed at the
        // end of each test.
        tick.destroy();
        AppTestSupport.closeAll();
    }

    @Test
    public void pushesTurnedOnInTheSettingsBringAChatMessage() throws Exception {
        // The push stand-in runs beside the backend (stub.Main starts it).
        AppTestSupport.startServer();
        // The push client in the app connects to this server, which the test later asks whether
        // the seller is bound and which request receipts arrived.
        final PushServer server = PushServer.start(PushServer.PORT);
        final MaisidiApplication app = MaisidiApplication.getInstance();
        MaisidiApplication.getGlobalData().agreeProtocol();
        AppPreferences.getInstance().putBoolean("guide", true);
        // push_switch starts false so the tap on the switch below turns pushes on rather than off.
        AppPreferences.getInstance().putBoolean("push_switch", false);

        // 我的 → 设置 → 消息推送: the user turns pushes on, which binds the account and connects.
        SettingActivity settings = SettingTest.openSettings("13800000001", "123456");
        AppTestSupport.tap(settings.findViewById(R.id.pushTab));
        MySetPushActivity pushSettings = ProgramStart.follow(settings, MySetPushActivity.class);
        // The result is thrown away: start requests made while opening the settings are dropped,
        // so only those made by turning the switch on reach the push service.
        drainStarted(app);
        AppTestSupport.tap(pushSettings.findViewById(R.id.set_push_switch));
        assertTrue(((SwitchCompat) pushSettings.findViewById(R.id.set_push_switch)).isChecked());
        AppTestSupport.picture(pushSettings, "push-settings");
        // Only created here; its commands arrive later through runPushCommands, from the start
        // requests the app records.
        final ServiceController<CIMPushService> push = Robolectric.buildService(CIMPushService.class).create();
        // The finally block sends the destroy action to the push service and closes the screens
        // even when a wait or an assertion fails.
        try {
            AppTestSupport.idleUntil("the client connects and binds the seller", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each poll forwards the requests recorded since the last one, since
                    // connecting and binding come as start requests spread over time.
                    runPushCommands(app, push);
                    return server.isBound("10001");
                }
            });

            // The returned message id is what the receipt sent back by the client must carry.
            final String mid = server.push("10001", "0", "", "你好，在吗？", "20002");
            // A one-element array lets the anonymous Callable hand its result out, as it can only
            // capture final locals.
            final Intent[] chatStart = new Intent[1];
            AppTestSupport.idleUntil("the receiver starts the chat notification", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    runPushCommands(app, push);
                    // A match is removed from pending; other intents stay queued for later
                    // lookups.
                    chatStart[0] = started(app, ChatNotificationService.class);
                    return chatStart[0] != null;
                }
            });
            Intent chat = chatStart[0];
            assertEquals("20002", chat.getStringExtra("title"));
            assertEquals("你好，在吗？", chat.getStringExtra("text"));

            AppTestSupport.idleUntil("the receipt goes back to the server", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    runPushCommands(app, push);
                    return server.awaitRequest("client_message_receipt", "mid", mid, 50) != null;
                }
            });

            // The loop keeps the last conversation whose chatId matches the sender.
            ConversationEntity stored = null;
            for (ConversationEntity c : DbManager.getInstance().findConversations()) {
                if ("20002".equals(c.chatId)) {
                    stored = c;
                }
            }
            assertNotNull("the conversation is stored", stored);
            assertEquals("你好，在吗？", stored.desc);

            Robolectric.buildService(ChatNotificationService.class, chat).create().startCommand(0, 1);
            Notification shown = onlyNotification(app);
            assertEquals("你好，在吗？", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            // The destroy action is given straight to onStartCommand, with start id 99, since no
            // start request would reach the service otherwise.
            push.get().onStartCommand(new Intent(app, CIMPushService.class)
                    .putExtra(PushAction.KEY_ACTION, PushAction.ACTION_DESTROY), 0, 99);
            AppTestSupport.closeAll();
        }
    }

    /** Hands the start requests the app made to CIMPushService to the running service, as the system would. */
    private static void runPushCommands(Context app, ServiceController<CIMPushService> push) {
        for (Intent intent : drainStarted(app)) {
            // Requests for other services go to pending, so started() can still find them after
            // this call has drained the queue.
            if (CIMPushService.class.getName().equals(intent.getComponent().getClassName())) {
                push.get().onStartCommand(intent, 0, 1);
            } else {
                pending.add(intent);
            }
        }
    }

    /**
     * Shared by runPushCommands and started() and kept in the order the requests were drained.
     */
    private static final List<Intent> pending = new ArrayList<Intent>();

    private static List<Intent> drainStarted(Context app) {
        List<Intent> out = new ArrayList<Intent>();
        Intent next;
        // getNextStartedService takes each recorded request off Robolectric's queue, so the loop
        // ends with the queue empty.
        while ((next = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
            out.add(next);
        }
        return out;
    }

    /** The first start request for the service class the app has made so far, or null. */
    private static Intent started(Context app, Class<?> service) {
        // Draining first keeps older requests ahead of newer ones, so the first match is the
        // earliest request for that class.
        pending.addAll(drainStarted(app));
        for (Intent intent : pending) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                // Removing during the for-each is only allowed because the method returns right
                // away; carrying on with the loop would throw ConcurrentModificationException.
                pending.remove(intent);
                return intent;
            }
        }
        return null;
    }

    private static Notification onlyNotification(Context app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted; none, or one left over beside the new one,
        // fails the test.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
