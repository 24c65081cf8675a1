/*
 * Tests the shake page with readings sent to Robolectric's sensor manager. shakePage registers an
 * accelerometer, signs in, opens the page from the home's 摇一摇 tile and waits for its WebView to
 * load task5.html. shakeAndWait then sends a resting reading and, 150 ms later, a strong one, and
 * waits for a popup that was not already the latest before the shake. The tests read the chances
 * left from that popup, use up the day's chances through direct server calls, or repeat shakes
 * with the server reset until a cash prize offers sharing.
 */
package com.elvelin.framework.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shake. From the home's 摇一摇 tile the shake page shows the task's page
 * (get_wealth_detail_task); shaking the phone (accelerometer readings) asks set_seller_rocktask
 * and, after the shake pause, shows the prize with the chances left for the day. Once the day's
 * chances are used, a shake says so. A cash prize is shared to WeChat as a picture of its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeTest {

    @BeforeClass
    public static void prepareApp() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void prepare() throws Exception {
        // Runs before every test, ahead of the sign-in and page opening done in shakePage.
        IndexEntrances.prepare();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void aShakeShowsThePrizeAndTheChancesLeft() throws Exception {
        MyShakeActivity shake = shakePage();
        PopupWindow result = shakeAndWait(shake);
        assertEquals("您还有2次摇一摇的机会",
                ((TextView) result.getContentView().findViewById(R.id.shaketoast)).getText().toString());
        IndexEntrances.picture(shake, "shake_shaken");
        // Reading the server's shake log shows that the shake reached the server for seller 10001,
        // not only that a popup appeared.
        String log = AppTestSupport.get("/admin/state?list=shake_log");
        assertTrue(log, log.contains("\"seller_id\":\"10001\""));
    }

    @Test
    public void aShakeAfterTheDaysChancesSaysTheyAreUsedUp() throws Exception {
        // Three direct set_seller_rocktask calls for seller 10001 use up the day's chances on the
        // server before the page opens, so the app's first shake gets the used-up answer.
        for (int i = 0; i < 3; i++) {
            AppTestSupport.soap("ActivityService.asmx", "ActivityMain",
                    "{\"ActivityAction\":\"set_seller_rocktask\",\"seller_id\":\"10001\",\"t_type\":\"5555\"}");
        }
        MyShakeActivity shake = shakePage();
        shakeAndWait(shake);
        IndexEntrances.toast("今天的摇一摇机会已用完，明天再来");
    }

    @Test
    public void aCashPrizeIsSharedAsAPictureOfItsCard() throws Exception {
        // The list collects what is sent to WeChat; sharedPicture reads the shared picture from it
        // after the tap.
        List<Object> sent = IndexEntrances.wechat();
        MyShakeActivity shake = shakePage();
        View share = null;
        // the prize is drawn by weight: shake again, the day's chances given back, until it is cash
        for (int i = 0; i < 30 && share == null; i++) {
            // Resetting the server before each shake gives the day's chances back, so up to 30
            // shakes can be made on the same page.
            AppTestSupport.resetServer();
            View button = shakeAndWait(shake).getContentView().findViewById(R.id.share_id);
            // share stays null unless the popup's share button is shown, and the loop goes on
            // while it is null.
            share = button.isShown() ? button : null;
        }
        assertNotNull("a cash prize in 30 shakes", share);
        AppTestSupport.tap(share);
        String link = IndexEntrances.sharedPicture(sent, "shake_share_card");
        assertTrue(link, link.endsWith("/share/prize.html?inviter=10001&type=2"));
    }

    /** The shake page from the home's 摇一摇 tile, its task page loaded. */
    private static MyShakeActivity shakePage() throws Exception {
        SensorManager sensors = (SensorManager) MaisidiApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // Added before the page opens; shakeAndWait looks up the same sensor through
        // getDefaultSensor to address its readings.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = IndexEntrances.index();
        final MyShakeActivity shake = IndexEntrances.open(IndexEntrances.homeTile(index, "摇一摇"), MyShakeActivity.class);
        assertEquals("摇一摇", ((TextView) shake.findViewById(R.id.actionbar_title)).getText().toString());
        final WebView page = (WebView) shake.findViewById(R.id.content);
        AppTestSupport.idleUntil("the shake task's page loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(page).getLastLoadedUrl();
                // The wait ends only on the task page, so an earlier or different URL keeps it
                // polling.
                return url != null && url.endsWith("/wealth/task5.html");
            }
        });
        return shake;
    }

    /** Shakes the phone and waits for what the page shows after the shake pause. */
    private static PopupWindow shakeAndWait(final MyShakeActivity shake) throws Exception {
        SensorManager sensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first reading has only 9.8 on the z axis; the second, 150 ms later, changes the axes
        // by 30, 30 and -29.8.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.8f}).build());
        AppTestSupport.idleFor(150);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 30f, -20f}).build());
        final PopupWindow[] result = new PopupWindow[1];
        // Taken before waiting, so a popup still held from an earlier shake, as in the cash loop,
        // is not mistaken for this shake's result.
        final PopupWindow before = shadowOf(shake.getApplication()).getLatestPopupWindow();
        AppTestSupport.idleUntil("the shake result shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                result[0] = shadowOf(shake.getApplication()).getLatestPopupWindow();
                // The result must be a different popup from before and be showing, since it
                // appears only after the shake pause.
                return result[0] != null && result[0] != before && result[0].isShowing();
            }
        });
        return result[0];
    }
}
