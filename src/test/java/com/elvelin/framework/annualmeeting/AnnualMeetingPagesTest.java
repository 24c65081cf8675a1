package com.elvelin.framework.annualmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Annual-meeting pages. The recharge centre (the 我的 tab's 充值中心 tool) shows the meeting's
 * banner, which opens the meeting page; its shake link opens the shake draw under the meeting's
 * name, its red-bag link the red-bag rain of the meeting
 * (server time from the server's /text/time.txt, the user's state from get_rob_annualmeeting_log);
 * the rain's button starts it, a tapped coin counts, and each period grabs (rob_annualmeeting).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnualMeetingPagesTest {

    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void prepare() throws Exception {
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void grabsARedBagFromTheMeetingPage() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final RechargeV2Activity recharge = IndexEntrances.open(IndexEntrances.myTool(index, "充值中心"), RechargeV2Activity.class);
        final ViewPager banner = (ViewPager) recharge.findViewById(R.id.pager);
        AppTestSupport.idleUntil("the meeting's banner shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.isShown() && banner.getChildCount() > 0;
            }
        });
        AppTestSupport.tap(banner.getChildAt(0));
        AnnualWebViewActivity meeting = IndexEntrances.next(recharge, AnnualWebViewActivity.class);
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) meeting.findViewById(R.id.webview)).getView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/annual/index.html"));

        // The page's red-bag link, as the page the server gives has it.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(AppTestSupport.get("/annual/index.html"));
        assertTrue(link.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        ShadowActivity.IntentForResult rain = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(GoldActivity.class.getName(), rain.intent.getComponent().getClassName());
        assertEquals(1, rain.intent.getIntExtra("meeting_id", 0));
        // Its shake link opens the shake draw under the meeting's name.
        assertTrue(link.find());
        assertTrue(client.shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        ShakeActivity shake = IndexEntrances.open(shadowOf(meeting).getNextStartedActivityForResult().intent, ShakeActivity.class);
        assertEquals("2026年会", ((TextView) shake.findViewById(R.id.actionbar_title)).getText().toString());
        IndexEntrances.picture(shake, "annual_meeting_shake");
        // A link of a step the app has no screen for loads as a page.
        String other = link.group(1).replace("&amp;", "&").replace("stepType=1", "stepType=3");
        assertFalse(client.shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());

        final GoldActivity gold = IndexEntrances.open(rain.intent, GoldActivity.class);
        final View rob = gold.findViewById(R.id.annualmeeting_gold_rob);
        AppTestSupport.idleUntil("the rain can start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rob.isShown() && Boolean.TRUE.equals(rob.getTag());
            }
        });
        IndexEntrances.picture(gold, "annual_meeting_rain");
        AppTestSupport.tap(rob);
        final PopupWindow[] coins = new PopupWindow[1];
        AppTestSupport.idleUntil("the coins fall", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow p = shadowOf(gold.getApplication()).getLatestPopupWindow();
                coins[0] = p;
                return p != null && p.isShowing()
                        && ((ViewGroup) p.getContentView().findViewById(R.id.gold_layout)).getChildCount() > 0;
            }
        });
        final ViewGroup fall = (ViewGroup) coins[0].getContentView().findViewById(R.id.gold_layout);
        final View[] coin = new View[1];
        AppTestSupport.idleUntil("a coin shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < fall.getChildCount(); i++) {
                    // coins fall in from above the screen: one that has come onto it
                    android.graphics.Rect seen = new android.graphics.Rect();
                    if (fall.getChildAt(i).isShown() && fall.getChildAt(i).getGlobalVisibleRect(seen) && seen.height() > 0) {
                        coin[0] = fall.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        AppTestSupport.tap(coin[0]);
        AppTestSupport.idleUntil("a grab is made", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=annual_log").contains("\"seller_id\":\"10001\"");
            }
        });
        // The user closes the rain.
        AppTestSupport.tap(coins[0].getContentView().findViewById(R.id.annualmeeting_gold_close));
        AppTestSupport.idleFor(100);
        assertTrue(!coins[0].isShowing());
        // On a device a closed rain's coins fall no more (nothing draws them); Robolectric runs a
        // view's animation whether drawn or not, and each fall's end starts the next coin's: from
        // here a fall waits for a draw, as on a device.
        ShadowView.setUseRealViewAnimations(true);
    }

    @Test
    public void theAccountLoginAfterTheUploadLetsConfirmPass() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final AuthActivity auth = AppTestSupport.open(AuthActivity.class, null).get();
        final View upload = auth.findViewById(R.id.annualmeeting_auth_upload);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IndexEntrances.pickPicture(auth, upload);
        AppTestSupport.idleUntil("the picture is uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.TRUE.equals(upload.getTag());
            }
        });
        // The user's office account is linked already (annual_staff): the login step is done.
        final View login = auth.findViewById(R.id.annualmeeting_auth_login);
        AppTestSupport.tap(login);
        AppTestSupport.idleUntil("the account login is done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.TRUE.equals(login.getTag());
            }
        });
        AppTestSupport.tap(auth.findViewById(R.id.annualmeeting_auth_confirm));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aShakeDrawsOnceTheDrawBeginsWhenOpenedBeforeIt() throws Exception {
        SensorManager sensors = (SensorManager) MaisidiApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppTestSupport.signIn("13800000001", "123456");
        // The shake draw with the extras the meeting page gives it, opened 3 s before its start.
        long begin = System.currentTimeMillis() + 3000;
        final ShakeActivity shake = IndexEntrances.open(new Intent(MaisidiApplication.getInstance(), ShakeActivity.class)
                .putExtra("title", "2026年会").putExtra("meeting_id", 1)
                .putExtra("beginTime", begin).putExtra("endTime", begin + 3600 * 1000L), ShakeActivity.class);
        IndexEntrances.toast(shake.getString(R.string.annualmeeting_meeting_not_begin));
        // The server's time has whole seconds: a second more, and the draw has begun.
        AppTestSupport.idleFor(begin + 1000 - System.currentTimeMillis());
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.8f}).build());
        AppTestSupport.idleFor(150);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 30f, -20f}).build());
        AppTestSupport.idleUntil("the draw's result shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shake.getSupportFragmentManager().findFragmentByTag(AnnualResultFragment.class.getName()) != null;
            }
        });
    }
}
