package com.elvelin.framework.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.concurrent.Callable;

/**
 * The way the account jobs are reached in the program: the index screen, its 我的 tab, and the
 * rows of that tab and of the settings screen it opens. For the tests of this part.
 */
public final class MyTab {

    private MyTab() {
    }

    /** As AppStartTest does: Fresco with Java heap buffers, whose native chunks can't load here. */
    public static void pictures() {
        MaisidiApplication application = MaisidiApplication.getInstance();
        Fresco.shutDown();
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /** The index screen with its 我的 tab tapped, once the signed-in user's name shows on it. */
    public static IndexActivity open() throws Exception {
        final IndexActivity index = AppTestSupport.open(IndexActivity.class, null).get();
        AppTestSupport.idleFor(300);
        ViewGroup tabs = (ViewGroup) index.findViewById(R.id.tabLayout);
        AppTestSupport.tap(tabs.getChildAt(3));
        AppTestSupport.idleUntil("the 我的 tab shows the user's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) index.findViewById(R.id.name);
                return name != null && name.isShown() && name.getText().length() > 0;
            }
        });
        return index;
    }

    /** Taps a view of a screen and opens the screen it starts, as the system would. */
    public static <A extends Activity> A follow(Activity from, View view, Class<A> next) throws Exception {
        AppTestSupport.tap(view);
        Intent intent = AppTestSupport.idleForStarted(from);
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return AppTestSupport.open(next, intent).get();
    }

    /** The settings screen, opened from the gear of the 我的 tab, with its rows shown. */
    public static SettingActivity settings(IndexActivity index) throws Exception {
        final SettingActivity setting = follow(index, index.findViewById(R.id.setting), SettingActivity.class);
        AppTestSupport.idleUntil("the settings rows show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = setting.findViewById(R.id.securityTab);
                return row != null && row.isShown() && row.getHeight() > 0;
            }
        });
        return setting;
    }

    /** The rows of the settings screen lead on: the named row opens that screen. */
    public static <A extends Activity> A fromSettings(int row, Class<A> next) throws Exception {
        IndexActivity index = open();
        SettingActivity setting = settings(index);
        return follow(setting, setting.findViewById(row), next);
    }

    /** Clears the debounce that a tap leaves until the next frame, as a user's next tap comes later. */
    public static void nextTap() throws Exception {
        AppTestSupport.idleFor(100);
    }

    /** Prints the texts of a screen and saves its picture (after Fresco's fade-in). */
    public static String look(Activity activity, String name) throws Exception {
        AppTestSupport.picture(activity, name);
        AppTestSupport.idleFor(400);
        AppTestSupport.picture(activity, name);
        String texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        System.out.println("[" + name + "] " + texts);
        return texts;
    }
}
