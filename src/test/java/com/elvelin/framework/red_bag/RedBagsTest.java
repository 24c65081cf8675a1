package com.elvelin.framework.red_bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * J42: red bags. The unopened tab lists the user's unopened red bag; tapping it shows the open
 * dialog, and opening it shows the amount the server gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedBagsTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void opensAnUnopenedRedBag() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedBagActivity.class)
                .putExtra("state", RedBagActivity.UNOPENED);
        final RedBagActivity activity = Robolectric.buildActivity(RedBagActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        final View[] row = new View[1];
        AppTestSupport.idleUntil("the unopened red bag is listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv);
                    if (name != null && "新人红包".equals(name.getText().toString())) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals("猜一拆", ((TextView) row[0].findViewById(R.id.tv4)).getText().toString());

        row[0].performClick();
        final ToOpenRedBagFragment dialog = AppTestSupport.shownFragment(activity, ToOpenRedBagFragment.class);
        final TextView text = (TextView) dialog.getView().findViewById(R.id.tv);
        assertEquals("新人红包", text.getText().toString());
        dialog.getView().findViewById(R.id.open).performClick();
        AppTestSupport.idleUntil("the red bag opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().toString().startsWith("5.00元");
            }
        });
        assertTrue(dialog.getView().findViewById(R.id.open).getVisibility() != View.VISIBLE);
    }
}
