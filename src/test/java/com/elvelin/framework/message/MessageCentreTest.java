package com.elvelin.framework.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.web.WebViewActivity;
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

import java.util.concurrent.Callable;

/**
 * J67: the message centre lists the user's conversations with their unread counts and the
 * customer-service row; opening a conversation shows its page, marks it read (ReadMsg) and the
 * reloaded list drops its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MessageCentreTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void opensAConversationAndItsUnreadCountGoes() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");
        final MessageNewActivity activity = Robolectric.buildActivity(MessageNewActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        AppTestSupport.idleUntil("the conversations are listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        View system = list.getChildAt(0);
        assertEquals("系统通知", ((TextView) system.findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) system.findViewById(R.id.label)).getText().toString());
        assertEquals(View.VISIBLE, system.findViewById(R.id.label).getVisibility());
        assertEquals("活动消息", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.custom_OpenIM),
                ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());

        system.findViewById(R.id.layout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        AppTestSupport.idleUntil("the conversation is read", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppTestSupport.get("/admin/state?list=message_reads").contains("10001:1");
            }
        });
        AppTestSupport.idleUntil("the list is reloaded without the count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3
                        && list.getChildAt(0).findViewById(R.id.label).getVisibility() == View.GONE;
            }
        });
    }
}
