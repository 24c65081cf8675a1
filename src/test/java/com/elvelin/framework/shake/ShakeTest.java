package com.elvelin.framework.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.Callable;

/**
 * J56: shake. Shaking the phone (accelerometer readings) asks set_seller_rocktask and, after the
 * shake pause, shows the result with the chances left for the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShakeTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void aShakeShowsTheResultAndTheChancesLeft() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000002", "abc12345");
        MaisidiApplication app = MaisidiApplication.getInstance();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // As the "my" page opens it.
        final MyShakeActivity activity = Robolectric.buildActivity(MyShakeActivity.class,
                new Intent(app, MyShakeActivity.class).putExtra("UserEntity", UserSessionHelper.getUser())
                        .putExtra("Bountyid", "5").putExtra("Bountytype_id", "5").putExtra("Bountytask_name", "摇一摇"))
                .setup().get();
        assertEquals("摇一摇", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        AppTestSupport.idleFor(200);

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.8f}).build());
        AppTestSupport.idleFor(150);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 30f, -20f}).build());

        final PopupWindow[] result = new PopupWindow[1];
        AppTestSupport.idleUntil("the shake result shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                result[0] = shadowOf(activity.getApplication()).getLatestPopupWindow();
                return result[0] != null && result[0].isShowing();
            }
        });
        assertEquals("您还有2次摇一摇的机会",
                ((TextView) result[0].getContentView().findViewById(R.id.shaketoast)).getText().toString());
        assertTrue(AppTestSupport.get("/admin/state?list=shake_log").contains("10002"));
    }
}
